/*
 * Handles the response to fetching one submitted form instance for the instance-history fragment.
 * A failure, or a fragment without an activity, clears the fragment's loading flag and hides
 * progress. A form reference with fewer than two slash-separated parts goes straight to loadForm.
 * Otherwise the second-to-last part becomes the form id, and OpenFormInstanceRunnable reads the
 * form content on the disk executor.
 */
package app.market.fragment.handlers;

import com.galnonia.market.android.fragment.InstanceHistoryFragment;
import com.galnonia.zenvonia.core.json.JSONInstance;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FormInstanceFetchCallback implements Callback<JSONInstance> {
    public final FormInstanceRefreshCallback refreshCallback;

    public FormInstanceFetchCallback(FormInstanceRefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void failure(RetrofitError error) {
        refreshCallback.fragment.loading = false;
        refreshCallback.fragment.setProgressVisibility(false);
        InstanceHistoryFragment.logger.error("getFormInstance error: ", error);
    }

    @Override
    public void success(JSONInstance instance, Response response) {
        InstanceHistoryFragment.logger.debug("getFormInstance success: {}", instance);
        if (refreshCallback.fragment.getActivity() == null) {
            refreshCallback.fragment.loading = false;
            refreshCallback.fragment.setProgressVisibility(false);
            return;
        }
        String[] parts = instance.getForm().split("/");
        if (parts.length < 2) {
            InstanceHistoryFragment.loadForm(refreshCallback.fragment, instance.getForm(),
                    refreshCallback.identity.getIdentityId(), instance);
            return;
        }

        // For "a/b/c" formId is "b". String.split drops trailing empty strings, so "a/b/" yields
        // ["a","b"] and formId is "a".
        final String formId = parts[parts.length - 2];
        // The content read runs on the disk executor, and the runnable posts its result back to
        // the main thread.
        refreshCallback.fragment.appExecutors.diskIO().execute(
                new OpenFormInstanceRunnable(this, formId, instance));
    }
}
