package com.galnonia.zenvonia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.android.ui.DefaultFormFragment;
import com.galnonia.zenvonia.android.ui.FormFragment;
import com.galnonia.zenvonia.android.ui.InputSelectionFragment;
import com.galnonia.zenvonia.android.ui.RemoveSelectorItemDialog;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.json.JSONInstance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The primary form viewer activity.
 */
public class FormActivity extends AppCompatActivity implements
        DefaultFormFragment.FormDrawerCallback, FormFragment.FormFragmentCallbacks,
        InputSelectionFragment.SelectionCallbacks, RemoveSelectorItemDialog.RemoveSelectorItemCallbacks {

    public static final Logger logger = LoggerFactory.getLogger(FormActivity.class);

    // Arguments
    public static final String ARG_FORM_STRING
            = "com.galnonia.zenvonia.android.activity.FormActivity.ARG_FORM_STRING";
    public static final String ARG_IDENTITY_ID
            = "com.galnonia.zenvonia.android.activity.FormActivity.ARG_IDENTITY_ID";
    public static final String ARG_JSON_INSTANCE
            = "com.galnonia.zenvonia.android.activity.FormActivity.ARG_JSON_INSTANCE";
    public static final String ARG_READ_ONLY
            = "com.galnonia.zenvonia.android.activity.FormActivity.ARG_READ_ONLY";

    // Tag of the form fragment, so it can be found while another fragment fills the container.
    private static final String FORM_FRAGMENT_TAG
            = "com.galnonia.zenvonia.android.activity.FormActivity.FORM_FRAGMENT_TAG";

    // Data
    public String formString;
    public String identityId;
    public JSONInstance instance;
    public boolean readOnly;

    // UI
    public Toolbar toolbar;
    public DefaultFormFragment formFragment;

    /**
     * Creates an intent without identity id, instance values, in editable mode.
     * @param context
     * @param formURI The form to display
     * @return An intent for launching this activity.
     */
    public static Intent createIntent(Context context, String formURI) {
        // Delegates with a null identity id; the three-argument overload adds no instance and
        // editable mode.
        return createIntent(context, formURI, null);
    }

    /**
     * Creates an intent with an identityId for the FormFragment to use,
     * without instance values, in editable mode.
     * @param context
     * @param formURI The form to display
     * @param identityId Identity ID passed on to the FormFragment
     * @return An intent for launching this activity.
     */
    public static Intent createIntent(Context context, String formURI, String identityId) {
        return createIntent(context, formURI, identityId, null, false);
    }

    /**
     * Create an intent to launch the form activity with the given parameters.
     * @param context Context (typically the parent activity)
     * @param formURI The form to display
     * @param jsonInstance (Optional) Values to pre-fill the form with
     * @param readOnly Whether the form should be in read-only / review mode.
     * @return An intent to launch the activity with these parameters.
     */
    public static Intent createIntent(
            Context context, String formURI, String identityId,
            JSONInstance jsonInstance, boolean readOnly) {
        Intent intent = new Intent(context, FormActivity.class);
        intent.putExtra(ARG_FORM_STRING, formURI);
        // A null id or instance is still put as an extra; onCreate then reads null back for it.
        intent.putExtra(ARG_IDENTITY_ID, identityId);
        intent.putExtra(ARG_JSON_INSTANCE, jsonInstance);
        intent.putExtra(ARG_READ_ONLY, readOnly);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        // Read intent
        Intent intent = getIntent();
        formString = intent.getStringExtra(ARG_FORM_STRING);
        identityId = intent.getStringExtra(ARG_IDENTITY_ID);
        // Null when no instance was supplied; the fragment then receives null.
        instance = (JSONInstance) intent
                .getSerializableExtra(ARG_JSON_INSTANCE);
        // Defaults to false, so an intent without the flag opens the form editable.
        readOnly = intent.getBooleanExtra(ARG_READ_ONLY,false);

        // Initialize toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null) {
            String title = getResources().getString(R.string.app_name);
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);

            // Update home 'hamburger'
            ActionBar supportActionBar = getSupportActionBar();
            if(supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeButtonEnabled(true);
            }
        }

        // Check themes.
        int[] styledAttributes = new int[]{R.attr.zenvoNiaUiHamburgerButtonImage};
        TypedArray a = obtainStyledAttributes(styledAttributes);
        // -1 means the theme does not set the attribute, and the default up indicator is kept.
        int drawableId = a.getResourceId(0, -1);
        a.recycle();
        // The support action bar is null when the layout has no toolbar.
        if(drawableId != -1 && getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(drawableId);
        }

        // Check if frame is loaded
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment; a new one is
        // added only when none exists, so two are never stacked.
        Fragment current = supportFragmentManager.findFragmentById(R.id.fragment_container);
        if (current instanceof DefaultFormFragment) {
            formFragment = (DefaultFormFragment) current;
        } else {
            formFragment = (DefaultFormFragment)
                    supportFragmentManager.findFragmentByTag(FORM_FRAGMENT_TAG);
        }
        if (formFragment== null) {
            // The cast relies on newInstance returning a DefaultFormFragment.
            formFragment = (DefaultFormFragment) FormFragment
                    .newInstance(formString, identityId, instance, readOnly);
            FragmentTransaction transaction =
                    supportFragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, formFragment, FORM_FRAGMENT_TAG).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.form_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Close finishes the whole activity, whatever is on the back stack.
        if ( id == R.id.action_close) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSectionSelected(CharSequence title) {
        logger.debug("onSectionSelected: " + title);
        toolbar.setTitle(title);
    }

    @Override
    public void showInputSelectionFragment(InputSelectionFragment inputSelectionFragment) {
        // Read-only forms never open the selection screen.
        if(readOnly) {
            // Ignore this selection callback on read-only mode.
            return;
        }

        logger.debug("showInputSelectionFragment");

        // Hides the hamburger while the selection fragment covers the form, so the up arrow shows
        // instead.
        formFragment.getDrawerToggle().setDrawerIndicatorEnabled(false);

        // Added to the back stack so Back returns to the form fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                inputSelectionFragment).addToBackStack(null).commit();
        // Rebuilds the menu for the fragment now on screen.
        invalidateOptionsMenu();
    }

    @Override
    public void didSingleSelect(Instance formInstance, boolean isParent) {
        if(readOnly) {
            // Ignore this selection callback on read-only mode.
            return;
        }
        logger.debug("didSingleSelect: " + formInstance);
        // The instance is set before the refresh so the list redraws with the new values.
        formFragment.setInstance(formInstance);
        formFragment.getAdapter().refreshFormList(null);

        // Only a parent selection closes the selection screen; the count check avoids popping when
        // nothing was pushed.
        if (isParent &&
                getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            invalidateOptionsMenu();
        }
    }

    @Override
    public void didMultiSelect(Instance instance) {
        if(readOnly) {
            // Ignore this selection callback on read-only mode.
            return;
        }
        logger.debug("didMultiSelect: " + instance);
        formFragment.setInstance(instance);
        formFragment.getAdapter().refreshFormList(null);
    }

    @Override
    public void didRemoveItem(Instance instance) {
        if(readOnly) {
            // Ignore this selection callback on read-only mode.
            return;
        }
        logger.debug("didRemoveItem: " + instance);
        formFragment.setInstance(instance);
        formFragment.getAdapter().refreshFormList(null);
    }

    /** The remove dialog's answer: the selection screen being shown drops the custom value. */
    @Override
    public void didSelectRemoveItem(String itemName, int position) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (shown instanceof InputSelectionFragment) {
            ((InputSelectionFragment) shown).removeValueFromAdapter(itemName, position);
        }
    }
}
