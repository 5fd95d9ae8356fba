/*
 * Runs a course registration screen. onCreate reads an optional content descriptor from the launch
 * intent, fills in the title, description and course-code field, and builds a loading dialog that
 * later callbacks show or dismiss. When an access token arrives through didSuccessfullyRefresh,
 * members and admins go straight to shouldRegister, while other roles go through the application's
 * registration strategy with this activity as its callback. shouldRegister either checks
 * registration status first or registers directly. A status of false offers a profile screen, and
 * an OK result from it refreshes the token and checks status again. A successful registration
 * hands the course instance back to the caller as the activity result and finishes.
 */
package com.galnonia.learning.android.book.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.android.html.HtmlTextView;
import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityClientIds;
import com.galnonia.identity.android.api.client.ApiClient;
import com.galnonia.learning.android.book.LaunchProfileStrategy;
import com.galnonia.learning.android.book.NativeBookPalette;
import com.galnonia.learning.android.book.NativeBookPaletteProvider;
import com.galnonia.learning.android.book.R;
import com.galnonia.learning.android.book.RegisterCourseStrategy;
import com.galnonia.learning.android.book.RegisterCourseStrategyProvider;
import com.galnonia.learning.android.book.api.RegistrationStatusApi;
import com.galnonia.market.downloader.android.api.CourseControllerApi;
import com.galnonia.market.model.android.ApiError;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.galnonia.market.model.android.RegistrationStatus;

import app.course.listener.DashGroupingTextWatcher;
import app.course.listener.LaunchProfileDialogListener;
import app.course.listener.RegisterClickListener;
import app.util.RetrofitErrors;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Implements four callback interfaces so that it can pass itself directly to token refresh, the
 * Retrofit registration call and both strategies.
 */
