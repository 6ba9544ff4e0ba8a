package rensaza.webservices.scampi;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.microsoft.aad.msal4j.IAccount;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.InteractiveRequestParameters;
import com.microsoft.aad.msal4j.MsalException;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.microsoft.aad.msal4j.SilentParameters;
import com.stratadata.model3.external.WebServiceDescription;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import rensaza.webservices.scampi.model.ScampiDistributionChartHeader;
import rensaza.webservices.scampi.model.ScampiWellDistributionChart;

/**
 * Service class for interacting with the Scampi API.
 * <p>
 * Requires an Azure app registration with the appropriate scope to access Scampi. The scope will look
 * something like <pre>&lt;api-app-id&gt;/Read</pre>
 */
public class ScampiService {
    private static final Logger LOGGER = Logger.getLogger(ScampiService.class.getName());
    // This is the default client ID for the StrataBugs app registration.
    private static final String DEFAULT_CLIENT_ID = "<client-id>";
    private static final String DEFAULT_AUTHORITY = "https://login.microsoftonline.com/<tenant-id>";
    private static String DEFAULT_SCAMPI_BASE_URL = "https://localhost:7215/api/";
    private static String DEFAULT_SCAMPI_SCOPE = "<api-app-id>/Read";
    private static final String REDIRECT_URI = "http://localhost";
    private static ScampiTokenCacheAspect tokenCacheAspect = null;
    private final PublicClientApplication strataBugsClient;
    private String scampiBaseUrl = DEFAULT_SCAMPI_BASE_URL;
    private String scampiScope = DEFAULT_SCAMPI_SCOPE;
    private String scampiUserEmail;

