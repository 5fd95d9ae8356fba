/*
 * Keeps the user's signed JWT access token usable. It reads the stored token through
 * IdentityPrefManager, checks its signature and expiry against the public key in the resources,
 * and refreshes it with a refresh_token grant. One shared instance comes from getInstance, and
 * setClientIdAndSecret must run before any refresh. Concurrent refreshes are serialized: the
 * refreshing flag picks one thread to do the work, and refreshCondition makes the others wait and
 * then reread the stored token. The asynchronous path runs the refresh on a RefreshThread, which
 * posts success or failure events through EventBus. Those events reach the registered
 * authRefreshCallbacks on the main thread. Self-profile API calls and two dialog helpers are
 * included.
 */
package com.galnonia.identity.android;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.ConditionVariable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.galnonia.identity.R;
import com.galnonia.identity.android.api.IdentityApi;
import com.galnonia.identity.android.api.SelfControllerApi;
import com.galnonia.identity.android.api.client.ApiClient;
import com.galnonia.zenvonia.android.api.auth.PublicKeyReader;
import com.galnonia.identity.android.data.IdentityPrefManager;
import com.galnonia.identity.android.data.TenantBuilder;
import com.galnonia.identity.android.dialogs.AppNeededDialog;
import com.galnonia.identity.android.dialogs.IdentityErrorDialog;
import com.galnonia.identity.android.exceptions.ExpiredTokenException;
import com.galnonia.identity.android.exceptions.IdentityException;
import com.galnonia.identity.android.exceptions.IdentityRedirectException;
import com.galnonia.identity.android.exceptions.InvalidTokenException;
import com.galnonia.identity.android.exceptions.RequestSignInException;
import com.galnonia.identity.android.exceptions.RequestSignOutException;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.identity.android.exceptions.UnauthorizedException;

