/*
 * Loads the user field definitions for the profile screen after an access token refresh and fills
 * the profile activity's field maps. The fields request uses the token's scope; the response is
 * compared with the copy saved in shared prefs, all views and maps are reset when it differs, and
 * the new copy is saved. Each standard and custom field then starts its own request for selectable
 * options, handled by DomainItemsCallback or CustomDomainItemsCallback, while populateFields is
 * called when the map sizes add up to the total field count.
 */
package app.ui.callbacks;

import android.widget.TextView;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.api.DomainItemApi;
import com.galnonia.identity.android.api.client.ApiClient;
import com.galnonia.identity.android.tenant.user.api.UserFieldControllerApi;
import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponse;
import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponseItem;
import com.galnonia.market.android.activity.MarketProfileActivity;
import com.galnonia.market.android.data.MarketSharedPrefs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserFieldsAuthCallbacks implements AuthRefreshCallbacks {
    public final MarketProfileActivity activity;

    public UserFieldsAuthCallbacks(MarketProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void didSuccessfullyRefresh(final AccessToken accessToken) {
        final ApiClient client = new ApiClient(activity.tenancyBaseUrl);
        client.createService(UserFieldControllerApi.class).getUserFieldsUsingGET1(accessToken.getScope(), new Callback<GetUserFieldsResponse>() {
            @Override
            public void success(GetUserFieldsResponse getUserFieldsResponse, Response response) {
                // Required keys are always rebuilt from this response, even when the other maps
                // are kept.
                activity.requiredKeys.clear();
                // If we are getting a different set of user fields we need to reset any views we set up and
                // populate fresh. So we check to see if the saved user fields response differs from what
                // we just got. If it is different then we reset.
                GetUserFieldsResponse oldGetUserFieldsResponse = MarketSharedPrefs.getInstance(activity.context).getUserFieldsResponse();
                // An equal response keeps the existing views and map entries, so they are reused
                // rather than built again.
                if (!getUserFieldsResponse.equals(oldGetUserFieldsResponse)) {
                    activity.valueViews.clear();
                    activity.labelViews.clear();
                    if (activity.userDataLayout != null)
                        activity.userDataLayout.removeAllViews();
                    activity.inputFields.clear();
                    activity.standardFields.clear();
                    activity.customFields.clear();
                    activity.requiredKeys.clear();
                    activity.filledKeys.clear();
                }

                // save the field response so we can tell if it changes next time
                MarketSharedPrefs.getInstance(activity.context).putUserFieldsResponse(getUserFieldsResponse);

                // Total count of fields in all three groups, the target the map sizes are checked
                // against below.
                int sum = 0;
                if (getUserFieldsResponse.getStandard() != null)
                    sum += getUserFieldsResponse.getStandard().size();
                if (getUserFieldsResponse.getCustom() != null)
                    sum += getUserFieldsResponse.getCustom().size();
                if (getUserFieldsResponse.getInput() != null)
                    sum += getUserFieldsResponse.getInput().size();
                // A group that the response leaves out is null, as in the sum above, and is skipped.
                if (getUserFieldsResponse.getStandard() != null) {
                    for (GetUserFieldsResponseItem it: getUserFieldsResponse.getStandard()) {
                        // A field counts as required when it is marked required or is a course
                        // user field; the contains check keeps each key once.
                        if ((it.isIsRequired() || it.isIsCourseUserField()) && !activity.requiredKeys.contains(it.getKey()))
                            activity.requiredKeys.add(it.getKey());
                        // A null value marks the field as waiting for its options;
                        // DomainItemsCallback later replaces it.
                        if (!activity.standardFields.containsKey(it))
                            activity.standardFields.put(it, null);

                        // Runs right before createService for each item, so each service is built
                        // after the client was set up with that item's domain.
                        client.createDefaultAdapter(it.getDomain());
                        client.createService(DomainItemApi.class, accessToken.getAccessToken())
                                .getUserDataDomainItems(new DomainItemsCallback(new ProfileActivityHolder(UserFieldsAuthCallbacks.this), it));
                    }
                }
                if (getUserFieldsResponse.getCustom() != null) {
                    for (GetUserFieldsResponseItem it: getUserFieldsResponse.getCustom()) {
                        if ((it.isIsRequired() || it.isIsCourseUserField()) && !activity.requiredKeys.contains(it.getKey()))
                            activity.requiredKeys.add(it.getKey());
                        activity.customFields.put(it, null);
                        int currentSum = activity.customFields.size();
                        // Example: 2 standard and 3 custom fields with no input give a total of 5;
                        // the third custom field makes 2 + 3 = 5 and populateFields runs here,
                        // before that field's options request starts.
                        if ((activity.standardFields.size() + currentSum) == sum)
                            activity.populateFields();

                        client.createDefaultAdapter(it.getDomain());
                        client.createService(DomainItemApi.class, accessToken.getAccessToken())
                                .getUserDataDomainItems(new CustomDomainItemsCallback(new ProfileActivityHolder(UserFieldsAuthCallbacks.this), it));
                    }
                }
                if (getUserFieldsResponse.getInput() != null) {
                    for (GetUserFieldsResponseItem it: getUserFieldsResponse.getInput()) {
                        if ((it.isIsRequired() || it.isIsCourseUserField()) && !activity.requiredKeys.contains(it.getKey()))
                            activity.requiredKeys.add(it.getKey());
                        // Input fields get no options request; they only count toward the total.
                        if (!activity.inputFields.containsKey(it))
                            activity.inputFields.put(it, null);
                        int currentSum = activity.inputFields.size();
                        currentSum += activity.customFields.size();
                        // With one input field added the total is 6, so the custom check never
                        // matches and this one does at 2 + 1 + 3. Equal fields share one map
                        // entry, so duplicates keep the sizes below the total.
                        if ((activity.standardFields.size() + currentSum) == sum)
                            activity.populateFields();
                    }
                }
                // Prefill needs views, so it runs after the loops; input fields with no value view
                // yet are skipped.
                if (activity.person != null && getUserFieldsResponse.getInput() != null) {
                    for (GetUserFieldsResponseItem it : getUserFieldsResponse.getInput()) {
                        TextView valueView = activity.valueViews.get(it);
                        if (valueView != null)
                            activity.prefillField(valueView, it);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                MarketProfileActivity.logger.error("getUserFieldsUsingGET error: ", retrofitError);
            }
        });
    }

    @Override
    public void didFailRefresh(Exception e) {
        MarketProfileActivity.logger.error("didFailRefresh error: ", e);
    }

    /**
     * Wraps this callbacks object so the options callbacks reach the profile activity through
     * owner.activity.
     */
    protected static class ProfileActivityHolder {
        protected final UserFieldsAuthCallbacks owner;

        protected ProfileActivityHolder(UserFieldsAuthCallbacks owner) {
            this.owner = owner;
        }
    }
}