    /**
     * Creates a new ScampiService using the provided web service description
     * @param scampiServiceDescription the web service description for the Scampi service
     * @throws ScampiException if there is an error initializing the Scampi client, if no settings have been provided
     */
    public ScampiService(WebServiceDescription scampiServiceDescription) throws ScampiException {
        // The client must be built before the test call below, since callScampi relies on it to
        // acquire a token; a failed build throws before any network access.
        strataBugsClient = initScampiClient(scampiServiceDescription);
        // Any failure here, including a ScampiException for a non-200 reply, is rewrapped, so the
        // caller always sees the generic message with the original as cause.
        try {
            // Try and get the user name to check the token is working
            String endpoint = "User/ScampiUserEmail";
            var conn = callScampi(endpoint);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ScampiException("Failed Scampi test response: " + conn.getResponseCode() + ":" + conn.getResponseMessage());
            }
            // The body is decoded with the platform default charset.
            scampiUserEmail = new String(conn.getInputStream().readAllBytes());
            LOGGER.log(Level.INFO, "Initialised Scampi connection for user: " + scampiUserEmail);
        } catch (Exception e) {
            throw new ScampiException("Failed to make initial contact with Scampi client", e);
        }
    }

    /**
     * Creates a new PublicClientApplication (required for interacting with Azure OAuth2) using the provided web service description
     * @param scampiServiceDescription the web service description for the Scampi service
     * @return a new PublicClientApplication for interacting with Scampi
     * @throws ScampiException if there is an error initializing the Scampi client, if no settings have been provided
     */
    private PublicClientApplication initScampiClient(WebServiceDescription scampiServiceDescription) throws ScampiException {
        var clientID = DEFAULT_CLIENT_ID;
        var authority = DEFAULT_AUTHORITY;
        // We allow customers to provide their own OAuth2 configuration to allow
        // connection and authentication to their Scampi installation
        if (scampiServiceDescription != null) {
            // Set Scampi specific settings if they exist
            scampiBaseUrl = scampiServiceDescription.URL();
            scampiScope = scampiServiceDescription.scope();

            clientID = scampiServiceDescription.clientID();
            authority = scampiServiceDescription.authority();
        }

        // The defaults are all non-null, so this only fires when a supplied description leaves a
        // field null; blank strings pass.
        if (clientID == null || authority == null || scampiScope == null || scampiBaseUrl == null)
            throw new ScampiException("Missing Scampi configuration settings. Please contact StrataData if you are interested in this service.");

        // Put the token cache aspect into the builder when building the client.
        if (tokenCacheAspect == null) tokenCacheAspect = new ScampiTokenCacheAspect();

        try {
            return PublicClientApplication.builder(clientID)
                    .authority(authority)
                    .setTokenCacheAccessAspect(tokenCacheAspect)
                    .build();
        } catch (Exception e) {
            throw new ScampiException("Failed to initialize Scampi client", e);
        }
    }

    /**
     * Returns the distribution chart headers for those charts that the current user can view/edit
     *
     * @param includePublic includes public distribution charts owned by other users if <code>true</code>
     * @return a list of distribution chart headers
     */
    public List<ScampiDistributionChartHeader> getDistributionChartHeadersForUser(boolean includePublic) {
        var endpoint = "DistributionCharts/User";
        try {
            var conn = callScampi(endpoint);
            // callScampi throws rather than returning null, so this guard does not fire for a
            // failed call; failures reach the catch and also return null.
            if (conn == null) return null;
            ObjectMapper mapper = new ObjectMapper();
            List<ScampiDistributionChartHeader> distributionChartHeaders = mapper.readValue(conn.getInputStream(), new TypeReference<List<ScampiDistributionChartHeader>>() {
            });
            // With includePublic false, public charts are kept only where the user owns them.
            if (includePublic) return distributionChartHeaders;
            else return distributionChartHeaders.stream().filter(chart -> !chart.isPublic() || scampiUserEmail.equalsIgnoreCase(chart.getScampiUser().getEmail())).toList();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error calling Scampi endpoint: " + endpoint, e);
            return null;
        }
    }

    /**
     * Returns the distribution chart data for the given chart id.
     *
     * @param chartId    the chart id
     * @param nImages    the number of images to request
     * @return a list of well distribution chart data
     */
    public List<ScampiWellDistributionChart> getDistributionChartData(int chartId, int nImages) {
        var endpoint = "DistributionCharts/export/data/" + chartId;
        // chartId and nImages are ints, so no escaping is needed; 5 and 3 give
        // "DistributionCharts/export/data/5?nImages=3".
        endpoint += "?nImages=" + nImages;
        try {
            var conn = callScampi(endpoint);
            if (conn == null) return null;
            ObjectMapper mapper = new ObjectMapper();
            List<ScampiWellDistributionChart> distributionCharts = mapper.readValue(conn.getInputStream(), new TypeReference<List<ScampiWellDistributionChart>>() {
            });
            LOGGER.info("Chart contains data for " + distributionCharts.size() + " wells");
            return distributionCharts;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error calling Scampi endpoint: " + endpoint, e);
            return null;
        }
    }

    /**
     * Calls the Scampi API endpoint with the given parameters
     * <p>
     * Manages the OAuth2 token retrieval. A cached token is acquired silently where possible;
     * otherwise the user is prompted to authenticate. The function does NOT check
     * that the token has enough permission to access the requested endpoint. It is up to the caller to ensure
     * that the requested endpoint is accessible with the provided token. If the token does not have enough
     * permission, the function will throw an exception.
     *
     * @param endpointUrl the endpoint URL to call; this is relative to the Scampi base URL
     * @return an HttpURLConnection object representing the connection to the Scampi API
     * @throws ScampiException if there is an error during the connection or API call
     */
    private HttpURLConnection callScampi(String endpointUrl) throws ScampiException {
        try {
            var urlString = scampiBaseUrl + endpointUrl;
            URL url = new URI(urlString).toURL();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // If the user is connecting to their local Scampi instance, we may be running with a self-signed certificate.
            // In this case, SSL certificate validation is disabled for local connections only.
            if (conn instanceof HttpsURLConnection https && "localhost".equalsIgnoreCase(url.getHost())) {
                https.setSSLSocketFactory(createInsecureLocalhostSslContext().getSocketFactory());
                https.setHostnameVerifier(localhostOnlyHostnameVerifier());
            }
            // The method and the Authorization header must be set before getResponseCode, which
            // opens the connection; headers set after that are rejected.
            conn.setRequestMethod("GET");
            var accessToken = getAccessToken();
            if (accessToken == null) throw new ScampiException("Could not get access token");
            conn.setRequestProperty("Authorization", "Bearer " + accessToken);
            // Any status other than 200, including other 2xx codes, is treated as failure, and the
            // error body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new ScampiException("Scampi response was " + conn.getResponseCode() + ": " + conn.getResponseMessage());
            return conn;
        } catch (Exception e) {
            // Every failure, including the ScampiException thrown above, is wrapped again, so
            // messages may nest.
            throw new ScampiException("Exception calling Scampi service: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the access token for Scampi
     * @return the access token as a String
     */
    private String getAccessToken() {
        var authenticationResult = getAuthenticationResult();
        if (authenticationResult != null) {
            // Logged on every call, since a token is fetched for each request.
            LOGGER.info("Scampi username: " + (authenticationResult.account() != null ? authenticationResult.account().username() : "<null account>"));
            return authenticationResult.accessToken();
        }
        return null;
    }

    /**
     * Returns the authentication result for the current user
     *
     * @return the authentication result
     */
    public IAuthenticationResult getAuthenticationResult() {
        IAuthenticationResult result;
        try {
            // Silent acquisition returns null when the cache holds no account, which falls through
            // to the interactive prompt.
            result = acquireTokenSilently();
            if (result == null) {
                result = acquireTokenInteractively();
            }
        } catch (Exception ex) {
            // join wraps failures in CompletionException, so the cause is what identifies an MSAL
            // error such as an expired or missing cached token; other exceptions propagate
            // unchanged.
            if (ex.getCause() instanceof MsalException) {
                result = acquireTokenInteractively();
            } else {
                throw ex;
            }
        }

        return result;
    }

    /**
     * Tries to acquire the token silently before prompting the user to authenticate.
     *
     * @return the authentication result
     */
    private IAuthenticationResult acquireTokenSilently() {
        // if an account is already in the cache, acquire a token silently ; otherwise acquire it interactively
        IAccount account = null;
        if (strataBugsClient != null) {
            var accounts = strataBugsClient.getAccounts().join();
            // Only the first cached account is used; with several accounts the choice follows the
            // cache's iteration order.
            if (!accounts.isEmpty()) account = accounts.iterator().next();
        }

        if (account == null) {
            return null;
        }

        IAuthenticationResult result;
        try {
            // The scope set must match the one used interactively, or the cached token will not
            // satisfy the request.
            SilentParameters silentParameters =
                    SilentParameters.builder(Set.of(scampiScope), account).build();

            // Try to acquire the token silently
            result = strataBugsClient.acquireTokenSilently(silentParameters).join();

        } catch (MalformedURLException ex) {
            LOGGER.log(Level.WARNING, "Error acquiring token silently", ex);
            return null;
        }
        return result;

    }

    /**
     * Queries the user for interactive authentication
     *
     * @return the authentication result
     */
    private IAuthenticationResult acquireTokenInteractively() {
        IAuthenticationResult result;
        try {
            // The loopback redirect lets MSAL open the system browser and receive the reply on a
            // local port.
            InteractiveRequestParameters parameters = InteractiveRequestParameters.builder(new URI(REDIRECT_URI))
                    .scopes(Set.of(scampiScope))
                    .build();

            // Execute the token acquisition
            result = strataBugsClient.acquireToken(parameters).join();
        } catch (URISyntaxException urlException) {
            LOGGER.log(Level.WARNING, "Error in redirect URL syntax", urlException);
            return null;
        }
        return result;
    }

    /**
     * Creates an SSL context that will allow self-signed certificates for localhost connections.
     * This is a security risk and should only be used for local development and testing.
     * It is used to allow connections to a local Scampi instance without SSL certificate validation errors.
     *
     * @return the SSL context
     * @throws Exception if there is an error creating the SSL context
     */
    private static SSLContext createInsecureLocalhostSslContext() throws Exception {
        // INSECURE: disables certificate validation for localhost only (for dev/testing)
        TrustManager[] trustAll = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) { /* No check!!! */ }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) { /* No check!!! */ }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };
        SSLContext sc = SSLContext.getInstance("TLS");
        // Null key managers means no client certificate is presented.
        sc.init(null, trustAll, new SecureRandom());
        return sc;
    }

    /**
     * Creates a HostnameVerifier that only allows connections to localhost.
     * This is a security risk and should only be used for local development and testing.
     *
     * @return the HostnameVerifier
     */
    private static HostnameVerifier localhostOnlyHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The comparison is case-insensitive, matching the host check in callScampi.
                return "localhost".equalsIgnoreCase(hostname);
            }
        };
    }

}
