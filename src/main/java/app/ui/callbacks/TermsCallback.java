/*
 * Decides, after terms and conditions are fetched, whether to show the terms screen, and closes
 * the receiving activity in every outcome. Without a terms key the screen opens without requiring
 * acceptance; with a key it opens only when stored prefs report false for that key and the fetched
 * revision. A request error is logged and the activity still closes.
 */
package app.ui.callbacks;

import android.content.Intent;

import com.galnonia.market.android.activity.IdentityTokenReceiverActivity;
import com.galnonia.market.android.activity.TermsActivity;
import com.galnonia.market.android.data.MarketSharedPrefs;
import com.galnonia.market.model.android.TermsAndConditions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TermsCallback implements Callback {
    public final IdentityTokenReceiverActivity activity;
    public final String termsKey;
    public final MarketSharedPrefs prefs;
    public final boolean requireAccept;

    public TermsCallback(IdentityTokenReceiverActivity activity, String termsKey, MarketSharedPrefs prefs, boolean requireAccept) {
        this.activity = activity;
        this.termsKey = termsKey;
        this.prefs = prefs;
        this.requireAccept = requireAccept;
    }

    @Override
    public void success(Object o, Response response) {
        TermsAndConditions termsAndConditions = (TermsAndConditions) o;
        if (termsKey == null) {
            // no terms key: always open the terms activity
            Intent intent = TermsActivity.createIntent(activity, null, termsAndConditions, false);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        // Example: if prefs report true for this key at the fetched revision, no screen opens and
        // the activity just finishes.
        boolean shouldAccept = !prefs.getTermsAndConditions(termsKey, termsAndConditions.getRevision());
        if (shouldAccept) {
            // The caller's requireAccept is passed only on this path; the keyless path always
            // passes false.
            Intent intent = TermsActivity.createIntent(activity, termsKey, termsAndConditions, requireAccept);
            activity.startActivity(intent);
        }

        activity.finish();
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        IdentityTokenReceiverActivity.logger.error("getTermsAndConditions error: ", retrofitError);
        activity.finish();
    }
}
