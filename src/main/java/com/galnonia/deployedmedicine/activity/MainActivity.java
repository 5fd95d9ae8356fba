/*
 * Hosts the home screen, giving a base home activity its layout, view IDs and five tab fragments,
 * and keeps the military validation status in sync. On creation, and whenever a sticky sign-in
 * event reports a sign-in, it gets an access token and queries the validation service. The result
 * goes out as two sticky events: one that raises the More tab alert only for an expired status,
 * and one carrying the raw state. On sign-out it posts the neutral values instead. Choosing OK in
 * the email error dialog copies the support address to the clipboard.
 */
package com.galnonia.deployedmedicine.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galnonia.deployedmedicine.R;
import com.galnonia.deployedmedicine.event.MilitaryValidationEvent;
import com.galnonia.deployedmedicine.fragments.CoursesFragment;
import com.galnonia.deployedmedicine.fragments.SettingsFragment;
import com.galnonia.deployedmedicine.fragments.TopStoreFragment;
import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.api.client.ApiClient;
import com.galnonia.identity.android.events.IdentitySignInStatusChanged;
import com.galnonia.lstt.military.api.ValidationStatusControllerApi;
import com.galnonia.lstt.military.model.ValidationStatusResponse;
import com.galnonia.market.android.activity.MarketHomeActivity;
import com.galnonia.market.android.adapter.MarketPagerAdapter;
import com.galnonia.market.android.dialog.EmailErrorDialog;
import com.galnonia.market.android.eventbus.MarketMoreTabAlertEvent;
import com.galnonia.market.android.fragment.MarketBaseFragment;
import com.galnonia.market.android.fragment.MarketDefaultLibraryFragment;
import com.galnonia.market.android.fragment.MarketNewsFragment;
import com.galnonia.market.android.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends MarketHomeActivity implements EmailErrorDialog.EmailErrorDialogCallbacks {

  private final static Logger LOG = LoggerFactory.getLogger(MainActivity.class);

  @Override
  public void didSelectEmailErrorOk() {
    // The clipboard service can come back null; in that case a toast reports the failure instead
    // of copying.
    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard == null) {
      Utility.showToast(this, "Unable to Copy Email.", false);
    } else {
      // The first argument is only the clip's label; the text actually copied is the
      // support_email_address string resource.
      clipboard.setPrimaryClip(ClipData.newPlainText("ExampleApp Support Email", getString(R.string.support_email_address)));
      Utility.showToast(this, getResources().getString(R.string.copied_email_toast), false);
    }
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.market_activity_home;
  }

  @Override
  public int getViewPagerId() {
    return R.id.viewPager;
  }

  @Override
  public int getTabLayoutId() {
    return R.id.tab_layout;
  }

  @Override
  public int getToolbarId() {
    return R.id.toolbar;
  }

  @Override
  @NonNull
  public MarketPagerAdapter getFragmentPagerAdapter() {
    // The list order sets the tab order, and the capacity of 5 matches the five classes added.
    List<Class<? extends MarketBaseFragment>> fragmentList = new ArrayList<>(5);
    fragmentList.add(MarketDefaultLibraryFragment.class);
    fragmentList.add(CoursesFragment.class);
    fragmentList.add(TopStoreFragment.class);
    fragmentList.add(MarketNewsFragment.class);
    fragmentList.add(SettingsFragment.class);

    return new MarketPagerAdapter(getFragmentManager(), context, fragmentList);
  }

  /**
   * Returns at once and never yields a value; results arrive only as sticky EventBus posts. Token
   * or query failures are only logged, so subscribers keep whatever sticky values were posted
   * last.
   */
  public void getMilitaryValidationStatus(Context context) {

    Identity.getInstance(context).getAccessToken(new AuthRefreshCallbacks() {
      @Override
      public void didSuccessfullyRefresh(AccessToken accessToken) {

        // A new client is built on every call, from the configured base URL and the freshly
        // refreshed token.
        ApiClient apiClient = new ApiClient(context.getString(R.string.military_validator_base_url));
        ValidationStatusControllerApi validatorApi = apiClient.createService(ValidationStatusControllerApi.class,
            accessToken.getAccessToken());

        validatorApi.getValidationStatusUsingGET(new Callback<ValidationStatusResponse>() {
          @Override
          public void success(ValidationStatusResponse response, Response response2) {
            // Only EXPIRED raises the More tab alert; CURRENT, PENDING and NONE all clear it.
            if (response.getValidationState().equals(ValidationStatusResponse.ValidationStateEnum.EXPIRED)) {
              EventBus.getDefault().postSticky(new MarketMoreTabAlertEvent(true));
            } else {
              EventBus.getDefault().postSticky(new MarketMoreTabAlertEvent(false));
            }

            // Posting sticky lets a subscriber that registers later still get the most recent
            // state on registering.
            EventBus.getDefault().postSticky(new MilitaryValidationEvent(response.getValidationState()));
          }

          @Override
          public void failure(RetrofitError error) {
            LOG.error("getValidationStatus error: " + error);
          }
        });
      }

      @Override
      public void didFailRefresh(Exception exception) {
        LOG.error("didFailRefresh error: " + exception);
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Queries once on creation, separately from the sign-in event handler below.
    getMilitaryValidationStatus(this);
  }

  /**
   * Because the subscription is sticky, the last sign-in event posted before this activity
   * registers is delivered on registering, which can trigger a second query after the one in
   * onCreate.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onSignInStatusChanged(IdentitySignInStatusChanged event) {
    if (event.didSignIn) {
      getMilitaryValidationStatus(this);
    } else {
      // After sign-out both events go back to their neutral values, no alert and NONE, so
      // subscribers drop any earlier state.
      EventBus.getDefault().postSticky(new MarketMoreTabAlertEvent(false));
      EventBus.getDefault().postSticky(new MilitaryValidationEvent(ValidationStatusResponse.ValidationStateEnum.NONE));
    }
  }

}
