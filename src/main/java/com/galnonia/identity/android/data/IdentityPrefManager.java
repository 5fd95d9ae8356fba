/*
 * Keeps the signed-in user's access token, its expiration, role, device push id and profile fields
 * in an encrypted SharedPreferences file. It stores them both as one global set of entries and as
 * entries keyed by tenant id. Readers and writers reach the store through getIdentitySharedPrefs,
 * which creates it lazily, and they log and return early when it is unavailable. Writing a token
 * first verifies its JWT signature with a public key read from a string resource, then copies the
 * expiration and first role out of the claims, then saves the token itself as JSON. Passing a null
 * token is the sign-out path and clears the matching entries; the plain writers use apply, while
 * the Sync variants mostly use commit.
 */
package com.galnonia.identity.android.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.galnonia.identity.R;
import com.galnonia.identity.android.AccessToken;
import com.galnonia.zenvonia.android.api.auth.PublicKeyReader;
import com.galnonia.identity.android.exceptions.ExpiredTokenException;
import com.galnonia.identity.android.exceptions.IdentityException;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;

import java.io.IOException;
import java.security.PublicKey;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state lives in the encrypted store, so getInstance hands out one shared object and every
 * instance works on the same named preferences file.
 */
public class IdentityPrefManager {

    /**
     * Keys without a trailing underscore name the global entries for the active session, the ones
     * getTokenString, getIsSignedIn and isAccessTokenValid read.
     */
    private final static String AUTH_STRING_IDENTITY = "auth_token_identity";
    /**
     * Keys ending in an underscore are prefixes with the tenant id appended, so tenant "t1" keeps
     * its token JSON under auth_token_by_tenant_id_identity_t1.
     */
    private final static String AUTH_BY_TENANT_ID__IDENTITY = "auth_token_by_tenant_id_identity_";
    /**
     * Holds the token expiry as epoch milliseconds; a stored or default value of 0 is read as
     * signed out by getAuthExpirationDate.
     */
    private final static String EXPIRATION_IDENTITY = "expiration_identity";
    private final static String EXPIRATION_BY_TENANT_ID_IDENTITY = "expiration_by_tenant_id_identity_";
    private final static String USER_EMAIL_IDENTITY = "user_email_identity";
    private final static String GIVEN_NAME_IDENTITY = "given_name_identity";
    private final static String FAMILY_NAME_IDENTITY = "family_name_identity";
    private final static String ROLE_IDENTITY = "role_identity";
    private final static String ROLE_BY_TENANT_ID_IDENTITY = "role_by_tenant_id_identity_";
    private final static String DEVICE_PUSH_ID_IDENTITY = "device_push_id_identity";
    private final static String DEVICE_PUSH_ID_BY_TENANT_ID_IDENTITY = "device_push_id_by_tenant_id_identity_";

    // Key used to verify the signature of access tokens
    private final static String PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----\nMIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAmKz1t5QClhEOpNmMqEu00zuFV6kbrnWOL1OjzQg2Npe+pRS5cGQrVROPCah0ErbgpQ5+YH6b6ADgRFN96cM8uJq1WdnQdJEStMUuqMlPDCColrPWgRgHndOIXdEFrVd+UkECO7Jj1fbshh3PuxvnBxl1YAj6Cd1IlSAnpFbBX55dsz76XjPkMIUi4UgsHt2STVcT2tUswILKnLAYPR0Rhc7jnSCMWGGSoMoj5/lMA9SctdlwVHSactY32ULLvZIjDwSzKWsPyNdeHl6ShQM+IgBU3e16kqcl2kxZD1+zjeR+ytDginUPmGOF14SW22+YbR3M9+vI0g5qmpqCI4AdGKMlvwYz9JYVW9P8Gq8Sn1huwMrJQREyHQPQjBOSHTLDworvQPf9Cu62pKEtCS85PiYEvKdLUYmZi1cdBKnibA8+wd1niyo/nrgRXISFeHBoExsZJkm6EQsRtJ9sLoobZ/2gfElcws6z+HOFOUuopcsPv721WKA7XkF2jwsU8oVaImOK9LVr3V7eIKSKVX7hqVhxFT9Nd5brwZHlT7lS28wgycGXqctE7eyOOZbQD8Sy/ogVf4mnP9xY8gjA16+nPkbPKCZOPri49MpVipnAQ/DuNuhAtxhxvhFacYNP45rLCLbGyTzcRxcLzNkT75v50aESUHj12n/b9bzrtxdQ+N8CAwEAAQ==\n-----END PUBLIC KEY-----";

