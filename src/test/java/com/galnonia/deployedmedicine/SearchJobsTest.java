/*
 * Drives the app under Robolectric as a user would: each test launches the home screen through
 * AppStart, taps, types or submits, and calls AppStart.settle after every action so queued work
 * and layout finish before anything is read. The test then takes the activity the app started with
 * AppStart.openNext, or inspects the raw Intent with AppStart.nextStarted before opening it. The
 * private helpers read screens by walking the view tree: first finds a view of a type among the
 * shown ones, rows joins each RecyclerView child's texts, and tabList picks the ViewPager page
 * that lines up with the pager's scroll. The categories field is only set by openFilterResults, so
 * a test must call that first before it reuses the category screen.
 */
package com.galnonia.deployedmedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galnonia.market.android.R;
import com.galnonia.market.android.activity.MarketContentDetailActivity;
import com.galnonia.market.android.activity.MarketDefaultCollectionsActivity;
import com.galnonia.market.android.activity.MarketSearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Search with suggestions from the Collections tab's toolbar, the filter of a market by category with its sort, the
 * market subscriptions of the More tab and the News tab, driven as the user does from the start, against the
 * stand-in backend's catalogue (markets.json, search.json, filters.json), subscriptions and news.
 */
@RunWith(AppStartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobsTest {

    /** The category screen of the filter, which the sort test goes back to. */
    private Activity categories;

    @Test
    public void searchSuggestsThenListsTheMatchesAndOpensOne() {
        AppStart start = AppStart.launch();
        SearchView search = openSearch(start.activity);

        // Setting the text is enough to fill the suggestions drop-down; the expected order is the
        // order the popup lists its rows, read from the latest PopupWindow by suggestions.
        type(search, "tccc");
        assertEquals(Arrays.asList("TCCC Guidelines", "CoTCCC Recommended Devices & Adjuncts", "Intro to TCCC Video"),
                suggestions(start));

        // Submitting starts an ACTION_SEARCH intent, which nextStarted takes without opening it,
        // so its action and the tenant id "8" in the SearchManager.APP_DATA bundle can be checked
        // first.
        submit(search);
        Intent searchIntent = AppStart.nextStarted();
        assertEquals(Intent.ACTION_SEARCH, searchIntent.getAction());
        assertEquals("8",
                searchIntent.getBundleExtra(SearchManager.APP_DATA).getString(MarketSearchActivity.EXTRA_TENANT_ID));
        // Only here does the captured intent become a running activity, whose rows are each a
        // title and a source joined by " | ".
        Activity results = AppStart.open(searchIntent);
        assertSame(MarketSearchActivity.class, results.getClass());
        assertEquals(Arrays.asList("TCCC Guidelines | Joint Trauma Committee",
                "CoTCCC Recommended Devices & Adjuncts | Joint Trauma Committee",
                "Intro to TCCC Video | Medical Training Center"), rows(results));

        // tapRow clicks the first laid-out row whose texts include the title, and openNext then
        // yields the detail screen that click started.
        tapRow(results, "Intro to TCCC Video");
        Activity detail = AppStart.openNext();
        assertSame(MarketContentDetailActivity.class, detail.getClass());
        assertTrue(AppStart.texts(detail.getWindow().getDecorView()).contains("Intro to TCCC Video"));
    }

    @Test
    public void searchThatMatchesNothingShowsTheEmptyText() {
        AppStart start = AppStart.launch();
        SearchView search = openSearch(start.activity);
        type(search, "zzz");
        submit(search);

        Activity results = AppStart.openNext();
        // rows gives an empty list both when the list has no children and when no RecyclerView is
        // shown, so the empty text is checked separately.
        assertEquals(Arrays.asList(), rows(results));
        assertTrue(AppStart.texts(results.getWindow().getDecorView()).contains("No items found."));
    }

    @Test
    public void pickingASuggestionSearchesForIt() {
        AppStart start = AppStart.launch();
        SearchView search = openSearch(start.activity);
        type(search, "tccc");

        // The drop-down's ListView is found inside the latest popup's content view; position 2 is
        // the third suggestion, "Intro to TCCC Video", so the results hold only that row.
        ListView list = AppStart.first(shadowOf(start.application).getLatestPopupWindow().getContentView(), ListView.class);
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        AppStart.settle();

        assertEquals(Arrays.asList("Intro to TCCC Video | Medical Training Center"), rows(AppStart.openNext()));
    }

    @Test
    public void filterAMarketByCategoryAndSortByNameAndByDate() {
        Activity results = openFilterResults();
        // Row 0 is the header naming the domain and category, and the four contents follow in
        // title order before any sort is chosen.
        assertEquals(Arrays.asList("Filtering content: | Subjects / Guidelines & References",
                "Airway Management Handbook | Joint Trauma Committee", "Burn Management Pocket Card | Medical Training Center",
                "Prolonged Casualty Care Guidelines | Joint Trauma Committee", "TCCC Guidelines | Joint Trauma Committee"),
                rows(results));

        // After "Recent" the same four come back in a different order, with "TCCC Guidelines"
        // first below the header.
        sortBy(results, "Recent");
        assertEquals(Arrays.asList("Filtering content: | Subjects / Guidelines & References",
                "TCCC Guidelines | Joint Trauma Committee", "Airway Management Handbook | Joint Trauma Committee",
                "Prolonged Casualty Care Guidelines | Joint Trauma Committee", "Burn Management Pocket Card | Medical Training Center"),
                rows(results));
        sortBy(results, "Title");
        // Index 1 is checked because index 0 is still the header row.
        assertEquals("Airway Management Handbook | Joint Trauma Committee", rows(results).get(1));

        shadowOf(results).clickMenuItem(R.id.action_close);
        Intent close = AppStart.nextStarted();
        assertEquals(MarketDefaultCollectionsActivity.class.getName(), close.getComponent().getClassName());
        // The flag is tested by masking, so other flags on the intent do not affect the check.
        assertTrue((close.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theSortChosenIsKeptForTheNextResults() {
        Activity results = openFilterResults();
        sortBy(results, "Recent");
        // Finishing the results leaves the saved category screen, from which the same category is
        // opened again.
        results.finish();

        AppStart.tap(categories, "Guidelines & References");
        // Row 1 being "TCCC Guidelines" matches the "Recent" order, not the title order where
        // "Airway Management Handbook" comes first, so the choice outlived the screen.
        assertEquals("TCCC Guidelines | Joint Trauma Committee", rows(AppStart.openNext()).get(1));
    }

    @Test
    public void subscribeToAMarketThenUnsubscribe() throws Exception {
        AppStart start = AppStart.launch();
        // Subscriptions need a signed-in user; tab index 4 holds the "Subscriptions" row.
        start.signIn();
        start.showTab(4);
        AppStart.tap(start.activity, "Subscriptions");
        Activity subscriptions = AppStart.openNext();
        assertTrue(switchOf(subscriptions, "Tactical Combat Casualty Care"));
        assertFalse(switchOf(subscriptions, "Instructor / Trainer Collection"));

        // Each tap toggles the switch; the screen is then reopened so the state is read from a
        // fresh screen, not from the switch just tapped.
        AppStart.tap(subscriptions, "Instructor / Trainer Collection");
        subscriptions = reopen(start, subscriptions);
        assertTrue(switchOf(subscriptions, "Instructor / Trainer Collection"));

        AppStart.tap(subscriptions, "Instructor / Trainer Collection");
        subscriptions = reopen(start, subscriptions);
        assertFalse(switchOf(subscriptions, "Instructor / Trainer Collection"));
        assertTrue(switchOf(subscriptions, "Tactical Combat Casualty Care"));
    }

    @Test
    public void newsTabAsksToSignInThenListsPagesAndOpensTheFollowedMarketsNews() throws Exception {
        AppStart start = AppStart.launch();
        start.showTab(3);
        // Before sign-in the tab's only row is the sign-in notice.
        assertEquals(Arrays.asList("You must be signed in to see this."), start.visibleTabRows());

        start.signIn();
        // The tab is shown again after signIn so its rows are read in the signed-in state.
        start.showTab(3);
        List<String> news = start.visibleTabRows();
        assertTrue(news.get(0), news.get(0).startsWith("Alert | The new TCCC Guidelines are out"));
        assertTrue(news.get(1), news.get(1).startsWith("CONTENT UPDATE | Intro to TCCC Video Captions were added."));

        // Scrolling to the end of the first page asks for the next; the oldest message ends the feed.
        RecyclerView list = tabList(start);
        // Each scroll of 10,000 px goes past any end of the list, and settle lets the requested
        // page load and bind before the next scroll.
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, 10_000);
            AppStart.settle();
        }
        news = start.visibleTabRows();
        assertTrue(news.get(news.size() - 1),
                news.get(news.size() - 1).startsWith("Alert | Welcome to the Tactical Combat Casualty Care collection."));
        // Scrolling back to the top lays out the first message again, so tap can find its text.
        list.scrollBy(0, -100_000);
        AppStart.settle();

        AppStart.tap(start.activity, "The new TCCC Guidelines are out: read what changed for tourniquets.");
        Intent detail = AppStart.nextStarted();
        assertEquals(MarketContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra's key is spelled out as a string, and "40" is the content id of the message's
        // target.
        assertEquals("40", detail.getStringExtra(
                "com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID"));
    }

    // ---- the user's hands on these screens ----

    /**
     * From the start: the Collections tab's first market (its "Browse Collections" row), its filter menu, the
     * "Subjects" domain and its "Guidelines & References" category.
     */
    private Activity openFilterResults() {
        AppStart start = AppStart.launch();
        // Child 3 of the tab's list is the row holding the markets' own horizontal list, found
        // with shown set so only a visible one counts.
        RecyclerView markets = first(tabList(start).getChildAt(3), RecyclerView.class, true);
        markets.getChildAt(0).performClick();
        AppStart.settle();
        Activity collections = AppStart.openNext();
        shadowOf(collections).clickMenuItem(R.id.action_filter);
        AppStart.settle();
        Activity domains = AppStart.openNext();
        AppStart.tap(domains, "By Subjects");
        // Kept in the field so the sort test can come back to this screen after finishing the
        // results.
        categories = AppStart.openNext();
        AppStart.tap(categories, "Guidelines & References");
        return AppStart.openNext();
    }

    /** The list of the home screen's visible tab. */
    private static RecyclerView tabList(AppStart start) {
        ViewPager pager = AppStart.first(start.activity.getWindow().getDecorView(), ViewPager.class);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // With pages laid side by side, the page on screen is the one whose left edge equals
            // the pager's horizontal scroll.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return first(pager.getChildAt(i), RecyclerView.class, true);
            }
        }
        // Reached when no page lines up with the scroll, for example while the pager is between
        // pages.
        throw new AssertionError("No tab is shown");
    }

    /** Opens the screen's sort sheet and picks {@code choice}. */
    private static void sortBy(Activity screen, String choice) {
        shadowOf(screen).clickMenuItem(R.id.action_sort_by);
        AppStart.settle();
        // The sort sheet is the latest dialog; the click goes to the parent of the matching label,
        // the row that holds it.
        View row = AppStart.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
        ((View) row.getParent()).performClick();
        AppStart.settle();
    }

    /** Leaves the screen (back) and opens it again from the More tab. */
    private static Activity reopen(AppStart start, Activity screen) {
        // Finishing and tapping again makes openNext return a new instance, which reads its
        // switches from scratch.
        screen.finish();
        AppStart.tap(start.activity, "Subscriptions");
        return AppStart.openNext();
    }

    /** Taps the toolbar's search icon. */
    private static SearchView openSearch(Activity screen) {
        screen.findViewById(R.id.action_search).performClick();
        AppStart.settle();
        // Clicking the action item expands the SearchView; shown set to true skips any hidden
        // copy.
        return first(screen.getWindow().getDecorView(), SearchView.class, true);
    }

    private static void type(SearchView search, String text) {
        // search_src_text is appcompat's id for the SearchView's edit field; setting text directly
        // sends no key events but still changes the query.
        TextView field = search.findViewById(androidx.appcompat.R.id.search_src_text);
        field.setText(text);
        AppStart.settle();
    }

    /** The keyboard's search key. */
    private static void submit(SearchView search) {
        TextView field = search.findViewById(androidx.appcompat.R.id.search_src_text);
        // IME_ACTION_SEARCH is the action the keyboard's search key sends, which the SearchView
        // takes as a submit.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle();
    }

    /** The rows of the suggestions' drop-down. */
    private static List<String> suggestions(AppStart start) {
        PopupWindow popup = shadowOf(start.application).getLatestPopupWindow();
        // Fails here, rather than with a null pointer, when no drop-down was ever shown or it has
        // been dismissed.
        assertTrue(popup != null && popup.isShowing());
        return AppStart.texts(popup.getContentView());
    }

    /** The texts of each row of the screen's list (none while it is hidden). */
    private static List<String> rows(Activity screen) {
        RecyclerView list = first(screen.getWindow().getDecorView(), RecyclerView.class, true);
        List<String> rows = new ArrayList<>();
        // The null check covers a screen whose list is hidden, since first then returns null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // A row showing "TCCC Guidelines" and "Joint Trauma Committee" becomes "TCCC
            // Guidelines | Joint Trauma Committee".
            rows.add(String.join(" | ", AppStart.texts(list.getChildAt(i))));
        }
        return rows;
    }

    private static void tapRow(Activity screen, String text) {
        RecyclerView list = first(screen.getWindow().getDecorView(), RecyclerView.class, true);
        // Only children currently laid out are searched, so a row scrolled off screen ends in the
        // AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                AppStart.settle();
                return;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    /** Whether the switch in the row that shows {@code name} is on. */
    private static boolean switchOf(Activity screen, String name) {
        // The label's parent is taken as the row, and the first CompoundButton inside it is its
        // switch.
        View row = (View) AppStart.withText(screen.getWindow().getDecorView(), name).getParent();
        return first(row, CompoundButton.class, true).isChecked();
    }

    /** The first view of the type, among the shown ones when {@code shown}. */
    private static <T extends View> T first(View view, Class<T> type, boolean shown) {
        // The search is depth-first in tree order; since isShown is false for every descendant of
        // a hidden view, a hidden view prunes its whole subtree.
        if (shown && !view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the condition makes leaf views end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type, shown);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
