/*
 * Builds the settings list of a "More" tab on top of MarketBaseMoreFragment, with different
 * item-type lists for signed-in and signed-out users and click handlers that open activities, a
 * web page or a support email. When the view is created, it fetches the military validation status
 * with an access token from Identity and publishes the result as sticky EventBus events. This
 * fragment's own subscriber then pushes that status into the adapter. Instructor events add or
 * remove the instructor row in the signed-in list.
 */
package com.galnonia.deployedmedicine.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnonia.deployedmedicine.R;
import com.galnonia.deployedmedicine.activity.AboutActivity;
import com.galnonia.deployedmedicine.activity.MilitaryValidatorActivity;
import com.galnonia.deployedmedicine.adapter.CustomMoreAdapter;
import com.galnonia.deployedmedicine.event.MilitaryValidationEvent;
import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.api.client.ApiClient;
import com.galnonia.instructor.ui.android.activity.InstructorViewActivity;
import com.galnonia.lstt.military.api.ValidationStatusControllerApi;
import com.galnonia.lstt.military.model.ValidationStatusResponse;
import com.galnonia.market.android.activity.MarketWebViewActivity;
import com.galnonia.market.android.adapter.MarketBaseMoreAdapter;
import com.galnonia.market.android.eventbus.MarketInstructorEvent;
import com.galnonia.market.android.eventbus.MarketMoreTabAlertEvent;
import com.galnonia.market.android.fragment.MarketBaseMoreFragment;
import com.galnonia.market.android.util.EmailUtility;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsFragment extends MarketBaseMoreFragment<MarketBaseMoreAdapter.MarketSettingsItem> {

    /**
     * Shared by every instance; it is used only for error and debug output from click handlers and
     * from the network callbacks.
     */
    public static final Logger logger = LoggerFactory.getLogger(SettingsFragment.class);
    /**
     * Exists only between onCreateView and onDestroyView, so the event handlers check it for null
     * before touching it.
     */
    public CustomMoreAdapter moreAdapter;
    /**
     * Kept across events because a later event with a null display name must not erase it; it may
     * still be null when the instructor row is clicked.
     */
    public String instructorName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the base view is built so that getMarketMoreAdapter already has an
        // adapter to return while the base class sets up the view.
        moreAdapter = new CustomMoreAdapter(getActivity(), this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs on every view creation, so recreating the view triggers a fresh status request.
        getMilitaryValidationStatus(getActivity());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void didClickAboutItem() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Dropping the adapter makes later events return early instead of updating a list whose
        // view has been destroyed.
        moreAdapter = null;
        super.onDestroyView();
    }

    @Override
    public MarketBaseMoreAdapter<MarketBaseMoreAdapter.MarketSettingsItem> getMarketMoreAdapter() {
        return moreAdapter;
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMilitaryValidationEvent(MilitaryValidationEvent event) {
        // A sticky status can be delivered while no view exists; the status stays on the bus and
        // is not lost.
        if (moreAdapter == null) {
            return;
        }
        moreAdapter.updateMilitaryValidationStatus(getActivity(), event.getValidationState());
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInstructorEvent(MarketInstructorEvent event) {
        // As on the Courses tab, a null display name keeps the previous name.
        if (event.getDisplayName() != null) {
            instructorName = event.getDisplayName();
        }
        // The loop leaves index at the row's position when it is found; for a list of types 2, 11,
        // 7, 12, 1 it stops with index 3.
        boolean instructorResourcePresent = false;
        int index = 0;
        // Item type 12 is the instructor row
        for (MarketBaseMoreAdapter.MarketSettingsItem item : signedInList) {
            if (item.itemType == 12) {
                instructorResourcePresent = true;
                break;
            } else {
                index++;
            }
        }
        if (!instructorResourcePresent && event.isInstructor()) {
            // Position 3 puts the row after the first three items, so the default list 2, 11, 7, 1
            // becomes 2, 11, 7, 12, 1. The list must already hold at least three items.
            signedInList.add(3, new MarketBaseMoreAdapter.MarketSettingsItem(12));
            if (moreAdapter != null) {
                // An insertion passes the whole list back to the adapter, while a removal below
                // only asks it to redraw.
                moreAdapter.swapLists(signedInList, true);
            }
        } else if (instructorResourcePresent && !event.isInstructor()) {
            // Removes exactly one row, since the search stops at the first type-12 item it finds.
            signedInList.remove(index);
            if (moreAdapter != null) {
                moreAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void didClickInstructorRow() {
        // Passes the last non-null display name received.
        startActivity(InstructorViewActivity.createIntent(getActivity(), instructorName));
    }

    @Override
    public void didClickPolicyItem() {
        Intent intent = new Intent(getActivity(), MarketWebViewActivity.class);
        // The URL is the base URL resource followed by the privacy path and a query parameter that
        // turns off navigation.
        intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_URL", getString(R.string.product_site_base_url) + "/privacy?navigation=disabled");
        intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_TITLE", this.getResources().getString(R.string.market_more_privacy_policy));
        intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_UP_ENABLED", true);
        intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_USE_CUSTOM_WEBVIEWCLIENT", true);
        // If no activity can handle the intent, the failure is only logged and the user sees
        // nothing happen.
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            logger.error("Could not start PrivacyPolicy Activity. Make sure MarketWebViewActivity is declared in the Manifest.", anf);
        }
    }

    @Override
    public void didClickEmailValidation() {
        logger.debug("didClickEmailValidation");
        startActivity(new Intent(getActivity(), MilitaryValidatorActivity.class));
    }

    public void getMilitaryValidationStatus(Context context) {
        // The token is delivered asynchronously, and the status request starts only after a
        // successful refresh.
        Identity.getInstance(context).getAccessToken(new AuthRefreshCallbacks() {
            @Override
            public void didSuccessfullyRefresh(AccessToken accessToken) {
                // Builds a new client and service on every call, using the validator base URL
                // resource and the fresh token.
                ApiClient client = new ApiClient(context.getString(R.string.military_validator_base_url));
                ValidationStatusControllerApi api = client.createService(ValidationStatusControllerApi.class, accessToken.getAccessToken());
                // The callback is a raw Retrofit Callback, so success receives an Object that has
                // to be cast.
                api.getValidationStatusUsingGET(new Callback() {
                    @Override
                    public void failure(RetrofitError error) {
                        // On a network or HTTP failure nothing is posted, so any earlier sticky
                        // events remain in effect.
                        logger.error("getValidationStatus error: " + error);
                    }

                    @Override
                    public void success(Object o, Response response) {
                        ValidationStatusResponse validationStatusResponse = (ValidationStatusResponse) o;
                        // Only an EXPIRED state turns the tab alert on; every other state posts
                        // false and clears it.
                        if (validationStatusResponse.getValidationState().equals(ValidationStatusResponse.ValidationStateEnum.EXPIRED)) {
                            EventBus.getDefault().postSticky(new MarketMoreTabAlertEvent(true));
                        } else {
                            EventBus.getDefault().postSticky(new MarketMoreTabAlertEvent(false));
                        }
                        // The status goes out after the alert flag, and because it is sticky,
                        // subscribers that register later also receive the last state.
                        EventBus.getDefault().postSticky(new MilitaryValidationEvent(validationStatusResponse.getValidationState()));
                    }
                });
            }

            @Override
            public void didFailRefresh(Exception e) {
                // A failed token refresh is only logged and no request is made.
                logger.error("didFailRefresh error: " + e);
            }
        });
    }

    @Override
    public void didClickSupport() {
        // Devices without an email app get a dialog that shows the support address instead of an
        // email being composed.
        if (!EmailUtility.canSendEmails(getActivity())) {
            EmailUtility.showEmailErrorDialog(getFragmentManager(), getString(R.string.support_email_address));
        } else {
            EmailUtility.sendFeedbackEmail(getActivity(), getString(R.string.support_email_address));
        }
    }

    @Override
    public ArrayList<MarketBaseMoreAdapter.MarketSettingsItem> getSignedInList() {
        // Built lazily, and rebuilt when empty, from fixed item-type codes; the instructor type 12
        // is absent here and only onInstructorEvent inserts it.
        if (signedInList == null || signedInList.isEmpty()) {
            signedInList = new ArrayList<>(Arrays.asList(
                    new MarketBaseMoreAdapter.MarketSettingsItem(2),
                    new MarketBaseMoreAdapter.MarketSettingsItem(11),
                    new MarketBaseMoreAdapter.MarketSettingsItem(7),
                    new MarketBaseMoreAdapter.MarketSettingsItem(1),
                    new MarketBaseMoreAdapter.MarketSettingsItem(10),
                    new MarketBaseMoreAdapter.MarketSettingsItem(3),
                    new MarketBaseMoreAdapter.MarketSettingsItem(4),
                    new MarketBaseMoreAdapter.MarketSettingsItem(5)
            ));
        }
        return signedInList;
    }

    @Override
    public ArrayList<MarketBaseMoreAdapter.MarketSettingsItem> getSignedOutList() {
        // The signed-out list uses its own order of item types and is also rebuilt whenever it is
        // empty.
        if (signedOutList == null || signedOutList.isEmpty()) {
            signedOutList = new ArrayList<>(Arrays.asList(
                    new MarketBaseMoreAdapter.MarketSettingsItem(10),
                    new MarketBaseMoreAdapter.MarketSettingsItem(3),
                    new MarketBaseMoreAdapter.MarketSettingsItem(4),
                    new MarketBaseMoreAdapter.MarketSettingsItem(5),
                    new MarketBaseMoreAdapter.MarketSettingsItem(1)
            ));
        }
        return signedOutList;
    }

}
