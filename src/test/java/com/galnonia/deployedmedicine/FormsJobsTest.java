/*
 * Drives the casualty card form through the app's own screens under Robolectric. Each test
 * launches the app and signs in, then gets the form from its content detail screen and opens it
 * from the Library tab. It then fills, validates, submits or reviews the form, and checks the
 * dialogs, toasts, files on the device and the instances the backend reports through
 * AppStartRunner.backend(). The private helpers act as the user does: row finds a list row by its
 * text, scrolling the first RecyclerView when needed, and fill, tap, submit and everyValue build
 * on it. Reopening the form through openAgain is how a test sees what the device kept between
 * openings.
 */
package com.galnonia.deployedmedicine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.model.android.data.MarketServiceClient;
import com.galnonia.zenvonia.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Forms: the casualty card (form 61, ext-61.json, opened from the Library tab after "Get") filled in and validated,
 * stored on the device until sent, submitted to the stand-in's forms server, and reviewed from the submitted forms.
 */
@RunWith(AppStartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsJobsTest {

    @Test
    public void everyKindOfElementTakesItsValueAndTheReopenedFormShowsThemAgain() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        AppStart.placeDevice(47.62, -122.35, "400 Broad St", "Seattle, WA 98109");
        Activity form = openCasualtyCard(start);
        // drawer reads only the section rows currently laid out in the navigation list, each as
        // its number and title joined by a space.
        assertEquals(asList("01 Casualty", "02 Treatment", "03 Scene"), drawer(form));

        fill(form, "Name", "Pat Doe");
        fill(form, "Age", "34");
        fill(form, "Weight (kg)", "72.5");
        // The expected values further down show this date in its formatted form, so pickDate and
        // that list must change together.
        pickDate(form, "Injured on");
        tap(form, "Triage");
        AppStart.tap(form, "Immediate");
        // The info button is looked up from the root view of the Next row rather than from the
        // Triage row itself. The dialog it opens is expected to explain the triage category just
        // chosen.
        row(form, "Next").getRootView().findViewById(R.id.more_imageView).performClick();
        AppStart.settle();
        // Index 1 is the dialog's second text; the first is not checked here.
        assertTrue(AppStart.dialogTexts().get(1).startsWith("Immediate: life-saving care needed now."));
        tapDialog("OK");

        tap(form, "Next");
        // Site sits in a group that is shown only when the boolean is yes, so it must be absent
        // until Yes is tapped.
        assertFalse("the group under the boolean shows only for yes", AppStart.shownTexts(form).contains("Site"));
        tap(form, "Yes");
        tap(form, "Applied at");
        // DatePicker months are zero-based, so month 2 here is the third month of the year. Next
        // then leads on to a time dialog in the same flow.
        AppStart.first(dialog(), DatePicker.class).updateDate(2024, 2, 5);
        tapDialog("Next");
        TimePicker time = AppStart.first(dialog(), TimePicker.class);
        // Hour 14 on the 24-hour picker appears as 2:30 PM in the expected value below.
        time.setHour(14);
        time.setMinute(30);
        tapDialog("OK");
        fill(form, "Site", "Left thigh");
        tap(form, "Interventions");
        AppStart.tap(form, "Airway");
        // Two values of the user's own are entered; the second is then removed with a long click
        // and Remove. The expected value shows the one own value that is kept, listed before the
        // ticked option.
        enterOther(form, "Splint");
        enterOther(form, "Tape");
        row(form, "Tape").performLongClick();
        AppStart.settle();
        tapDialog("Remove");
        // Back leaves the open selection before the form's next row is looked up.
        form.onBackPressed();
        AppStart.settle();
        tap(form, "Evacuate within");
        AppStart.first(dialog(), EditText.class).setText("2");
        Spinner unit = AppStart.first(dialog(), Spinner.class);
        // Items are compared with equals, so a unit list without an exact "hours" item keeps its
        // selection, and the "2 Hours" check below then fails.
        for (int i = 0; i < unit.getCount(); i++) {
            if ("hours".equals(unit.getItemAtPosition(i))) {
                unit.setSelection(i);
            }
        }
        tapDialog("OK");

        tap(form, "Next");
        fill(form, "Notes", "Bleeding controlled.\nConscious.");
        // A line count of two shows the newline typed into Notes is kept in the shown field.
        assertEquals(2, ((TextView) AppStart.withText(form.getWindow().getDecorView(), "Bleeding controlled.\nConscious."))
                .getLineCount());
        tap(form, "Location");
        // The address placed on the device shows as its street and city lines joined by one space.
        assertTrue(AppStart.dialogTexts().contains("400 Broad St Seattle, WA 98109"));
        tapDialog("Use this location");
        tap(form, "Photo");
        // picture() supplies PNG bytes as a camera or gallery would. After OK, exactly one file is
        // expected in the app's external Pictures directory.
        AppStart.pickPicture(form, picture());
        tapDialog("OK");
        File[] pictures = form.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);

        // The order of values follows the labels in everyValue. The boolean row yields all of its
        // texts: both options plus the label and value of its shown group, joined by " | ".
        List<String> filled = everyValue(form);
        assertEquals(asList("Pat Doe", "34", "72.5", "Mar 5, 2024", "Immediate", "Yes | No | Applied at | "
                + "Mar 5, 2024 2:30 PM | Site | Left thigh", "Splint Airway", "2 Hours", "Bleeding controlled. Conscious.",
                "400 Broad St Seattle, WA 98109", "(picture 8 x 8, red)"), filled);

        AppStart.back(form);
        // Leaving with back and reopening must show identical values, so each element's value was
        // stored on the device when the form was left.
        assertEquals(filled, everyValue(openAgain(start)));
    }

    @Test
    public void anInterventionTickedAndUntickedAgainIsNotKept() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity form = openCasualtyCard(start);
        tap(form, "Next");
        tap(form, "Interventions");
        // The second tap unticks the option the first tap ticked.
        AppStart.tap(form, "Airway");
        AppStart.tap(form, "Airway");
        form.onBackPressed();
        AppStart.settle();

        // An empty value means the row shows nothing after its label.
        assertEquals("", value(form, "Interventions"));
        AppStart.back(form);
        Activity reopened = openAgain(start);
        // Interventions is in the second section, reached with Next.
        tap(reopened, "Next");
        assertEquals("", value(reopened, "Interventions"));
    }

    @Test
    public void aFormNotYetSentIsCountedWhenSigningOut() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        // A filled form left with back stays on the device as one instance not sent.
        AppStart.back(fillName(openCasualtyCard(start), "Pat Doe"));
        start.backHome();
        // Tab index 4 is the More tab, where the Sign Out row lives.
        start.showTab(4);
        AppStart.tap(start.activity, "Sign Out");
        // Yes confirms the sign out; the app then raises a second dialog that counts the unsent
        // forms.
        tapDialog("Yes");

        assertEquals(asList("One form has not been sent yet. Signing out now deletes it.", "Cancel", "Proceed"),
                AppStart.dialogTexts());
    }

    @Test
    public void submitSendsTheInstanceAndClosesTheForm() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity form = fillName(openCasualtyCard(start), "Pat Doe");
        fill(form, "Age", "34");
        // submit switches to the Scene section through the drawer and taps Submit there.
        submit(form);

        assertEquals("Form submitted.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The backend is read directly to check what the app posted for the signed-in learner.
        List<Map<String, Object>> held = AppStartRunner.backend().formInstancesOf("learner-1");
        assertEquals(1, held.size());
        assertEquals("http://127.0.0.1:8089/forms/ext-61/1", held.get(0).get("form"));
        assertEquals("Pat Doe", ((Map<?, ?>) held.get(0).get("data")).get("name"));
        // The age arrives as the number 34, not as the text that was typed.
        assertEquals(34, ((Map<?, ?>) held.get(0).get("data")).get("age"));
        assertEquals("learner-1", ((Map<?, ?>) held.get(0).get("metadata")).get("submitterUserId"));
        // After a successful send the device copy is gone, so the reopened card shows an empty
        // name.
        assertEquals("", value(openAgain(start), "Name"));
    }

    @Test
    public void theSubmittedFormsListTheInstanceAndATapOpensItReadOnly() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity form = fillName(openCasualtyCard(start), "Pat Doe");
        tap(form, "Next");
        // Yes is chosen so the review can show that option as selected.
        tap(form, "Yes");
        submit(form);

        // InstanceHistoryHost is a plain activity that adds the history fragment as its content.
        Activity history = Robolectric.buildActivity(InstanceHistoryHost.class).setup().get();
        AppStart.settle();
        List<String> rows = AppStart.rows(history);
        assertEquals(1, rows.size());
        // The row starts with the form's title, followed by further texts after the separator.
        assertTrue(rows.get(0), rows.get(0).startsWith("Casualty Card | "));

        AppStart.tap(history, "Casualty Card");
        Activity review = AppStart.openNext();
        assertEquals("Pat Doe", value(review, "Name"));
        // Read-only shows as the Name row's EditText being disabled.
        assertFalse(AppStart.first(row(review, "Name"), EditText.class).isEnabled());
        tap(review, "Next");
        // The chosen option is marked as activated in the review.
        assertTrue(withText(row(review, "Tourniquet applied"), "Yes", TextView.class).isActivated());
        tap(review, "Next");
        // The last section of a review offers no Submit row.
        assertFalse(AppStart.shownTexts(review).contains("Submit"));
    }

    @Test
    public void aSubmittedInstanceWhoseFormFileIsGoneOpensWithTheFormFromTheServer() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        submit(fillName(openCasualtyCard(start), "Pat Doe"));
        start.backHome();
        start.showTab(0);
        // A long click on the Library row and "This device only" delete the form file from the
        // device.
        row(start.activity, "Casualty Card").performLongClick();
        AppStart.settle();
        tapDialog("This device only");
        // The path comes from MarketServiceClient, so this checks the same file the app reads.
        assertFalse(new File(MarketServiceClient.getFormFilePath(start.activity, "ext-61")).exists());

        Activity history = Robolectric.buildActivity(InstanceHistoryHost.class).setup().get();
        AppStart.settle();
        AppStart.tap(history, "Casualty Card");
        // The instance still opens with its name after the local form file is gone, so the form
        // definition was fetched again from the server.
        assertEquals("Pat Doe", value(AppStart.openNext(), "Name"));
    }

    @Test
    public void aValueTheFormRefusesShowsWhyAndIsNotStored() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity form = openCasualtyCard(start);
        // fill clears focus after typing, which runs the form's check on the value. 150 is
        // refused, and the refusal dialog follows at once.
        fill(form, "Age", "150");

        assertEquals(asList("Invalid", "Please complete with valid data", "OK"), AppStart.dialogTexts());
        tapDialog("OK");
        AppStart.back(form);
        // A refused value is not kept; the reopened card shows Age empty.
        assertEquals("", value(openAgain(start), "Age"));
    }

    @Test
    public void submitWithTheRequiredNameEmptyAsksForItAndSendsNothing() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity form = openCasualtyCard(start);
        fill(form, "Age", "34");
        // The required Name is still empty when Submit is tapped.
        submit(form);

        assertEquals(asList("Incomplete", "Please complete the entire form", "OK"), AppStart.dialogTexts());
        // The form stays open and the backend holds no instance, so an incomplete form is never
        // sent.
        assertFalse(form.isFinishing());
        assertTrue(AppStartRunner.backend().formInstancesOf("learner-1").isEmpty());
    }

    @Test
    public void anInstanceTheServerAlreadyHoldsCountsAsSubmitted() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity form = fillName(openCasualtyCard(start), "Pat Doe");
        // The backend drops its answer to the next forms request, so the app cannot tell that its
        // first send arrived.
        AppStartRunner.backend().loseNextFormsAnswer();
        submit(form);

        assertTrue(form.isFinishing());
        // Per the assertion message, the retry is refused. Even so, the form closes, the backend
        // holds a single instance and the device copy is cleared.
        assertNull("no success toast: the second try was refused", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppStartRunner.backend().formInstancesOf("learner-1").size());
        assertEquals("", value(openAgain(start), "Name"));
    }

    /** Gets the casualty card (content 61) from its detail screen and opens it from the Library tab. */
    private static Activity openCasualtyCard(AppStart start) {
        // Opening the content link shows the detail screen, where "Get now" fetches the form onto
        // the device.
        Activity detail = AppStart.openLink("http://127.0.0.1:8089/content-portal/content/61");
        AppStart.tap(detail, "Get now");
        AppStart.back(detail);
        start.backHome();
        // Tab 0 is the Library tab, where the fetched card is listed.
        start.showTab(0);
        return openAgain(start);
    }

    /** Opens the casualty card from the Library tab. */
    private static Activity openAgain(AppStart start) {
        AppStart.tap(start.activity, "Casualty Card");
        // openNext yields the activity that the tap started.
        return AppStart.openNext();
    }

    private static Activity fillName(Activity form, String name) {
        // Returns the same form so a caller can chain further steps.
        fill(form, "Name", name);
        return form;
    }

    /** Goes to the last section and taps its submit row. */
    private static void submit(Activity form) {
        // Submit sits in the last section, so the drawer is used to reach it from any section.
        section(form, "Scene");
        tap(form, "Submit");
    }

    /** Opens the drawer and chooses the section titled {@code title}, as the user does. */
    private static void section(Activity form, String title) {
        ((DrawerLayout) form.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer is opened without animation (false) and settled, so its section titles can be
        // tapped at once.
        AppStart.settle();
        AppStart.tap(form, title);
    }

    /** Types {@code text} into the field of the row labelled {@code label} and moves on, as the user does. */
    private static void fill(Activity form, String label, String text) {
        // Climbs from the label's TextView through its ancestors until one contains an EditText,
        // then uses that EditText. This finds the field nearest the label even when the two are
        // siblings inside the row.
        EditText field = null;
        for (View holder = withText(row(form, label), label, TextView.class); field == null; holder = (View) holder.getParent()) {
            field = AppStart.first(holder, EditText.class);
        }
        // Focus, text, then loss of focus mirrors a user moving on; the form's checks run on that
        // loss of focus, as the refused-age test relies on.
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        AppStart.settle();
    }

    /** Sets March 5, 2024 in the date dialog of the row labelled {@code label}. */
    private static void pickDate(Activity form, String label) {
        tap(form, label);
        // The same zero-based month as in the first test, so pickDate gives the same formatted
        // date.
        AppStart.first(dialog(), DatePicker.class).updateDate(2024, 2, 5);
        tapDialog("OK");
    }

    /** Types a value of the user's own into an open selection and confirms it with the keyboard's Done. */
    private static void enterOther(Activity form, String text) {
        // The field is found by its hint, and the Done editor action confirms the entry as the
        // keyboard would.
        EditText other = AppStart.withHint(form.getWindow().getDecorView(), "Other value");
        other.setText(text);
        other.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppStart.settle();
    }

    /** The value each element of the casualty card shows, section by section. */
    private static List<String> everyValue(Activity form) {
        // Each section is opened through the drawer before its rows are read, since row only
        // searches the list currently shown.
        List<String> values = new ArrayList<>();
        section(form, "Casualty");
        for (String label : asList("Name", "Age", "Weight (kg)", "Injured on", "Triage")) {
            values.add(value(form, label));
        }
        section(form, "Treatment");
        for (String label : asList("Tourniquet applied", "Interventions", "Evacuate within")) {
            values.add(value(form, label));
        }
        section(form, "Scene");
        for (String label : asList("Notes", "Location")) {
            values.add(value(form, label));
        }
        ImageView photo = row(form, "Photo").findViewById(R.id.form_element_image);
        // The photo counts as shown only when its ImageView is visible and holds a BitmapDrawable;
        // otherwise the value is empty.
        Bitmap shown = photo.getVisibility() == View.VISIBLE && photo.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) photo.getDrawable()).getBitmap() : null;
        // the picture picked is 8 x 8 and red
        values.add(shown == null ? "" : "(picture " + shown.getWidth() + " x " + shown.getHeight()
                + (Color.red(shown.getPixel(4, 4)) > 180 && Color.green(shown.getPixel(4, 4)) < 60 ? ", red)" : ")"));
        // The centre pixel (4, 4) of the 8 x 8 picture is sampled. The red fill passes the
        // high-red, low-green test, giving "(picture 8 x 8, red)".
        return values;
    }

    /** The texts that the row labelled {@code label} shows after its label. */
    private static String value(Activity form, String label) {
        List<String> texts = AppStart.texts(row(form, label));
        // The first text is taken to be the label; the remaining texts are joined with " | ". A
        // row showing only its label therefore yields an empty string.
        return String.join(" | ", texts.subList(1, texts.size()));
    }

    /** The drawer's sections, number and title. */
    private static List<String> drawer(Activity form) {
        RecyclerView sections = form.findViewById(R.id.navigationList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            // getChildCount counts only laid-out children, so sections scrolled out of view would
            // not be listed.
            shown.add(String.join(" ", AppStart.texts(sections.getChildAt(i))));
        }
        return shown;
    }

    /** A picture, as the camera or the gallery holds one. */
    private static byte[] picture() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The bitmap is filled with one opaque colour, which everyValue later checks.
        bitmap.eraseColor(0xFFCC0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the decoded pixels keep the
        // fill colour.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the row of the form's list that shows {@code text}, scrolled into view. */
    private static void tap(Activity form, String text) {
        // row is called first so the target is scrolled into view before AppStart.tap looks for
        // it.
        row(form, text);
        AppStart.tap(form, text);
    }

    private static View dialog() {
        // Uses whichever dialog Robolectric recorded last, so the caller must have just opened the
        // dialog it means.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the button (or else the row) that shows {@code text} in the dialog on top. */
    private static void tapDialog(String text) {
        View view = withText(dialog(), text, Button.class);
        // A Button is preferred; when none matches, any TextView with the text is used, such as an
        // item in a list dialog.
        view = view != null ? view : withText(dialog(), text, TextView.class);
        if (view == null) {
            throw new AssertionError("The dialog shows no \"" + text + "\": " + AppStart.dialogTexts());
        }
        // Climbs to the nearest clickable ancestor, so a text inside a list item clicks the item
        // itself.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppStart.settle();
    }

    /** The row of the first list on {@code screen} that shows {@code text}, scrolled into view as the user does. */
    private static View row(Activity screen, String text) {
        // Only the first RecyclerView in the window is searched. A screen with several lists is
        // read through its first.
        RecyclerView list = AppStart.first(screen.getWindow().getDecorView(), RecyclerView.class);
        View view = withText(list, text, TextView.class);
        // If the text is not visible and the list is scrolled down, it jumps back to the top
        // before searching downward.
        if (view == null && list.canScrollVertically(-1)) {
            list.scrollToPosition(0);
            AppStart.settle();
            view = withText(list, text, TextView.class);
        }
        // Each step scrolls half the list's height, at most ten times. With a 1000 px list, that
        // reaches 5000 px below the first view.
        for (int scrolls = 0; view == null && list.canScrollVertically(1) && scrolls < 10; scrolls++) {
            list.scrollBy(0, list.getHeight() / 2);
            AppStart.settle();
            view = withText(list, text, TextView.class);
        }
        if (view == null) {
            throw new AssertionError("No row shows \"" + text + "\": " + AppStart.rows(screen));
        }
        // Climbs until the direct child of the list is reached, so the whole row is returned
        // rather than the matching text view.
        while (!(view.getParent() instanceof RecyclerView) || view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View withText(View view, String text, Class<? extends TextView> type) {
        // Views for which AppStart.shown is false are skipped together with everything inside
        // them.
        if (!AppStart.shown(view)) {
            return null;
        }
        // contentEquals compares the characters of the shown CharSequence, so styled text still
        // matches plain text.
        if (type.isInstance(view) && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order; the first match found wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
