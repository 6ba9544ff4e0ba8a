// Stand-in for the Scampi web API and its Microsoft sign-in service (shaped as ADFS), for development and tests.
// stubs/with-stubs runs it in the project root on https://localhost:7215 (/adfs/, /api/).
import com.fasterxml.jackson.databind.*;
import com.fasterxml.jackson.databind.node.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.net.http.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ScampiStubServer {
  static ObjectMapper M = new ObjectMapper();
  static Map<String, String[]> codes = new ConcurrentHashMap<>(); // code -> user, client_id, code_challenge
  static Map<String, String> tokens = new ConcurrentHashMap<>(); // access token -> user
  static JsonNode data;
  static String user;

  public static void main(String[] args) throws Exception {
    data = M.readTree(new File("stubs/scampi-data.json"));
    user = System.getProperty("scampi.user", Objects.requireNonNullElse(System.getenv("SCAMPI_USER"),
        data.get("users").get(0).get("email").asText()));
    name(user); // fails for an unknown user
    char[] pw = "changeit".toCharArray();
    var ks = KeyStore.getInstance("PKCS12");
    ks.load(new FileInputStream("target/stubs/keystore.p12"), pw);
    var kmf = KeyManagerFactory.getInstance("SunX509");
    kmf.init(ks, pw);
    var ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    var s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 7215), 0);
    s.setHttpsConfigurator(new HttpsConfigurator(ssl));
    s.setExecutor(Executors.newCachedThreadPool());
    s.createContext("/", ScampiStubServer::handle);
    s.start();
    System.out.println("Up, user " + user);
  }

  static void handle(HttpExchange x) throws IOException {
    try {
      String p = x.getRequestURI().getPath();
      var q = form(x.getRequestURI().getRawQuery());
      if (p.equals("/adfs/oauth2/authorize")) authorize(x, q);
      else if (p.equals("/adfs/oauth2/token") && x.getRequestMethod().equals("POST"))
        token(x, form(new String(x.getRequestBody().readAllBytes(), UTF_8)));
      else if (p.startsWith("/api/")) api(x, p.substring(5), q);
      else send(x, 404, "text/plain", "Not found");
    } catch (Exception e) {
      send(x, e instanceof IllegalArgumentException ? 400 : 500, "text/plain", e.toString());
    }
  }

  // Signs the user in at once and posts code and state to the loopback redirect_uri (msal4j asks form_post).
  static void authorize(HttpExchange x, Map<String, String> q) throws Exception {
    String r = q.getOrDefault("redirect_uri", ""), c = UUID.randomUUID().toString();
    // Any loopback http redirect_uri passes here, unlike ADFS, which only accepts the URIs
    // registered for the client.
    if (!r.matches("http://(localhost|127\\.0\\.0\\.1)(:\\d+)?/?")) {
      error(x, "invalid_request", "redirect_uri must be http://localhost");
      return;
    }
    // The client_id is only recorded, not looked up, whereas ADFS refuses an unknown client; the
    // user is the one fixed at start-up, and no sign-in page is shown.
    codes.put(c, new String[]{user, q.get("client_id"), q.get("code_challenge")});
    // The server posts the code to redirect_uri itself, whereas ADFS with form_post returns a page
    // whose form the browser submits.
    HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(r))
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString("code=" + c + "&state=" + URLEncoder.encode(q.getOrDefault("state", ""), UTF_8)))
        .build(), HttpResponse.BodyHandlers.discarding());
    send(x, 200, "text/html", "<html><body>Signed in as " + user + "</body></html>");
  }

  // Swaps a code issued above (once; client and PKCE checked) for a token and an unsigned id_token.
  static void token(HttpExchange x, Map<String, String> f) throws Exception {
    String[] c = codes.remove(f.getOrDefault("code", ""));
    byte[] v = f.getOrDefault("code_verifier", "").getBytes(UTF_8);
    if (c == null || !"authorization_code".equals(f.get("grant_type")) || !Objects.equals(c[1], f.get("client_id"))
        || c[2] != null && !c[2].equals(b64(MessageDigest.getInstance("SHA-256").digest(v)))) {
      error(x, "invalid_grant", "Unknown, used or mismatched code");
      return;
    }
    String at = UUID.randomUUID().toString();
    tokens.put(at, c[0]);
    long now = System.currentTimeMillis() / 1000;
    var id = M.createObjectNode().put("iss", "https://localhost:7215/adfs").put("aud", c[1])
        .put("sub", UUID.nameUUIDFromBytes(c[0].getBytes(UTF_8)).toString()).put("upn", c[0])
        .put("unique_name", name(c[0])).put("iat", now).put("exp", now + 3600);
    var sc = new ArrayList<>(List.of(f.getOrDefault("scope", "").split(" +")));
    sc.removeAll(List.of("openid", "profile", "offline_access"));
    // The id_token has alg none and no signature, unlike ADFS, which signs its ID tokens.
    json(x, 200, M.createObjectNode().put("access_token", at).put("token_type", "Bearer").put("expires_in", 3600)
        .put("scope", String.join(" ", sc))
        .put("id_token", b64("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(UTF_8)) + "." + b64(M.writeValueAsBytes(id)) + "."));
  }

  static void api(HttpExchange x, String p, Map<String, String> q) throws IOException {
    String a = x.getRequestHeaders().getFirst("Authorization"), u = a != null && a.startsWith("Bearer ") ? tokens.get(a.substring(7)) : null;
    if (u == null) send(x, 401, "text/plain", "Unauthorized");
    else if (p.equals("User/ScampiUserEmail")) send(x, 200, "text/plain", u);
    else if (p.equals("DistributionCharts/User")) {
      ArrayNode out = M.createArrayNode();
      for (JsonNode c : data.get("charts"))
        if (visible(c, u)) out.add(((ObjectNode) c.deepCopy()).remove(List.of("owner", "wells"))
            .set("scampiUser", M.createObjectNode().put("fullName", name(c.get("owner").asText())).put("email", c.get("owner").asText())));
      json(x, 200, out);
    } else if (p.matches("DistributionCharts/export/data/\\d+")) {
      int n = Integer.parseInt(q.getOrDefault("nImages", "99"));
      for (JsonNode c : data.get("charts"))
        if (p.endsWith("/" + c.get("id")) && visible(c, u)) {
          ArrayNode wells = c.get("wells").deepCopy();
          for (JsonNode w : wells)
            for (JsonNode h : w.get("histograms")) { // {depth: count} and {blobName: depth} to the reply's lists
              ArrayNode cc = M.createArrayNode(), im = M.createArrayNode();
              for (var e : h.get("cropCountsByDepth").properties())
                cc.addObject().put("depth", e.getKey()).set("count", e.getValue());
              for (var e : h.get("bestMatchImages").properties())
                if (im.size() < n) im.addObject().put("imageString", data.get("png").asText())
                    .put("blobName", e.getKey()).set("depth", e.getValue());
              ((ObjectNode) h).set("cropCountsByDepth", cc);
              ((ObjectNode) h).set("bestMatchImages", im);
            }
          json(x, 200, wells);
          return;
        }
      send(x, 404, "text/plain", "No such chart");
    } else send(x, 404, "text/plain", "Not found");
  }

  static boolean visible(JsonNode c, String u) {
    return c.get("isPublic").asBoolean() || c.get("owner").asText().equals(u);
  }

  static String name(String email) {
    for (JsonNode u : data.get("users")) if (u.get("email").asText().equals(email)) return u.get("fullName").asText();
    throw new IllegalStateException("No user " + email);
  }

  static Map<String, String> form(String s) {
    Map<String, String> m = new HashMap<>();
    for (String kv : s == null ? new String[0] : s.split("&")) {
      String[] t = kv.split("=", 2);
      if (t.length == 2) m.put(URLDecoder.decode(t[0], UTF_8), URLDecoder.decode(t[1], UTF_8));
    }
    return m;
  }

  static String b64(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

  static void error(HttpExchange x, String e, String d) throws IOException {
    json(x, 400, M.createObjectNode().put("error", e).put("error_description", d));
  }

  static void json(HttpExchange x, int st, JsonNode n) throws IOException {
    send(x, st, "application/json", M.writeValueAsString(n));
  }

  static void send(HttpExchange x, int st, String type, String body) throws IOException {
    System.out.println(x.getRequestMethod() + " " + x.getRequestURI().getPath() + " " + st);
    byte[] b = body.getBytes(UTF_8);
    x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
    x.sendResponseHeaders(st, b.length);
    try (var o = x.getResponseBody()) { o.write(b); }
  }
}
