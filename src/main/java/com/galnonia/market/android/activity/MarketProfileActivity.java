/*
 * Shows and saves the signed-in user's profile: given and family name plus server-defined user
 * fields read from a cached GetUserFieldsResponse. onCreate sorts those fields into standard,
 * custom and input groups, builds a row for each through populateFields, then asks for an access
 * token; the token callback loads the Person, and retrievedSelfSuccess prefills every row.
 * Selector rows start another activity and take the chosen DomainItem back in onActivityResult,
 * while input rows are checked as the user types. Leaving through back or up runs saveProfile,
 * which builds a Person from valueViews and sends it. The update callbacks then post a sticky
 * MarketUserDataEvent and finish the activity.
 */
package com.galnonia.market.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.android.html.HtmlTextView;
import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.DomainItem;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityAnalytics;
import com.galnonia.identity.android.Person;
import com.galnonia.identity.android.SelfCallbacks;
import com.galnonia.identity.android.data.IdentityPrefManager;
import com.galnonia.identity.android.exceptions.IdentityException;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.identity.android.tenant.user.model.FieldValidations;
import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponse;
import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponseItem;
import com.galnonia.market.android.R;
import com.galnonia.market.android.data.MarketSharedPrefs;
import com.galnonia.market.android.eventbus.MarketUserDataEvent;
import com.galnonia.market.android.util.Utility;

