package com.stratadata.model3.external;

/**
 * The settings of a web service connection.
 *
 * @param ID        the stored ID, 0 when not stored yet
 * @param type      the kind of service
 * @param URL       the service's base URL
 * @param scope     the OAuth2 scope
 * @param clientID  the OAuth2 client ID
 * @param authority the OAuth2 authority
 */
public record WebServiceDescription(int ID, WebServiceType type, String URL, String scope, String clientID, String authority)
{
}
