/*
 * Shows the about layout with the app's build version string filled in, plus an Up arrow that
 * closes the screen.
 */
package com.galnonia.deployedmedicine.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galnonia.deployedmedicine.R;
import com.galnonia.market.android.util.Utility;

/**
 * Page about the app, with its version, opened from the More tab and from the store front banner.
 */
public class AboutActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    ((TextView) findViewById(R.id.about_version)).setText(Utility.getApplicationBuildVersionString(this));

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // getSupportActionBar is null when the theme has no action bar, so the Up arrow is only
      // enabled when one exists.
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Up only finishes, which returns to whichever screen opened this one rather than to a fixed
      // parent.
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
