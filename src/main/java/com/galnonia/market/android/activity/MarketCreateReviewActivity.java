/*
 * Lets the user give content a star rating with an optional title and body, then sends it to the
 * content review API and reports the outcome. Pressing submit leads to initiateReviewSubmission.
 * When authorization is required, Identity supplies an access token and didSuccessfullyRefresh
 * asks for the user's own review through ExistingReviewCallback. That callback posts the new
 * review only when none is found. Without authorization, the review is posted straight away with
 * no token. The activity's own success and failure callbacks show a snackbar, and didSubmitReview
 * decides the result code reported when the screen closes.
 */
package com.galnonia.market.android.activity;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.chrometabs.ChromeTabsFallback;
import com.galnonia.identity.android.chrometabs.CustomTabActivityHelper;
import com.galnonia.identity.android.util.IdentityUtil;
import com.galnonia.market.android.R;
import com.galnonia.market.android.dialog.ErrorDialog;
import com.galnonia.market.android.dialog.TransparentProgressDialog;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.api.ContentReviewControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.ContentReviewCreateRequest;
import com.galnonia.market.model.android.CreateResponse;
import com.galnonia.market.model.android.Review;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class MarketCreateReviewActivity extends MarketBaseActivity implements Callback<CreateResponse>, ErrorDialog.ErrorDialogCallbacks {

    public static final Logger createReviewLogger = LoggerFactory.getLogger(MarketCreateReviewActivity.class);

    /**
     * Used to pass contentId into intent
     */
    public static final String EXTRA_CONTENT_ID = "com.galnonia.market.android.activity.MarketCreateReviewActivity.EXTRA_CONTENT_ID";

    /**
     * Used to pass back data to the acitivity that invokes this activity
     */
    @SuppressWarnings("WeakerAccess")
    public static final int RESULT_CODE_CREATE_REVIEW = 111;

    public EditText reviewBodyEditText;
    public String reviewText;
    public String reviewTitle;
    public TextInputEditText reviewTitleEditText;

    public RatingBar ratingBar;
    /**
     * -1 means no usable rating; getRatingValue overwrites this on every call.
     */
    public int ratingValue = -1;

    public Button submitButton;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public TransparentProgressDialog progressDialog;

    public String contentId;
    /**
     * Set true by a successful create and false by failures or the error dialog; the close menu
     * item turns it into RESULT_OK or RESULT_CANCELED.
     */
    public boolean didSubmitReview;
    /**
     * Read once in onCreate; every ApiClient in this class is built from it.
     */
    public String baseUrl;

    @Override
    public int getLayoutResourceId() {
        return R.layout.market_activity_create_review;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResourceId());
        baseUrl = getString(R.string.markets_base_url);

        //Setup Toolbar(ActionBar)
        toolbar = (Toolbar) findViewById(getToolbarId());
        // Stores into the inherited toolbar field; a layout without the toolbar id leaves the
        // action bar unset instead of failing.
        if (toolbar != null) setSupportActionBar(toolbar);

        //Setup Review Content
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.parent_view);
        reviewTitleEditText = (TextInputEditText) findViewById(android.R.id.text1);
        reviewBodyEditText = (EditText) findViewById(android.R.id.text2);

        ratingBar = (RatingBar) findViewById(R.id.rating_bar);

        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        //RatingBar star color.
        if (ratingBar != null) {
            // The rating bar's progress drawable is a layer list, so the star colors are applied
            // to its layers through Utility.
            LayerDrawable starColor = (LayerDrawable) ratingBar.getProgressDrawable();
            Utility.setRatingStarColors(context, starColor);
        }

        submitButton = (Button) findViewById(android.R.id.button1);
        // submitOnClick is a field initializer, so it is already set when onCreate runs; onDestroy
        // clears both the listener and the field.
        submitButton.setOnClickListener(submitOnClick);

        //Set contentId for the submission review write API for content.
        contentId = getIntent().getStringExtra(MarketCreateReviewActivity.EXTRA_CONTENT_ID);
        // A missing id is only logged and the screen still opens.
        if (TextUtils.isEmpty(contentId))
            createReviewLogger.error("The contentId is null/empty, need a valid contentId.");
    }

    @Override
    public void onDestroy() {

        // Drops the listener references so no click or snackbar dismissal can start a request or
        // call finish on a destroyed activity.
        if (submitButton != null) submitButton.setOnClickListener(null);
        submitOnClick = null;

        // The callback is removed before the fields are nulled, so a success snackbar that
        // dismisses later cannot set a result and finish.
        if (snackbar != null && snackbarSuccessDismissCallback != null)
            snackbar.removeCallback(snackbarSuccessDismissCallback);
        snackbar = null;
        snackbarSuccessDismissCallback = null;

        // Dismissing here keeps the progress dialog from outliving the activity window.
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.market_menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_close) {
            hideKeyboard();
            //Report whether a content review was submitted before leaving the screen.
            if (!didSubmitReview) setResult(RESULT_CANCELED);
            else setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void didSelectIdentitySignIn() {
        super.didSelectIdentitySignIn();

        // Opens the OAuth2 sign-in page in a custom tab with the primary color and no title.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setShowTitle(false);
        CustomTabsIntent customTabsIntent = builder.build();

        String tenantId = Identity.getInstance(context)
                .getTenantBuilder()
                .getTenantId();
        final Uri uri = Uri.parse(IdentityUtil.createOauth2Url(this,
                baseApplication.getRedirectUri(),
                baseApplication.getClientId(), tenantId));

        // NO_HISTORY keeps the sign-in page off the back stack once the user leaves it.
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

        // ChromeTabsFallback is passed as the fallback when the page cannot open in a custom tab.
        CustomTabActivityHelper.openCustomTab(this, customTabsIntent, uri, new ChromeTabsFallback(getFragmentManager()));
    }

    @Override
    public void didSelectOk() {
        // Acknowledging the error dialog always closes the screen as cancelled, even if
        // didSubmitReview was true.
        didSubmitReview = false;
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Reached after initiateReviewSubmission asked Identity for a token with this activity as
     * listener; the progress dialog stays up while the existing-review check runs.
     */
    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        //User has successfully signed in, get their existing review.
        checkForExistingReview(accessToken);
    }

    @Override
    public void didFailRefresh(Exception error) {
        // The dialog is hidden before the base class handles the failed token refresh.
        setProgressDialogVisibility(false);
        super.didFailRefresh(error);
    }

    public void checkForExistingReview(final AccessToken accessToken) {
        // The callback keeps the token so it can post the new review with the same credentials if
        // no review is found.
        setProgressDialogVisibility(true);
        ApiClient apiClient = new ApiClient(baseUrl, accessToken.getAccessToken());
        apiClient.createService(ContentReviewControllerApi.class)
                .getSelfReview(Long.valueOf(contentId), new ExistingReviewCallback(this, accessToken));
    }

    /**
     * Called a failure occurs when making the request.
     */
    @Override
    public void failure(RetrofitError retrofitError) {
        // For non-HTTP errors getResponse() can be null; the resulting NullPointerException is
        // caught and only its message is logged.
        try {
            didSubmitReview = false;
            setProgressDialogVisibility(false);
            // HTTP 409 Conflict means the server already holds a review from this user, so an
            // error dialog replaces the retry snackbar.
            if (retrofitError.getKind() == RetrofitError.Kind.HTTP && retrofitError.getResponse().getStatus() == 409) {
                //Handle ERROR: User has an existing content review, can not submit another.
                createReviewLogger.error("User has existing review, not submitting.");
                Utility.showDefaultErrorDialog(getFragmentManager(), getResources().getString(R.string.error_msg_review_exists), true);
                return;
            }
            // Any other failure shows the long snackbar whose "try again" action restarts the
            // whole submission.
            if (coordinatorLayout != null) showSnackbar(coordinatorLayout, true);

            createReviewLogger.error("Error creating review: " + retrofitError);
            // The error body bytes are logged as a string for diagnosis.
            createReviewLogger.error(new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes()));

        } catch (NullPointerException e) {
            createReviewLogger.error(e.getMessage());
        }
    }

    /**
     * Called a success occurs when making the request.
     */
    @Override
    public void success(CreateResponse createResponse, Response response) {
        // The success snackbar's dismiss callback later sets RESULT_OK and finishes.
        didSubmitReview = true;
        setProgressDialogVisibility(false);

        if (coordinatorLayout != null) showSnackbar(coordinatorLayout, false);
    }

    /**
     * Checks for an existing review by the user; submits the new review if there is none,
     * otherwise shows an error dialog.
     */
    public static class ExistingReviewCallback implements Callback<Review> {
        public final static Logger existingReviewLogger = LoggerFactory.getLogger(ExistingReviewCallback.class);
        /**
         * A weak reference stops a pending request from keeping a closed activity in memory; every
         * use checks for null.
         */
        public final WeakReference<MarketCreateReviewActivity> activityRef;
        public final AccessToken accessToken;

        public ExistingReviewCallback(MarketCreateReviewActivity activity, AccessToken accessToken) {
            this.activityRef = new WeakReference<>(activity);
            this.accessToken = accessToken;
        }

        /**
         * HTTP 404 is the expected "no review yet" answer and leads straight to posting; the
         * progress dialog stays shown because the post continues the request.
         */
        @Override
        public void failure(RetrofitError retrofitError) {

            try {

                MarketCreateReviewActivity activity = activityRef.get();

                //Allow them to submit, no review exists for given user-id:tenant-id:content-id.
                if (retrofitError.getKind() == RetrofitError.Kind.HTTP && retrofitError.getResponse().getStatus() == 404 && activity != null) {
                    activity.postReviewSubmission(accessToken);
                    return;
                }

                //Hide the transparent FullScreen progress dialog.
                if (activity != null) activity.setProgressDialogVisibility(false);

                // Other errors only hide the dialog and log, so the user gets no further prompt.
                existingReviewLogger.error("Error checking for existing reviews: ", retrofitError);
                existingReviewLogger.error(new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes()));

            } catch (NullPointerException e) {
                existingReviewLogger.error(e.getMessage());
            }

        }

        @Override
        public void success(Review review, Response response) {

            //Get Activity for use
            MarketCreateReviewActivity activity = activityRef.get();

            if (activity == null) {
                existingReviewLogger.error("Activity is null unable to check for reviews.");
                return;
            }

            //User review was null, no existing review.
            if (review == null) {
                existingReviewLogger.debug("No previous review for contentId.");
                activity.postReviewSubmission(accessToken);

            } else {
                //Hide the transparent FullScreen progress dialog, we have determined that they have an existing review.
                activity.setProgressDialogVisibility(false);
                Utility.showDefaultErrorDialog(activity.getFragmentManager(), activity.getResources().getString(R.string.error_msg_review_exists), true);
            }
        }
    }

    /**
     * Returns null after showing an error dialog when validation fails, so callers must hide the
     * progress dialog themselves. A rating is required. A body needs a title, while a title alone
     * or no text at all is accepted. Example: rating 4, body "Great", empty title gives the
     * no-title error and null.
     */
    public ContentReviewCreateRequest getContentReviewRequest() {
        ContentReviewCreateRequest contentReview = new ContentReviewCreateRequest();

        final int ratingValue = getRatingValue();
        if (ratingValue == -1) {
            Utility.showDefaultErrorDialog(getFragmentManager(), getResources().getString(R.string.no_rating_error_message));
            return null;
        }

        final String reviewTextBody = getReviewText();
        final String reviewTextTitle = getReviewTitleText();

        if (reviewTextBody != null && !reviewTextBody.isEmpty() && (reviewTextTitle == null || reviewTextTitle.isEmpty())) {
            Utility.showDefaultErrorDialog(getFragmentManager(), getResources().getString(R.string.no_title_error_message));
            return null;
        }

        contentReview.setRatingValue(ratingValue);
        // The tenant id comes from the Identity singleton, not from the intent.
        contentReview.setTenantId(Identity.getInstance(context).getTenantBuilder().getTenantId());
        contentReview.setTitle(reviewTextTitle);
        contentReview.setReviewText(reviewTextBody);

        return contentReview;
    }


    /**
     * Shows the progress dialog first. The authorized path continues asynchronously through
     * didSuccessfullyRefresh and the existing-review check. The unauthorized path posts directly
     * with no existing-review check.
     */
    public void initiateReviewSubmission() {
        setProgressDialogVisibility(true);
        if (getShouldAuthorize()) {
            //Obtain an access token first; the review is submitted once it is available.
            Identity.getInstance(context).setClientIdAndSecret(baseApplication.getClientId(), baseApplication.getClientSecret()).getAccessToken(this);
            return;
        }
        postReviewSubmission(null);
    }

    public void postReviewSubmission(AccessToken accessToken) {
        ContentReviewCreateRequest contentReviewRequest = getContentReviewRequest();
        // Validation already showed its dialog, so only the progress dialog is left to hide.
        if (contentReviewRequest == null) {
            setProgressDialogVisibility(false);
            return;
        }
        // A null token builds an unauthenticated client.
        final ApiClient apiClient = accessToken == null ? new ApiClient(baseUrl) : new ApiClient(baseUrl, accessToken.getAccessToken());
        // The result comes back to this activity's success or failure.
        apiClient.createService(ContentReviewControllerApi.class).createContentReview(Long.valueOf(contentId), contentReviewRequest, this);
    }

    public int getRatingValue() {
        if (ratingBar == null) {
            ratingValue = -1;
            createReviewLogger.error("RatingBar is null, unable to return the required rating value.");
            return ratingValue;
        }

        // The float rating is truncated, so 3.5 stars become 3 and 0.5 becomes 0, which the next
        // line maps to -1.
        ratingValue = (int) ratingBar.getRating();
        if (ratingValue < 1) ratingValue = -1;

        return ratingValue;
    }

    /**
     * Return the review string if any.
     */
    public String getReviewText() {
        if (reviewBodyEditText == null) return null;

        //Get editable object for working on with text. get Data get Text as a String.
        final Editable inputtedText = reviewBodyEditText.getText();
        // Returns null for empty input. Otherwise the text is trimmed, so whitespace-only input
        // becomes "" and getContentReviewRequest treats it as no body.
        if (TextUtils.isEmpty(inputtedText)) {
            createReviewLogger.error("ReviewBodyEditText is null, unable to return any text.");
            return null;
        }

        reviewText = inputtedText.toString().trim();
        return reviewText;
    }

    @SuppressWarnings("WeakerAccess")
    public String getReviewTitleText() {
        if (reviewTitleEditText == null) {
            createReviewLogger.error("ReviewTitleEditText is null, unable to return any text.");
            return null;
        }
        //Get editable object for working on with text. get Data get Text as a String.
        final Editable inputtedText = reviewTitleEditText.getText();
        // As with the body, a whitespace-only title becomes "" after trimming and counts as
        // missing.
        if (TextUtils.isEmpty(inputtedText)) return null;

        reviewTitle = inputtedText.toString().trim();
        return reviewTitle;
    }

    /**
     * Set the visibility of the {@link TransparentProgressDialog} used while
     * a review request is in progress.
     */
    public void setProgressDialogVisibility(boolean isBusy) {
        // The first busy call creates the dialog; a non-busy call without a dialog does nothing.
        // Later calls return early when the dialog already matches isBusy, so there is no
        // repeated show or dismiss.
        if (progressDialog == null && !isBusy) return;
        if (progressDialog == null) progressDialog = TransparentProgressDialog.show(context);
        else if (isBusy && progressDialog.isShowing()) return;
        else if (!isBusy && !progressDialog.isShowing()) return;

        //noinspection ConstantConditions
        if (isBusy) progressDialog.show();
        else progressDialog.dismiss();
    }

    /**
     * Show a {@link #snackbar} when the review call is complete.  The
     * content to show is based on the failed boolean.
     *
     * @param view   The {@link android.view.View} to place this {@code #snackbar} on.
     * @param failed Boolean indicating if the save failed.
     */
    public void showSnackbar(View view, boolean failed) {
        // A failure clears didSubmitReview and offers a retry. A success sets it and registers the
        // dismiss callback that closes the screen.
        if (failed) {
            didSubmitReview = false;
            snackbar = Snackbar.make(view, getResources().getString(R.string.rating_submit_fail), Snackbar.LENGTH_LONG);
            snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reruns the full flow, including the token and existing-review steps;
                    // this snackbar has no dismiss callback, so dismissing it does not finish.
                    initiateReviewSubmission();
                    snackbar.dismiss();
                }
            });
        } else {
            didSubmitReview = true;
            snackbar = Snackbar.make(view, getResources().getString(R.string.rating_submitted), Snackbar.LENGTH_SHORT);
            snackbar.setAction(getResources().getString(R.string.done), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            // The callback fires on any dismissal, including timeout, so the screen closes even if
            // "Done" is never tapped.
            snackbar.addCallback(snackbarSuccessDismissCallback);
        }
        snackbar.show();
    }

    public View.OnClickListener submitOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            initiateReviewSubmission();
        }
    };

    /**
     * Registered only on the success snackbar; reports RESULT_OK to the calling activity and
     * closes.
     */
    public BaseTransientBottomBar.BaseCallback<Snackbar> snackbarSuccessDismissCallback = new BaseTransientBottomBar.BaseCallback<Snackbar>() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            super.onDismissed(transientBottomBar, event);
            didSubmitReview = true;
            setResult(RESULT_OK);
            finish();
        }
    };
}
