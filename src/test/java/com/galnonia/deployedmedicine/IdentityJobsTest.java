/*
 * Exercises sign in, token refresh, sign out, device registration, the profile screen and the More
 * tab's rows through the app's own screens. Tests set up the backend from AppStartRunner.backend()
 * before launching, by choosing the user or the token lifetime. Afterwards they query it for the
 * registered devices. The helpers read the More tab's alert icon and open the profile from the
 * tab's first row. The remaining two make HTTP calls outside the app: one checks a URL's status,
 * and one redeems a refresh token ahead of the app.
 */
package com.galnonia.deployedmedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonia.deployedmedicine.activity.AboutActivity;
import com.galnonia.deployedmedicine.activity.MainActivity;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityClientIds;
import com.galnonia.identity.android.data.IdentityPrefManager;
import com.galnonia.identity.android.exceptions.InvalidAuthStateException;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.market.android.activity.IdentityTokenReceiverActivity;
import com.galnonia.market.android.activity.MarketProfileActivity;
import com.galnonia.market.android.activity.MarketSubscriptionActivity;
import com.galnonia.market.android.activity.MarketWebViewActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sign in, token refresh, sign out, device registration, the profile and the More tab's rows, from the More tab as
 * the user reaches them, against the stand-in identity and push services.
 */
