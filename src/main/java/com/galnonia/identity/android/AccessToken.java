package com.galnonia.identity.android;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The token response of /oauth/token. IdentityPrefManager stores it as this same JSON, so the
 * property names are both the server's and the stored form. Plain getters, since Kotlin callers
 * read them as properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessToken implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The signed JWT.
     */
    @JsonProperty("access_token")
    private String accessToken = null;

    @JsonProperty("token_type")
    private String tokenType = null;

    @JsonProperty("refresh_token")
    private String refreshToken = null;

    /**
     * Lifetime in seconds at the time of issue.
     */
    @JsonProperty("expires_in")
    private Long expiration = null;

    /**
     * The tenant id the token was issued for.
     */
    @JsonProperty("scope")
    private String scope = null;

    /**
     * True on the first token the user ever receives (first sign-in).
     */
    @JsonProperty("first_oauth2_token")
    private boolean firstOauth2Token = false;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public Long getExpiration() {
        return expiration;
    }

    public void setExpiration(Long expiration) {
        this.expiration = expiration;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public boolean getFirstOauth2Token() {
        return firstOauth2Token;
    }

    public void setFirstOauth2Token(boolean firstOauth2Token) {
        this.firstOauth2Token = firstOauth2Token;
    }
}
