package com.galnonia.deployedmedicine.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galnonia.deployedmedicine.R;
import com.galnonia.deployedmedicine.fragments.MilitaryValidatorFragment;
import com.galnonia.deployedmedicine.presenter.MilitaryValidatorPresenter;
import com.galnonia.deployedmedicine.service.MilitaryValidatorService;

/**
 * Hosts the military email validation screen. The fragment holds its presenter only weakly, so
 * this activity keeps the strong reference, and binds it before the fragment creates its view.
 */
public class MilitaryValidatorActivity extends AppCompatActivity {

  public static final String ARG_MILITARY_MESSAGE =
      "com.galnonia.deployedmedicine.activity.MilitaryValidatorActivity.ARG_MILITARY_MESSAGE";

  private static final String TAG_VALIDATOR = "military_validator";

  private MilitaryValidatorPresenter presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_military_validator);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // After a recreation the fragment manager has already restored the fragment; it only needs a
    // new presenter.
    MilitaryValidatorFragment fragment = (MilitaryValidatorFragment)
        getSupportFragmentManager().findFragmentByTag(TAG_VALIDATOR);
    if (fragment == null) {
      fragment = MilitaryValidatorFragment.newInstance(getIntent().getStringExtra(ARG_MILITARY_MESSAGE));
      getSupportFragmentManager()
          .beginTransaction()
          .add(R.id.fragment_container, fragment, TAG_VALIDATOR)
          .commit();
    }
    presenter = new MilitaryValidatorPresenter(MilitaryValidatorService.getInstance(this), fragment);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Up leaves the web view first, if one is open, then the screen.
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy() {
    presenter.destroy();
    super.onDestroy();
  }
}
