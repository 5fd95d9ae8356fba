package com.galnonia.market.android.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles saving client-side preferences that can be used across all Market modules.
 */
public class MarketSharedPrefs {
    /**
     * Every key and the preferences file name start with this class's fully qualified name, so
     * renaming or moving the class orphans all values already saved.
     */
    private static final String KEY_TERMS_AND_CONDITIONS = MarketSharedPrefs.class.getName() + ".KEY_TERMS_AND_CONDITIONS";
    private static final String KEY_SORT_BY = MarketSharedPrefs.class.getName() + ".KEY_SORT_BY";
    private static final String KEY_FILTER_RESULT_SORT_BY = MarketSharedPrefs.class.getName() + ".KEY_FILTER_RESULT_SORT_BY";
    private static final String KEY_USER_FIELDS_RESPONSE = MarketSharedPrefs.class.getName() + ".KEY_USER_FIELDS_RESPONSE";
    private static final String MARKET_PREFS = MarketSharedPrefs.class.getName() + ".market_prefs";
    public static final Logger logger = LoggerFactory.getLogger(MarketSharedPrefs.class);
    public static final Object lock = new Object();

    @SuppressLint("StaticFieldLeak")
    public static volatile MarketSharedPrefs instance;

    public SharedPreferences prefs;
    public Context context;

    public MarketSharedPrefs(final Context context) {
        this.context = context;
    }

    /**
     * Singleton implementation for the {@link MarketSharedPrefs}
     *
     * @param context The {@link Context} for the {@link MarketSharedPrefs}
     * @return the {@link MarketSharedPrefs} object
     */
    public synchronized static MarketSharedPrefs getInstance(Context context) {
        // Only the first call's context is used. Later calls ignore their argument and get the
        // same instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // The application context is stored rather than the caller's, so the
                    // long-lived singleton does not keep an Activity alive.
                    instance = new MarketSharedPrefs(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns the SharedPreferences
     *
     * @return {@link SharedPreferences}
     */
    public final SharedPreferences getPrefs() {
        // The preferences file is opened on first use and then reused for every read and write.
        if (prefs == null) {
            prefs = context.getSharedPreferences(MARKET_PREFS, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Get the {@link GetUserFieldsResponse} (if one exists in the SharedPreferences).
     *
     * @return the {@link GetUserFieldsResponse}
     */
    @Nullable
    public GetUserFieldsResponse getUserFieldsResponse() {
        // Returns null both when nothing has been saved and when the saved JSON cannot be read
        // back into a GetUserFieldsResponse.
        String jsonResponse = getPrefs().getString(KEY_USER_FIELDS_RESPONSE, null);
        if (jsonResponse == null) {
            return null;
        }
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.readValue(jsonResponse, GetUserFieldsResponse.class);
        } catch (IOException e) {
            logger.error("IOException: " + e);
        }
        return null;
    }

    /**
     * Save the {@link GetUserFieldsResponse} in the SharedPreferences.
     *
     * @param userFieldsResponse the {@link GetUserFieldsResponse} to save
     */
    public void putUserFieldsResponse(GetUserFieldsResponse userFieldsResponse) {
        // If serialization fails, nothing is written and any previously saved response stays in
        // place. apply() writes in the background.
        SharedPreferences.Editor editor = getPrefs().edit();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String json = objectMapper.writeValueAsString(userFieldsResponse);
            editor.putString(KEY_USER_FIELDS_RESPONSE, json);
            editor.apply();
        } catch (JsonProcessingException e) {
            logger.error("JsonProcessingException: " + e);
        }
    }

    /**
     * Get the selected sort index.
     *
     * @return the sort by index. Default returned value is -1 if no saved sort index.
     */
    public int getSelectedSortBy() {
        // -1 when nothing is saved, which matches BottomListDialog.BOTTOM_LIST_SORT_DEFAULT.
        return getPrefs().getInt(KEY_SORT_BY, -1);
    }

    /**
     * Save the selected sort by index.
     *
     * @param index the sort by index.
     */
    public void putSelectedSortBy(int index) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(KEY_SORT_BY, index);
        editor.apply();
    }

    /**
     * Remove the saved sort by index.
     */
    public void removeSelectedSortBy() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(KEY_SORT_BY);
        editor.apply();
    }

    /**
     * Get the selected sort by index in one of the filter results.
     *
     * @return the sort by index. Default returned value is -1 if no saved sort index.
     */
    public int getSelectedFilterResultSortBy() {
        return getPrefs().getInt(KEY_FILTER_RESULT_SORT_BY, -1);
    }

    /**
     * Save the selected sort by index in one of the filter results.
     *
     * @param index the sort by index.
     */
    public void putSelectedFilterResultSortBy(int index) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(KEY_FILTER_RESULT_SORT_BY, index);
        editor.apply();
    }

    /**
     * Remove the saved filter result sort by index.
     */
    public void removeSelectedFilterResultSortBy() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(KEY_FILTER_RESULT_SORT_BY);
        editor.apply();
    }

    /**
     * Check if the Terms and Conditions has been accepted.
     *
     * @param contentId   the content's identifier
     * @param editionId   the edition identifier
     * @return <code>true</code> if the Terms and Conditions has been accepted; <code>false</code> otherwise
     */
    public boolean getTermsAndConditions(String contentId, int editionId) {
        // Locale.US keeps the number in ASCII digits on every device. For contentId "abc" and 3
        // the key is KEY_TERMS_AND_CONDITIONS + "_abc_3". The int fills the same slot as version
        // in putTermsAndConditionsAccepted, so an acceptance is found only when both calls pass
        // the same number.
        String key = String.format(Locale.US, "%s_%s_%d", KEY_TERMS_AND_CONDITIONS, contentId, editionId);
        return getPrefs().getBoolean(key, false);
    }

    /**
     * Save the Terms and Conditions as accepted.
     *
     * @param contentId   the content's identifier
     * @param version     the Terms and Conditions version
     */
    public void putTermsAndConditionsAccepted(String contentId, int version) {
        String key = String.format(Locale.US, "%s_%s_%d", KEY_TERMS_AND_CONDITIONS, contentId, version);
        SharedPreferences.Editor editor = getPrefs().edit();
        // Only true is ever written here. Nothing in this class clears an acceptance.
        editor.putBoolean(key, true);
        editor.apply();
    }
}
