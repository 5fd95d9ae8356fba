/*
 * Exercises store flows from the home screen through the shared AppStart helpers: launch, tap by
 * visible text or by row and item index, openNext to take the activity just started, settle to let
 * pending work finish, and rows or shownTexts to read a screen. detailOf and writeReview chain
 * those helpers into the path most tests share: the first market of the tab, a content by name,
 * then its detail or its review form. Tests that store a review sign in first. The refusal cases
 * check the texts of the dialog shown instead of a screen.
 */
package com.galnonia.deployedmedicine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.deployedmedicine.fragments.TopStoreFragment;
import com.galnonia.learning.android.book.NativeBookActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The store's jobs from the Collections tab, against the stand-in backend's catalogue (data/markets.json): the tab's
 * rows, a market's categories and grids, a content's detail with its rating and reviews, writing a review, sharing,
 * saved for later, and the collections space with a market's shelves; then the rules they rest on.
 */
@RunWith(AppStartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreJobsTest {

    /** What each banner of the Collections tab names (TopStoreFragment), in the carousel's order. */
    private static final String[] BANNERS = {"Combat Medic / Corpsman", "Instructor / Trainer Collection",
            "Intro to TCCC Video", "CoTCCC Recommended Devices & Adjuncts", "TCCC Guidelines",
            "Tactical Combat Casualty Care"};

    @Test
    public void collectionsTabRowsOpenTheFeaturedListAndTheBannersScreens() {
        AppStart start = AppStart.launch();

        // "More" is the header row's link, and the featured list it opens starts with its heading
        // row.
        start.tapInTab("More");
        assertEquals(asList("Featured Content", "TCCC Guidelines | Joint Trauma Committee",
                "Intro to TCCC Video | Medical Training Center",
                "CoTCCC Recommended Devices & Adjuncts | Joint Trauma Committee",
                "Hemorrhage Control | Medical Training Center"), AppStart.rows(AppStart.openNext()));

        start.backHome();
        // The number tapInRow returns is taken modulo the six names to pick the banner's name; for
        // example 8 gives index 2, "Intro to TCCC Video".
        int banner = start.tapInRow(5, 0) % BANNERS.length;
        assertTrue(BANNERS[banner], AppStart.shownTexts(AppStart.openNext()).contains(BANNERS[banner]));
    }

    @Test
    public void aBannerOfADownloadedContentOpensTheContent() throws IOException {
        AppStart start = AppStart.launch();
        start.signIn();
        start.showTab(2);
        // Getting the content first is what makes its banner open the content itself later on.
        AppStart.tap(detailOf(start, "TCCC Guidelines"), "Get now");
        start.backHome();
        // Finds the fragment that is a TopStoreFragment and takes its view; get() throws if there
        // is none.
        View collections = start.activity.getFragmentManager().getFragments().stream()
                .filter(TopStoreFragment.class::isInstance).findFirst().get().getView();
        // Child 5 of the tab's list holds the banners' own RecyclerView.
        RecyclerView banners = AppStart.first(AppStart.first(collections, RecyclerView.class).getChildAt(5),
                RecyclerView.class);
        // indexOf gives 4, and scrolling there puts that banner where the tap on row 5, item 0
        // lands, as the next assertion checks.
        banners.scrollToPosition(asList(BANNERS).indexOf("TCCC Guidelines"));
        AppStart.settle();

        assertEquals("TCCC Guidelines", BANNERS[start.tapInRow(5, 0) % BANNERS.length]);
        // A content the user already has opens in a book screen rather than in its detail.
        assertTrue(AppStart.openNext() instanceof NativeBookActivity);
    }

    @Test
    public void aMarketShowsItsCategoriesAndACategorysGrid() {
        AppStart start = AppStart.launch();
        // Row 3, item 0 is the first market of the Collections tab, which launch shows.
        start.tapInRow(3, 0);
        Activity market = AppStart.openNext();
        assertEquals(asList("Tactical Combat Casualty Care", "Guidelines & References | More",
                "TCCC Guidelines | Joint Trauma Committee", "Airway Management Handbook | Joint Trauma Committee",
                "Prolonged Casualty Care Guidelines | Joint Trauma Committee", "Courses & Training",
                "Hemorrhage Control | Medical Training Center"), AppStart.rows(market));

        AppStart.tap(market, "Guidelines & References");
        assertEquals(asList("TCCC Guidelines | Joint Trauma Committee",
                "Airway Management Handbook | Joint Trauma Committee",
                "Prolonged Casualty Care Guidelines | Joint Trauma Committee",
                "Burn Management Pocket Card | Medical Training Center"), AppStart.rows(AppStart.openNext()));
    }

    @Test
    public void contentDetailShowsTheContentWithItsAverageRatingAndReviews() {
        Activity detail = detailOf(AppStart.launch(), "TCCC Guidelines");
        assertTrue(AppStart.shownTexts(detail).containsAll(asList("TCCC Guidelines",
                "The current guidelines for care under fire, tactical field care and evacuation.",
                "Good for teaching", "The one to carry")));
        // A delta of 0 demands the exact average.
        assertEquals(4.5f, rating(detail), 0f);
        // "Get now" stands above "Preview", as wide as it
        View getNow = AppStart.withText(detail.getWindow().getDecorView(), "Get now");
        View preview = AppStart.withText(detail.getWindow().getDecorView(), "Preview");
        // Requiring a width above 0 rules out two views that are equal only because neither was
        // laid out.
        assertTrue(getNow.getWidth() > 0 && getNow.getWidth() == preview.getWidth());
        // One view's bottom lying above the other's top means the buttons are stacked vertically.
        assertTrue(getNow.getBottom() < preview.getTop());

        AppStart.tap(detail, "See all");
        assertEquals(asList("Good for teaching | Pairs well with the course slides.",
                "The one to carry | Clear phases of care and current drug doses."), AppStart.rows(AppStart.openNext()));
    }

    @Test
    public void aSignedInUserWritesAReviewAndSeesItListed() throws IOException {
        AppStart start = AppStart.launch();
        start.signIn();
        start.showTab(2);
        Activity detail = detailOf(start, "Airway Management Handbook");
        Activity write = writeReview(detail, 4, "Useful in the field");
        AppStart.type(write, "Your review", "Short and to the point.");
        AppStart.tap(write, "Submit");
        AppStart.tap(write, "Done");
        // back returns from the review form to the detail, which then shows the new average of 4.
        AppStart.back(detail, write);
        assertEquals(4f, rating(detail), 0f);

        AppStart.tap(detail, "See all");
        assertEquals(asList("Useful in the field | Short and to the point."), AppStart.rows(AppStart.openNext()));
    }

    @Test
    public void shareGivesTheContentsLinkWhichOpensIt() {
        Activity detail = detailOf(AppStart.launch(), "TCCC Guidelines");
        AppStart.chooseMenuItem(detail, "Share");
        // Sharing starts a chooser; the send intent inside its EXTRA_INTENT carries the text with
        // the link base and content id "40".
        Intent shared = AppStart.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = detail.getString(R.string.linked_content_base_url) + "40";
        assertEquals("Check out this content in Deployed Medicine: " + link, shared.getStringExtra(Intent.EXTRA_TEXT));

        // Following the same link back into the app must show that content.
        assertTrue(AppStart.shownTexts(AppStart.openLink(link)).contains("TCCC Guidelines"));
    }

    @Test
    public void savedForLaterIsListedAndSwipedAway() {
        AppStart start = AppStart.launch();
        AppStart.chooseMenuItem(detailOf(start, "TCCC Guidelines"), "Save for later");
        start.backHome();
        AppStart.chooseMenuItem(start.activity, "Saved for later");
        Activity saved = AppStart.openNext();
        assertEquals(asList("TCCC Guidelines | Joint Trauma Committee"), AppStart.rows(saved));

        // A left swipe removes the row; reopening the list then shows the empty notice as its only
        // row.
        AppStart.swipeLeft(saved, "TCCC Guidelines");
        AppStart.chooseMenuItem(start.activity, "Saved for later");
        assertTrue(AppStart.rows(AppStart.openNext()).contains("You have no items saved for later."));
    }

    @Test
    public void collectionsSpaceLeadsToAMarketsShelvesAndAShelfsGrid() {
        // The host activity is built directly instead of through launch, so settle is needed for
        // its contents to load.
        Activity space = Robolectric.buildActivity(CollectionsSpaceHost.class).setup().get();
        AppStart.settle();
        AppStart.tapInRow(space, "Browse Collections", 1);
        Activity shelves = AppStart.openNext();
        assertTrue(AppStart.shownTexts(shelves).containsAll(asList("Combat Medic / Corpsman", "Refreshers",
                "The Medic's Shelf")));

        AppStart.tap(shelves, "See all");
        assertTrue(AppStart.rows(AppStart.openNext())
                .contains("Needle Decompression Walk-Through | Medical Training Center"));
    }

    /** Two taps on Submit: both find no review of the user yet; the backend takes the first and answers 409. */
    @Test
    public void aSecondReviewOfTheSameUserIsRefused() throws IOException {
        AppStart start = AppStart.launch();
        start.signIn();
        start.showTab(2);
        Activity detail = detailOf(start, "Airway Management Handbook");
        Activity write = writeReview(detail, 3, "Second look");
        // button1 is the dialog's positive button; both clicks come before any settle, so neither
        // answer is handled in between.
        View submit = write.findViewById(android.R.id.button1);
        submit.performClick();
        submit.performClick();
        AppStart.settle();
        assertTrue(AppStart.dialogTexts().contains("You have already reviewed this item."));

        // A copy of the detail's own intent opens a fresh detail, where the title appears once, so
        // only one review was kept.
        List<String> shown = AppStart.shownTexts(AppStart.open(new Intent(detail.getIntent())));
        assertEquals(1, Collections.frequency(shown, "Second look"));
    }

    @Test
    public void writingAReviewNeedsASignedInUser() {
        // No signIn here, so the submit is refused.
        Activity write = writeReview(detailOf(AppStart.launch(), "Airway Management Handbook"), 5, "Great");
        AppStart.tap(write, "Submit");
        assertTrue(AppStart.dialogTexts().contains("You must be signed in. Please sign in."));
    }

    @Test
    public void aLinkToAContentTheBackendDoesNotHoldShowsAnError() {
        Activity home = AppStart.launch().activity;
        // The catalogue holds no content with id 999.
        AppStart.openLink(home.getString(R.string.linked_content_base_url) + "999");
        assertTrue(AppStart.dialogTexts().contains("Please try again later."));
    }

    /** The content detail of {@code name}, opened from the first market of the Collections tab (the tab shown). */
    private static Activity detailOf(AppStart start, String name) {
        start.tapInRow(3, 0);
        AppStart.tap(AppStart.openNext(), name);
        return AppStart.openNext();
    }

    /** Opens "Write a review" on {@code detail} and fills in the rating and title. */
    private static Activity writeReview(Activity detail, int stars, String title) {
        AppStart.tap(detail, "Write a review");
        Activity write = AppStart.openNext();
        // The stars are set before the title so the form holds both before its caller submits.
        AppStart.rate(write, stars);
        AppStart.type(write, "Title", title);
        return write;
    }

    /** The average rating that the detail shows. */
    private static float rating(Activity detail) {
        // The rating bar's id comes from the market module's R class, not this package's.
        return ((RatingBar) detail.findViewById(com.galnonia.market.android.R.id.rating_bar)).getRating();
    }
}