    public static final Logger logger = LoggerFactory.getLogger(IdentityPrefManager.class);

    /**
     * Volatile is what makes the double-checked locking in getInstance sound: a thread never sees
     * a reference to a half-built instance. The lint suppression relies on getInstance storing
     * only the application context.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile IdentityPrefManager instance;
    public static final Object instanceLock = new Object();

    /**
     * When built through getInstance this is the application context; it opens the encrypted store
     * and resolves the identity_key string resource.
     */
    public Context context;
    /**
     * Stays null until getIdentitySharedPrefs succeeds once; after a failed creation it remains
     * null, so the next call tries again.
     */
    public SharedPreferences identitySharedPrefs;

    /**
     * Turns AccessToken objects into the JSON strings kept in the store, and back again on read.
     */
    public final ObjectMapper objectMapper = new ObjectMapper(); // thread safe

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance. Only the application context is kept, so the singleton never holds on
     * to an Activity.
     */
    public static IdentityPrefManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new IdentityPrefManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public IdentityPrefManager(Context context) {
        this.context = context;
    }

    /**
     * Walks the list in order and skips entries that are not a Map or are empty. It returns the
     * first value, in the map's own iteration order, of the first non-empty map. Example: ["x",
     * {}, {"name":"admin"}] gives "admin". An empty list or one with no non-empty map gives null.
     * A first value that is not a String throws ClassCastException.
     */
    public final String firstMapValue(List<?> list) {
        for (Object obj : list) {
            if (obj instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) obj;
                Collection<?> values = map.values();
                if (values.size() > 0) {
                    Object value = values.iterator().next();
                    return (String) value;
                }
            }
        }
        return null;
    }

    /**
     * Writes only the per-tenant entries, each with a synchronous commit. The token is parsed
     * before anything is written, so a token that fails verification throws and leaves this
     * tenant's entries unchanged.
     */
    @SuppressLint("ApplySharedPref")
    public final void putAccessTokenByTenantId(@Nullable final AccessToken accessToken, @NonNull final String tenantId) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putActiveTenantId error: null IdentitySharedPrefs.");
            return;
        }
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        final String key = IdentityPrefManager.AUTH_BY_TENANT_ID__IDENTITY + tenantId;
        // Sign-out for one tenant: expiration becomes 0, the role is cleared and the token entry
        // is set to null.
        if (accessToken == null) {
            putExpirationDateByTenantId(0, tenantId);
            putRoleByTenantId(null, tenantId);
            editor.putString(key, null);
            editor.commit();
            return;
        }

        // parseClaimsJws checks the signature against this key and throws an unchecked jjwt
        // exception when it does not match or the token has expired. That exception propagates to
        // the caller.
        final PublicKey publicKey = PublicKeyReader.readPublicKey(context.getString(R.string.identity_key));
        final Jws<Claims> jws = Jwts.parser().setSigningKey(publicKey).parseClaimsJws(accessToken.getAccessToken());
        final Claims claims = jws.getBody();
        // The exp claim is stored in milliseconds, so the token is expected to carry an expiration
        // claim.
        putExpirationDateByTenantId(claims.getExpiration().getTime(), tenantId);
        final Object roles = claims.get("roles");
        // The role is only rewritten when the claim is a list; otherwise the tenant's previously
        // stored role is kept.
        if ((roles instanceof List)) {
            List<?> rolesList = (List<?>) roles;
            putRoleByTenantId(firstMapValue(rolesList), tenantId);
        }
        // The token JSON is written last. If serialization fails, the expiration and role above
        // are already updated while the token entry keeps its previous value.
        try {
            final String accessTokenAsString = objectMapper.writeValueAsString(accessToken);
            editor.putString(key, accessTokenAsString);
            editor.commit();
        } catch (JsonProcessingException e) {
            logger.error("putAccessTokenByTenantId error: ", e);
            return;
        }
    }

    /**
     * Commit writes to disk before returning, so the value is persisted by the time the caller
     * continues.
     */
    @SuppressLint("ApplySharedPref")
    public final void putExpirationDateByTenantId(final long expirationDate, @NonNull final String tenantId) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putExpirationDateByTenantId error: null IdentitySharedPrefs.");
            return;
        }
        final String key = IdentityPrefManager.EXPIRATION_BY_TENANT_ID_IDENTITY + tenantId;
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(key, expirationDate);
        editor.commit();
    }

    /**
     * Compares the given token's access-token string with the stored global one. It gives false
     * for a null argument, for an unavailable store (getTokenString returns null), and when signed
     * out or the stored JSON is unreadable (SignedOutException).
     */
    public boolean compareAccessTokens(AccessToken token) {
        if (token == null) return false;

        try {
            final String storedTokenString = getTokenString();
            if (storedTokenString == null) return false;
            return storedTokenString.equals(token.getAccessToken());
        } catch (SignedOutException e) {
            return false;
        }
    }

    /**
     * A null role clears the tenant's role entry; putAccessTokenByTenantId uses that on sign-out.
     */
    @SuppressLint("ApplySharedPref")
    public final void putRoleByTenantId(@Nullable final String role, @NonNull final String tenantId) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putRoleByTenantId error: null IdentitySharedPrefs.");
            return;
        }
        final String key = IdentityPrefManager.ROLE_BY_TENANT_ID_IDENTITY + tenantId;
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, role);
        editor.commit();
    }

    /**
     * Uses apply, even when called from putAccessTokenObjectSync, so this write reaches disk
     * asynchronously.
     */
    public final void putRoleSharedPrefs(@Nullable final String role) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putRoleSharedPrefs error: null IdentitySharedPrefs.");
            return;
        }
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(IdentityPrefManager.ROLE_IDENTITY, role);
        editor.apply();
    }

    /**
     * Returns null for a missing entry, unreadable JSON or an unavailable store, and never throws
     * SignedOutException, unlike the global getAccessTokenObject.
     */
    @Nullable
    public AccessToken getAccessTokenByTenantId(@NonNull final String tenantId) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getAccessTokenByTenantId error: null IdentitySharedPrefs.");
            return null;
        }
        final String key = IdentityPrefManager.AUTH_BY_TENANT_ID__IDENTITY + tenantId;
        final String accessTokenAsString = sharedPrefs.getString(key, null);
        if (accessTokenAsString == null) return null;

        try {
            final AccessToken accessToken = objectMapper.readValue(accessTokenAsString, AccessToken.class);
            return accessToken;
        } catch (IOException e) {
            logger.error("getAccessTokenByTenantId error: ", e);
            return null;
        }
    }

    /**
     * Missing token throws SignedOutException, while unreadable JSON or an unavailable store
     * yields null. Callers therefore have to handle both outcomes.
     */
    @Nullable
    public AccessToken getAccessTokenObject() throws SignedOutException {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getAccessTokenObject error: null IdentitySharedPrefs.");
            return null;
        }
        final String accessTokenAsString = sharedPrefs.getString(AUTH_STRING_IDENTITY, null);
        if (accessTokenAsString == null) throw new SignedOutException();

        try {
            final AccessToken accessToken = objectMapper.readValue(accessTokenAsString, AccessToken.class);
            return accessToken;
        } catch (IOException e) {
            logger.error("Error: " + e);
            return null;
        }
    }

    /**
     * An unavailable store leaves the value at 0 and is treated the same as a missing or cleared
     * expiration: it throws SignedOutException.
     */
    public long getAuthExpirationDate() throws SignedOutException {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        long authExpirationDate = 0;
        if (sharedPrefs != null) {
            authExpirationDate = sharedPrefs.getLong(EXPIRATION_IDENTITY, 0);
        }
        if (authExpirationDate == 0) throw new SignedOutException();

        return authExpirationDate;
    }

    /**
     * getIsSignedIn throws when no global token is stored, so a push id is only returned during a
     * session. It returns false only when the store is unavailable, and then the check below also
     * returns null.
     */
    public String getDevicePushId() throws SignedOutException {
        if (!getIsSignedIn()) throw new SignedOutException();

        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getDevicePushId error: null IdentitySharedPrefs.");
            return null;
        }

        final String devicePushId = sharedPrefs.getString(DEVICE_PUSH_ID_IDENTITY, null);

        return devicePushId;
    }

    /**
     * No signed-in check here: a tenant's push id stays readable after sign-out, since
     * putDevicePushId is the only writer shown.
     */
    public String getDevicePushIdByTenantId(String tenantId) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getDevicePushIdByTenantId error: null IdentitySharedPrefs.");
            return null;
        }
        final String key = DEVICE_PUSH_ID_BY_TENANT_ID_IDENTITY + tenantId;
        final String devicePushId = sharedPrefs.getString(key, null);

        return devicePushId;
    }

    /**
     * Reads the global role written by putRoleSharedPrefs from the first role claim, the same
     * entry getRole reads.
     */
    @Nullable
    public String getIdentityPrefsRole() {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getIdentityPrefsRole error: null IdentitySharedPrefs.");
            return null;
        }
        final String role = sharedPrefs.getString(IdentityPrefManager.ROLE_IDENTITY, null);
        return role;
    }

    /**
     * Synchronized so concurrent first calls create only one store.
     */
    @Nullable
    public synchronized SharedPreferences getIdentitySharedPrefs() {

        if (identitySharedPrefs == null) {
            try {
                // MasterKeys.getOrCreate loads or generates the AES256-GCM master key in the
                // Android Keystore. Key names use deterministic AES256-SIV so a lookup by name
                // finds the same encrypted key every time; values use AES256-GCM.
                identitySharedPrefs = EncryptedSharedPreferences.create(
                        "encrypted_identity_prefs",
                        MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                        context,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            } catch (Exception e) {
                // Any failure while opening the keystore or file is logged and swallowed, so
                // callers see null and take their own unavailable-store branch.
                logger.error("getIdentitySharedPrefs error: ", e);
            }
        }
        return identitySharedPrefs;
    }

    /**
     * Returns true when a global token string exists and throws SignedOutException when none does.
     * It returns false only when the store cannot be opened.
     */
    public boolean getIsSignedIn() throws SignedOutException {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getIsSignedIn error: null IdentitySharedPrefs.");
            return false;
        }

        final String authString = sharedPrefs.getString(AUTH_STRING_IDENTITY, null);
        if (authString == null) throw new SignedOutException();

        return true;
    }

    /**
     * Reads the refresh token from the stored global AccessToken JSON. A missing entry or
     * unreadable JSON both throw SignedOutException; an unavailable store returns null.
     */
    @Nullable
    public String getRefreshString() throws SignedOutException {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getRefreshString error: null IdentitySharedPrefs.");
            return null;
        }

        final String authString = sharedPrefs.getString(AUTH_STRING_IDENTITY, null);
        if (authString == null) throw new SignedOutException();

        AccessToken accessToken = null;
        try {
            accessToken = objectMapper.readValue(authString, AccessToken.class);
        } catch (IOException e) {
            logger.error("Error: " + e);
        }

        // Unreadable JSON is treated as signed out, not passed on as an IOException.
        if (accessToken == null) throw new SignedOutException();

        return accessToken.getRefreshToken();
    }

    /**
     * Reads the same ROLE_IDENTITY entry as getIdentityPrefsRole.
     */
    @Nullable
    public String getRole() {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getRole error: null IdentitySharedPrefs.");
            return null;
        }
        return sharedPrefs.getString(ROLE_IDENTITY, null);
    }

    @Nullable
    public String getRoleByTenantId(@NonNull final String tenantId) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getRoleByTenantId error: null IdentitySharedPrefs.");
            return null;
        }
        final String key = IdentityPrefManager.ROLE_BY_TENANT_ID_IDENTITY + tenantId;
        return sharedPrefs.getString(key, null);
    }

    /**
     * Same rules as getRefreshString, but returns the access-token string; compareAccessTokens
     * depends on it.
     */
    @Nullable
    public String getTokenString() throws SignedOutException {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getTokenString error: null IdentitySharedPrefs.");
            return null;
        }

        final String authString = sharedPrefs.getString(AUTH_STRING_IDENTITY, null);
        if (authString == null) throw new SignedOutException();

        AccessToken accessToken = null;
        try {
            accessToken = objectMapper.readValue(authString, AccessToken.class);
        } catch (IOException e) {
            logger.error("Error: " + e);
        }

        if (accessToken == null) throw new SignedOutException();

        return accessToken.getAccessToken();
    }

    /**
     * The three profile getters return null both when the store is unavailable and when the field
     * was never set or was cleared by removeAllUserData.
     */
    @Nullable
    public String getUserEmail() {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getUserEmail error: null IdentitySharedPrefs.");
            return null;
        }
        return sharedPrefs.getString(USER_EMAIL_IDENTITY, null);
    }

    @Nullable
    public String getUserFamilyName() {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getUserFamilyName error: null IdentitySharedPrefs.");
            return null;
        }
        return sharedPrefs.getString(FAMILY_NAME_IDENTITY, null);
    }

    @Nullable
    public String getUserGivenName() {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("getUserGivenName error: null IdentitySharedPrefs.");
            return null;
        }
        return sharedPrefs.getString(GIVEN_NAME_IDENTITY, null);
    }

    /**
     * Returns the stored token only when it is still more than five minutes from expiry. No token
     * or a zero expiration throws SignedOutException; otherwise ExpiredTokenException is thrown.
     */
    public AccessToken isAccessTokenValid() throws IdentityException {
        if (!getIsSignedIn()) throw new SignedOutException();

        final long expirationDate = getAuthExpirationDate();
        if (expirationDate == 0) throw new SignedOutException();

        // 300,000 milliseconds. Example: expiry 10,000,000 gives a cutoff of 9,700,000; a current
        // time of 9,699,999 passes, while 9,700,000 or later throws.
        final long threshold = 1000 * 60 * 5; // 5 minutes
        final Date expirationDateMinusThreshold = new Date(expirationDate - threshold); // must be before this time

        // Date.before is strict, so being exactly at the cutoff already counts as expired.
        if (!new Date().before(expirationDateMinusThreshold)) throw new ExpiredTokenException();

        // Can still return null if the stored JSON cannot be read or the store becomes
        // unavailable.
        return getAccessTokenObject();
    }

    /**
     * Updates the tenant entries first through putAccessTokenByTenantId, which commits, then the
     * global entries with apply. Because the tenant call parses the token first, a token that
     * fails verification throws before any global entry changes.
     */
    public void putAccessTokenObject(AccessToken accessToken, String activeTenantId) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putAccessTokenObject error: null IdentitySharedPrefs.");
            return;
        }
        putAccessTokenByTenantId(accessToken, activeTenantId);

        final SharedPreferences.Editor editor = sharedPrefs.edit();

        // Global sign-out: expiration becomes 0, role and token are cleared, then the email, given
        // name and family name are cleared too.
        if (accessToken == null) {
            putAuthExpirationDate(0);
            putRoleSharedPrefs(null);
            editor.putString(AUTH_STRING_IDENTITY, null);
            editor.apply();
            removeAllUserData();
            return;
        }

        final PublicKey publicKey = PublicKeyReader.readPublicKey(context.getString(R.string.identity_key));
        final Jws<Claims> jws = Jwts.parser().setSigningKey(publicKey).parseClaimsJws(accessToken.getAccessToken());
        final Claims claims = jws.getBody();
        // Goes through the apply-based setter, so the expiration reaches disk asynchronously like
        // the token below.
        putAuthExpirationDate(claims.getExpiration().getTime());
        final Object roles = claims.get("roles");
        if ((roles instanceof List)) {
            List<?> rolesList = (List<?>) roles;
            putRoleSharedPrefs(firstMapValue(rolesList));
        }

        try {
            final String accessTokenAsString = objectMapper.writeValueAsString(accessToken);
            editor.putString(AUTH_STRING_IDENTITY, accessTokenAsString);
            editor.apply();
        } catch (JsonProcessingException e) {
            logger.error("putAccessTokenObject error: ", e);
            return;
        }
    }

    @SuppressLint("ApplySharedPref")
    public void putAccessTokenObjectSync(AccessToken accessToken, String activeTenantId) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putAccessTokenObjectSync error: null IdentitySharedPrefs.");
            return;
        }
        putAccessTokenByTenantId(accessToken, activeTenantId);
        final SharedPreferences.Editor editor = sharedPrefs.edit();

        if (accessToken == null) {
            putAuthExpirationDateSync(0);
            putRoleSharedPrefs(null);
            editor.putString(AUTH_STRING_IDENTITY, null);
            editor.commit();
            removeAllUserDataSync();
            return;
        }

        final PublicKey publicKey = PublicKeyReader.readPublicKey(context.getString(R.string.identity_key));
        final Jws<Claims> jws = Jwts.parser().setSigningKey(publicKey).parseClaimsJws(accessToken.getAccessToken());
        final Claims claims = jws.getBody();
        putAuthExpirationDateSync(claims.getExpiration().getTime());
        final Object roles = claims.get("roles");
        if ((roles instanceof List)) {
            List<?> rolesList = (List<?>) roles;
            putRoleSharedPrefs(firstMapValue(rolesList));
        }

        try {
            final String accessTokenAsString = objectMapper.writeValueAsString(accessToken);
            editor.putString(AUTH_STRING_IDENTITY, accessTokenAsString);
            editor.commit();
        } catch (JsonProcessingException e) {
            logger.error("putAccessTokenObjectSync error: ", e);
            return;
        }
    }

    /**
     * Writing 0 makes getAuthExpirationDate, and so isAccessTokenValid, throw SignedOutException.
     */
    public void putAuthExpirationDate(long expirationDate) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putAuthExpirationDate error: null IdentitySharedPrefs.");
            return;
        }
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(EXPIRATION_IDENTITY, expirationDate);
        editor.apply();
    }

    @SuppressLint("ApplySharedPref")
    public void putAuthExpirationDateSync(long expirationDate) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putAuthExpirationDateSync error: null IdentitySharedPrefs.");
            return;
        }
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(EXPIRATION_IDENTITY, expirationDate);
        editor.commit();
    }

    /**
     * Writes the same id to the tenant-scoped key and to the global key in two separate edits,
     * both applied asynchronously. A null tenant store only skips the tenant write.
     */
    public void putDevicePushId(String deviceId, String tenantId) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putDevicePushId error: null IdentitySharedPrefs.");
            return;
        }

        final SharedPreferences tenantSharedPrefs = getIdentitySharedPrefs();
        if (tenantSharedPrefs == null) {
            logger.error("putDevicePushId error: null IdentitySharedPrefs.");
        } else {
            final String key = DEVICE_PUSH_ID_BY_TENANT_ID_IDENTITY + tenantId;
            final SharedPreferences.Editor tenantEditor = tenantSharedPrefs.edit();
            tenantEditor.putString(key, deviceId);
            tenantEditor.apply();
        }

        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(DEVICE_PUSH_ID_IDENTITY, deviceId);
        editor.apply();
    }

    /**
     * Clears the tenant's token, expiration and role, then the global session and the profile
     * fields, by passing a null token to putAccessTokenObject.
     */
    public void putSignedOut(String tenantId) {
        final AccessToken accessToken = null;
        putAccessTokenObject(accessToken, tenantId);
    }

    public void putSignedOutSync(String tenantId) {
        final AccessToken accessToken = null;
        putAccessTokenObjectSync(accessToken, tenantId);
    }

    /**
     * Null clears the email; putUserGivenName and putUserFamilyName follow the same pattern for
     * their entries.
     */
    public void putUserEmail(@Nullable String userEmail) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putUserEmail error: null IdentitySharedPrefs.");
            return;
        }
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(IdentityPrefManager.USER_EMAIL_IDENTITY, userEmail);
        editor.apply();
    }

    /**
     * The Sync profile setters commit, so the change is on disk when they return;
     * removeAllUserDataSync relies on this.
     */
    @SuppressLint("ApplySharedPref")
    public void putUserEmailSync(@Nullable String userEmail) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putUserEmailSync error: null IdentitySharedPrefs.");
            return;
        }
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(IdentityPrefManager.USER_EMAIL_IDENTITY, userEmail);
        editor.commit();
    }

    public void putUserFamilyName(@Nullable String userFamilyName) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putUserFamilyName error: null IdentitySharedPrefs.");
            return;
        }

        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(IdentityPrefManager.FAMILY_NAME_IDENTITY, userFamilyName);
        editor.apply();
    }

    @SuppressLint("ApplySharedPref")
    public void putUserFamilyNameSync(@Nullable String userFamilyName) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putUserFamilyNameSync error: null IdentitySharedPrefs.");
            return;
        }
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(IdentityPrefManager.FAMILY_NAME_IDENTITY, userFamilyName);
        editor.commit();
    }

    public void putUserGivenName(@Nullable String userGivenName) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putUserGivenName error: null IdentitySharedPrefs.");
            return;
        }
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(IdentityPrefManager.GIVEN_NAME_IDENTITY, userGivenName);
        editor.apply();
    }

    @SuppressLint("ApplySharedPref")
    public void putUserGivenNameSync(@Nullable String userGivenName) {
        final SharedPreferences sharedPrefs = getIdentitySharedPrefs();
        if (sharedPrefs == null) {
            logger.error("putUserGivenNameSync error: null IdentitySharedPrefs.");
            return;
        }
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(IdentityPrefManager.GIVEN_NAME_IDENTITY, userGivenName);
        editor.commit();
    }

    /**
     * Applies null to the three profile entries as three separate asynchronous edits.
     */
    public void removeAllUserData() {
        putUserEmail(null);
        putUserGivenName(null);
        putUserFamilyName(null);
    }

    /**
     * Commits each of the three profile clears in turn, blocking until each is written.
     */
    public void removeAllUserDataSync() {
        putUserEmailSync(null);
        putUserGivenNameSync(null);
        putUserFamilyNameSync(null);
    }

    /**
     * Clears only this tenant's token, expiration and role; the global session, device push ids
     * and profile fields are left as they are.
     */
    public void signOutInactiveTenant(@NonNull String tenantId) {
        putAccessTokenByTenantId(null, tenantId);
    }
}
