/*
 * Abstract Android application base class that sets up app-wide services at startup and sends an
 * app-opened analytics event when the app comes to the foreground. onCreate reads the service base
 * URLs, registers this object as a Foreground listener, passes client credentials to Identity and
 * Downloader, and requests an access token for device registration when the network is up. Each
 * move to the foreground sends the opened event and requests a token for cloud library sync. A
 * move to the background resets the launch type. The class also supplies strategy objects and
 * tenant-configuration defaults, and subclasses must implement getIsUsingReviews and
 * getSaveForLaterEnabled.
 */
package com.galnonia.market.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityAnalytics;
import com.galnonia.identity.android.IdentityClientIds;
import com.galnonia.learning.android.book.LaunchProfileStrategy;
import com.galnonia.learning.android.book.LaunchProfileStrategyProvider;
import com.galnonia.learning.android.book.NativeBookPaletteProvider;
import com.galnonia.learning.android.book.RegisterCourseStrategy;
import com.galnonia.learning.android.book.RegisterCourseStrategyProvider;
import com.galnonia.learning.android.book.ui.CustomDisplayOptionsProvider;
import com.galnonia.market.android.activity.MarketProfileActivity;
import com.galnonia.market.android.background.MarketBookMediaService;
import com.galnonia.market.android.util.NotificationChannelUtil;
import com.galnonia.market.android.util.TermsStrategy;
import com.galnonia.market.android.util.TermsStrategyProvider;
import com.galnonia.market.downloader.android.Downloader;
import com.galnonia.market.downloader.android.DownloaderInterface;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.downloader.android.networking.DownloaderBaseBookMediaService;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.bumptech.glide.Glide;
import com.sjl.foreground.Foreground;

import app.identity.auth.CloudLibrarySyncCallbacks;
import app.identity.auth.DeviceRegistrationCallbacks;

import java.util.Arrays;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tenant Configuration Properties
 *
 * 1. isMultiTenant - Indicates whether the Market Template is configured to work with two or more markets
 * 2. shouldAuthorize - Indicates where or not the user should be authorized
 * 3. getSingleMarketId - Specifies a single marketId for a market to request or null for multi-tenant
 * 4. shouldCheckRegistrationStatus - Indicates whether the user's registration status should be checked
 * 5. saveForLaterEnabled - Indicates whether the save for Later feature is enabled.
 */
