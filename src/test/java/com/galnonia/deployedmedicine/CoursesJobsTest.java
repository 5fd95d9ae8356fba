package com.galnonia.deployedmedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.learning.android.book.BookPdfViewerActivity;
import com.galnonia.learning.android.book.NativeBookActivity;
import com.galnonia.learning.book.model.Chapter;
import com.galnonia.market.android.activity.MarketContentDetailActivity;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.util.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The Courses tab, course registration, the course overview with its progress and assessment, and the certificate,
 * against the stand-in's learner GraphQL and course services (seed: learner-1 completed the 2025 run of course 51
 * and is half-way through its spring 2026 run; the fall run's code is HCFA-2026).
 */
@RunWith(AppStartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoursesJobsTest {

    /**
     * Title of the spring run, used both to find its card by text and as the first field of its
     * tab row, whose shown texts the checks join with " | ".
     */
    private static final String SPRING = "Hemorrhage Control Spring 2026";

    @Test
    public void theCoursesTabListsTheActiveAndCompletedCoursesWithTheirProgress() throws Exception {
        AppStart start = AppStart.launch();
        start.showTab(1);
        // Before sign-in the tab holds only the registration row and the empty-list message.
        assertEquals(Arrays.asList("Register for a Course", "You have no courses yet."), start.visibleTabRows());
        start.signIn();
        // The tab is shown again after signing in, so its rows are read with the signed-in
        // learner's courses.
        start.showTab(1);
        assertEquals(Arrays.asList("Active Courses", SPRING + " | ⋮ | Due by 6/30/2099 | 50%",
                "Completed Courses", "Hemorrhage Control 2025 | ⋮ | 92% | Passed"), start.visibleTabRows());
    }

    @Test
    public void aRegisteredCodeAddsItsCourseToTheTabAndDownloadsItsContent() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity register = register(start, "hcfa2026");
        // The code is typed as "hcfa2026", but the field holds "HCFA-2026": the screen reformats
        // the code before it is sent.
        assertEquals("HCFA-2026", ((EditText) register.findViewById(com.galnonia.learning.android.book.R.id.course_id_edit_text)).getText().toString());
        AppStart.tap(register, "Register");
        // A successful registration finishes the screen; back() then returns to the main activity,
        // whose tab gains the fall run at 0%.
        assertTrue(register.isFinishing());
        AppStart.back(start.activity, register);

        assertTrue(start.visibleTabRows().contains("Hemorrhage Control Fall 2026 | ⋮ | Due by 12/15/2099 | 0%"));
        // The fall run follows the two seeded enrollments, in the order the backend keeps them.
        assertEquals(Arrays.asList("hc-2025", "hc-spring-2026", "hc-fall-2026"), AppStartRunner.backend().enrollmentsOf("learner-1"));
        // The course's content descriptor "51" ends in download state 5; the card-menu test
        // expects 6 after the content is removed.
        assertEquals(5, DatabaseManager.getInstance(register).getContentDescriptorRepository().findContentDescriptor("51").getDownloadState());
    }

    @Test
    public void aWrongCodeShowsTheServersErrorAndLeavesTheCodeToCorrect() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity register = register(start, "abcd1234");
        AppStart.tap(register, "Register");

        // The server's "Not found." reaches a dialog, and the screen stays open with the field
        // still enabled, so the code can be corrected; the enrollments are unchanged.
        assertEquals(Arrays.asList("Error!", "Not found."), AppStart.dialogTexts());
        assertFalse(register.isFinishing());
        assertTrue(register.findViewById(com.galnonia.learning.android.book.R.id.course_id_edit_text).isEnabled());
        assertEquals(Arrays.asList("hc-2025", "hc-spring-2026"), AppStartRunner.backend().enrollmentsOf("learner-1"));
    }

    @Test
    public void anIncompleteProfileOpensTheProfileFirstAndTheRegistrationGoesOnOnceItIsSaved() throws Exception {
        // Selects learner-2, whose profile lacks the field asked for below, as the user of the
        // coming sign-in.
        AppStartRunner.backend().signInAs("learner-2");
        AppStart start = AppStart.launch();
        start.signIn();
        Activity register = register(start, "hcfa2026");
        AppStart.tap(register, "Register");
        assertTrue(AppStart.dialogTexts().contains("Please complete your profile before registering for this course."));
        // The prompt stops the registration before anything is sent, so learner-2 has no
        // enrollment yet.
        assertTrue(AppStartRunner.backend().enrollmentsOf("learner-2").isEmpty());

        AppStart.tapDialog("Continue");
        Activity profile = AppStart.openNext();
        AppStart.tap(profile, "Select an Option");
        Activity picker = AppStart.openNext();
        AppStart.tap(picker, "Medical Training Center");
        AppStart.back(profile, picker);
        profile.onBackPressed();
        AppStart.settle();
        AppStart.back(register, profile);
        // Advances the main looper's clock by two seconds, so delayed work posted by the resumed
        // registration runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(register.isFinishing());
        // After the profile is saved, the registration goes on by itself and enrolls learner-2 in
        // the fall run only.
        assertEquals(Arrays.asList("hc-fall-2026"), AppStartRunner.backend().enrollmentsOf("learner-2"));
    }

    @Test
    public void aCourseOpensWithItsModulesAndTheOnesAfterAnUnfinishedModuleLocked() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity overview = openCourse(start, SPRING);

        // Shown texts 1 to 5 are the header; index 5 is the course percent, which the other tests
        // read as get(5).
        assertEquals(Arrays.asList("Hemorrhage Control", "By Medical Training Center", "Due by 6/30/2099",
                "Tourniquets, wound packing and pressure dressings.", "50%"), AppStart.shownTexts(overview).subList(1, 6));
        assertEquals(Arrays.asList("Module | Tourniquets | 100%", "Module | Wound Packing | 50%",
                "Module | Pressure Dressings | 0%", "Assessment | Final Assessment"), AppStart.rows(overview));
        // Wound Packing is unfinished at 50%, so every row after it is locked: the last module and
        // the assessment.
        assertEquals(Arrays.asList("Pressure Dressings", "Final Assessment"), locked(overview));

        AppStart.tap(overview, "Pressure Dressings");
        // Tapping a locked row starts nothing and only shows a toast.
        assertNull(AppStart.nextStarted());
        assertEquals("Complete current module.", ShadowToast.getTextOfLatestToast());
        AppStart.tap(overview, "Wound Packing");
        Intent module = AppStart.nextStarted();
        assertEquals(NativeBookActivity.class.getName(), module.getComponent().getClassName());
        // The reader's intent carries the module as a Chapter, whose id names the module.
        assertEquals("hc-wound-packing", ((Chapter) module.getSerializableExtra(NativeBookActivity.ARG_CHAPTER)).getId());
    }

    @Test
    public void readingAModuleUploadsItsProgressAndRaisesTheCoursesPercent() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity overview = openCourse(start, SPRING);
        AppStart.tap(overview, "Wound Packing");
        Activity reader = AppStart.openNext();
        reader.onBackPressed();
        AppStart.back(overview, reader);

        Map<String, Double> progress = AppStartRunner.backend().courseProgressOf("learner-1", "hc-spring-2026");
        // Before reading, the course stood at (1 + 0.5 + 0) / 3 = 50%. Reading Wound Packing sets
        // both of its entries to 1.0, so the course is at (1 + 1 + 0) / 3 = 2/3, shown as 67%.
        assertEquals(1.0, progress.get("hc-packing"), 0);
        assertEquals(1.0, progress.get("hc-wound-packing"), 0);
        assertEquals(2 / 3.0, progress.get("ext-51"), 1e-9);
        assertEquals("67%", AppStart.shownTexts(overview).get(5));
        // With Wound Packing finished, only the assessment after the still unread Pressure
        // Dressings stays locked.
        assertEquals(Arrays.asList("Final Assessment"), locked(overview));

        overview.onBackPressed();
        AppStart.back(start.activity, overview);
        // Index 1 is the spring card, just below the "Active Courses" header.
        assertEquals(SPRING + " | ⋮ | Due by 6/30/2099 | 67%", start.visibleTabRows().get(1));
    }

    @Test
    public void theCompletedCoursesCertificateIsSavedAndOpensToShare() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        start.showTab(1);
        start.tapInTab("Hemorrhage Control 2025");
        // The card is tapped first, then its dot menu is opened for the certificate choice.
        dotMenu(start, "Hemorrhage Control 2025");
        AppStart.tapDialog("View Certificate");

        // The certificate is saved under the enrollment's folder, enr-101 being the completed 2025
        // run's enrollment.
        File certificate = new File(FileUtils.getCustomContentPath(start.activity, "certificate/enr-101"), "certificate-enr-101.pdf");
        // ISO-8859-1 maps each byte to one char, so the PDF's literal string "(Jordan Reyes)" can
        // be searched as text.
        assertTrue(new String(Files.readAllBytes(certificate.toPath()), StandardCharsets.ISO_8859_1).contains("(Jordan Reyes)"));
        Intent viewer = AppStart.nextStarted();
        assertEquals(BookPdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The share flag in the intent is what makes the viewer show its share menu item, checked
        // next.
        assertTrue(viewer.getBooleanExtra(BookPdfViewerActivity.ARG_PDF_SHARE_INTENT, false));
        Activity pdf = AppStart.open(viewer);
        Toolbar toolbar = pdf.findViewById(com.galnonia.learning.android.book.R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(com.galnonia.learning.android.book.R.id.menu_item_share).isVisible());
    }

    @Test
    public void theCardMenuOpensTheCourseInTheStoreAndRemovesItsContentFromTheDevice() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        start.showTab(1);
        start.tapInTab(SPRING);
        dotMenu(start, SPRING);
        // The menu of an active course offers no certificate.
        assertFalse(AppStart.dialogTexts().contains("View Certificate"));
        AppStart.tapDialog("View in Store");
        Activity store = AppStart.openNext();
        assertEquals(MarketContentDetailActivity.class, store.getClass());
        assertTrue(AppStart.shownTexts(store).contains("Hemorrhage Control"));
        AppStart.back(store);

        dotMenu(start, SPRING);
        AppStart.tapDialog("Remove from Device");
        assertTrue(AppStart.dialogTexts().contains("Remove Hemorrhage Control from this device?"));
        AppStart.tapDialog("Confirm");
        // Removing deletes the course's folder, sets the descriptor to state 6 and brings back the
        // card's download icon, while the enrollments stay the same.
        assertFalse(new File(FileUtils.getMarketContentPath(start.activity), "ext-51").exists());
        assertEquals(6, DatabaseManager.getInstance(start.activity).getContentDescriptorRepository().findContentDescriptor("51").getDownloadState());
        start.showTab(1);
        assertEquals(View.VISIBLE, card(start, SPRING).findViewById(com.galnonia.market.android.R.id.cloud_download).getVisibility());
        assertEquals(Arrays.asList("hc-2025", "hc-spring-2026"), AppStartRunner.backend().enrollmentsOf("learner-1"));
    }

    @Test
    public void theFinalAssessmentOpensOnceEveryModuleIsReadAndItsResultReachesTheCourse() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity overview = openCourse(start, SPRING);
        read(overview, "Wound Packing");
        read(overview, "Pressure Dressings");
        AppStart.tap(overview, "Take Test");

        Activity assessment = AppStart.openNext();
        // Answers q0 with "1" and q1 with "0"; the page reports 100%.
        assertEquals("You passed with 100%.", AppStart.submitPage(assessment, Map.of("q0", "1", "q1", "0")));
        assessment.onBackPressed();
        AppStart.back(overview, assessment);
        assertEquals(Arrays.asList("100%", "Passed", "Syllabus"), AppStart.shownTexts(overview).subList(5, 8));
        assertEquals("Assessment | Final Assessment | 100% | Passed", AppStart.rows(overview).get(3));
        // enr-102 is the spring run's enrollment; the local course instance stores the assessment
        // result as "passed".
        assertEquals("passed", DatabaseManager.getInstance(overview).getCourseInstanceRepository()
                .findCourseInstanceByEnrollmentId("enr-102").getFinalAssessmentState());
    }

    @Test
    public void progressReadOfflineWaitsOnTheDeviceAndGoesWithTheNextUpload() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        Activity overview = openCourse(start, SPRING);
        AppStart.setOnline(false);
        read(overview, "Wound Packing");
        assertEquals("67%", AppStart.shownTexts(overview).get(5));
        // Offline, the overview already counts the module (67%), but the server still has
        // hc-packing at 0.5.
        assertEquals(0.5, AppStartRunner.backend().courseProgressOf("learner-1", "hc-spring-2026").get("hc-packing"), 0);

        AppStart.setOnline(true);
        overview.onBackPressed();
        AppStart.back(start.activity, overview);
        // One tap opens the course here, since its content was already fetched by openCourse;
        // opening it online sends the waiting progress.
        start.tapInTab(SPRING);
        AppStart.openNext();
        assertEquals(1.0, AppStartRunner.backend().courseProgressOf("learner-1", "hc-spring-2026").get("hc-packing"), 0);
    }

    /** Opens the registration screen from the Courses tab and types {@code code} into it. */
    private static Activity register(AppStart start, String code) {
        start.showTab(1);
        start.tapInTab("Register for a Course");
        Activity register = AppStart.openNext();
        // Types into the field whose hint is "Course code".
        AppStart.type(register, "Course code", code);
        return register;
    }

    /** Opens a module of the course from its overview in the reader, and comes back. */
    private static void read(Activity overview, String module) {
        AppStart.tap(overview, module);
        Activity reader = AppStart.openNext();
        reader.onBackPressed();
        // back() finishes the move from the reader to the overview.
        AppStart.back(overview, reader);
    }

    /** Taps the dot menu of the course card that shows {@code name} on the Courses tab. */
    private static void dotMenu(AppStart start, String name) {
        card(start, name).findViewById(com.galnonia.market.android.R.id.dot_menu).performClick();
        // Lets the menu's dialog come up before the caller taps in it.
        AppStart.settle();
    }

    /** The course card that shows {@code name} on the Courses tab. */
    private static View card(AppStart start, String name) {
        View card = AppStart.withText(start.activity.getWindow().getDecorView(), name);
        // Climbs from the view showing the name to the RecyclerView's direct child, which is the
        // card, so the name must be shown inside the Courses list.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        return card;
    }

    /** Opens a course from the Courses tab: the first tap gets its content, the second opens it. */
    private static Activity openCourse(AppStart start, String name) {
        start.showTab(1);
        // The first tap fetches the course's content; the second, as the helper's comment says,
        // opens the course.
        start.tapInTab(name);
        start.tapInTab(name);
        return AppStart.openNext();
    }

    /** The titles of the overview's rows that are locked (their sequence mask shown). */
    private static List<String> locked(Activity overview) {
        RecyclerView modules = overview.findViewById(com.galnonia.learning.android.book.R.id.module_recycler_view);
        List<String> locked = new ArrayList<>();
        for (int i = 0; i < modules.getChildCount(); i++) {
            View row = modules.getChildAt(i);
            // Module rows carry course_sequence_mask and the assessment row carries
            // assessment_sequence_mask, so one of the two is looked up.
            View mask = row.findViewById(com.galnonia.learning.android.book.R.id.course_sequence_mask);
            if (mask == null) {
                mask = row.findViewById(com.galnonia.learning.android.book.R.id.assessment_sequence_mask);
            }
            if (mask.getVisibility() == View.VISIBLE) {
                // The child's index matches the index in AppStart.rows, and the title is the row's
                // second field: "Module | Pressure Dressings | 0%" gives "Pressure Dressings".
                locked.add(AppStart.rows(overview).get(i).split(" \\| ")[1]);
            }
        }
        return locked;
    }
}
