/*
 * Reads a form's content by id off the main thread, then continues on the main thread. If no
 * content comes back, it falls back to the fragment's loadForm with the instance's form reference.
 * Otherwise it clears loading and progress and, if the fragment still has an activity, starts the
 * form screen with the content, identity id, instance and a true flag. Fragment and identity are
 * reached through the outer fetch callback's refresh callback.
 */
package app.market.fragment.handlers;

import android.content.Intent;

import com.galnonia.market.android.fragment.InstanceHistoryFragment;
import com.galnonia.market.model.android.data.MarketServiceClient;
import com.galnonia.zenvonia.android.activity.FormActivity;
import com.galnonia.zenvonia.core.json.JSONInstance;

public class OpenFormInstanceRunnable implements Runnable {
    public final FormInstanceFetchCallback outerCallback;
    public final String formId;
    public final JSONInstance instance;

    public OpenFormInstanceRunnable(FormInstanceFetchCallback outerCallback, String formId,
                                    JSONInstance instance) {
        this.outerCallback = outerCallback;
        this.formId = formId;
        this.instance = instance;
    }

    @Override
    public void run() {
        // content is final so the main-thread runnable below can capture it.
        final String content = MarketServiceClient.getFormContentString(outerCallback.refreshCallback.fragment.getActivity(), formId);

        // Fragment state changes and startActivity are posted to the main thread instead of
        // running on the disk thread.
        outerCallback.refreshCallback.fragment.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (content == null) {
                    InstanceHistoryFragment.loadForm(outerCallback.refreshCallback.fragment,
                            instance.getForm(),
                            outerCallback.refreshCallback.identity.getIdentityId(),
                            instance);
                    return;
                }
                InstanceHistoryFragment fragment = outerCallback.refreshCallback.fragment;
                fragment.loading = false;
                fragment.setProgressVisibility(false);

                // The fragment may have lost its activity during the disk read. In that case
                // loading and progress are still cleared, but no screen opens.
                if (fragment.getActivity() != null) {
                    Intent intent = FormActivity.createIntent(fragment.getActivity(), content,
                            outerCallback.refreshCallback.identity.getIdentityId(), instance, true);
                    fragment.startActivity(intent);
                }
            }
        });
    }
}
