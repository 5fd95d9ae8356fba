/*
 * Drives the app from launch through sign-in to the More tab and checks what the user sees as the
 * backend's military-email validation state and incoming push messages change. Each test goes
 * through signedInOnMoreTab, which launches, signs in and shows tab index 4. openValidator then
 * taps a row and requires the next activity to be the validator screen. Pushes are sent as string
 * maps through AppStart.push. Notifications are looked up by id on the shadowed
 * NotificationManager: a fixed 291 for the validated push, and the messageId's hashCode for market
 * pushes. Backend state read through AppStartRunner.backend() confirms that the screen's actions
 * reached the server.
 */
package com.galnonia.deployedmedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonia.deployedmedicine.activity.MilitaryValidatorActivity;
import com.galnonia.market.android.activity.MarketContentDetailActivity;
import com.galnonia.market.android.activity.MarketDefaultCollectionsActivity;
import com.google.android.material.tabs.TabLayout;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Military email validation (the More tab's row, the validator screen, its link and the validated push) and the
 * market's push messages, from the start, signed in, against the stand-in validator (validator.json: learner-1
 * has no request, learner-2 one pending, instructor-1 an expired validation).
 */
@RunWith(AppStartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ValidationAndPushJobsTest {

    /**
     * Prefix of the confirmation link: the validator's message is matched against it, and the
     * tests append a confirmation code to build the link they open.
     */
    private static final String CONFIRM_PAGE = "http://127.0.0.1:8089/gateway/api/lstt/validator/confirm/";

    @Test
    public void moreTabShowsTheValidatorsStateWithTheAlertWhenExpired() throws Exception {
        // The user is chosen before signedInOnMoreTab, because that helper is where the app signs
        // in.
        AppStartRunner.backend().signInAs("instructor-1");
        AppStart start = signedInOnMoreTab();

        assertTrue(start.visibleTabRows().contains("Military Email Validation Expired"));
        // The row's status icon marks the expired state on the row itself, while moreTabAlert
        // checks the tab title separately.
        assertEquals(View.VISIBLE, start.activity.findViewById(R.id.status_icon).getVisibility());
        assertTrue(moreTabAlert(start));
    }

    @Test
    public void submittingAnAddressShowsPendingAndTheLinkToConfirmIt() throws Exception {
        // Without signInAs the tests read learner-1's state, so that is the user these tests act
        // as.
        AppStart start = signedInOnMoreTab();
        assertTrue(start.visibleTabRows().contains("Validate Military Email"));
        assertFalse(moreTabAlert(start));

        Activity validator = openValidator(start, "Validate Military Email");
        assertEquals("Validate your military email address to keep access to military content.", message(validator));
        ((EditText) validator.findViewById(R.id.military_address_text_field)).setText("jordan.reyes@army.mil");
        AppStart.tap(validator, "Validate");

        // The state is read right after the tap, so the test relies on the request having reached
        // the backend within the tap.
        assertEquals("pending", AppStartRunner.backend().validationStateOf("learner-1"));
        // Only the prefix is compared because a per-request code follows the page address; the
        // message itself is the failure text.
        assertTrue(message(validator), message(validator).startsWith("A validation email is on its way. To finish, open " + CONFIRM_PAGE));
        assertEquals("Email sent successfully.", ShadowToast.getTextOfLatestToast());
        validator.finish();
        // The More tab's rows are read again only after the validator is finished and the home
        // activity is back in front.
        start.backHome();
        assertTrue(start.visibleTabRows().contains("Military Email Validation Pending"));
    }

    @Test
    public void theLinkOpensThePageThatConfirmsTheAddress() throws Exception {
        AppStartRunner.backend().signInAs("learner-2");
        AppStart start = signedInOnMoreTab();
        Activity validator = openValidator(start, "Military Email Validation Pending");

        // tapLink follows the link inside the message view whose target is the confirm page plus
        // learner-2's code; showPage returns the text of the page it opened.
        AppStart.tapLink(validator.findViewById(R.id.military_message_view), CONFIRM_PAGE + "c0d3-learner-2");

        assertEquals("Address confirmed sam.okafor@navy.mil is validated as a military email address.", AppStart.showPage(validator));
        // Opening that page is what moves learner-2 from pending to current on the backend.
        assertEquals("current", AppStartRunner.backend().validationStateOf("learner-2"));
    }

    @Test
    public void theValidatedPushShowsItsNotificationAndTheRowTurnsCurrent() throws Exception {
        AppStartRunner.backend().signInAs("learner-2");
        AppStart start = signedInOnMoreTab();
        assertTrue(start.visibleTabRows().contains("Military Email Validation Pending"));
        // The user confirms the address from the validator's mail, in a browser elsewhere; the validator pushes.
        new URL(CONFIRM_PAGE + "c0d3-learner-2").openStream().close();

        // The push carries only its type and the address; the notification text is built from the
        // address.
        AppStart.push(Map.of("type", "validator:emailValidated", "emailAddress", "sam.okafor@navy.mil"));

        // The validated notification is posted under the fixed id 291.
        Notification notification = notification(291);
        assertEquals("Military Email Validated", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your military email address sam.okafor@navy.mil is validated.",
                String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue(start.visibleTabRows().contains("Military Email Validated"));
    }

    @Test
    public void aMarketMessageShowsItsNotificationAndOpensTheMarket() throws Exception {
        AppStart start = signedInOnMoreTab();

        // The market is itself a JSON string, because every push value here is a string; its name
        // becomes the notification title.
        AppStart.push(Map.of("type", "market:messageForMarket", "messageId", "msg-7",
                "message", "New refresher videos for medics.",
                "market", "{\"id\":\"299\",\"name\":\"Combat Medic / Corpsman\"}"));

        // Market notifications are posted under the hash code of their messageId, so each message
        // gets its own id.
        Notification notification = notification("msg-7".hashCode());
        assertEquals("Combat Medic / Corpsman", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New refresher videos for medics.", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Tapping opens the market's default collections screen, with the pushed market id passed
        // as an intent extra.
        Activity market = AppStart.tapNotification(notification);
        assertSame(MarketDefaultCollectionsActivity.class, market.getClass());
        assertEquals("299", market.getIntent().getStringExtra("com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_ID"));
        // the container's markets with their first contents, as many as the screen shows
        assertEquals(List.of("Tactical Combat Casualty Care | More", "TCCC Guidelines | Joint Trauma Committee",
                "Hemorrhage Control | Medical Training Center", "Airway Management Handbook | Joint Trauma Committee",
                "Combat Medic / Corpsman | More", "MARCH Assessment Brief | Medical Training Center",
                "Airway Management Handbook | Joint Trauma Committee"), AppStart.rows(market));
    }

    @Test
    public void aContentNotificationCarriesTheContentsIconAndOpensItsDetail() throws Exception {
        signedInOnMoreTab();

        // Two representations, 960 and 280 wide; the test only requires that some large icon was
        // set, not which size.
        pushContentAdded("msg-8", "{'uri':'http://127.0.0.1:8089/icons/653/960/653.png','width':960},"
                + "{'uri':'http://127.0.0.1:8089/icons/653/280/653.png','width':280}");

        Notification notification = notification("msg-8".hashCode());
        assertEquals("Airway Management Handbook", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New in Tactical Combat Casualty Care.", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(notification.getLargeIcon());
        Activity detail = AppStart.tapNotification(notification);
        assertSame(MarketContentDetailActivity.class, detail.getClass());
        // The detail screen receives the content id from the pushed JSON, not the icon id or the
        // owning market id.
        assertEquals("53", detail.getIntent().getStringExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID"));
    }

    @Test
    public void aContentNotificationWhoseIconFailsToLoadIsShownWithoutIt() throws Exception {
        signedInOnMoreTab();

        // The only representation points to an image the backend lacks, yet the notification must
        // still be posted.
        pushContentAdded("msg-9", "{'uri':'http://127.0.0.1:8089/icons/653/280/missing.png','width':280}");

        assertEquals("Airway Management Handbook", notification("msg-9".hashCode()).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aNewPushTokenIsRegisteredForTheSignedInUser() throws Exception {
        signedInOnMoreTab();
        // Counting before and after keeps the check valid whatever devices learner-1 already has
        // from the seed or from sign-in.
        int before = AppStartRunner.backend().devicesOf("learner-1").size();

        AppStart.refreshPushToken();

        // A new token must add exactly one device under the signed-in user.
        assertEquals(before + 1, AppStartRunner.backend().devicesOf("learner-1").size());
    }

    @Test
    public void anAddressThatIsNoEmailIsRefusedWithTheValidatorsMessage() throws Exception {
        AppStart start = signedInOnMoreTab();
        Activity validator = openValidator(start, "Validate Military Email");

        ((EditText) validator.findViewById(R.id.military_address_text_field)).setText("jordan.reyes");
        // An address without a domain is refused by the validator: the app shows a generic toast,
        // no request is stored, and the prompt stays.
        AppStart.tap(validator, "Validate");

        assertEquals("The request could not be completed.", ShadowToast.getTextOfLatestToast());
        assertEquals("none", AppStartRunner.backend().validationStateOf("learner-1"));
        assertEquals("Validate your military email address to keep access to military content.", message(validator));
    }

    private static AppStart signedInOnMoreTab() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        // Index 4 is the More tab; moreTabAlert reads the same index.
        start.showTab(4);
        return start;
    }

    private static Activity openValidator(AppStart start, String row) {
        AppStart.tap(start.activity, row);
        // The assertSame makes a wrong row fail here rather than in later view lookups.
        Activity validator = AppStart.openNext();
        assertSame(MilitaryValidatorActivity.class, validator.getClass());
        return validator;
    }

    private static String message(Activity validator) {
        return ((TextView) validator.findViewById(R.id.military_message_view)).getText().toString();
    }

    /** The red alert beside the More tab's title. */
    private static boolean moreTabAlert(AppStart start) {
        TabLayout tabs = start.activity.findViewById(R.id.tab_layout);
        // Index 2 of getCompoundDrawables is the end-side drawable; a non-null drawable there is
        // the alert.
        return ((TextView) tabs.getTabAt(4).getCustomView()).getCompoundDrawables()[2] != null;
    }

    /** The market pushes that content 53 was added, its icon having these representations (JSON with ' for "). */
    private static void pushContentAdded(String messageId, String iconRepresentations) throws InterruptedException {
        // The whole content string, including the passed-in representations, is written with
        // single quotes and turned into valid JSON by the replace at the end.
        AppStart.push(Map.of("type", "market:contentAddedToMarket", "messageId", messageId,
                "message", "New in Tactical Combat Casualty Care.",
                "content", ("{'id':'53','externalContentId':'ext-53','tenantId':'8','owningMarketId':'11','type':'book',"
                        + "'name':'Airway Management Handbook','icon':{'id':'653','representations':["
                        + iconRepresentations + "]}}").replace('\'', '"')));
    }

    private static Notification notification(int id) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(id);
        // The id in the failure message tells which lookup found no notification.
        assertNotNull("no notification " + id, notification);
        return notification;
    }
}