@RunWith(AppStartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IdentityJobsTest {

    /**
     * Extra under which the started web view intent carries its URL; the privacy and
     * acknowledgment rows are checked through it.
     */
    private static final String WEB_VIEW_URL = "com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_URL";

    @Test
    public void signInShowsTheUserOnTheMoreTabAndRegistersTheDevice() throws Exception {
        AppStart start = AppStart.launch();
        start.showTab(4);
        AppStart.tap(start.activity, "Sign In");
        // AppStart.browse carries the sign-in through after the Sign In tap.
        AppStart.browse();

        // The first token of this user opens the profile screen.
        assertEquals(MarketProfileActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
        start.backHome();
        List<String> rows = start.visibleTabRows();
        // The first row ends with the seeded user's display name once signed in.
        assertTrue(rows.toString(), rows.get(0).endsWith("Jordan Reyes"));
        assertTrue(rows.toString(), rows.contains("Sign Out"));
        // Exactly one device is registered for the user after sign in.
        assertEquals(1, AppStartRunner.backend().devicesOf("learner-1").size());
    }

    @Test
    public void aRedirectWithAnotherStateIsRefusedAndLeavesTheUserSignedOut() {
        AppStart start = AppStart.launch();
        // the client and tenant ids, which anyone can read off a sign-in link, are no state that the app sent
        String guessed = ((IdentityClientIds) start.application).getClientId()
                + Identity.getInstance(start.application).getTenantBuilder().getTenantId();
        // A redirect carrying a made-up code and the guessed state is sent straight to the token
        // receiver activity.
        Intent redirect = new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.galnonia.deployedmedicine://oauth2redirect?code=forged&state=" + guessed))
                .setClass(start.application, IdentityTokenReceiverActivity.class);
        AppStart.open(redirect);

        Intent back = AppStart.nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The receiver hands control back to MainActivity with an InvalidAuthStateException as its
        // result.
        assertTrue(back.getSerializableExtra(IdentityTokenReceiverActivity.REQUEST_RESULT) instanceof InvalidAuthStateException);
        Activity home = AppStart.open(back);
        // The refusal shows as a dialog fragment on the home screen, found by its tag.
        assertTrue(home.getFragmentManager().findFragmentByTag("dialog_fragment").isAdded());
        start.showTab(4);
        assertTrue(start.visibleTabRows().contains("Sign In"));
    }

    @Test
    public void aTokenNearItsExpiryIsRefreshedOnTheNextCall() throws Exception {
        // Within five minutes of its expiry a token counts as expired.
        AppStartRunner.backend().setTokenLifetimeSeconds(299);
        AppStart start = AppStart.launch();
        start.signIn();
        IdentityPrefManager prefs = IdentityPrefManager.getInstance(start.application);
        String before = prefs.getTokenString();

        // Tokens issued from now on last 3600 seconds, so the refreshed one must be valid.
        AppStartRunner.backend().setTokenLifetimeSeconds(3600);
        // Returning home makes the next call that triggers the refresh.
        start.backHome();
        String after = prefs.getTokenString();
        assertNotEquals(before, after);
        assertTrue(Identity.getInstance(start.application).isAccessTokenValid(prefs.getAccessTokenObject()));
        assertTrue(start.visibleTabRows().get(0).endsWith("Jordan Reyes"));
    }

    @Test
    public void aRefusedRefreshSignsTheUserOut() throws Exception {
        AppStartRunner.backend().setTokenLifetimeSeconds(299);
        AppStart start = AppStart.launch();
        start.signIn();
        // The refresh token is redeemed elsewhere first, so the server refuses the app's.
        redeem(IdentityPrefManager.getInstance(start.application).getAccessTokenObject().getRefreshToken());

        start.backHome();
        // getIsSignedIn is expected to throw SignedOutException once the refresh has been refused;
        // a normal return fails the test.
        try {
            IdentityPrefManager.getInstance(start.application).getIsSignedIn();
            fail("Still signed in after the refresh was refused.");
        } catch (SignedOutException expected) {
            // The refused refresh signed the user out.
        }
        // Home again, so the More tab's rows are rebuilt for the signed-out state.
        start.backHome();
        assertTrue(start.visibleTabRows().contains("Sign In"));
    }

    @Test
    public void signOutRemovesTheDeviceAndOffersSignInAgain() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        assertEquals(1, AppStartRunner.backend().devicesOf("learner-1").size());

        AppStart.tap(start.activity, "Sign Out");
        // The positive button of the latest alert confirms the sign out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.settle();

        // Signing out removes the device from the backend.
        assertTrue(AppStartRunner.backend().devicesOf("learner-1").isEmpty());
        assertTrue(start.visibleTabRows().contains("Sign In"));
        assertFalse(start.visibleTabRows().contains("Sign Out"));
    }

    @Test
    public void profileLoadsTheUserAndSavesAPickedOption() throws Exception {
        // This user starts with required profile data missing, which the alert check below
        // confirms.
        AppStartRunner.backend().signInAs("learner-2");
        AppStart start = AppStart.launch();
        start.signIn();

        assertTrue(moreTabAlert(start));
        Activity profile = openProfile(start);
        assertEquals("Sam", ((EditText) profile.findViewById(com.galnonia.market.android.R.id.first_name_editText)).getText().toString());
        AppStart.tap(profile, "Select an Option");
        Activity picker = AppStart.openNext();
        AppStart.tap(picker, "Medical Training Center");
        // Robolectric does not pass a finished activity's result back on its own, so the picker's
        // result is delivered to the profile by hand.
        shadowOf(profile).receiveResult(new Intent(profile, picker.getClass()),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Back saves the profile and closes it.
        profile.onBackPressed();
        AppStart.settle();
        assertTrue(profile.isFinishing());

        // The required data is complete: the More tab's alert goes, and the next GET holds the choice.
        assertFalse(moreTabAlert(start));
        Activity reopened = openProfile(start);
        assertTrue(AppStart.shownTexts(reopened).contains("Medical Training Center"));
    }

    @Test
    public void profileRefusesAnEntryThatFailsTheFieldsValidation() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity profile = openProfile(start);
        EditText medicId = (EditText) profile.findViewById(com.galnonia.market.android.R.id.user_input_edit_text);
        // "x!" fails the field's validation, so back shows a refusal instead of leaving.
        medicId.setText("x!");
        profile.onBackPressed();
        AppStart.settle();

        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid entry", shadowOf(refusal).getTitle().toString());
        assertFalse(profile.isFinishing());
        // The reopened profile still shows the earlier stored value, so the refused entry was not
        // saved.
        assertEquals("MED-2041", ((EditText) openProfile(start).findViewById(
                com.galnonia.market.android.R.id.user_input_edit_text)).getText().toString());
    }

    @Test
    public void moreTabRowsOpenTheirScreens() throws Exception {
        AppStart start = AppStart.launch();
        start.showTab(4);
        // The version row appears even before sign in.
        assertTrue(start.visibleTabRows().contains("Deployed Medicine version 1.0 (1)"));

        AppStart.tap(start.activity, "About");
        Activity about = AppStart.openNext();
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(AppStart.shownTexts(about).contains("Deployed Medicine version 1.0 (1)"));

        AppStart.tap(start.activity, "Privacy Policy");
        Intent privacy = AppStart.nextStarted();
        assertEquals(MarketWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // status makes a real HTTP request to confirm the privacy link answers 200.
        assertEquals(200, status(privacy.getStringExtra(WEB_VIEW_URL)));

        AppStart.tap(start.activity, "Acknowledgments");
        Intent licences = AppStart.nextStarted();
        // The acknowledgments open a page bundled in the app's assets, which is read to confirm it
        // lists a library.
        assertEquals("file:///android_asset/licenses.html", licences.getStringExtra(WEB_VIEW_URL));
        assertTrue(new String(start.application.getAssets().open("licenses.html").readAllBytes(),
                StandardCharsets.UTF_8).contains("Retrofit"));

        AppStart.tap(start.activity, "Email Support");
        Intent chooser = AppStart.nextStarted();
        // The support row starts a chooser, with the mail intent wrapped inside it under
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@product.example", mail.getDataString());

        // Subscriptions is tapped only after signing in.
        start.signIn();
        AppStart.tap(start.activity, "Subscriptions");
        assertEquals(MarketSubscriptionActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
    }

    /** Whether the More tab's title shows the red alert. */
    private static boolean moreTabAlert(AppStart start) {
        com.google.android.material.tabs.TabLayout tabs = start.activity.findViewById(R.id.tab_layout);
        TextView title = tabs.getTabAt(4).getCustomView().findViewById(com.galnonia.market.android.R.id.tabTextView);
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
        // the right-hand drawable the alert uses.
        return title.getCompoundDrawables()[2] != null;
    }

    /** The More tab's profile row, as the user taps it. */
    private static Activity openProfile(AppStart start) {
        start.showTab(4);
        // The first row's texts are joined with " | ", and the part at index 1, after the first
        // separator, is tapped to open the profile.
        AppStart.tap(start.activity, start.visibleTabRows().get(0).split(" \\| ")[1]);
        return AppStart.openNext();
    }

    private static int status(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // disconnect runs in finally, so the connection is closed even when reading the status
            // throws.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    /** Redeems a refresh token at the stand-in's token endpoint, as the app's client. */
    private static void redeem(String refreshToken) throws Exception {
        // POSTs a refresh-token grant in form encoding, with the app's client credentials as HTTP
        // Basic authorisation.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8089/identity/oauth/token").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                "deployedmedicine-android:deployedmedicine-android-secret".getBytes(StandardCharsets.UTF_8)));
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("grant_type=refresh_token&scope=8&refresh_token=" + refreshToken).getBytes(StandardCharsets.UTF_8));
        }
        // A 200 means the backend accepted this redemption, so the app's own later refresh with
        // the same token is refused.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