public class CourseRegisterActivity
        extends AppCompatActivity
        implements AuthRefreshCallbacks, Callback<LocalCourseInstance>, RegisterCourseStrategy.RegisterCourseCallback, LaunchProfileStrategy.LaunchProfileCallback {

    public static final Logger LOG = LoggerFactory.getLogger(CourseRegisterActivity.class);
    /**
     * Key of the extra that holds the registered course instance in the result intent set by
     * success.
     */
    public static final String ARG_COURSE_INSTANCE = "courseInstance";
    /**
     * createIntent writes the descriptor under this key and onCreate reads it back, so both sides
     * must use this constant.
     */
    public static final String ARG_CONTENT_DESCRIPTOR = "com.galnonia.learning.android.book.activity.CourseEnrollActivity.ARG_CONTENT_DESCRIPTOR";

    /**
     * Both base URLs come from string resources in onCreate and stay null until then; each API
     * call builds its own client from one of them.
     */
    public String gatewayBaseUrl;
    public String registrationStatusBaseUrl;

    /**
     * The view fields are assigned in onCreate; the callbacks null-check courseIdEditText and
     * registerButton before touching them.
     */
    public EditText courseIdEditText;
    public TextView courseIdTextView;
    public TextView messageTextView;
    public Button registerButton;

    /**
     * Null when the activity is launched without the extra. Null means a plain course-code
     * registration with the default title and description.
     */
    public ContentDescriptor contentDescriptor;
    /**
     * Built once in onCreate and set back to null in onDestroy, so every use goes through a null
     * check or dismissLoadingDialog.
     */
    public AlertDialog loadingDialog;

    /**
     * The cast to Parcelable selects the putExtra(String, Parcelable) overload; the descriptor
     * must implement Parcelable or the cast throws ClassCastException.
     */
    public static Intent createIntent(Context context, ContentDescriptor contentDescriptor) {
        Intent launch = new Intent(context, CourseRegisterActivity.class);
        launch.putExtra(ARG_CONTENT_DESCRIPTOR, (Parcelable) contentDescriptor);
        return launch;
    }

    /**
     * The Application subclass must implement IdentityClientIds, otherwise both getters throw
     * ClassCastException.
     */
    public String getClientId() {
        return ((IdentityClientIds)getApplication()).getClientId();
    }

    public String getClientSecret() {
        return ((IdentityClientIds)getApplication()).getClientSecret();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void success(LocalCourseInstance localCourseInstance, Response response) {
        Intent intent = new Intent();
        intent.putExtra(ARG_COURSE_INSTANCE, localCourseInstance);
        setResult(RESULT_OK, intent);

        // If the loading dialog is visible, finishing is delayed by 1500 ms; if it is not visible,
        // the activity finishes immediately.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // brief delay before closing while the loading dialog is showing
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        } else {
            finish();
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        dismissLoadingDialog();
        ApiError apiError = (ApiError) RetrofitErrors.bodyAs(retrofitError, ApiError.class);

        String message;
        if (apiError != null && apiError.getUserMessage() != null && !apiError.getUserMessage().isEmpty()) {
            LOG.error("ApiError: " + apiError);
            message = apiError.getUserMessage();
        } else {
            LOG.error("Error: " + retrofitError);
            message = "An error occurred.";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error!");
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.create().show();
        // The input field and the register button are re-enabled together, and only when both
        // views exist.
        if (courseIdEditText != null) {
            if (registerButton != null) {
                courseIdEditText.setEnabled(true);
                registerButton.setEnabled(true);
            }
        }
    }

    @Override
    public void registerCourseFailure(RetrofitError retrofitError) {
        dismissLoadingDialog();
        ApiError apiError = (ApiError) RetrofitErrors.bodyAs(retrofitError, ApiError.class);

        String message;
        if (apiError != null && apiError.getUserMessage() != null && !apiError.getUserMessage().isEmpty()) {
            LOG.error("ApiError: " + apiError);
            message = apiError.getUserMessage();
        } else {
            LOG.error("Error: " + retrofitError);
            message = "An error occurred.";
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void didFailRefresh(Exception e) {
        LOG.error("Error: " + e);
        if (courseIdEditText != null) {
            if (registerButton != null) {
                courseIdEditText.setEnabled(true);
                registerButton.setEnabled(true);
            }
        }
        Identity.showIdentityErrorDialog(getFragmentManager(), e);
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        if (courseIdEditText != null) {
            if (registerButton != null) {
                courseIdEditText.setEnabled(true);
                registerButton.setEnabled(true);
                Editable editable = courseIdEditText.getText();
                if (editable != null) {
                    Identity identity = Identity.getInstance(this);
                    String role = identity.getIdentityPrefsRole();
                    // The match is exact and case-sensitive: "member" or "admin" register
                    // directly, while null or any other role, such as "Admin", goes through the
                    // strategy.
                    if (role != null && (role.equals("member") || role.equals("admin"))) {
                        shouldRegister(accessToken);
                    } else {
                        RegisterCourseStrategyProvider provider = (RegisterCourseStrategyProvider)getApplication();
                        RegisterCourseStrategy strategy = provider.getRegisterCourseStrategy();
                        // Passes this activity twice, once as the context and once as the callback
                        // that receives the strategy's outcome.
                        strategy.createRegisterCourseStrategy(this, accessToken, contentDescriptor, this);
                    }
                }
            }
        }
    }

    @Override
    public void shouldRegister(AccessToken accessToken) {
        RegisterCourseStrategyProvider provider = (RegisterCourseStrategyProvider)getApplication();
        if (provider.shouldCheckRegistrationStatus()) {
            checkRegistrationStatus(accessToken);
        } else {
            registerCourse(accessToken);
        }
    }

    /**
     * Builds a fresh client bound to the token's value on every call. The outcome is reported
     * through the anonymous callback below, not through the activity's own success and failure
     * methods.
     */
    public final void checkRegistrationStatus(AccessToken accessToken) {
        ApiClient apiClient = new ApiClient(registrationStatusBaseUrl);
        RegistrationStatusApi registrationStatusApi = apiClient.createService(RegistrationStatusApi.class, accessToken.getAccessToken());
        Callback<RegistrationStatus> callback = new Callback<RegistrationStatus>() {
            @Override
            public void success(RegistrationStatus status, Response response) {
                // A null status only dismisses the loading dialog and shows nothing. True proceeds
                // to registration with the dialog still up, and false prompts for missing profile
                // information.
                if (status.getValidationStatus() == null) {
                    dismissLoadingDialog();
                } else if (status.getValidationStatus()) {
                    registerCourse(accessToken);
                } else {
                    dismissLoadingDialog();
                    CourseRegisterActivity activity = CourseRegisterActivity.this;
                    AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(activity));
                    builder.setTitle(activity.getString(R.string.info_required));
                    builder.setMessage(activity.getString(R.string.info_required_message));
                    builder.setPositiveButton(activity.getString(R.string.continue_button), new LaunchProfileDialogListener(activity));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.create().show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Like the activity-level failure handlers, it prefers the server's non-empty
                // userMessage, but it titles the dialog as missing information.
                dismissLoadingDialog();
                CourseRegisterActivity activity = CourseRegisterActivity.this;
                String message;
                ApiError apiError = (ApiError) RetrofitErrors.bodyAs(retrofitError, ApiError.class);
                if (apiError != null && apiError.getUserMessage() != null && !apiError.getUserMessage().isEmpty()) {
                    LOG.error("getRegistrationStatus ApiError: " + apiError);
                    message = apiError.getUserMessage();
                } else {
                    // A raw response body is decoded with the platform default charset and written
                    // to the log only; the user always sees the resource message assigned just
                    // after.
                    if (retrofitError.getResponse() != null
                            && retrofitError.getResponse().getBody() != null
                            && retrofitError.getResponse().getBody() instanceof TypedByteArray) {
                        message = new String(((TypedByteArray)retrofitError.getResponse().getBody()).getBytes());
                        LOG.error("getRegistrationStatus error: {}", message);
                    } else {
                        LOG.error("getRegistrationStatus error: " + retrofitError);
                    }
                    message = activity.getString(R.string.info_required_default_error_message);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(activity));
                builder.setTitle(activity.getString(R.string.info_required));
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.create().show();
            }
        };
        registrationStatusApi.getRegistrationStatus(callback);
    }

    /**
     * Expects onCreate to have run, because courseIdEditText is dereferenced without a null check.
     * The result or error comes back to this activity's success or failure.
     */
    public final void registerCourse(AccessToken accessToken) {
        ApiClient apiClient = new ApiClient(gatewayBaseUrl);
        CourseControllerApi apiService = apiClient.createService(CourseControllerApi.class, accessToken.getAccessToken());
        String courseId = courseIdEditText.getText().toString();
        // Grouping dashes are stripped before sending, so "AB-CD-12" is sent as "ABCD12".
        courseId = courseId.replaceAll("-", "");
        if (contentDescriptor != null) {
            // When the descriptor needs no course code, a null code is sent together with the
            // market content id.
            if (!contentDescriptor.isCourseCodeRequired()) courseId = null;
            apiService.registerForCourseWithContentId(courseId, contentDescriptor.getMarketContentId(), this);
        } else {
            apiService.registerForCourse(courseId, this);
        }
    }

    /**
     * Safe to call at any time, including from callbacks that arrive after onDestroy has cleared
     * the field.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog == null) return;
        loadingDialog.dismiss();
    }

    /**
     * These two non-final getters let a subclass supply its own layout and toolbar ids, which
     * onCreate reads.
     */
    public int getLayoutResourceId() {
        return R.layout.activity_course_register;
    }

    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResourceId());

        // pull the content descriptor from the intent
        Intent intent = getIntent();
        // Null if the intent carries no descriptor under ARG_CONTENT_DESCRIPTOR.
        contentDescriptor = intent.getParcelableExtra(ARG_CONTENT_DESCRIPTOR);

        gatewayBaseUrl = getString(R.string.mobile_client_gateway_base_url);
        registrationStatusBaseUrl = getString(R.string.course_registration_status_base_url);

        // The toolbar is optional; without one, no support action bar is set and the home button
        // is not shown.
        Toolbar toolbar = (Toolbar)findViewById(getToolbarId());
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.app_name));
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }

        TextView titleTextView = findViewById(R.id.course_title);
        messageTextView = findViewById(R.id.course_message_text_view);
        courseIdTextView = findViewById(R.id.course_id_text_view);
        courseIdEditText = findViewById(R.id.course_id_edit_text);
        registerButton = findViewById(R.id.register_button);

        String title;
        String description;
        // Self-directed courses hide the code input and its label and enable the button at once,
        // since no code will be sent.
        if (contentDescriptor != null) {
            // String.format uses the default locale; the descriptor's name is inserted as it is.
            title = String.format("Register for '%s'", contentDescriptor.getName());
            description = contentDescriptor.getDescription();
            if (!contentDescriptor.isCourseCodeRequired()) {
                courseIdEditText.setVisibility(View.GONE);
                courseIdTextView.setVisibility(View.GONE);
                registerButton.setEnabled(true);
                messageTextView.setText(R.string.self_directed_course_message);
            }
        } else {
            title = getResources().getString(R.string.default_register_title);
            description = getResources().getString(R.string.default_register_description);
        }
        titleTextView.setText(title);
        HtmlTextView descriptionText = findViewById(R.id.course_description);
        // The description is treated as HTML, both for the descriptor text and for the default
        // string resource.
        descriptionText.setHtml(description);

        // setFilters replaces any filters already on the view, such as a maxLength from the
        // layout, with a single upper-casing filter.
        courseIdEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        courseIdEditText.addTextChangedListener(new DashGroupingTextWatcher(this));

        registerButton.setOnClickListener(new RegisterClickListener(this));

        // Inflated with no parent, and the dialog is only created here, not shown.
        View loadingLayout = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        AlertDialog.Builder loadingDialogBuilder = new AlertDialog.Builder(this);
        loadingDialogBuilder.setView(loadingLayout);
        loadingDialog = loadingDialogBuilder.create();
    }

    public NativeBookPalette getPalette() {
        // The Application subclass must implement NativeBookPaletteProvider, otherwise this cast
        // throws ClassCastException.
        return ((NativeBookPaletteProvider)getApplication()).getNativeBookPalette();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.book_ui_menu, menu);

        // findItem returns null if the menu resource lacks action_close, which would throw here.
        menu.findItem(R.id.action_close).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the reference is dropped, so no dialog window stays
        // attached to a destroyed activity.
        dismissLoadingDialog();
        loadingDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home button press on registration page toolbar
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void launchProfile(Intent intent) {
        // Request code 9876 must match the check in onActivityResult.
        startActivityForResult(intent, 9876);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 9876) {
            if (resultCode == RESULT_OK) {
                // open loading dialog and refresh access token then retry check registration status
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // A fresh token is fetched before rechecking status. A refresh failure is only
                // logged and closes the loading dialog.
                Identity.getInstance(this).getAccessToken(new AuthRefreshCallbacks() {
                    @Override
                    public void didFailRefresh(Exception e) {
                        LOG.error("didFailRefresh error: ", e);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void didSuccessfullyRefresh(AccessToken accessToken) {
                        checkRegistrationStatus(accessToken);
                    }
                });
            }
        }
    }
}
