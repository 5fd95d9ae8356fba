package com.galnonia.market.android.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityAnalytics;
import com.galnonia.identity.android.Person;
import com.galnonia.identity.android.SelfCallbacks;
import com.galnonia.identity.android.chrometabs.ChromeTabsFallback;
import com.galnonia.identity.android.chrometabs.CustomTabActivityHelper;
import com.galnonia.identity.android.data.IdentityPrefManager;
import com.galnonia.identity.android.events.IdentityErrorDidSelectSignIn;
import com.galnonia.identity.android.events.IdentitySignInStatusChanged;
import com.galnonia.identity.android.exceptions.IdentityException;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.instructor.ui.android.data.ChecklistResponseDatabaseManager;
import com.galnonia.learning.android.book.data.BookUiSharedPrefs;
import com.galnonia.market.android.R;
import com.galnonia.market.android.activity.MarketProfileActivity;
import com.galnonia.market.android.activity.MarketSubscriptionActivity;
import com.galnonia.market.android.activity.MarketWebViewActivity;
import com.galnonia.market.android.adapter.MarketBaseMoreAdapter;
import com.galnonia.market.android.background.UserLibraryCleanupService;
import com.galnonia.market.android.eventbus.MarketInstructorEvent;
import com.galnonia.market.android.eventbus.MarketUserDataEvent;
import com.galnonia.market.android.firebase.MarketDeregisterService;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.zenvonia.android.database.FormDatabaseManager;