import app.ui.callbacks.DomainPickerClickListener;
import app.ui.callbacks.HideKeyboardEditorListener;
import app.ui.callbacks.ProfileDialogClickListener;
import app.ui.callbacks.ProfileFieldWatcher;
import app.ui.callbacks.UserFieldsAuthCallbacks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class MarketProfileActivity extends MarketBaseActivity implements SelfCallbacks {

    public static final Logger logger = LoggerFactory.getLogger(MarketProfileActivity.class);
    public EditText firstNameEditText;
    public EditText lastNameEditText;
    /**
     * Loaded profile, set only by retrievedSelfSuccess. It stays null until that callback runs, so
     * prefillField skips prefilling and saveProfile closes the screen without sending anything.
     */
    public Person person;
    public LinearLayout profileContainer;
    public String tenancyBaseUrl;
    public LinearLayout userDataLayout;
    /**
     * Kept so populateFields can remove the earlier "required for enrollment" banner before adding
     * a new one, which leaves at most one banner in userDataLayout.
     */
    public View requiredForEnrollmentView;
    /**
     * Value views of the loaded user fields, keyed by {@link GetUserFieldsResponseItem}.
     */
    public final Map<GetUserFieldsResponseItem, TextView> valueViews = new HashMap<>();
    /**
     * Hex colour strings read in onCreate, with fallbacks when the resource lookup gives nothing.
     * They are formatted into the HTML label strings, and errorColor takes the place of labelColor
     * on a required label whose value is missing or invalid.
     */
    public String labelColor;
    public String asteriskColor;
    public String errorColor;
    /**
     * Label views with the same keys as valueViews. updateLabelColor recolours labels through this
     * map and returns early while it is empty, so a row's label must be stored here before it is
     * coloured.
     */
    public final Map<GetUserFieldsResponseItem, HtmlTextView> labelViews = new HashMap<>();
    /**
     * The three field groups are LinkedHashMaps, so rows are built, and the first row of each
     * group gets its top margin, in the order the cached response lists them. onCreate stores
     * every value as null.
     */
    public final Map<GetUserFieldsResponseItem, List<DomainItem>> standardFields = new LinkedHashMap<>();
    public final Map<GetUserFieldsResponseItem, List<DomainItem>> customFields = new LinkedHashMap<>();
    public final Map<GetUserFieldsResponseItem, String> inputFields = new LinkedHashMap<>();
    /**
     * Keys of fields marked required or course-user, filled once in onCreate. updateSelfSuccess
     * compares this list with filledKeys to decide whether all required data was sent.
     */
    public final List<String> requiredKeys = new ArrayList<>();
    /**
     * Cleared and rebuilt on every save attempt with the required keys that were sent a non-null
     * value.
     */
    public final List<String> filledKeys = new ArrayList<>();

    /**
     * Shared by every selector row. It finds the clicked view's field with a reverse lookup over
     * valueViews, reads its option list from standardFields first and then customFields, and
     * returns when there is no list or the list is empty. Otherwise it opens
     * MarketUserDataActivity with request code 1, the code onActivityResult checks for.
     */
    public final View.OnClickListener valueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GetUserFieldsResponseItem fieldItem = Utility.getKeyFromValue(valueViews, v);
            if (fieldItem == null) {
                logger.error("UserField object not found");
                return;
            }
            List<DomainItem> fieldSpinnerValues = null;
            if (standardFields.containsKey(fieldItem))
                fieldSpinnerValues = standardFields.get(fieldItem);
            else if (customFields.containsKey(fieldItem))
                fieldSpinnerValues = customFields.get(fieldItem);

            if (fieldSpinnerValues == null || fieldSpinnerValues.isEmpty()) return;
            Intent spinnerIntent = MarketUserDataActivity.createIntent(MarketProfileActivity.this, fieldItem,
                    fieldSpinnerValues);
            startActivityForResult(spinnerIntent, 1);
        }
    };

    /**
     * Shows one popup for a field, themed by the three-way isValid. With null it shows the help
     * description in the info style. With true it shows nothing. With false it shows the field's
     * validation message in the invalid style, and if there is no message the item keeps the title
     * from the menu resource. Callers can pass the result of validateInput straight in, since it
     * returns the same three states.
     */
    public static void showHelpPopupMenu(MarketProfileActivity parentActivity, View anchorView,
        GetUserFieldsResponseItem fieldItem, Boolean isValid) {
        ContextThemeWrapper contextThemeWrapper = null;
        if (isValid == null) {
            // Show the help description
            contextThemeWrapper = new ContextThemeWrapper(parentActivity, R.style.UserFieldsInfoPopupMenu);
        } else if (isValid) {
            // Do nothing. The message only displays for valid input if there is an error, and isValid being true does not
            // indicate an error.
            return;
        } else {
            // Show the validation message, as input is invalid.
            contextThemeWrapper = new ContextThemeWrapper(parentActivity, R.style.UserFieldsInvalidPopupMenu);
        }

        PopupMenu fieldWarningPopupMenu = new PopupMenu(contextThemeWrapper, anchorView);
        MenuInflater inflater = fieldWarningPopupMenu.getMenuInflater();
        inflater.inflate(R.menu.market_menu_user_field, fieldWarningPopupMenu.getMenu());
        MenuItem item = fieldWarningPopupMenu.getMenu().findItem(R.id.action_user_field_help);
        if (isValid == null) {
            item.setTitle(fieldItem.getHelpDescription());
        } else {
            if (fieldItem.getFieldValidations() != null
                && fieldItem.getFieldValidations().getMessage() != null
                && !fieldItem.getFieldValidations().getMessage().isEmpty()) {
                item.setTitle(fieldItem.getFieldValidations().getMessage());
            }
        }
        fieldWarningPopupMenu.show();
    }

    /**
     * Turns a selector row back on and fills it again from the loaded Person. Rows made by
     * addFieldView start disabled, so a selector cannot be clicked until this runs.
     */
    public static void resetFieldView(MarketProfileActivity parentActivity, GetUserFieldsResponseItem fieldItem) {
        TextView selectorView = parentActivity.valueViews.get(fieldItem);
        if (selectorView != null) {
            selectorView.setEnabled(true);
            selectorView.setHint("Select an Option");
            parentActivity.prefillField(selectorView, fieldItem);
        }
    }

    /**
     * Refresh failures are passed to the base class only while the profile container is visible.
     * Before that, for example when the first token request fails, the failure is only logged,
     * split by exception type.
     */
    @Override
    public void didFailRefresh(Exception exception) {
        boolean isDisplayingProfile = profileContainer.getVisibility() == View.VISIBLE;
        if (isDisplayingProfile) {
            super.didFailRefresh(exception);
        } else {
            if (exception instanceof IdentityException) {
                if (!(exception instanceof SignedOutException)) {
                    logger.error("didFailRefresh: ", exception);
                } else {
                    /*
                     * This shouldn't happen, as the person should be signed in before
                     * they can access the MarketProfileActivity.
                     */
                    logger.error("didFailRefresh with SignedOutException, this " +
                            "shouldn't be possible from the MarketProfileActivity: ", exception);
                }
            } else if (exception instanceof RetrofitError) {
                RetrofitError retrofitError = (RetrofitError) exception;
                try {
                    logger.error("didFailRefresh: ", retrofitError);
                    // Reads the raw error body to log it. If the error has no response or no body,
                    // the NullPointerException is caught below and logged in place of the body.
                    String response = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
                    logger.error("didFailRefresh: " + retrofitError + ". Body: " + response);
                } catch (NullPointerException e) {
                    logger.error("Error while trying to log RetrofitError response in didFailRefresh: ", e);
                }
            } else {
                logger.error("didFailRefresh: ", exception);
            }
        }
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken token) {
        // Token callback for retrieveSelf. It shows the profile and fetches the Person with the
        // new token, and the result comes back through retrievedSelfSuccess or
        // retrievedSelfFailure.
        this.setContentVisibility(true);
        Identity.getInstance(context).retrieveSelf(token.getAccessToken(), this);
    }

    /**
     * Builds one selector row for a standard or custom field. A field that already has a value
     * view is skipped, so calling populateFields again adds no duplicate rows. showMargin is true
     * only for the first row of a group, which separates the groups.
     */
    public final void addFieldView(GetUserFieldsResponseItem parentItem, boolean showMargin) {
        if (valueViews.containsKey(parentItem))
            return;
        LayoutInflater inflater = getLayoutInflater();
        View container = inflater.inflate(R.layout.user_field_item, null);
        RelativeLayout marginLayout = container.findViewById(R.id.margin_layout);
        if (showMargin) {
            marginLayout.setVisibility(View.VISIBLE);
        } else {
            marginLayout.setVisibility(View.GONE);
        }

        HtmlTextView labelView = container.findViewById(R.id.user_field_custom_label);
        applyLabelStyle(parentItem, labelView, labelColor, asteriskColor);
        labelView.setContentDescription(parentItem.getLabel());

        TextView selectorView = container.findViewById(R.id.user_field_custom_value);
        selectorView.setFocusable(true);
        // Starts disabled; resetFieldView is what enables the row.
        selectorView.setEnabled(false);
        selectorView.setOnClickListener(valueClickListener);
        selectorView.setContentDescription(String.format("%s Button", parentItem.getLabel()));
        labelViews.put(parentItem, labelView);
        valueViews.put(parentItem, selectorView);
        // Called with null text, so a required or course-user label starts in errorColor. It turns
        // to labelColor once a valid value is set. This must come after labelViews.put, because
        // updateLabelColor returns while labelViews is empty.
        updateLabelColor(parentItem, null);
        userDataLayout.addView(container);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.market_activity_profile;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Adds the rows in three passes, standard, then custom, then input, and then the enrollment
     * banner. It needs userDataLayout and the colour fields to be set already, which is why
     * onCreate calls it only after reading them. requiredFieldCount counts only course-user
     * fields, not fields that are merely required, and only that count decides whether the banner
     * appears.
     */
    public final void populateFields() {
        if (userDataLayout == null)
            return;

        boolean isFirstFieldLabel = true;
        int requiredFieldCount = 0;
        for (Map.Entry<GetUserFieldsResponseItem, List<DomainItem>> standardFieldListEntry : standardFields.entrySet()) {
            addFieldView(standardFieldListEntry.getKey(), isFirstFieldLabel);
            if (standardFieldListEntry.getKey().isIsCourseUserField())
                requiredFieldCount++;
            isFirstFieldLabel = false;
        }

        isFirstFieldLabel = true;
        for (Map.Entry<GetUserFieldsResponseItem, List<DomainItem>> customFieldListEntry : customFields.entrySet()) {
            addFieldView(customFieldListEntry.getKey(), isFirstFieldLabel);
            if (customFieldListEntry.getKey().isIsCourseUserField())
                requiredFieldCount++;
            isFirstFieldLabel = false;
        }

        isFirstFieldLabel = true;
        // Counts from 1 so it equals totalInputFields on the last entry. With three input fields,
        // the third has index 3 and gets IME_ACTION_DONE, while the first two get IME_ACTION_NEXT.
        // The index moves forward even for fields that already have a row.
        int lastFieldIndex = 1;
        int totalInputFields = inputFields.size();
        for (Map.Entry<GetUserFieldsResponseItem, String> inputFieldEntry : inputFields.entrySet()) {
            boolean isLastInputField = lastFieldIndex == totalInputFields;
            GetUserFieldsResponseItem fieldItem = inputFieldEntry.getKey();
            if (!valueViews.containsKey(fieldItem)) {
                LayoutInflater inflater = getLayoutInflater();
                View container = inflater.inflate(R.layout.user_field_input_item, null);
                RelativeLayout marginLayout = container.findViewById(R.id.margin_layout);
                if (isFirstFieldLabel) {
                    marginLayout.setVisibility(View.VISIBLE);
                } else {
                    marginLayout.setVisibility(View.GONE);
                }
                EditText inputView;
                HtmlTextView inputLabel = container.findViewById(R.id.user_input_label);
                applyLabelStyle(fieldItem, inputLabel, labelColor, asteriskColor);

                inputView = container.findViewById(R.id.user_input_edit_text);

                ImageView fieldHelp = container.findViewById(R.id.user_input_icon);
                // The help icon appears only for a non-empty help description, and its click
                // handler is given the field and the icon. With no description the icon is hidden.
                if (fieldItem.getHelpDescription() != null && !fieldItem.getHelpDescription().isEmpty()) {
                    fieldHelp.setVisibility(View.VISIBLE);
                    fieldHelp.setOnClickListener(new DomainPickerClickListener(this, fieldHelp, fieldItem));
                } else {
                    fieldHelp.setVisibility(View.GONE);
                }
                if (isLastInputField) {
                    // Only the last input closes the keyboard on Done. The others move focus to
                    // the next field.
                    inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    inputView.setOnEditorActionListener(new HideKeyboardEditorListener(this, inputView));
                } else {
                    inputView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
                labelViews.put(fieldItem, inputLabel);
                valueViews.put(fieldItem, inputView);
                userDataLayout.addView(container);
                // The pattern is computed once per field and handed to the text watcher, which
                // checks input as the user types.
                Pattern inputValidationPattern = Utility.getPatternFromUserField(fieldItem);
                updateLabelColor(fieldItem, null);
                inputView.addTextChangedListener(new ProfileFieldWatcher(this, fieldItem,
                    inputValidationPattern, fieldHelp));
            }
            lastFieldIndex++;
            if (inputFieldEntry.getKey().isIsCourseUserField()) requiredFieldCount++;
            isFirstFieldLabel = false;
        }
        if (requiredFieldCount > 0) {
            if (requiredForEnrollmentView != null)
                userDataLayout.removeView(requiredForEnrollmentView);
            requiredForEnrollmentView = getLayoutInflater().inflate(R.layout.required_for_enrollment_view, null);
            HtmlTextView requiredForEnrollment = requiredForEnrollmentView.findViewById(R.id.required_for_enrollment_label);
            // The string resource receives asteriskColor first and labelColor second, so swapping
            // these arguments would change which part of the banner gets which colour.
            requiredForEnrollment.setHtml(String.format(getString(R.string.required_for_enrollment_caps), asteriskColor, labelColor));
            userDataLayout.addView(requiredForEnrollmentView);
        }
    }

    /**
     * Turns a stored option value into its display label by searching the field's option list,
     * standard before custom. It returns null for a null value, for input fields and for a value
     * that is in no option.
     */
    public final String getLabelForValue(GetUserFieldsResponseItem userFieldItem, String value) {
        if (value == null) return null;

        if (standardFields.containsKey(userFieldItem)) {
            return findLabelByValue(standardFields.get(userFieldItem), value);
        } else if (customFields.containsKey(userFieldItem)) {
            return findLabelByValue(customFields.get(userFieldItem), value);
        }
        return null;
    }

    /**
     * Linear search that returns the label of the first option whose value equals the given value.
     * Options with a null value are skipped.
     */
    public final String findLabelByValue(List<DomainItem> list, String value) {
        if (list == null) return null;
        for (DomainItem domainItem : list) {
            if (domainItem.getValue() != null
                && domainItem.getValue().equals(value)) {
                return domainItem.getLabel();
            }
        }
        return null;
    }

    /**
     * Reverse of getLabelForValue: saveProfile uses it to turn the label shown in a selector back
     * into the value sent to the server. It returns null for a null label or for input fields.
     */
    public final String getValueForLabel(GetUserFieldsResponseItem userFieldItem, String label) {
        if (label == null) return null;

        if (standardFields.containsKey(userFieldItem)) {
            return findValueByLabel(standardFields.get(userFieldItem), label);
        } else if (customFields.containsKey(userFieldItem)) {
            return findValueByLabel(customFields.get(userFieldItem), label);
        }
        return null;
    }

    public final String findValueByLabel(List<DomainItem> list, String label) {
        if (list == null) return null;
        for (DomainItem domainItem : list) {
            if (domainItem.getLabel().equals(label))
                return domainItem.getValue();
        }
        return null;
    }

    /**
     * Returns one of three states. null means no verdict: no field, null or blank input, or no
     * validation data. A pattern, when there is one, decides alone. Otherwise the length bounds
     * decide. With min 2 and max 5, "abcdef" (length 6) gives false and "abc" gives true. Because
     * blank input gives null and not false, updateLabelColor checks for emptiness separately.
     */
    public final Boolean validateInput(GetUserFieldsResponseItem fieldItem,
                                  Pattern validationPattern, CharSequence input) {
        if (fieldItem == null || input == null) return null;
        if (input.toString().trim().isEmpty()) return null;

        if (validationPattern != null) {
            return validationPattern.matcher(input).matches();
        }

        FieldValidations fieldValidations = fieldItem.getFieldValidations();
        if (fieldValidations == null) return null;
        int minLength, maxLength;
        if (fieldValidations.getMinLength() != null && fieldValidations.getMaxLength() != null) {
            minLength = fieldValidations.getMinLength();
            maxLength = fieldValidations.getMaxLength();
            return input.length() >= minLength && input.length() <= maxLength;
        } else if (fieldValidations.getMinLength() != null) {
            minLength = fieldValidations.getMinLength();
            return input.length() >= minLength;
        } else if (fieldValidations.getMaxLength() != null) {
            maxLength = fieldValidations.getMaxLength();
            return input.length() <= maxLength;
        }
        return null;
    }

    /**
     * Course-user fields get an HTML label made from the format string with the label colour, the
     * label text and the asterisk colour, in that order. Every other field gets plain label text,
     * so the colour arguments change nothing for those fields.
     */
    public final void applyLabelStyle(GetUserFieldsResponseItem item, HtmlTextView labelView,
                                 String htmlStyleString, String asteriskStyleString) {
        if (item == null || labelView == null) return;
        if (item.isIsCourseUserField()) {
            labelView.setHtml(String.format(getString(R.string.user_input_field_html),
                htmlStyleString, item.getLabel(), asteriskStyleString));
        } else {
            labelView.setText(item.getLabel());
        }
    }

    /**
     * Shows or hides the profile container and the field list together.
     */
    public final void setContentVisibility(boolean isSignedIn) {
        if (!isSignedIn) {
            profileContainer.setVisibility(View.GONE);
            userDataLayout.setVisibility(View.GONE);
        } else {
            profileContainer.setVisibility(View.VISIBLE);
            userDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results only from the option picker (request code 1). The result intent carries
        // the chosen DomainItem under the field's key. Standard fields are scanned before custom
        // fields, and the method returns at the first key found, so only one field is updated per
        // result.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            for (Map.Entry<GetUserFieldsResponseItem, List<DomainItem>> standardFieldEntry
                    : standardFields.entrySet()) {
                GetUserFieldsResponseItem fieldItem = standardFieldEntry.getKey();
                Serializable domainItem = data.getSerializableExtra(fieldItem.getKey());
                if (domainItem != null) {
                    DomainItem selectedField = (DomainItem) domainItem;
                    TextView selectorView = valueViews.get(fieldItem);
                    if (selectorView != null) {
                        selectorView.setText(selectedField.getLabel());
                        // Recolours the label with the option's value, not its label text. A
                        // required selector turns to labelColor once any option is chosen.
                        updateLabelColor(fieldItem, selectedField.getValue());
                    }
                    return;
                }
            }
            for (Map.Entry<GetUserFieldsResponseItem, List<DomainItem>> customFieldEntry
                    : customFields.entrySet()) {
                GetUserFieldsResponseItem fieldItem = customFieldEntry.getKey();
                Serializable domainItem = data.getSerializableExtra(fieldItem.getKey());
                if (domainItem != null) {
                    DomainItem selectedField = (DomainItem) domainItem;
                    TextView selectorView = valueViews.get(fieldItem);
                    if (selectorView != null) {
                        selectorView.setText(selectedField.getLabel());
                        updateLabelColor(fieldItem, selectedField.getValue());
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        saveProfile(true);
        this.hideKeyboard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());

        // Stored here, but nothing else in this class reads it.
        tenancyBaseUrl = getString(R.string.tenancy_user_configuration_base_url);

        // Initialize toolbar
        toolbar = findViewById(getToolbarId());
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.market_profile));
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        profileContainer = findViewById(R.id.profile_container);
        TextView profileDisclaimer = findViewById(R.id.profile_disclaimer);
        profileDisclaimer.setText(getResources().getString(R.string.market_profile_disclaimer));
        firstNameEditText = findViewById(R.id.first_name_editText);

        lastNameEditText = findViewById(R.id.last_name_editText);
        userDataLayout = findViewById(R.id.userDataLayout);
        // The fallback colour strings are passed to Utility.getHexColorString with the resource
        // ids.
        labelColor = Utility.getHexColorString(this, R.color.user_field_label_color, "000000");
        asteriskColor = Utility.getHexColorString(this, R.color.user_field_asterisk_color, "0000FF");
        errorColor = Utility.getHexColorString(this, R.color.user_input_red, "FF0000");

        MarketSharedPrefs marketSharedPrefs = MarketSharedPrefs.getInstance(context);
        GetUserFieldsResponse userFieldsResponse = marketSharedPrefs.getUserFieldsResponse();
        // With no cached response no rows are built, and only the name fields and the enrollment
        // flow remain.
        if (userFieldsResponse != null) {
            // A group that the response leaves out is null and is skipped.
            if (userFieldsResponse.getStandard() != null) {
                for (GetUserFieldsResponseItem standardField : userFieldsResponse.getStandard()) {
                    standardFields.put(standardField, null);
                    // Required and course-user fields both count toward requiredKeys, while the
                    // banner in populateFields counts only course-user fields.
                    if (standardField.isIsRequired() || standardField.isIsCourseUserField())
                        requiredKeys.add(standardField.getKey());
                }
            }
            if (userFieldsResponse.getCustom() != null) {
                for (GetUserFieldsResponseItem customField : userFieldsResponse.getCustom()) {
                    customFields.put(customField, null);
                    if (customField.isIsRequired() || customField.isIsCourseUserField())
                        requiredKeys.add(customField.getKey());
                }
            }
            if (userFieldsResponse.getInput() != null) {
                for (GetUserFieldsResponseItem inputField : userFieldsResponse.getInput()) {
                    inputFields.put(inputField, null);
                    if (inputField.isIsRequired() || inputField.isIsCourseUserField())
                        requiredKeys.add(inputField.getKey());
                }
            }
            populateFields();
        }

        Identity identity = Identity.getInstance(context);
        IdentityPrefManager identityPrefManager = IdentityPrefManager.getInstance(context);

        // The order matters: when the user is signed out, the sign-in check throws before any
        // token request is made.
        try {
            // Only the SignedOutException from this call matters; the value it returns is
            // discarded.
            identityPrefManager.getIsSignedIn();
            retrieveSelf();
            // A second token request, whose callbacks are handled by UserFieldsAuthCallbacks,
            // separate from the one retrieveSelf starts.
            identity.getAccessToken(new UserFieldsAuthCallbacks(this));
        } catch (SignedOutException signedOutException) {
            // The profile content is only shown to signed-in users.
            logger.debug("Signed out, not displaying Profile screen.");
            setContentVisibility(false);
        }
    }

    @Override
    public void onDestroy() {
        // Detaches this activity from Identity's self and refresh callbacks so that later results
        // do not reach a destroyed screen. Views and listeners are then dropped and the maps
        // cleared.
        Identity.getInstance(this).setSelfCallbacks(null);
        Identity.getInstance(this).unregisterAuthRefreshCallbacks(this);
        firstNameEditText = null;
        lastNameEditText = null;
        profileContainer = null;
        userDataLayout = null;
        for (Map.Entry<GetUserFieldsResponseItem, TextView> fieldItemListEntry : valueViews.entrySet()) {
            TextView fieldTextView = fieldItemListEntry.getValue();
            if (fieldTextView == null) continue;
            // EditText rows have their editor action listener removed, and selector rows have
            // their click listener removed.
            if (fieldTextView instanceof EditText) {
                ((EditText) fieldTextView).setOnEditorActionListener(null);
            } else {
                fieldTextView.setOnClickListener(null);
            }
        }
        valueViews.clear();
        labelViews.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button saves in the same way as back and is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            saveProfile(true);
            this.hideKeyboard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills one row from the loaded Person and stops at the first match. A field whose key is
     * "nationality" (any case) uses the Person's nationality. Otherwise a custom-data entry with
     * the same key (any case) is shown through its option label, and then an input-data entry is
     * shown as the raw text. Entries that are not strings are ignored, and if nothing matches the
     * text is left unchanged.
     */
    public final void prefillField(TextView textView, GetUserFieldsResponseItem responseItem) {
        if (person == null) return;
        if (person.getNationality() != null && responseItem.getKey().equalsIgnoreCase("nationality")) {
            textView.setText(getLabelForValue(responseItem, person.getNationality()));
            updateLabelColor(responseItem, person.getNationality());
            return;
        }
        if (person.getCustomData() != null) {
            for (Map.Entry<String, Object> entry : person.getCustomData().entrySet()) {
                String key = entry.getKey();
                String value;
                if (entry.getValue() instanceof String) {
                    value = (String) entry.getValue();
                    if (responseItem.getKey().equalsIgnoreCase(key)) {
                        // getLabelForValue returns null for a value that is in no option list, so
                        // the row then shows empty text.
                        textView.setText(getLabelForValue(responseItem, value));
                        updateLabelColor(responseItem, value);
                        return;
                    }
                }
            }
        }
        if (person.getInputData() != null) {
            for (Map.Entry<String, Object> entry : person.getInputData().entrySet()) {
                String key = entry.getKey();
                String value;
                if (entry.getValue() instanceof String) {
                    value = (String) entry.getValue();
                    if (responseItem.getKey().equalsIgnoreCase(key)) {
                        textView.setText(value);
                        updateLabelColor(responseItem, value);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only required or course-user fields are recoloured. The label gets labelColor when the text
     * is not blank and validateInput does not return false, and errorColor otherwise. For example,
     * a required field with text "" gets errorColor, and a field with max length 1 and text "ab"
     * also gets errorColor. For selector rows the value passed in is the option value.
     */
    public final void updateLabelColor(GetUserFieldsResponseItem fieldItem, CharSequence fieldText) {
        if (labelViews.isEmpty()) return;
        if (fieldItem == null) return;
        if (!fieldItem.isIsCourseUserField() && !fieldItem.isIsRequired()) return;
        HtmlTextView labelView = labelViews.get(fieldItem);
        Pattern validationPattern = Utility.getPatternFromUserField(fieldItem);
        Boolean doesInputMatchPattern = validateInput(fieldItem, validationPattern, fieldText);
        boolean isTextEmpty = fieldText == null || fieldText.toString().trim().isEmpty();
        if ((doesInputMatchPattern == null || doesInputMatchPattern) && !isTextEmpty) {
            applyLabelStyle(fieldItem, labelView, labelColor, asteriskColor);
        } else {
            applyLabelStyle(fieldItem, labelView, errorColor, asteriskColor);
        }
    }

    /**
     * With showDialogWindow set it first checks every row. Rows without FieldValidations are
     * skipped, and the check stops at the first false from validateInput. If any row is invalid it
     * shows a Leave/Stay dialog and returns without saving, where Stay only dismisses the dialog.
     * Otherwise a token is requested and the update is sent from the token callback.
     */
    public final void saveProfile(boolean showDialogWindow) {
        if (showDialogWindow) {
            boolean validInput = true;
            for (Map.Entry<GetUserFieldsResponseItem, TextView> entry : valueViews.entrySet()) {
                GetUserFieldsResponseItem fieldItem = entry.getKey();
                TextView textView = entry.getValue();
                String text = null;
                if (textView != null && textView.getText() != null) {
                    text = textView.getText().toString();
                }
                // Rows with no FieldValidations are skipped even when a pattern could be found for
                // them.
                if (fieldItem.getFieldValidations() == null) continue;
                Pattern validationPattern = Utility.getPatternFromUserField(fieldItem);
                Boolean doesInputMatchPattern = validateInput(fieldItem, validationPattern, text);
                if (doesInputMatchPattern != null && !doesInputMatchPattern) {
                    validInput = false;
                    break;
                }
            }
            if (!validInput) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.invalid_entry));
                builder.setMessage(getString(R.string.invalid_user_field_message));
                builder.setPositiveButton(getString(R.string.leave),
                    new ProfileDialogClickListener(this));
                builder.setNegativeButton(getString(R.string.stay),
                    null);
                builder.create().show();
                return;
            }
        }
        Identity identity = Identity.getInstance(context);
        identity.setClientIdAndSecret(baseApplication.getClientId(), baseApplication.getClientSecret()).getAccessToken(new AuthRefreshCallbacks() {
            @Override
            public void didFailRefresh(Exception exception) {
                logger.debug("didFailRefresh error: ", exception);
                // A token failure takes the same path as a failed update: a toast, then the
                // activity closes with RESULT_CANCELED.
                MarketProfileActivity.this.updateSelfFailure(exception);
            }

            @Override
            public void didSuccessfullyRefresh(AccessToken token) {
                // If the profile never loaded, nothing is sent, and the activity closes with
                // RESULT_CANCELED.
                if (person == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // The update Person starts empty and gets only the id, names and field data.
                // Telephone numbers are set to null explicitly.
                Person queryPerson = new Person();

                queryPerson.setId(person.getId());

                String firstName = "";
                Editable firstNameText = firstNameEditText.getText();
                if (firstNameText != null) {
                    firstName = firstNameEditText.getText().toString();
                    // An empty name is sent as null, and a non-empty one is trimmed.
                    if (!firstName.isEmpty()) {
                        queryPerson.setGivenName(firstName.trim());
                    } else {
                        queryPerson.setGivenName(null);
                    }
                } else {
                    queryPerson.setGivenName(null);
                }
                String lastName = "";
                if (lastNameEditText.getText() != null) {
                    lastName = lastNameEditText.getText().toString();
                    if (!lastName.isEmpty()) {
                        queryPerson.setFamilyName(lastName.trim());
                    } else {
                        queryPerson.setFamilyName(null);
                    }
                } else {
                    queryPerson.setFamilyName(null);
                }
                // The full name is set only when both names are non-empty. For "Ana" and "" it is
                // null, and for "Ana" and "Lee" it is "Ana Lee".
                if (!(firstName.isEmpty() || lastName.isEmpty())) {
                    queryPerson.setName((firstName + " " + lastName).trim());
                } else {
                    queryPerson.setName(null);
                }
                queryPerson.setTelephoneNumbers(null);

                Map<String, Object> customData = null;
                Map<String, Object> inputData = null;
                filledKeys.clear();
                for (Map.Entry<GetUserFieldsResponseItem, TextView> entry : valueViews.entrySet()) {
                    GetUserFieldsResponseItem fieldItem = entry.getKey();
                    TextView textView = entry.getValue();
                    String itemText = textView.getText().toString();
                    // Blank text, or the "Select an Option" placeholder in any case, counts as no
                    // value.
                    if (itemText.isEmpty() || itemText.trim().isEmpty() || itemText.equalsIgnoreCase("Select an Option")) {
                        itemText = null;
                    }
                    Pattern validationPattern = Utility.getPatternFromUserField(fieldItem);
                    Boolean doesInputMatchPattern = validateInput(fieldItem, validationPattern, itemText);
                    // Text that fails validation is sent as null and is not counted as filled.
                    if (doesInputMatchPattern != null && !doesInputMatchPattern) {
                        itemText = null;
                    }
                    if (standardFields.containsKey(fieldItem)) {
                        String valueForLabel = getValueForLabel(fieldItem, itemText);
                        // Of the standard fields only the one keyed "nationality" reaches the
                        // Person, as the option value for the displayed label. Other standard
                        // fields only add to filledKeys.
                        if ("nationality".equals(fieldItem.getKey())) {
                            queryPerson.setNationality(valueForLabel);
                        }
                        if (itemText != null && requiredKeys.contains(fieldItem.getKey()))
                            filledKeys.add(fieldItem.getKey());
                    }
                    if (customFields.containsKey(fieldItem)) {
                        String valueForLabel = getValueForLabel(fieldItem, itemText);
                        // Every custom field gets an entry, null when its text is empty, invalid
                        // or matches no option label, so customData is non-null whenever at least
                        // one custom row exists.
                        if (customData == null) customData = new HashMap<>();
                        customData.put(fieldItem.getKey(), valueForLabel);
                        if (itemText != null && requiredKeys.contains(fieldItem.getKey()))
                            filledKeys.add(fieldItem.getKey());
                    }
                    if (inputFields.containsKey(fieldItem)) {
                        // Input fields are sent as their raw text, with no label-to-value mapping.
                        if (inputData == null) inputData = new HashMap<>();
                        inputData.put(fieldItem.getKey(), itemText);
                        if (itemText != null && requiredKeys.contains(fieldItem.getKey()))
                            filledKeys.add(fieldItem.getKey());
                    }
                }
                queryPerson.setCustomData(customData);
                queryPerson.setInputData(inputData);
                Identity identity = Identity.getInstance(context);
                // The result comes back through updateSelfSuccess or updateSelfFailure on this
                // activity.
                identity.updateSelf(queryPerson, token.getAccessToken(), MarketProfileActivity.this);
            }
        });
    }

    /**
     * Starts the token request with this activity as the callback. A successful token reaches
     * didSuccessfullyRefresh, which then loads the Person.
     */
    public void retrieveSelf() {
        Identity identity = Identity.getInstance(context);
        identity.setClientIdAndSecret(baseApplication.getClientId(), baseApplication.getClientSecret())
            .getAccessToken(this);
    }

    @Override
    public void retrievedSelfFailure(Exception exception) {
        // A failed profile load is only logged: the rows stay empty and person stays null.
        logger.error("Retrieved Self Failure: ", exception);
    }

    @Override
    public void retrievedSelfSuccess(Person queryPerson) {
        // Stores the Person before prefilling, because prefillField and saveProfile both read the
        // person field. Every row is then filled from it.
        if (queryPerson != null) {
            person = queryPerson;
            firstNameEditText.setText(queryPerson.getGivenName());
            lastNameEditText.setText(queryPerson.getFamilyName());
            for (Map.Entry<GetUserFieldsResponseItem, TextView> entry : valueViews.entrySet()) {
                GetUserFieldsResponseItem fieldItem = entry.getKey();
                TextView textView = entry.getValue();
                prefillField(textView, fieldItem);
            }
        } else {
            // A null Person is logged with a new exception so that a stack trace is recorded, and
            // person stays unset.
            logger.error("Received null Person object.",
                    new Exception("Received null Person object."));
        }
    }

    @Override
    public void updateSelfFailure(Exception exception) {
        logger.debug("Update Self Failure: ", exception);
        Toast.makeText(this, R.string.update_profile_error, Toast.LENGTH_LONG).show();
        // The error body is logged only when both the response and its body are present.
        if (exception instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) exception;
            if (retrofitError.getResponse() != null && retrofitError.getResponse().getBody() != null) {
                String response = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
                logger.error(response);
            }
        }
        // Closes with RESULT_CANCELED after a failed update, so the caller sees that the save did
        // not happen.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void updateSelfSuccess() {
        logger.debug("Update Self Success!");
        IdentityAnalytics.updateAnalyticsSessionUserData(this);
        // The flag is computed from requiredKeys and the filledKeys gathered in the last save. It
        // is posted as a sticky event, which EventBus keeps so that subscribers registering after
        // this activity closes still receive it.
        boolean requiredFieldsFilled = Utility.collectionEqualsIgnoreOrder(requiredKeys, filledKeys);
        EventBus.getDefault().postSticky(new MarketUserDataEvent(requiredFieldsFilled));
        setResult(RESULT_OK);
        finish();
    }
}
