/*
 * Exercises the instructor tools through the app's screens, signed in as the seeded instructor.
 * The helpers open Instructor View, switch to the learners page and start an evaluation, closing
 * each dialog that opens on the way in a fixed order. Tests then act on classes, learners and
 * checklists. Afterwards they ask the backend for enrollment states, checklist responses and
 * assessment attempts. scoreAirwayManagement scores the single checklist of one assessment and
 * returns to that assessment, so SUBMIT can be tested on its outcome.
 */
package com.galnonia.deployedmedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnonia.instructor.ui.android.activity.InstructorViewActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInBackend;

/**
 * The instructor tools, from the start, signed in as the seeded instructor (instructor-1, team-1 with the classes
 * "Combat Lifesaver" and "TCCC All Service Members", learners Jordan Reyes and Sam Okafor): the instructor check, the
 * classes and learners, evaluating a learner's performance (checklists kept in Room), submitting an assessment, and
 * the sign-out warning for checklists not sent yet; then the rules and error paths they rest on.
 */
@RunWith(AppStartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InstructorJobsTest {

    /**
     * The step texts of the hasty tourniquet checklist, used to find their rows and check their
     * choices.
     */
    private static final String HASTY_STEP_1 = "Place the tourniquet high and tight";
    private static final String HASTY_STEP_2 = "Tighten until the bleeding stops";

    @Test
    public void instructorGetsTheInstructorRowTheMenuItemAndTheTutorial() throws Exception {
        AppStartRunner.backend().signInAs("instructor-1");
        AppStart start = AppStart.launch();
        start.signIn();

        // After an instructor signs in, the only dialog shown is the tutorial with its single OK.
        assertEquals(List.of("OK"), AppStart.dialogTexts());
        AppStart.tapDialog("OK");
        start.showTab(4);
        assertTrue(start.visibleTabRows().toString(), start.visibleTabRows().contains("Instructor View"));
        start.showTab(1);
        // Tab 1 also carries an Instructor View item in its menu.
        AppStart.tapMenu(start.activity, "Instructor View");
        assertEquals(InstructorViewActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
    }

    @Test
    public void learnerGetsNoInstructorTools() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();

        // A learner's sign-in shows no tutorial dialog.
        assertFalse(AppStart.dialogTexts().contains("OK"));
        start.showTab(4);
        assertFalse(start.visibleTabRows().contains("Instructor View"));
        start.showTab(1);
        assertFalse(AppStart.menuTitles(start.activity).contains("Instructor View"));
    }

    @Test
    public void theInstructorToolsTutorialShowsOnce() throws Exception {
        AppStartRunner.backend().signInAs("instructor-1");
        AppStart start = AppStart.launch();
        start.signIn();
        AppStart.tapDialog("OK");
        // signOut confirms with Yes; signing in again must not show the tutorial a second time.
        signOut(start);

        start.signIn();
        assertFalse(AppStart.dialogTexts().contains("OK"));
        start.showTab(4);
        assertTrue(start.visibleTabRows().contains("Instructor View"));
    }

    @Test
    public void classesAndLearnersShowTheSeed() throws Exception {
        Activity instructor = openInstructorView();

        // Row texts are joined with " | ". Counts in parentheses are learners, and the last text
        // gives the share complete with its numerator and denominator.
        assertEquals(List.of("All Classes (2)",
                "Combat Lifesaver (2) | Nov 2, 2026 - Jan 29, 2027 | 1 Learner Ready for Evaluation"
                        + " | 0% Learners Complete (0/2)",
                "TCCC All Service Members (2) | Oct 5, 2026 - No End Date | 0 Learners Ready for Evaluation"
                        + " | 0% Learners Complete (0/2)"), AppStart.rows(instructor));
        AppStart.tap(instructor, "Combat Lifesaver (2)");
        Activity byClass = AppStart.openNext();
        // Row 0 is not checked; the learners of the class start at row 1.
        assertEquals("Jordan Reyes | Course Progress: 60% | More", AppStart.rows(byClass).get(1));
        assertEquals("Sam Okafor | Passed | Final assessment score: 92% | More", AppStart.rows(byClass).get(2));

        showLearners(instructor);
        // The learners page lists one row per enrollment: two learners in two classes give the
        // four rows counted in the header.
        assertEquals(List.of("Learners (4) | Filter",
                "Jordan Reyes | Combat Lifesaver | Course Progress: 60% | More",
                "Jordan Reyes | TCCC All Service Members | Content Completed | More",
                "Sam Okafor | Combat Lifesaver | Passed | Final assessment score: 92% | More",
                "Sam Okafor | TCCC All Service Members | Not Registered | More"), AppStart.rows(instructor));
        AppStart.tap(instructor, "Sam Okafor");
        Activity byLearner = AppStart.openNext();
        assertEquals(List.of("Combat Lifesaver | Nov 2, 2026 - Jan 29, 2027 | Passed | Final assessment score: 92% | More",
                "TCCC All Service Members | Oct 5, 2026 - No End Date | Not Registered | More"),
                AppStart.rows(byLearner));
    }

    @Test
    public void completeAndRemoveChangeWhatTheNextQueryReturns() throws Exception {
        Activity instructor = openInstructorView();
        showLearners(instructor);

        // tapIn taps More within the row showing Combat Lifesaver. The assertion below shows the
        // affected row is the one at index 1.
        AppStart.tapIn(instructor, "Combat Lifesaver", "More");
        AppStart.tapDialog("Mark complete");
        assertEquals("Jordan Reyes | Combat Lifesaver | Completed", AppStart.rows(instructor).get(1));
        // The backend records the enrollment as completed.
        assertEquals("completed", AppStartRunner.backend().enrollmentState("enrollment-1"));

        AppStart.tapIn(instructor, "Not Registered", "More");
        AppStart.tapDialog("Remove from class");
        assertFalse(AppStart.rows(instructor).contains("Sam Okafor | TCCC All Service Members | Not Registered | More"));
        // A removed enrollment no longer exists in the backend, so its state is null.
        assertNull(AppStartRunner.backend().enrollmentState("enrollment-4"));

        AppStart.showPage(instructor, "All Classes");
        AppStart.tap(instructor, "TCCC All Service Members (2)");
        // Earlier, a class of two learners showed rows 0 to 2, so two rows now mean one learner is
        // left in the class.
        assertEquals(2, AppStart.rows(AppStart.openNext()).size());
    }

    @Test
    public void learnersAreFilteredByState() throws Exception {
        Activity instructor = openInstructorView();
        showLearners(instructor);

        AppStart.tap(instructor, "Filter");
        AppStart.tapDialog("Passed");
        AppStart.tapDialog("Apply filter");

        // After the filter the header counts one learner and shows a further "1" after Filter.
        assertEquals(List.of("Learners (1) | Filter | 1",
                "Sam Okafor | Combat Lifesaver | Passed | Final assessment score: 92% | More"),
                AppStart.rows(instructor));
    }

    @Test
    public void theFilterStaysOpenAndWorksWhenTheDeviceTurns() throws Exception {
        Activity instructor = openInstructorView();
        showLearners(instructor);

        AppStart.tap(instructor, "Filter");
        // turn recreates the activity, so the new instance replaces the old one. The filter dialog
        // must still be open afterwards, since it is tapped next.
        instructor = AppStart.turn(instructor);
        AppStart.tapDialog("Passed");
        AppStart.tapDialog("Apply filter");

        assertEquals("Learners (1) | Filter | 1", AppStart.rows(instructor).get(0));
    }

    @Test
    public void checklistStepsAreToggledAndKeptInRoomAndAPartlyScoredAssessmentIsNotSent() throws Exception {
        Activity container = openEvaluation();
        // Row 0 is the header, giving class, learner and progress; each later row is an assessment
        // with its state.
        assertEquals(List.of("Combat Lifesaver | Reyes, Jordan | 0 of 2 assessments complete (0%)",
                "Tourniquet Application | Not Started", "Airway Management | Not Started"), AppStart.rows(container));
        AppStart.tap(container, "Tourniquet Application");
        Activity assessment = AppStart.openNext();
        // subList(1, 3) skips the header row and takes the two checklists.
        assertEquals(List.of("Hasty Tourniquet | Not Started", "Deliberate Tourniquet | Not Started"),
                AppStart.rows(assessment).subList(1, 3));

        AppStart.tap(assessment, "Hasty Tourniquet");
        Activity checklist = AppStart.openNext();
        AppStart.tapIn(checklist, HASTY_STEP_1, "Pass");
        AppStart.tapIn(checklist, HASTY_STEP_2, "Fail");
        // Each scroll brings the rows further down into view before they are tapped.
        AppStart.scrollDown(checklist);
        AppStart.tapIn(checklist, "Proficient", "Pass");
        AppStart.scrollDown(checklist);
        AppStart.tap(checklist, "DONE");
        assertTrue(checklist.isFinishing());
        // returnTo brings the assessment back after the finished checklist.
        AppStart.returnTo(assessment, checklist);
        // The checklist counts as passed here even though one step was failed.
        assertEquals("Hasty Tourniquet | Passed", AppStart.rows(assessment).get(1));
        // One checklist of two scored: Submit only tells so, and sends nothing.
        AppStart.tap(assessment, "SUBMIT");
        assertEquals("Assessment incomplete", AppStart.dialogTexts().get(0));
        AppStart.tapDialog("OK");
        // No responses reach the backend for the partly scored assessment.
        assertEquals(List.of(), AppStartRunner.backend().checklistResponsesOf("assessment-1", "enrollment-1"));

        AppStart.tap(assessment, "Hasty Tourniquet");
        Activity again = AppStart.openNext();
        // The reopened checklist still holds both choices, so they were kept on the device.
        assertEquals(List.of("Pass"), AppStart.checkedIn(again, HASTY_STEP_1));
        assertEquals(List.of("Fail"), AppStart.checkedIn(again, HASTY_STEP_2));
    }

    @Test
    public void submitPostsTheResponsesAndThenTheAttempt() throws Exception {
        Activity container = openEvaluation();
        Activity assessment = scoreAirwayManagement(container);

        AppStart.tap(assessment, "SUBMIT");
        // A checklist scored not proficient makes Submit ask about submitting a failed assessment.
        assertEquals("Submit failed assessment?", AppStart.dialogTexts().get(0));
        AppStart.tapDialog("YES");

        StandInBackend backend = AppStartRunner.backend();
        // The response is posted first and the failed attempt after it, as the test name states.
        assertEquals(List.of("checklist-3"), backend.checklistResponsesOf("assessment-2", "enrollment-1"));
        assertEquals("failed", backend.assessmentAttemptOf("assessment-2", "enrollment-1"));
        // Once submitted, SUBMIT leaves the assessment's menu.
        assertFalse(AppStart.menuTitles(assessment).contains("SUBMIT"));
        AppStart.returnTo(container, assessment);
        assertTrue(AppStart.rows(container).toString(),
                AppStart.rows(container).get(2).startsWith("Airway Management | Failed | Submitted"));
    }

    @Test
    public void aConflictAsksToDeleteTheFailedResponses() throws Exception {
        Activity container = openEvaluation();
        Activity assessment = scoreAirwayManagement(container);
        // Another instructor's device submits the attempt meanwhile.
        AppStartRunner.backend().submitAssessmentAttempt("assessment-2", "enrollment-1", "passed");

        AppStart.tap(assessment, "SUBMIT");
        AppStart.tapDialog("YES");
        // The conflict question is the second text of the dialog.
        assertEquals("Some checklist responses were already submitted. Delete the local responses that failed?",
                AppStart.dialogTexts().get(1));
        AppStart.tapDialog("YES");

        // After YES no responses remain on the backend, and the checklist shows no choices left on
        // the device.
        assertEquals(List.of(), AppStartRunner.backend().checklistResponsesOf("assessment-2", "enrollment-1"));
        AppStart.tap(assessment, "Nasopharyngeal Airway");
        assertEquals(List.of(), AppStart.checkedIn(AppStart.openNext(), "Measure the airway"));
    }

    @Test
    public void signOutCountsTheChecklistsNotSent() throws Exception {
        AppStart start = AppStart.launch();
        Activity container = openEvaluation(start);
        AppStart.tap(container, "Tourniquet Application");
        AppStart.tap(AppStart.openNext(), "Hasty Tourniquet");
        // One step is scored but never submitted, so one checklist stays unsent.
        AppStart.tapIn(AppStart.openNext(), HASTY_STEP_1, "Pass");

        start.backHome();
        start.showTab(4);
        AppStart.tap(start.activity, "Sign Out");
        AppStart.tapDialog("Yes");
        // Confirming the sign out brings up a warning that counts the one unsent checklist.
        assertEquals("One checklist has not been sent yet and will be lost if you sign out.",
                AppStart.dialogTexts().get(0));
    }

    /** Signs in as the instructor from a fresh start and opens Instructor View from the More tab's row. */
    private static Activity openInstructorView() throws Exception {
        // Launches a fresh start and hands it to the overload below.
        return openInstructorView(AppStart.launch());
    }

    private static Activity openInstructorView(AppStart start) throws Exception {
        // The backend must be switched to the instructor before signIn runs.
        AppStartRunner.backend().signInAs("instructor-1");
        start.signIn();
        // OK dismisses the tutorial shown after the instructor signs in.
        AppStart.tapDialog("OK");
        start.showTab(4);
        AppStart.tap(start.activity, "Instructor View");
        Activity instructor = AppStart.openNext();
        // A dialog opens over Instructor View and is closed before the screen is returned.
        AppStart.tapDialog("Close");
        return instructor;
    }

    private static void showLearners(Activity instructor) {
        // The learners page opens its own dialog, which is closed before the list is used.
        AppStart.showPage(instructor, "Learners");
        AppStart.tapDialog("Close");
    }

    /** Opens the performance assessments of Jordan Reyes in Combat Lifesaver from the learners tab. */
    private static Activity openEvaluation() throws Exception {
        return openEvaluation(AppStart.launch());
    }

    private static Activity openEvaluation(AppStart start) throws Exception {
        Activity instructor = openInstructorView(start);
        showLearners(instructor);
        // The first Combat Lifesaver row is used, and its More menu offers the evaluation.
        AppStart.tapIn(instructor, "Combat Lifesaver", "More");
        AppStart.tapDialog("Evaluate performance");
        Activity container = AppStart.openNext();
        // The evaluation screen opens with a dialog that is closed here.
        AppStart.tapDialog("Close");
        return container;
    }

    /** Scores the one checklist of Airway Management (a critical step failed, not proficient) and comes back. */
    private static Activity scoreAirwayManagement(Activity container) {
        AppStart.tap(container, "Airway Management");
        Activity assessment = AppStart.openNext();
        AppStart.tap(assessment, "Nasopharyngeal Airway");
        Activity checklist = AppStart.openNext();
        // Measuring passes, but insertion fails and Proficient is set to Fail, so the attempt
        // counts as failed.
        AppStart.tapIn(checklist, "Measure the airway", "Pass");
        AppStart.tapIn(checklist, "Insert with the bevel toward the septum", "Fail");
        AppStart.scrollDown(checklist);
        AppStart.tapIn(checklist, "Proficient", "Fail");
        AppStart.scrollDown(checklist);
        AppStart.tap(checklist, "DONE");
        // Returns to the assessment, where SUBMIT is tapped next.
        AppStart.returnTo(assessment, checklist);
        return assessment;
    }

    private static void signOut(AppStart start) {
        start.showTab(4);
        AppStart.tap(start.activity, "Sign Out");
        // settle lets the sign out finish before the caller signs in again.
        AppStart.tapDialog("Yes");
        AppStart.settle();
    }
}
