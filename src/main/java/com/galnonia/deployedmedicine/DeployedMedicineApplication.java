/*
 * Configures the shared market application for one tenant. Most values it reports are read from
 * resources on every call. The book palette and display options are new builder defaults on each
 * call, and the content type list is cached after its first read. onCreate sets up analytics and
 * the forms client's base URL before handing off to MarketApplication's own start-up.
 */
package com.galnonia.deployedmedicine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.android.analytics.FirebaseAppAnalyticsInitializer;
import com.galnonia.learning.android.book.NativeBookPalette;
import com.galnonia.learning.android.book.ui.CustomDisplayOptions;
import com.galnonia.market.android.MarketApplication;
import com.galnonia.zenvonia.android.api.ApiClient;

import java.util.Arrays;
import java.util.List;

/**
 * The Deployed Medicine app: a single-tenant market whose ids and flags are settings in
 * res/values/settings.xml.
 */
public class DeployedMedicineApplication extends MarketApplication {

    @Override
    public void onCreate() {
        // The shared analytics session is installed first, so that MarketApplication's session
        // set-up writes into it.
        FirebaseAppAnalyticsInitializer.initialize(getResources().getBoolean(R.bool.analytics_enabled), this);
        // The forms library's client has no context of its own to read its server from.
        ApiClient.BASE_URL = getString(R.string.forms_base_url);
        // Runs after both assignments, so the market start-up never sees ApiClient.BASE_URL before
        // it holds this app's server.
        super.onCreate();
    }

    @NonNull
    @Override
    public String getClientId() {
        return getString(R.string.identity_client_id);
    }

    @NonNull
    @Override
    public String getClientSecret() {
        return getString(R.string.identity_client_secret);
    }

    @NonNull
    @Override
    public String getRedirectUri() {
        return getString(R.string.identity_redirect_uri);
    }

    @NonNull
    @Override
    public String getScope() {
        // The scope sent to the identity server is the tenant id, which matches what the scope
        // field of the returned AccessToken holds.
        return getString(R.string.tenant_id);
    }

    @Nullable
    @Override
    public String getDomainId() {
        // Declared nullable, but getString on a defined resource returns its text rather than
        // null, so this app never returns null here; the same holds for the three getters below.
        return getString(R.string.domain_id);
    }

    @Nullable
    @Override
    public String getContainerId() {
        return getString(R.string.container_id);
    }

    @Nullable
    @Override
    public String getApplicationId() {
        return getString(R.string.application_id);
    }

    @Nullable
    @Override
    public String getCollectionsSpaceId() {
        return getString(R.string.collections_space_id);
    }

    @NonNull
    @Override
    public NativeBookPalette getNativeBookPalette() {
        // A fresh palette with only the builder's defaults on every call; no app-specific values
        // are set, and the same goes for the display options below.
        return new NativeBookPalette.Builder().build();
    }

    @NonNull
    @Override
    public CustomDisplayOptions getCustomDisplayOptions() {
        return CustomDisplayOptions.builder().build();
    }

    @Override
    public boolean isUsingShelves() {
        // These four flags read resource booleans on each call instead of caching them.
        return getResources().getBoolean(R.bool.using_shelves);
    }

    @Override
    public boolean getIsUsingReviews() {
        return getResources().getBoolean(R.bool.using_reviews);
    }

    @Override
    public boolean getSaveForLaterEnabled() {
        return getResources().getBoolean(R.bool.save_for_later_enabled);
    }

    @Override
    public boolean shouldCheckRegistrationStatus() {
        return getResources().getBoolean(R.bool.check_registration_status);
    }

    /** The content types this app opens, forms among them (res/values/settings.xml). */
    @NonNull
    @Override
    public List<String> getSupportedContentTypes() {
        // supportedTypes is inherited, not declared here; once it is filled, later calls return
        // the same fixed-size list that Arrays.asList made.
        if (supportedTypes == null) {
            supportedTypes = Arrays.asList(getResources().getStringArray(R.array.supported_content_types));
        }
        return supportedTypes;
    }
}