public abstract class MarketApplication extends Application implements
        IdentityClientIds, DownloaderInterface, Foreground.Listener,
        NotificationChannelUtil.NotificationChannelInterface, NativeBookPaletteProvider,
        CustomDisplayOptionsProvider, RegisterCourseStrategyProvider, LaunchProfileStrategyProvider, TenantConfigurationProvider, TermsStrategyProvider {
    public static final Logger logger = LoggerFactory.getLogger(MarketApplication.class);

    /**
     * Set in onCreate; onBecameForeground reads it to build the ApiClient for library sync.
     */
    public String marketsBaseUrl;
    public String pushBaseUrl;
    public Foreground.Binding listenerBinding;
    /**
     * Cached between foreground events. It is cleared under memory pressure and rebuilt by
     * sendAppOpenedEvent when it is null.
     */
    public IdentityAnalytics.EventAppOpened eventAppOpened;

    /**
     * Indicates if and how the Market app was launched.
     */
    public String marketLaunchType = "Normal Open";
    /**
     * Becomes true after the first opened event is sent; together with a "Normal Open" launch type
     * it stops further events.
     */
    public boolean hasApplicationBeenLaunched;
    /**
     * Filled lazily by getSupportedContentTypes.
     */
    public List<String> supportedTypes;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannels() {
        // Only called from onCreate when the device runs API 26 or later, as the annotation
        // requires.
        new NotificationChannelUtil(this, true);
    }

    @Override
    public Class<? extends DownloaderBaseBookMediaService> getBookMediaNotificationService() {
        // Names MarketBookMediaService as this app's DownloaderBaseBookMediaService
        // implementation.
        return MarketBookMediaService.class;
    }

    public IdentityAnalytics.EventAppOpened getEventAppOpened() {
        return eventAppOpened;
    }

    public boolean getHasApplicationBeenLaunched() {
        return hasApplicationBeenLaunched;
    }

    /**
     * A class that launches the markets activity (or something that extends it) in profile mode.
     * <p>
     * Please see the documentation for LaunchProfileStrategy for more details.
     *
     * @return Strategy for launching the markets app profile.
     */
    @NonNull
    @Override
    public LaunchProfileStrategy getLaunchProfileStrategy() {
        // Each call returns a new strategy instance, which only builds the intent; the callback
        // performs the actual launch.
        return new LaunchProfileStrategy() {
            @Override
            public void createLaunchProfileStrategy(Activity launchingActivity, LaunchProfileCallback launchProfileCallback) {
                Intent profileIntent = new Intent(launchingActivity, MarketProfileActivity.class);
                // SINGLE_TOP reuses a profile activity already at the top of the task instead of
                // stacking a second one.
                profileIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                launchProfileCallback.launchProfile(profileIntent);
            }
        };
    }

    public String getMarketLaunchType() {
        return marketLaunchType;
    }

    /**
     * Used to define any logic used to determine whether a user may be registered for a course.
     * <p>
     * Please see the documentation for RegisterCourseStrategy for more details.
     *
     * @return Strategy for registering for a course.
     */
    @NonNull
    @Override
    public RegisterCourseStrategy getRegisterCourseStrategy() {
        return new RegisterCourseStrategy() {
            @Override
            public void createRegisterCourseStrategy(Activity launchingActivity, AccessToken accessToken, ContentDescriptor marketCourseItem, RegisterCourseCallback registerCourseCallback) {
                // By default every registration is allowed: the token goes straight to
                // shouldRegister and the course item is not checked.
                registerCourseCallback.shouldRegister(accessToken);
            }
        };
    }

    @NonNull
    public List<String> getSupportedContentTypes() {
        if (supportedTypes == null) {
            // Arrays.asList gives a fixed-size list, so adding to or removing from the returned
            // list throws UnsupportedOperationException.
            supportedTypes = Arrays.asList("book", "audio", "video", "pdf", "course", "externalApp");
        }

        return supportedTypes;
    }

    @Override
    public void onBecameBackground() {
        // Resets the type, so the next foreground move counts as a normal open unless
        // setMarketLaunchType changes it first.
        marketLaunchType = "Normal Open";
    }

    @Override
    public void onBecameForeground() {
        logger.debug("App entered foreground with launch type: " + marketLaunchType + ". Application launched prior: " + hasApplicationBeenLaunched);
        // The opened event is sent before the token request, so it does not wait on the network.
        sendAppOpenedEvent();
        final ApiClient apiClient = new ApiClient(marketsBaseUrl);
        final Identity identity = Identity.getInstance(this);
        final DatabaseManager db = DatabaseManager.getInstance(MarketApplication.this);

        // The sync callbacks receive the API client and database built just above.
        identity.getAccessToken(new CloudLibrarySyncCallbacks(this, apiClient, db));
    }

    // Initialize framework
    @Override
    public void onCreate() {
        super.onCreate();
        marketsBaseUrl = getString(R.string.markets_base_url);
        pushBaseUrl = getString(R.string.push_base_url);
        // Foreground is initialised before the listener is added to it, so foreground and
        // background moves reach this object.
        Foreground.init(this);
        listenerBinding = Foreground.get(this).addListener(this);
        JodaTimeAndroid.init(this);
        // Identity gets its credentials before either token request in this class is made.
        Identity.getInstance(this).setClientIdAndSecret(getClientId(), getClientSecret());

        // The channels are only created on API 26 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
        }

        IdentityAnalytics.setUpAnalyticsSessionIdAndUserData(this);
        // Initialize downloader.
        Downloader.getInstance(this).setClientIdAndSecret(getClientId(), getClientSecret());
        // Register device to listen for push notifications.
        if (!UtilDownloader.isNetworkAvailable(getApplicationContext())) {
            logger.error("registerPushListenerService error: No network connection available.");
        } else {
            Identity.getInstance(this).getAccessToken(new DeviceRegistrationCallbacks(this));
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory image cache, the cached event and the database caches.
        Glide.get(this).clearMemory();
        eventAppOpened = null;
        DatabaseManager.getInstance(MarketApplication.this).clearDatabaseCaches();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
        // Lower trim levels only trim Glide. At TRIM_MEMORY_COMPLETE the cached event and database
        // caches are also dropped, as in onLowMemory.
        if (level == TRIM_MEMORY_COMPLETE) {
            eventAppOpened = null;
            DatabaseManager.getInstance(MarketApplication.this).clearDatabaseCaches();
        }
    }

    public void sendAppOpenedEvent() {
        // Once the app has been launched, later normal opens send nothing. Only a launch type set
        // through setMarketLaunchType goes on to send another event.
        if (hasApplicationBeenLaunched && "Normal Open".equals(marketLaunchType)) {
            return;
        }
        // A new event is built when none is cached or the type is "Normal Open"; otherwise the
        // cached event is sent again. For example, on the first launch the flag is false and the
        // cache is null, so a "Normal Open" event is built, sent, and the flag becomes true.
        if (eventAppOpened == null || "Normal Open".equals(marketLaunchType)) {
            eventAppOpened = new IdentityAnalytics.EventAppOpened(marketLaunchType);
        }
        eventAppOpened.buildAndSendEvent();
        hasApplicationBeenLaunched = true;
    }

    public void setEventAppOpened(IdentityAnalytics.EventAppOpened eventAppOpened) {
        this.eventAppOpened = eventAppOpened;
    }

    public void setHasApplicationBeenLaunched(boolean hasApplicationBeenLaunched) {
        this.hasApplicationBeenLaunched = hasApplicationBeenLaunched;
    }

    public void setMarketLaunchType(String marketLaunchType) {
        this.marketLaunchType = marketLaunchType;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // TenantConfigurationProvider
    ////////////////////////////////////////////////////////////////////////////////////////

    public boolean getContentShareEnabled() {
        // Content sharing is on by default; subclasses may override.
        return true;
    }

    /**
     * Subclasses must state whether reviews are used and whether save for later is enabled.
     */
    public abstract boolean getIsUsingReviews();

    public abstract boolean getSaveForLaterEnabled();

    @Override
    public boolean getShouldAuthorize() {
        // Default: users are authorized, with no fixed market id, a single tenant and no
        // registration-status check. Subclasses override these as needed.
        return true;
    }

    @Override
    @Nullable
    public String getSingleMarketId() {
        return null;
    }

    @Override
    public boolean isMultiTenant() {
        return false;
    }

    @Override
    public boolean shouldCheckRegistrationStatus() {
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // TermsStrategyProvider
    ////////////////////////////////////////////////////////////////////////////////////////

    // No terms strategy by default.
    @Override
    @Nullable
    public TermsStrategy getTermsStrategy() {
        // Callers get null unless a subclass overrides this, so they need to handle a missing
        // strategy.
        return null;
    }
}
