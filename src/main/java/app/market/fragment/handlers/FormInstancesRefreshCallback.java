/*
 * Fills the instance-history adapter with the identity's submitted form instances from the last
 * six weeks. After a successful token refresh it prints now and now minus six weeks with the
 * fragment's shared formatter and requests submitted instances for the identity id in that range.
 * Each returned summary becomes a recycler item with id, label and submit timestamp, and the items
 * are added in one batch. Failures at either step are only logged; unlike the single-instance
 * path, loading and progress are never touched here.
 */
package app.market.fragment.handlers;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.fragment.InstanceHistoryFragment;
import com.galnonia.market.model.android.SubmittedInstanceRecyclerItem;
import com.galnonia.zenvonia.android.api.ApiClient;
import com.galnonia.zenvonia.android.api.FormApi;
import com.galnonia.zenvonia.android.model.InstanceSummary;
import com.galnonia.zenvonia.android.model.InstanceSummaryContainer;

import java.util.ArrayList;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FormInstancesRefreshCallback implements AuthRefreshCallbacks {
    public final InstanceHistoryFragment fragment;
    public final Identity identity;

    public FormInstancesRefreshCallback(InstanceHistoryFragment fragment, Identity identity) {
        this.fragment = fragment;
        this.identity = identity;
    }

    @Override
    public void didFailRefresh(Exception exception) {
        // Only logs; the adapter keeps whatever it already shows.
        InstanceHistoryFragment.logger.error("didFailRefresh error: ", exception);
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        FormApi formService = new ApiClient().createService(FormApi.class, accessToken.getAccessToken());
        DateTime date = DateTime.now();
        // Both ends of the range go through the same formatter, so they reach the server in one
        // format.
        String dateUntilString = InstanceHistoryFragment.dateFormatter.print(date);
        // The lower bound is the same time of day 42 days earlier, so the range spans exactly six
        // weeks up to the moment of the call.
        DateTime dateLowerBound = date.minusWeeks(6);
        String dateFromString = InstanceHistoryFragment.dateFormatter.print(dateLowerBound);

        formService.getSubmittedFormInstances(accessToken.getScope(), identity.getIdentityId(),
                dateFromString, dateUntilString, new Callback<InstanceSummaryContainer>() {
                    @Override
                    public void success(InstanceSummaryContainer instanceSummaryContainer, Response response) {
                        InstanceHistoryFragment.logger.debug("getSubmittedFormInstances success instanceSummaryContainer: {}"
                                , instanceSummaryContainer);
                        // If the adapter is null when the response arrives, the fetched instances
                        // are dropped.
                        if (fragment.adapter != null) {
                            ArrayList<SubmittedInstanceRecyclerItem> submitted = new ArrayList<>();
                            // getInstances() must not return null. An empty list still leads to
                            // addSubmittedInstances with an empty batch.
                            for (InstanceSummary instance : instanceSummaryContainer.getInstances()) {
                                submitted.add(new SubmittedInstanceRecyclerItem(instance.getInstanceId(),
                                        instance.getLabel(), instance.getSubmitTimestamp()));
                            }
                            // Items are added in the order the server returned them, in a single
                            // call.
                            fragment.adapter.addSubmittedInstances(submitted);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        InstanceHistoryFragment.logger.error("getSubmittedFormInstances error: ", error);
                    }
                });
    }
}
