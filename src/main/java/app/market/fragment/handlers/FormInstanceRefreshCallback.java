/*
 * First step of opening one submitted form instance. After a successful token refresh it builds a
 * form API client with that access token and requests the instance by formId within the token's
 * scope. It passes itself to FormInstanceFetchCallback, whose later steps reach the fragment and
 * identity through these fields. A failed refresh clears loading, hides progress and logs the
 * exception.
 */
package app.market.fragment.handlers;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.fragment.InstanceHistoryFragment;
import com.galnonia.zenvonia.android.api.ApiClient;
import com.galnonia.zenvonia.android.api.FormApi;

public class FormInstanceRefreshCallback implements AuthRefreshCallbacks {
    public final InstanceHistoryFragment fragment;
    /**
     * Passed unchanged as the id argument of getFormInstance.
     */
    public final String formId;
    public final Identity identity;

    public FormInstanceRefreshCallback(InstanceHistoryFragment fragment,
                                       String formId,
                                       Identity identity) {
        this.fragment = fragment;
        this.formId = formId;
        this.identity = identity;
    }

    @Override
    public void didFailRefresh(Exception exception) {
        fragment.loading = false;
        fragment.setProgressVisibility(false);
        InstanceHistoryFragment.logger.error("didFailRefresh error: ", exception);
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        FormApi formService = new ApiClient().createService(FormApi.class, accessToken.getAccessToken());
        formService.getFormInstance(accessToken.getScope(), formId, new FormInstanceFetchCallback(this));
    }
}