import app.market.fragment.handlers.ChecklistQueueCountCallback;
import app.market.fragment.handlers.ChecklistRetryListener;
import app.market.fragment.handlers.InstructorRefreshCallback;
import app.market.fragment.handlers.NoOpCancelListener;
import app.market.fragment.handlers.NoOpDialogListener;
import app.market.fragment.handlers.OfflineProgressClickListener;
import app.market.fragment.handlers.OfflineQueueCountCallback;
import app.market.fragment.handlers.QueueCountRefreshCallback;
import app.util.StringHelpers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * <h1>MarketBaseMoreFragment</h1>
 * Base fragment class for any application's More Fragment.
 * Contains the overhead logic needed for handling the sign in/out flow.
 *
 * For a client app to use this class out-of-the-box, specify values for:
 * <ul>
 * <li>
 *     {@link #getSignedInList()}: the list containing Items visible only when signed-in.
 * </li>
 * <li>
 *     {@link #getSignedOutList()}: the list containing Items visible only when signed-out.
 * </li>
 * <li>
 *     {@link #getMarketMoreAdapter()}: the adapter use you are using for this Fragment.
 * </li>
 * </ul>
 * <p></p>
 *  Additional methods for any other unique functionality can also be specified in this implementation.
 *
 */
public abstract class MarketBaseMoreFragment<T> extends MarketBaseRecycleFragment
        implements SelfCallbacks, AuthRefreshCallbacks, MarketBaseMoreAdapter.MarketMoreAdapterCallback
{
    public static final Logger logger5 = LoggerFactory.getLogger(MarketBaseMoreFragment.class);

    public MarketBaseMoreAdapter<T> adapter;

    public ArrayList<T> signedInList;
    public ArrayList<T> signedOutList;

    public String userDisplayName;

    // Hold a reference to the Person object, if available.
    public Person person;

    public String instructorGraphqlBaseUrl;


    /**
     * Retrieve the signed-in list of menu items.
     *
     * Note this list will not contain updated items after view is created.
     */
    public abstract ArrayList<T> getSignedInList();

    /**
     * Retrieve the signed-out list of menu items.
     *
     * Note this list will not contain updated items after view is created.
     */
    public abstract ArrayList<T> getSignedOutList();

    /**
     * Provide the {@link MarketBaseMoreAdapter} to use for this Fragment
     *
     * @return The Adapter of an object
     */
    public abstract MarketBaseMoreAdapter<T> getMarketMoreAdapter();


    /**
     * Called if user clicked "About" element in list
     */
    public void didClickAboutItem() {
    }

    /**
     * Called if user clicked "License Preference" element in list.
     *
     * Note: Use this method to handle displaying software acknowledgements.
     */
    public void didClickLicenses() {
        Intent intent = new Intent(getActivity(), MarketWebViewActivity.class);
        intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_URL", "file:///android_asset/licenses.html");
        intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_TITLE", getResources().getString(R.string.market_more_acknowledgments));
        intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_UP_ENABLED", true);
        intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_USE_CUSTOM_WEBVIEWCLIENT", true);
        // An undeclared activity throws ActivityNotFoundException. It is logged, and the click
        // then does nothing.
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger5.error(
                    "Could not start Acknowledgements/licenses Activity. Make sure MarketWebViewActivity is declared in the Manifest.",
                    e
            );
        }
    }


    public void didClickManageAccounts() {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(Utility.getMarketAttributeColor(getActivity(), R.attr.colorPrimary));
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        String tenantId = Identity.getInstance(getActivity()).getTenantBuilder().getTenantId();
        // The tenant id is appended with no separator, so the base URL string must end exactly
        // where the id belongs.
        Uri uri = Uri.parse(getString(R.string.manage_accounts_base_url) + tenantId);
        CustomTabActivityHelper.openCustomTab(getActivity(),customTabsIntent,uri,new ChromeTabsFallback(getFragmentManager()));
    }

    /**
     * Present the Subscription screen.
     */
    public void didClickMarketSubscriptions() {
        Intent intent = new Intent(getActivity(), MarketSubscriptionActivity.class);
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger5.error(
                    "Could not start MarketSubscriptionActivity. Make sure MarketSubscriptionActivity is declared in the Manifest.",
                    e
            );
        }
    }

    /**
     * Called when a More Menu Item is clicked
     * @param type the type of MenuItem clicked (defined in the adapter)
     * @param position the position of the MenuItem clicked
     */
    @Override
    public void onMoreItemClick (int type, int position)
    {
        // Type codes come from the adapter's item types. Code 9, and any code not listed, falls to
        // the default branch.
        switch (type) {
            case MarketBaseMoreAdapter.TYPE_PROFILE:
                didClickProfileItem();
                break;
            case MarketBaseMoreAdapter.TYPE_SIGN_IN:
                didClickSignInSignOut();
                break;
            case MarketBaseMoreAdapter.TYPE_MARKET_SUBSCRIPTION:
                didClickMarketSubscriptions();
                break;
            case MarketBaseMoreAdapter.TYPE_MANAGE_ACCOUNTS:
                didClickManageAccounts();
                break;
            case MarketBaseMoreAdapter.TYPE_ABOUT:
                didClickAboutItem();
                break;
            case MarketBaseMoreAdapter.TYPE_POLICY:
                didClickPolicyItem();
                break;
            case MarketBaseMoreAdapter.TYPE_LICENSE:
                didClickLicenses();
                break;
            case MarketBaseMoreAdapter.TYPE_SUPPORT:
                didClickSupport();
                break;
            case MarketBaseMoreAdapter.TYPE_EMAIL_VALIDATION:
                didClickEmailValidation();
                break;
            case MarketBaseMoreAdapter.TYPE_INSTRUCTOR:
                didClickInstructorRow();
                break;
            case MarketBaseMoreAdapter.TYPE_CUSTOM:
                didClickCustom();
                break;
            default:
                // The exception is built only for its message and stack trace in the debug log. It
                // is never thrown, and the click goes on to didClickItemAtPosition().
                UnsupportedOperationException unsupported = new UnsupportedOperationException(
                        "Couldn't handle itemType " + type
                                + ". Override onMoreItemClick() or didClickItemAtPosition() to handle other item types."
                );
                logger5.debug(unsupported.getMessage(), unsupported);
                didClickItemAtPosition(position);
        }
    }

    /**
     * Depending on the number of forms and checklists, show one dialog or another.
     *
     * @param hostActivity a reference to the fragment showing the dialog
     * @param numberOfItemsInQueue the number of forms currently waiting in queue
     * @param isForms boolean noting if the queue pertains to galnonia forms or to checklist
     */
    public static void showFormsInQueueDialog(
            final MarketBaseMoreFragment hostActivity,
            int numberOfItemsInQueue,
            boolean isForms
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity.getActivity());

        // Exactly one item gets the singular message. Any other count, including 0, is formatted
        // into the plural string; for example, 3 puts 3 in place of its placeholder.
        if(numberOfItemsInQueue == 1) {
            builder.setMessage(R.string.market_single_form_in_queue_message);
        }
        else {
            String temp = hostActivity.getString(R.string.market_multiple_forms_in_queue_message);
            builder.setMessage(String.format(temp, numberOfItemsInQueue));
        }
        // Proceed passes the same isForms flag on to ChecklistRetryListener.
        builder.setPositiveButton(R.string.proceed, new ChecklistRetryListener(hostActivity, isForms));
        builder.setNegativeButton(android.R.string.cancel, new NoOpDialogListener(hostActivity));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Depending on the configuration of the app, check for forms and/or checklists items in the queue
     * before signing out.
     *
     * @param hostActivity a reference to the fragment doing the sign-out
     */
    public static void checkQueueCountsAndShow(final MarketBaseMoreFragment hostActivity) {

        // Forms count only if "form" is a supported content type. Checklists need instructor tools
        // included and a stored instructor flag of true.
        boolean supportsForms = hostActivity.getBaseApplication().getSupportedContentTypes()
                .contains("form");

        boolean supportsChecklists = Utility.isInstructorToolsIncluded() &&
                BookUiSharedPrefs.getInstance(hostActivity.getActivity()).getInstructorFlag();


        // When both are supported, only the forms count is asked for, with
        // OfflineQueueCountCallback. Each queue branch hands off to its callback; only the final
        // branch signs out directly.
        if(supportsForms && supportsChecklists) {
            FormDatabaseManager mFormDatabaseManager = FormDatabaseManager.getInstance(hostActivity.getActivity());
            mFormDatabaseManager.getQueueCount(new OfflineQueueCountCallback(hostActivity));
        }
        else if(supportsForms) {
            FormDatabaseManager mFormDatabaseManager = FormDatabaseManager.getInstance(hostActivity.getActivity());
            mFormDatabaseManager.getQueueCount(new QueueCountRefreshCallback(hostActivity));
        }
        else if(supportsChecklists) {
            ChecklistResponseDatabaseManager instance = ChecklistResponseDatabaseManager
                    .getInstance(hostActivity.getActivity());
            instance.getQueueCount(new ChecklistQueueCountCallback(hostActivity));
        }
        else {
            // Just sign the user out if no queueing is required
            hostActivity.signOutUser();
        }
    }

    /**
     * Called if the user clicks the sign in/sign out row
     */
    public void didClickSignInSignOut() {

        // Sign-in state comes only from whether getIsSignedIn() throws SignedOutException. Its
        // return value is not read, and onStart() decides the same way.
        boolean isUserSignedIn = false;

        try {
            IdentityPrefManager.getInstance(getActivity()).getIsSignedIn();
            isUserSignedIn = true;
        } catch (SignedOutException e) {
            // user is not signed in
        }

        // If the user is currently signed in ask them to confirm signing out.
        if (isUserSignedIn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.sign_out_message);
            // Sign-out only proceeds if the user confirms; Yes goes to
            // OfflineProgressClickListener.
            builder.setPositiveButton(R.string.yes, new OfflineProgressClickListener(this));
            builder.setNegativeButton(R.string.no, new NoOpCancelListener(this));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else if (UtilDownloader.isNetworkAvailable(getActivity())) {
            // Go back to the login dialog.
            EventBus.getDefault().post(new IdentityErrorDidSelectSignIn());
        }
        else {
            // When signed out and offline, only a toast is shown and no sign-in is started.
            Utility.showToast(getActivity(),
                    "No internet connection. You must have an internet connection to sign in.", false);
        }

    }

    /**
     * Called if the user clicks on the Profile row
     */
    public void didClickProfileItem() {
        try {
            Intent intent = new Intent(getActivity(), MarketProfileActivity.class);
            // SINGLE_TOP reuses a MarketProfileActivity already on top of the stack instead of
            // stacking a second one on repeated taps.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger5.error(
                    "Could not start MarketProfileActivity. Make sure MarketProfileActivity is declared in the Manifest.",
                    e
            );
        }
    }

    /**
     * Called if user clicked "Privacy Policy" element in list. Override this to do something more
     * interesting.
     */
    public void didClickPolicyItem() {
    }

    /**
     * Called if the user clicks support option. Override this to do something more interesting.
     */
    public void didClickSupport() {
    }

    /**
     * Called when the user clicks the email validation row. Override this to do something more interesting.
     */
    public void didClickEmailValidation() {
    }

    /**
     * Called when the user clicks the instructor row. Override this to do something more interesting.
     */
    public void didClickInstructorRow() {
    }

    /**
     * User clicked a custom item type. Override this to do something more interesting.
     * For item types not handled by {@link #onMoreItemClick(int, int)}, override {@link #didClickItemAtPosition(int)}.
     */
    public void didClickCustom() {
    }

    /**
     * Called if the user clicks an item whose type is not handled by {@link #onMoreItemClick(int, int)}.
     * Override this to do something more interesting.
     *
     * @param position the position of the item that was clicked.
     */
    public void didClickItemAtPosition(int position) {
    }


    @Override
    public CharSequence getFragmentTitle(Context context) {
        return context.getResources().getString(R.string.market_more_title);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both lists are fetched once here. Later changes to what the getters return are not seen
        // by onStart().
        instructorGraphqlBaseUrl = getString(R.string.instructor_graphql_base_url);
        signedOutList = getSignedOutList();
        signedInList = getSignedInList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass onCreateView() must already have set recyclerView before it is used
        // below.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Set up the RecyclerView
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView's own size does not depend on adapter content, so item changes need no
        // relayout of it.
        recyclerView.setHasFixedSize(true);

        // Adapter
        adapter = getMarketMoreAdapter();

        // Set the adapter's click callback if none is set.
        if(adapter.getMarketMoreAdapterCallback() == null) {
            // A callback the subclass adapter already set is kept; this fragment is only the
            // fallback.
            adapter.setMarketMoreAdapterCallback(this);
        }
        // Progress stays visible until onStart() finds the user signed out or a profile callback
        // hides it.
        setProgressVisibility(true);
        recyclerView.setAdapter(adapter);

        // Registered after the adapter is set, because sticky subscribers receive the last sticky
        // event during register() and onUserDataEvent needs the adapter. This is paired with
        // unregister() in onDestroyView().
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering and clearing the Identity and adapter callbacks stops deliveries to this
        // fragment once its view is gone. The adapter is nulled, which onUserDataEvent and
        // signOutUser() check for.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();

        Identity.getInstance(getActivity()).setSelfCallbacks(null);
        Identity.getInstance(getActivity()).unregisterAuthRefreshCallbacks(this);
        if (adapter != null) {
            adapter.setMarketMoreAdapterCallback(null);
        }
        adapter = null;
    }


    /**
     * Sticky and on the main thread, so a sign-in posted before registration is still handled.
     * Only sign-ins with instructor tools included are acted on.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onIdentitySignInChanged(IdentitySignInStatusChanged signInEvent)
    {
        // Any change in sign-in status means the next profile received must be stored again.
        person = null;
        // Look up the user's instructor status if instructor tools are included.
        if (signInEvent.didSignIn && Utility.isInstructorToolsIncluded()) {
            // If we already know if the user has access then we don't need to check again.
            if (BookUiSharedPrefs.getInstance(getActivity()).hasInstructorFlag()) {
                // A cached flag is reposted as a sticky event. userDisplayName is still null until
                // a profile has been retrieved.
                boolean instructorAccess = BookUiSharedPrefs.getInstance(getActivity()).getInstructorFlag();
                EventBus.getDefault().postSticky(new MarketInstructorEvent(instructorAccess, userDisplayName));
            }
            // Otherwise, check now.
            else {
                // With no cached flag, a token is fetched so InstructorRefreshCallback can look up
                // access.
                Identity.getInstance(getActivity()).getAccessToken(new InstructorRefreshCallback(this));
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // No null check is needed here because adapter is set in onCreateView(), which runs before
        // onStart().
        adapter.notifyDataSetChanged();

        try {
            IdentityPrefManager.getInstance(getActivity()).getIsSignedIn();

            // When signed in, progress stays visible until retrieveSelf() reports back through the
            // callbacks.
            adapter.swapLists(signedInList, true);

            retrieveSelf();
        } catch (SignedOutException e) {
            adapter.swapLists(signedOutList, false);

            // Hide the progress bar.
            setProgressVisibility(false);

            logger5.debug("onStart(): Signed out, will not retrieveSelf().");
        }
    }

    @Override
    public void updateSelfSuccess() {
        // Nothing to do for this Fragment.
    }

    @Override
    public void updateSelfFailure(Exception e) {
        // Nothing to do for this Fragment.
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserDataEvent(MarketUserDataEvent userDataEvent) {
        if(adapter != null) {
            adapter.setUserDataCompletion(userDataEvent.isComplete);
        }
    }

    /**
     * Attempt to retrieve the user's profile
     */
    public void retrieveSelf() {
        // Client id and secret are set before getAccessToken(). The token arrives in
        // didSuccessfullyRefresh(), which then requests the profile.
        Identity identity = Identity.getInstance(getActivity());
        // Make sure we've updated the ID and Secret. Otherwise, we'll fail to retrieve the profile.
        identity.setClientIdAndSecret(getBaseApplication().getClientId(), getBaseApplication().getClientSecret())
                .getAccessToken(this);
    }

    @Override
    public void retrievedSelfSuccess(Person person) {
        // Hide the progress bar.
        setProgressVisibility(false);

        // A null Person leaves the stored person and the rows unchanged; only progress is hidden.
        if (person == null) {
            logger5.error("retrievedSelfSuccess: BUT Received null Person object.");
        }
        else {
            // Store the profile in the shared preferences the first time it is received.
            if (this.person == null) {
                // Only the first profile since the last sign-in change is written to preferences.
                // Later ones update only the field and the rows.
                IdentityPrefManager instance = IdentityPrefManager.getInstance(getActivity());
                instance.putUserFamilyName(person.getFamilyName());
                instance.putUserGivenName(person.getGivenName());
                instance.putUserEmail(person.getEmailAddress());
            }

            this.person = person;

            // Family name, comma, given name: family "A" and given "B" give "A, B". A null part
            // shows as "null".
            userDisplayName = String.format("%s, %s", person.getFamilyName(), person.getGivenName());

            if (adapter != null) {
                adapter.setPerson(this.person);

                // If we are first position, the Profile row, just update that. Otherwise refresh it all.
                int profileRowViewType = adapter.getItemViewType(0);
                // View type 2 is the profile row, the same code onMoreItemClick() sends to
                // didClickProfileItem(). In that case only row 0 is redrawn.
                if (profileRowViewType == 2) {
                    adapter.updateListItemAtPosition(0);
                }
                else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void retrievedSelfFailure(Exception e) {
        logger5.debug("Retrieved Self Failure: " + e);

        // Hide the progress bar.
        setProgressVisibility(false);

    }


    @Override
    public void didFailRefresh(Exception exception) {
        // Progress is hidden first, whatever the failure.
        setProgressVisibility(false);

        if (exception instanceof IdentityException) {
            // SignedOutException is an expected state and is not logged.
            if (!(exception instanceof SignedOutException)) {
                StringHelpers.logErrorException("didFailRefresh: ", exception, logger5);
            }
        }
        else if (exception instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) exception;
            try {
                // Logged before the body is read, so the error is recorded even if that read
                // fails.
                logger5.error("didFailRefresh: " + retrofitError);
                // getResponse() or its body can be null. The NullPointerException is caught so
                // logging never stops the event below.
                String body = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
                logger5.error("didFailRefresh: " + retrofitError + ". Body: " + body);

            } catch (NullPointerException npe) {
                logger5.error("Error while trying to log RetrofitError response in didFailRefresh: " + npe);
            }
        }
        else {
            StringHelpers.logErrorException("didFailRefresh: ", exception, logger5);
        }

        // Every refresh failure is broadcast as signed out, sticky so later subscribers see it
        // too. onIdentitySignInChanged ignores it because it only acts on sign-ins.
        EventBus.getDefault().postSticky(new IdentitySignInStatusChanged(false));
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
       // The fresh token goes straight to the profile request, which answers in
       // retrievedSelfSuccess() or retrievedSelfFailure().
       Identity.getInstance(getActivity()).retrieveSelf(accessToken.getAccessToken(), this);
    }

    /**
     * Sign out the current user.
     */
    public final void signOutUser() {

        // Remove profile card from list and setup sign-in row.
        if (adapter != null) {
            // This calls getSignedOutList() again rather than reusing the signedOutList field
            // cached in onCreate().
            adapter.swapLists(getSignedOutList(), false);

            adapter.setUserDataCompletion(true);
        }

        /*
         * Unregister the device from push notifications on a best effort basis; the sign-out goes on
         * even if this fails.
         */
        try {
            // Fetch the device's push registration id for the deregistration service.
            String deviceId = IdentityPrefManager.getInstance(getActivity()).getDevicePushId();
            // Throwing here jumps to the outer catch, which skips deregistration. The rest of
            // sign-out still runs.
            if (deviceId == null) {
                Exception exception = new Exception("Null device push id probably never registered to begin with, unable to unregister the device.");
                logger5.error(exception.getMessage(), exception);
                // Abort the deregistration.
                throw new SignedOutException("Null deviceId");
            }

            try {
                // The deregistration service needs the auth token of the current user session.
                String tokenString = IdentityPrefManager.getInstance(getActivity()).getTokenString();


                // Fire intent for signing out of the Firebase Push Notification service.
                ComponentName componentName = new ComponentName(
                        getActivity().getPackageName(),
                        MarketDeregisterService.class.getName()
                );
                // The explicit component in this app's own package means only
                // MarketDeregisterService receives the device id and auth token.
                Intent pushIntent = new Intent().setComponent(componentName);
                pushIntent.putExtra("com.galnonia.market.android.firebase.MarketDeregisterService.EXTRAS_DEVICE_ID_STRING", deviceId);
                pushIntent.putExtra("com.galnonia.market.android.firebase.MarketDeregisterService.EXTRAS_AUTH_TOKEN_STRING", tokenString);
                // startService() returns null when no matching service exists. That case is only
                // logged, and sign-out goes on.
                ComponentName returnComponent = getActivity().startService(pushIntent);
                if (null == returnComponent) {
                    Exception e = new ClassNotFoundException(
                            "Could not start service "
                                    + componentName.toString()
                                    + ". Make sure you've declared it in the Manifest."
                    );
                    logger5.error(e.getMessage(), e);
                }
            } catch (SignedOutException e) {
                // A SignedOutException raised while reading the token or starting the service
                // lands here. Sign-out still runs.
                logger5.error(
                        "The user was not signed-in to begin with so we're unable to unregister the device.",
                        new SignedOutException("The user was not signed-in to begin with so we're unable to unregister the device.")
                );
            }
        } catch (SignedOutException e) {
            // Reached for a null device id or for a SignedOutException thrown while reading it.
            logger5.error(
                    "User signed-out or null deviceId, unable to unregister the device."
            );
        }


        // get tenant id from Identity
        String tenantId = Identity.getInstance(getActivity()).getTenantBuilder().getTenantId();

        // Update the auth token to null.
        IdentityPrefManager.getInstance(getActivity()).putAccessTokenObjectSync(null, tenantId);

        // Delete all analytics data/SQLite DB files.
        IdentityAnalytics.removeAllAnalyticsSessionData();

        // Start the cleanup of the user's library.
        Intent userLibraryCleanupServiceIntent = new Intent(getActivity(), UserLibraryCleanupService.class);
        getActivity().startService(userLibraryCleanupServiceIntent);

        // Let everyone know the user has signed out.
        EventBus.getDefault().postSticky(new IdentitySignInStatusChanged(false));
    }
}