import app.util.StringHelpers;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Identity {
    public static final Logger LOG = LoggerFactory.getLogger(Identity.class);

    public static final String MEMBER = "member";
    public static final String ADMIN = "admin";
    public static final String GUEST = "guest";

    // Closed while a refresh is in progress so other threads can wait for its result.
    public static final ConditionVariable refreshCondition = new ConditionVariable(true);
    /**
     * Set only by the thread that wins compareAndSet in refreshAccessTokenSync. Each return path
     * of that thread opens refreshCondition before clearing this flag, so a thread that still sees
     * true finds the condition already open and does not wait.
     */
    public static final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Guards only the creation of the singleton in getInstance.
     */
    public static final Object LOCK = new Object();
    @SuppressLint("StaticFieldLeak")
    public static volatile Identity instance;
    /**
     * Created on the first asynchronous refresh and set back to null when the last entry is
     * unregistered. Entries stay until unregisterAuthRefreshCallbacks removes them, so every later
     * success or failure event reaches them again.
     */
    public List<AuthRefreshCallbacks> authRefreshCallbacks;
    /**
     * Client credentials for the refresh service. While either one is null, refreshAccessTokenSync
     * throws IllegalStateException.
     */
    public String clientId;
    public String clientSecret;
    public Context context;
    /**
     * Cached subject claim of the last access token that parsed successfully. getIdentityId
     * returns it without checking the current token again.
     */
    public String identityId;
    /**
     * Fixed at construction from IdentityClientIds. When true, setTenantBuilder swaps the stored
     * active token to the selected tenant's token.
     */
    public final boolean multiTenant;
    /**
     * Only one listener is held. Both Retrofit adapters clear it after firing, so starting a
     * second retrieveSelf or updateSelf before the first returns replaces the first listener.
     */
    public SelfCallbacks selfCallbacks;
    /**
     * The active tenant. Its tenantId is compared with a token's scope to decide whether that
     * token may be refreshed or persisted.
     */
    public TenantBuilder tenantBuilder;

    /**
     * Adapter used by the deprecated retrieveSelf. It forwards the result to selfCallbacks, or
     * logs an error when none is set, then clears the listener.
     */
    public Callback<Person> selfCallback;
    /**
     * Adapter used by updateSelf. It has the same forward-then-clear behavior as selfCallback.
     */
    public Callback<Void> updateSelfCallback;

    /**
     * The context must implement IdentityClientIds, or the cast below throws ClassCastException.
     * Because getInstance passes the application context, the Application object is what must
     * implement it. In multi-tenant mode tenantBuilder stays the empty default until
     * setTenantBuilder is called.
     */
    public Identity(Context context) {
        this.tenantBuilder = TenantBuilder.builder().build();
        this.selfCallback = new Callback<Person>() {
            public void failure(RetrofitError error) {
                Identity.LOG.error("getSelfCallback Failure: ", error);
                if (Identity.this.selfCallbacks != null) {
                    Identity.this.selfCallbacks.retrievedSelfFailure(error);
                } else {
                    Identity.LOG.error("No SelfCallbacks set, please supply a Callback.");
                }
                Identity.this.selfCallbacks = null;
            }

            public void success(Person person, Response response) {
                if (Identity.this.selfCallbacks != null) {
                    Identity.this.selfCallbacks.retrievedSelfSuccess(person);
                } else {
                    Identity.LOG.error("No SelfCallbacks set, please supply a Callback.");
                }
                Identity.this.selfCallbacks = null;
            }
        };
        this.updateSelfCallback = new Callback<Void>() {
            public void failure(RetrofitError error) {
                Identity.LOG.error("updateSelfCallback Failure: ", error);
                if (Identity.this.selfCallbacks != null) {
                    Identity.this.selfCallbacks.updateSelfFailure(error);
                } else {
                    Identity.LOG.error("No SelfCallbacks set, please supply a Callback.");
                }
                Identity.this.selfCallbacks = null;
            }

            public void success(Void aVoid, Response response) {
                if (Identity.this.selfCallbacks != null) {
                    Identity.this.selfCallbacks.updateSelfSuccess();
                } else {
                    Identity.LOG.error("No SelfCallbacks set, please supply a Callback.");
                }
                Identity.this.selfCallbacks = null;
            }
        };
        this.context = context;
        // Checking first keeps the same object from being registered with EventBus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IdentityClientIds ids = (IdentityClientIds) context;
        boolean multiTenant = ids.isMultiTenant();
        this.multiTenant = multiTenant;
        // In single-tenant mode the scope from IdentityClientIds serves as the tenant id, so
        // refreshAccessTokenSync only refreshes tokens whose scope equals it.
        if (!multiTenant) {
            String collectionsSpaceId = ids.getCollectionsSpaceId();
            String applicationId = ids.getApplicationId();
            String tenantId = ids.getScope();
            String domainId = ids.getDomainId();
            String appName = context.getString(R.string.app_name);
            String identityBaseUrl = context.getString(R.string.identity_base_url);
            // multiTenant is already false here, so setTenantBuilder only stores the builder, and
            // only when it differs from the empty default.
            setTenantBuilder(TenantBuilder.builder().collectionsSpaceId(collectionsSpaceId).applicationId(applicationId).tenantId(tenantId).domainId(domainId).applicationName(appName).identityBaseUrl(identityBaseUrl).build());
        }
    }

    /**
     * Double-checked locking. Only the first caller's context is used, and contexts passed by
     * later callers are ignored.
     */
    public static Identity getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new Identity(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns the stored token without checking its signature or expiry. Waiting threads use this
     * to pick up whatever the refreshing thread persisted.
     */
    public AccessToken getAccessTokenNoVerify() {
        try {
            return IdentityPrefManager.getInstance(this.context).getAccessTokenObject();
        } catch (SignedOutException e) {
            LOG.debug("getAccessTokenNoVerify - User signed out, return null token.");
            return null;
        }
    }

    /**
     * Makes a blocking network call, so it must run off the UI thread. It returns a usable token
     * or null; it throws IllegalStateException only when the client credentials are unset.
     */
    @WorkerThread
    public final AccessToken refreshAccessTokenSync(@Nullable AccessToken accessToken) {
        AccessToken token;
        if (this.clientId == null || this.clientSecret == null) {
            throw new IllegalStateException("You MUST call setClientIdAndSecret() first.");
        } else if (refreshing.compareAndSet(false, true)) {
            // Closing the condition makes threads that lose the compareAndSet block in the else
            // branch until this thread opens it again.
            refreshCondition.close();
            if (accessToken == null) {
                LOG.error("Not refreshing, supplied token was null.");
                refreshCondition.open();
                refreshing.set(false);
                return null;
            } else if (!accessToken.getScope().equals(getTenantBuilder().getTenantId())) {
                LOG.error("Not refreshing, supplied token is not active tenant.");
                refreshCondition.open();
                refreshing.set(false);
                return null;
            } else if (isAccessTokenValid(accessToken)) {
                LOG.debug("Not refreshing token, it's still valid");
                refreshCondition.open();
                refreshing.set(false);
                return accessToken;
            } else {
                IdentityPrefManager identityPrefManager = IdentityPrefManager.getInstance(this.context);
                // When compareAccessTokens returns true, the refresh goes ahead with the supplied
                // token.
                if (identityPrefManager.compareAccessTokens(accessToken)) {
                    LOG.debug("Token is expired will continue refresh.");
                } else if (!this.multiTenant) {
                    LOG.debug("Not refreshing token, passed in an invalid token. returning valid token.");
                    refreshCondition.open();
                    refreshing.set(false);
                    return getAccessTokenNoVerify();
                } else {
                    // Multi-tenant with no match: a stored token with the same scope that is still
                    // valid is returned. In every other case (none stored, a different scope,
                    // expired, or signed out) the refresh goes ahead with the supplied token.
                    try {
                        AccessToken currentToken = identityPrefManager.getAccessTokenObject();
                        if (currentToken == null || !currentToken.getScope().equals(accessToken.getScope())) {
                            LOG.debug("Token is expired will continue refresh.");
                        } else if (isAccessTokenValid(currentToken)) {
                            LOG.debug("Not refreshing token, passed in an invalid token. returning valid token.");
                            refreshCondition.open();
                            refreshing.set(false);
                            return currentToken;
                        } else {
                            LOG.debug("Token is expired will continue refresh.");
                        }
                    } catch (SignedOutException e) {
                        LOG.debug("refreshAuthTokenSync current stored token is null.");
                        LOG.debug("Token is expired will continue refresh.");
                    }
                }
                // A new client is built for each refresh. It carries the old access token and is
                // created with the client id and secret.
                ApiClient mApiClient = new ApiClient(getTenantBuilder().getIdentityBaseUrl());
                mApiClient.setAccessToken(accessToken.getAccessToken());
                IdentityApi identityApi = mApiClient.createService(IdentityApi.class, this.clientId, this.clientSecret);
                try {
                    // Sends the grant type "refresh_token" with the token's scope and refresh
                    // token. A failed request arrives as RetrofitError.
                    AccessToken newToken = identityApi.refreshAccessToken("refresh_token", accessToken.getScope(), accessToken.getRefreshToken());
                    LOG.debug("Successfully refreshed token, expires_in: {}.", newToken.getExpiration());
                    // The scope is checked again after the request because the active tenant can
                    // change on another thread while it runs. A token for a tenant that is no
                    // longer active is returned but not persisted.
                    if (accessToken.getScope().equals(getTenantBuilder().getTenantId())) {
                        IdentityPrefManager.getInstance(this.context).putAccessTokenObjectSync(newToken, accessToken.getScope());
                        generateAndSetIdentityId(newToken.getAccessToken());
                        IdentityAnalytics.setUpAnalyticsSessionIdAndUserData(this.context);
                    }
                    token = newToken;
                } catch (RetrofitError error) {
                    // A failed refresh for the active tenant signs the user out and clears the
                    // stored user and analytics data. For any other tenant, null is simply
                    // returned.
                    if (accessToken.getScope().equals(getTenantBuilder().getTenantId())) {
                        IdentityPrefManager.getInstance(this.context).putSignedOutSync(accessToken.getScope());
                        IdentityPrefManager.getInstance(this.context).removeAllUserData();
                        IdentityAnalytics.removeAllAnalyticsSessionData();
                    }
                    LOG.error("refreshAuthToken failure: ", error);
                    token = null;
                }
                // The condition is opened before the flag is cleared, so no thread can start a new
                // refresh while waiters are still blocked.
                refreshCondition.open();
                refreshing.set(false);
                return token;
            }
        } else {
            // Waits at most 60000 ms, that is 60 seconds. The thread then rereads the stored token
            // rather than receiving the other thread's result, so after a failed refresh that
            // signed the user out it gets null.
            LOG.debug("Another thread is refreshing the token, wait for it to complete.");
            if (refreshCondition.block(60000)) {
                LOG.debug("Another thread successfully refreshed the token, returning newly refreshed token.");
                return getAccessTokenNoVerify();
            }
            // block returns false only on timeout. The other refresh may still be running at that
            // point.
            LOG.debug("The other thread failed to refresh, returning null token.");
            return null;
        }
    }

    /**
     * Throws SignedOutException when the preferences report that no user is signed in. Otherwise
     * it returns the inverse of isAccessTokenValid, and any parse error other than expiry
     * propagates from there.
     */
    public final boolean isAccessTokenExpired(AccessToken accessToken) throws IdentityException {
        if (IdentityPrefManager.getInstance(this.context).getIsSignedIn()) {
            return !isAccessTokenValid(accessToken);
        }
        throw new SignedOutException();
    }

    /**
     * Verifies the token's signature with the key from the resources, stores the subject as
     * identityId and passes it to analytics. If parsing fails, the error is only logged and the
     * previously cached identityId, which may be null, is returned.
     */
    public String generateAndSetIdentityId(String accessToken) {
        PublicKey publicKey = PublicKeyReader.readPublicKey(this.context.getString(R.string.identity_key));
        try {
            this.identityId = Jwts.parser().setSigningKey(publicKey).parseClaimsJws(accessToken).getBody().getSubject();
            IdentityAnalytics.setAnalyticsIdentityId(this.identityId);
        } catch (Exception e) {
            LOG.error("Error when parsing JWT for identityId. ", e);
        }
        return this.identityId;
    }

    /**
     * Asynchronous variant. With a valid stored token the callback runs at once on the caller's
     * thread. With an expired token the callback is registered and a RefreshThread starts, and the
     * result arrives later on the main thread through the event handlers. When signed out, or on
     * any other IdentityException, didFailRefresh is called at once.
     */
    public void getAccessToken(AuthRefreshCallbacks authRefreshCallback) {
        AccessToken accessToken = null;
        try {
            accessToken = IdentityPrefManager.getInstance(this.context).getAccessTokenObject();
            if (accessToken == null) {
                throw new SignedOutException();
            } else if (isAccessTokenExpired(accessToken)) {
                throw new ExpiredTokenException();
            } else if (authRefreshCallback != null) {
                authRefreshCallback.didSuccessfullyRefresh(accessToken);
            }
        } catch (SignedOutException e) {
            LOG.debug("User is not signed in, no AccessToken to return. Please ask user to sign in.");
            if (authRefreshCallback != null) {
                authRefreshCallback.didFailRefresh(e);
            }
        } catch (ExpiredTokenException e2) {
            LOG.debug("AccessToken Expired, will attempt to refresh asynchronously via worker Thread.");
            if (this.authRefreshCallbacks == null) {
                this.authRefreshCallbacks = new ArrayList<>();
            }
            // The callback is added even when it is null. Both event handlers skip null entries.
            this.authRefreshCallbacks.add(authRefreshCallback);
            new RefreshThread(accessToken).start();
        } catch (IdentityException e3) {
            LOG.debug("IdentityException, no AccessToken to return. Please ask user to sign in. ", e3);
            if (authRefreshCallback != null) {
                authRefreshCallback.didFailRefresh(e3);
            }
        }
    }

    /**
     * Returns the cached id when present. Otherwise it parses the id only from a stored token that
     * has not expired, and it never refreshes. With an expired or missing token and no cached
     * value, the result is null.
     */
    public String getIdentityId() {
        if (this.identityId == null) {
            AccessToken accessToken = null;
            try {
                AccessToken storedToken = IdentityPrefManager.getInstance(this.context).getAccessTokenObject();
                if (storedToken == null) {
                    throw new SignedOutException();
                } else if (isAccessTokenExpired(storedToken)) {
                    throw new ExpiredTokenException();
                } else {
                    accessToken = storedToken;
                }
            } catch (SignedOutException e) {
                LOG.debug("User signed out, unable to get AccessToken.");
            } catch (ExpiredTokenException e2) {
                LOG.debug("Expired Token, unable to get AccessToken, need to refresh token.");
            } catch (IdentityException e3) {
                LOG.debug("Unexplainable error, unable to get AccessToken.");
            }
            if (accessToken != null) {
                return generateAndSetIdentityId(accessToken.getAccessToken());
            }
        }
        return this.identityId;
    }

    @Nullable
    public String getIdentityPrefsRole() {
        return IdentityPrefManager.getInstance(this.context).getIdentityPrefsRole();
    }

    /**
     * Never returns null. If the field is null, an empty builder is built on each call and is not
     * stored.
     */
    @NonNull
    public TenantBuilder getTenantBuilder() {
        if (this.tenantBuilder != null) {
            return this.tenantBuilder;
        }
        return TenantBuilder.builder().build();
    }

    /**
     * Example: the token expires at 12:00:00, so the cutoff is 11:55:00. At 11:50 the method
     * returns true; at 11:56 it returns false. ExpiredJwtException, which is thrown once the
     * expiry has passed, gives false. Other JWT errors, such as a bad signature, are not caught.
     * The public key is parsed again on each call.
     */
    public boolean isAccessTokenValid(@Nullable AccessToken accessToken) {
        if (accessToken == null) {
            return false;
        }
        PublicKey publicKey = PublicKeyReader.readPublicKey(this.context.getString(R.string.identity_key));
        try {
            Date tokenExpiration = Jwts.parser().setSigningKey(publicKey).parseClaimsJws(accessToken.getAccessToken()).getBody().getExpiration();
            // Tokens count as expired five minutes before their actual expiration.
            return new Date().before(new Date(tokenExpiration.getTime() - 300000));
        } catch (ExpiredJwtException e) {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthTokenFailureEvent(AuthTokenFailureEvent failureEvent) {
        Exception exception = failureEvent.exception;
        if (this.authRefreshCallbacks != null) {
            for (AuthRefreshCallbacks callback : new ArrayList<>(this.authRefreshCallbacks)) {
                if (callback != null) {
                    callback.didFailRefresh(exception);
                }
            }
            return;
        }
        LOG.error("No authRefreshCallbacks set, please supply a Callback.");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthTokenSuccessEvent(AuthTokenSuccessEvent authEvent) {
        AccessToken accessToken = authEvent.accessToken;
        if (this.authRefreshCallbacks != null) {
            for (AuthRefreshCallbacks callback : new ArrayList<>(this.authRefreshCallbacks)) {
                if (callback != null) {
                    callback.didSuccessfullyRefresh(accessToken);
                }
            }
            return;
        }
        LOG.error("No authRefreshCallbacks set, please supply a Callback.");
    }

    @Deprecated
    public void retrieveSelf(String accessToken, SelfCallbacks selfCallbacks) {
        this.selfCallbacks = selfCallbacks;
        new ApiClient(getTenantBuilder().getIdentityBaseUrl()).createService(SelfControllerApi.class).getSelfUsingGET(StringHelpers.concatTwoStrings("Bearer ", accessToken), this.selfCallback);
    }

    /**
     * Must be called before any refresh. It returns the static instance rather than this.
     */
    public Identity setClientIdAndSecret(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        return instance;
    }

    public void setSelfCallbacks(SelfCallbacks selfCallbacks) {
        this.selfCallbacks = selfCallbacks;
    }

    /**
     * A builder equal to the current one does nothing. In multi-tenant mode the chosen tenant's
     * stored token becomes the active one: a valid or null token is written synchronously, and an
     * invalid one is refreshed on a RefreshThread. The tenant's device push id is also copied into
     * the active slot.
     */
    public void setTenantBuilder(@NonNull TenantBuilder tenantBuilder) {
        if (tenantBuilder.equals(this.tenantBuilder)) {
            LOG.debug("tenantBuilder with {} already configured.", tenantBuilder);
            return;
        }
        this.tenantBuilder = tenantBuilder;
        if (this.multiTenant) {
            IdentityPrefManager identityPrefManager = IdentityPrefManager.getInstance(this.context);
            AccessToken accessToken = identityPrefManager.getAccessTokenByTenantId(tenantBuilder.getTenantId());
            // The RefreshThread started below passes the tenant-scope check in
            // refreshAccessTokenSync because tenantBuilder was replaced above.
            if (isAccessTokenValid(accessToken) || accessToken == null) {
                identityPrefManager.putAccessTokenObjectSync(accessToken, tenantBuilder.getTenantId());
            } else {
                new RefreshThread(accessToken).start();
            }
            String devicePushId = identityPrefManager.getDevicePushIdByTenantId(tenantBuilder.getTenantId());
            identityPrefManager.putDevicePushId(devicePushId, tenantBuilder.getTenantId());
        }
    }

    /**
     * Nulls the list when it becomes empty, so later refresh events only log that no callbacks are
     * set.
     */
    public void unregisterAuthRefreshCallbacks(AuthRefreshCallbacks authRefreshCallback) {
        if (this.authRefreshCallbacks != null) {
            this.authRefreshCallbacks.remove(authRefreshCallback);
            if (this.authRefreshCallbacks.isEmpty()) {
                this.authRefreshCallbacks = null;
            }
        }
    }

    /**
     * Routes the outcome through updateSelfCallback to the SelfCallbacks given here, which are
     * cleared afterwards.
     */
    public void updateSelf(Person p, String authorization, SelfCallbacks selfCallbacks) {
        this.selfCallbacks = selfCallbacks;
        new ApiClient(getTenantBuilder().getIdentityBaseUrl()).createService(SelfControllerApi.class).updatePersonUsingPUT(p, StringHelpers.concatTwoStrings("Bearer ", authorization), this.updateSelfCallback);
    }

    /**
     * Sends the result straight to the given Retrofit callback and leaves selfCallbacks untouched.
     */
    public void retrieveSelf(String token, Callback<Person> callback) {
        new ApiClient(getTenantBuilder().getIdentityBaseUrl()).createService(SelfControllerApi.class).getSelfUsingGET(StringHelpers.concatTwoStrings("Bearer ", token), callback);
    }

    /**
     * Synchronous variant. An expired token is refreshed on the calling thread, so this blocks and
     * must run off the UI thread. Signed out, any other IdentityException, or a failed refresh
     * each give null.
     */
    public AccessToken getAccessToken() {
        AccessToken accessToken = null;
        try {
            accessToken = IdentityPrefManager.getInstance(this.context).getAccessTokenObject();
            if (accessToken == null) {
                throw new SignedOutException();
            } else if (isAccessTokenExpired(accessToken)) {
                throw new ExpiredTokenException();
            } else {
                return accessToken;
            }
        } catch (SignedOutException e) {
            LOG.debug("User is not signed in, no AccessToken to return. Please ask user to sign in.");
            return null;
        } catch (ExpiredTokenException e2) {
            LOG.debug("AccessToken Expired, will attempt to refresh synchronously, since we're already off the UI-Thread.");
            return refreshAccessTokenSync(accessToken);
        } catch (IdentityException e3) {
            LOG.debug("IdentityException, no AccessToken to return. Please ask user to sign in. ", e3);
            return null;
        }
    }

    /**
     * Posted by RefreshThread after a non-null refresh result and delivered to
     * onAuthTokenSuccessEvent.
     */
    public static class AuthTokenSuccessEvent {
        public AccessToken accessToken;

        public AuthTokenSuccessEvent(AccessToken accessToken) {
            this.accessToken = accessToken;
        }
    }

    /**
     * Posted by RefreshThread with an InvalidTokenException whenever the refresh returns null.
     */
    public static class AuthTokenFailureEvent {
        public Exception exception;

        public AuthTokenFailureEvent(Exception exception) {
            this.exception = exception;
        }
    }

    /**
     * Each asynchronous refresh gets its own thread. Concurrent threads are serialized by the
     * refreshing flag inside refreshAccessTokenSync.
     */
    public class RefreshThread extends Thread {
        public AccessToken accessToken;

        public RefreshThread(AccessToken accessToken) {
            this.accessToken = accessToken;
        }

        public void run() {
            super.run();
            // Lowers this thread's priority so the network refresh competes less with the UI
            // thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            this.accessToken = Identity.this.refreshAccessTokenSync(this.accessToken);
            // A null result covers every failure case: a wrong tenant, a failed request, or a
            // timeout while waiting on another refresh.
            if (this.accessToken == null) {
                Identity.LOG.debug("RefreshThread - Null token returned when attempting to refresh.");
                EventBus.getDefault().post(new AuthTokenFailureEvent(new InvalidTokenException()));
                return;
            }
            EventBus.getDefault().post(new AuthTokenSuccessEvent(this.accessToken));
        }
    }

    /**
     * Nothing is shown if the manager is destroyed. Any fragment already tagged "dialog_fragment"
     * is removed first, so this dialog replaces it.
     */
    public static void showAppNeededDialog(@NonNull FragmentManager fragmentManager, @Nullable String appName, @Nullable String packageName, @Nullable String marketUrl) {
        if (!fragmentManager.isDestroyed()) {
            final Fragment prev = fragmentManager.findFragmentByTag("dialog_fragment");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
            }
            AppNeededDialog.newInstance(appName, packageName, marketUrl).show(fragmentManager, "dialog_fragment");
        }
    }

    /**
     * A null or destroyed manager shows nothing. The instanceof checks run in order, so an
     * exception matching several types gets the first dialog code. IdentityRedirectException and
     * every unlisted type get the default dialog.
     */
    public static void showIdentityErrorDialog(FragmentManager fragmentManager, Exception e) {
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            final Fragment prev = fragmentManager.findFragmentByTag("dialog_fragment");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            IdentityErrorDialog dialog;
            if (e instanceof InvalidTokenException) {
                dialog = IdentityErrorDialog.newInstance(IdentityErrorDialog.IDENTITY_ERROR_INVALID);
            } else if (e instanceof UnauthorizedException) {
                dialog = IdentityErrorDialog.newInstance(IdentityErrorDialog.IDENTITY_ERROR_UNAUTHORIZED);
            } else if (e instanceof SignedOutException) {
                dialog = IdentityErrorDialog.newInstance(IdentityErrorDialog.IDENTITY_ERROR_SIGNED_OUT);
            } else if (e instanceof RequestSignInException) {
                dialog = IdentityErrorDialog.newInstance(IdentityErrorDialog.IDENTITY_REQUEST_SIGN_IN);
            } else if (e instanceof RequestSignOutException) {
                dialog = IdentityErrorDialog.newInstance(IdentityErrorDialog.IDENTITY_REQUEST_SIGN_OUT);
            } else if (e instanceof IdentityRedirectException) {
                dialog = IdentityErrorDialog.newInstance(IdentityErrorDialog.IDENTITY_ERROR_DEFAULT);
            } else {
                dialog = IdentityErrorDialog.newInstance(IdentityErrorDialog.IDENTITY_ERROR_DEFAULT);
            }
            dialog.show(fragmentManager, "dialog_fragment");
        }
    }
}
