/*
 * Runs an abstract tabbed home screen: a subclass supplies the ViewPager and TabLayout ids and a
 * pager adapter, and onCreate builds custom tab views and picks the start tab from the launching
 * intent's action or the local content count. Tab positions are never fixed; helpers scan the
 * adapter's fragment class at each index, so menu visibility, search behaviour and dialog
 * callbacks all follow whatever tab order the adapter defines. Toolbar search either fetches
 * remote suggestions into a cursor (store tab) or posts typed text on the EventBus for fragments
 * to filter (other tabs). Two asynchronous loads, user-field rules and the signed-in profile, meet
 * in shared fields to post a sticky completeness event that badges the More tab. A third, the
 * instructor check, posts a sticky instructor event. EventBus registration in onCreate must be
 * paired with the unregister in onDestroy.
 */
package com.galnonia.market.android.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityAnalytics;
import com.galnonia.identity.android.Person;
import com.galnonia.identity.android.api.client.ApiClient;
import com.galnonia.identity.android.chrometabs.ChromeTabsFallback;
import com.galnonia.identity.android.chrometabs.CustomTabActivityHelper;
import com.galnonia.identity.android.events.IdentityErrorDidSelectSignIn;
import com.galnonia.identity.android.events.IdentitySignInStatusChanged;
import com.galnonia.identity.android.tenant.user.api.UserFieldControllerApi;
import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponse;
import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponseItem;
import com.galnonia.identity.android.util.IdentityUtil;
import com.galnonia.instructor.ui.android.InstructorTeamsForSelfQuery;
import com.galnonia.instructor.ui.android.data.InstructorSharedPrefs;
import com.galnonia.instructor.ui.android.network.GalnoniaClient;
import com.galnonia.learning.android.book.data.BookUiSharedPrefs;
import com.galnonia.market.android.MarketItemIntentResolver;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.MarketPagerAdapter;
import com.galnonia.market.android.data.MarketSharedPrefs;
import com.galnonia.market.android.dialog.BottomListDialog;
import com.galnonia.market.android.dialog.InstructorToolsTutorialDialog;
import com.galnonia.market.android.dialog.RemoveItemDialog;
import com.galnonia.market.android.eventbus.MarketInstructorEvent;
import com.galnonia.market.android.eventbus.MarketMoreTabAlertEvent;
import com.galnonia.market.android.eventbus.MarketUserDataEvent;
import com.galnonia.market.android.eventbus.SearchTextChangedEvent;
import com.galnonia.market.android.eventbus.SortByChangedEvent;
import com.galnonia.market.android.exception.MarketNoContentFoundException;
import com.galnonia.market.android.fragment.CollectionContainersFragment;
import com.galnonia.market.android.fragment.CollectionsSpaceFragment;
import com.galnonia.market.android.fragment.MarketBaseFragment;
import com.galnonia.market.android.fragment.MarketBaseMoreFragment;
import com.galnonia.market.android.fragment.MarketCoursesFragment;
import com.galnonia.market.android.fragment.MarketLibraryFragment;
import com.galnonia.market.android.fragment.MarketNewsFragment;
import com.galnonia.market.android.fragment.MarketStoreFragment;
import com.galnonia.market.android.fragment.MarketTopStoreFragment;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.api.ContentControllerApi;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.SuggestionContainer;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloCallback;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.exception.ApolloException;
import com.google.android.material.tabs.TabLayout;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Implements the listener interfaces itself, so the pager, search view, removal dialog and sort
 * bottom sheet all call back into this one activity and share its fields.
 */
abstract public class MarketHomeActivity extends MarketBaseActivity
        implements RemoveItemDialog.RemoveItemCallbacks,
        ViewPager.OnPageChangeListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        View.OnFocusChangeListener, SearchView.OnSuggestionListener, BottomListDialog.BottomListCallbacks {

    /**
     * Public and static so the inner Retrofit and Apollo callbacks can log through the same
     * logger.
     */
    public static final Logger logger = LoggerFactory.getLogger(MarketHomeActivity.class);

    public static final String EXTRA_MARKET_ID =
            "com.galnonia.market.android.activity.MarketHomeActivity.EXTRA_MARKET_ID";

    /**
     * Key of the parcelable ContentDescriptor read from the intent when the action is
     * ACTION_DISPLAY_CONTENT.
     */
    public static final String EXTRA_CONTENT_DESCRIPTOR =
            "com.galnonia.market.android.activityMarketHomeActivity.EXTRA_CONTENT_DESCRIPTOR";

    public static final String EXTRA_PREVIOUS_MARKET_ID =
            "com.galnonia.market.android.activityMarketHomeActivity.EXTRA_PREVIOUS_MARKET_ID";

    /**
     * Intent action that makes onCreate select the library tab and then try to open the content
     * passed under EXTRA_CONTENT_DESCRIPTOR.
     */
    public static final String ACTION_DISPLAY_CONTENT =
            "com.galnonia.market.android.activity.MarketHomeActivity.ACTION_DISPLAY_CONTENT";

    /**
     * Sentinel returned by the library lookup when no tab holds a library fragment;
     * getLibraryTabPosition swaps it for the store position.
     */
    public static final int PAGER_POSITION_ERROR = -1;

    /**
     * Intent action from a push notification: onCreate records a push-launch analytics event and
     * selects the news tab.
     */
    public static final String ACTION_NEWS =
            "com.galnonia.market.android.activity.MarketHomeActivity.ACTION_NEWS";

    /**
     * Intent action that makes onCreate select the More tab, or the store tab when fewer than four
     * tabs exist.
     */
    public static final String ACTION_NOTIFICATION_ALARM =
            "com.galnonia.market.android.activity.MarketHomeActivity.ACTION_NOTIFICATION_ALARM";
    /**
     * Not matched by any case of the onCreate switch, so an intent with this action takes the
     * default start-tab path.
     */
    public static final String ACTION_UPLOADED_FORM =
            "com.galnonia.market.android.activity.MarketHomeActivity.ACTION_UPLOADED_FORM";
  // Member Fields //////////////////////////////////////////////////////////////////////////////////

    public ViewPager viewPager;
    /**
     * Every position helper loops over this layout's tab count, so those helpers need it to be
     * non-null; onDestroy sets it to null.
     */
    public TabLayout tabLayout;

    /**
     * Set in onCreateOptionsMenu and nulled in onDestroy; stays null when the inflated menu has no
     * search item.
     */
    public MenuItem searchMenuItem;
    /**
     * Action view of searchMenuItem; this activity registers as its query, close, focus and
     * suggestion listener.
     */
    public SearchView searchView;

    /**
     * Base URL of the market content service used for search suggestions, read from resources in
     * onCreate.
     */
    public String marketsBaseUrl;

    /**
     * Base URLs for the tenant user-field service (loadUserFields) and the instructor GraphQL
     * endpoint (checkInstructorStatus).
     */
    public String tenancyUserConfigUrl, instructorGraphqlUrl;

    /**
     * The two reasons for a More-tab badge; updateMoreTabAlerts shows the alert icon when either
     * one is true.
     */
    public boolean userDataIncomplete, moreTabAlert;
    /**
     * Supplies the tenant and application ids sent with suggestion, search, user-field and sign-in
     * requests.
     */
    public Identity identity;

    /**
     * Profile from the last successful retrieveSelf; null before that and after sign-out. It feeds
     * the completeness check and the instructor name.
     */
    public Person person;
    /**
     * Handed to ApolloCallback so GraphQL results are delivered on the main thread, where
     * setInstructorStatus can touch the fragment manager.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // SearchView ///////////////////////////////////////////////////////////////////////////////////
    public CharSequence savedQuery;
    /**
     * Created in onCreateOptionsMenu with no cursor; SuggestionCallback swaps in a new
     * MatrixCursor for each suggestion response.
     */
    public CursorAdapter suggestionsAdapter;

    /**
     * Last suggestion response. Cursor rows are built from this list in order, so
     * onSuggestionClick can use a row position as an index into it.
     */
    public SuggestionContainer suggestionContainer;

    /**
     * Last sort code chosen in the bottom sheet; -1 until the user picks one in this activity
     * instance.
     */
    public int sortByType = -1;

    /**
     * Keys of user fields that are required or course-related; null until the user-field response
     * arrives and again after sign-out.
     */
    public List<String> userFieldKeys;

    /**
     * Search state starts empty; it is filled in later by onCreate, onCreateOptionsMenu and the
     * suggestion callback.
     */
    public MarketHomeActivity() {
        savedQuery = null;
        suggestionsAdapter = null;
        suggestionContainer = null;
    }

    // Abstract Methods ///////////////////////////////////////////////////////////////////////////

    @IdRes
    public abstract int getViewPagerId();

    /**
     * Id of the TabLayout looked up in onCreate; if it is not found, the tab-dependent code later
     * in onCreate cannot run.
     */
    @IdRes
    public abstract int getTabLayoutId();

    /**
     * The position helpers call this inside every loop iteration to read getClassAtPosition(i), so
     * the classes it reports must line up with the tab order.
     */
    @NonNull
    public abstract MarketPagerAdapter getFragmentPagerAdapter();

    /**
     * Subclasses return a fixed start index here to override the intent- and database-driven
     * choice in onCreate; null keeps that choice.
     */
    @Nullable
    public Integer getViewPagerLaunchPosition() {
        return null;
    }

    // Implemented Methods ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base activity's setup runs first, since fields it provides (context,
        // baseApplication, toolbar) are used below.
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, which is why this
        // comes before the layout is set.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        setContentView(getLayoutResourceId());

        marketsBaseUrl = getString(R.string.markets_base_url);
        tenancyUserConfigUrl = getString(R.string.tenancy_user_configuration_base_url);
        instructorGraphqlUrl = getString(R.string.instructor_graphql_base_url);

        // Assigned, like the URLs above, before EventBus registration, because a sticky sign-in
        // event delivered on register calls loadUserFields and checkInstructorStatus, which read
        // them.
        identity = Identity.getInstance(this);

        // Registering delivers any pending sticky events at once; at this point tabLayout is still
        // null, so updateMoreTabAlerts returns early on those deliveries.
        EventBus.getDefault().register(this);

        appBarLayout = findViewById(R.id.appbar);
        toolbar = findViewById(getToolbarId());

        if(toolbar != null){
            setSupportActionBar(toolbar);
        }

        // Restores the query that onSaveInstanceState stored under the same key;
        // onPrepareOptionsMenu re-expands the search view with it on the library tab.
        if (savedInstanceState != null) {

            savedQuery = savedInstanceState.getCharSequence(
                    "com.galnonia.market.android.activity.MarketBaseActivity.STATE_QUERY");
        }

        // The pager is optional; when absent, tab selection below falls back to selecting
        // TabLayout tabs directly.
        viewPager = findViewById(getViewPagerId());

        if(viewPager != null){
            viewPager.setAdapter(getFragmentPagerAdapter());

            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.addOnPageChangeListener(this);
        }

        tabLayout = findViewById(getTabLayoutId());

        if(tabLayout != null) {

            if(viewPager != null){
                // Creates the tabs from the adapter's pages, so the tab count tested next reflects
                // the adapter.
                tabLayout.setupWithViewPager(viewPager);
            }

            // Four or more tabs scroll; three or fewer are fixed and fill the width.
            if(tabLayout.getTabCount() > 3) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }

            // Converts 4dp into whole pixels for the indicator: at density 2.625 this is 10.5,
            // truncated by the int cast to 10 pixels.
            float sizeDp = 4;
            float density = getResources().getDisplayMetrics().density;
            int pixels = (int) (sizeDp * density);

            tabLayout.setSelectedTabIndicatorHeight(pixels);

            // Replaces each tab's default view with the inflated TextView so its colour and
            // compound drawable can be changed later.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {

                TabLayout.Tab tab = tabLayout.getTabAt(i);

                if(tab != null) {

                    @SuppressLint("InflateParams") View tabViewRoot =
                            LayoutInflater.from(this).inflate(R.layout.market_custom_tab, null);

                    TextView tabTextView = tabViewRoot.findViewById(R.id.tabTextView);

                    tabTextView.setText(tab.getText());

                    // The TextView itself becomes the custom view. Later
                    // findViewById(R.id.tabTextView) calls on getCustomView() therefore match that
                    // view through its own id.
                    tab.setCustomView(tabTextView);
                }
            }

            // Recolours tab text on selection changes; the initially selected tab is coloured
            // separately at the end of onCreate.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    View tabView = tab.getCustomView();

                    if(tabView != null) {

                        // Selected tabs use the theme's accent colour.
                        int textColor = Utility.getAttributeColor(context, R.attr.colorAccent);

                        TextView tabTextView = tabView.findViewById(R.id.tabTextView);

                        tabTextView.setTextColor(textColor);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                    View tabView = tab.getCustomView();

                    if(tabView != null) {

                        int textColor =
                                Utility.getAttributeColor(context,
                                        R.attr.marketTabLayoutUnselectedTextColor);

                        // When the unselected-colour lookup yields -1, the tab keeps its current
                        // text colour.
                        if(textColor != -1) {

                            TextView tabTextView =
                                    tabView.findViewById(R.id.tabTextView);

                            tabTextView.setTextColor(textColor);
                        }
                    }

                    // Leaving the library tab remembers its query so onPrepareOptionsMenu can
                    // restore it when the user comes back.
                    if(searchView != null && getLibraryTabPosition() == tab.getPosition()) {

                        savedQuery = searchView.getQuery();
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

        // The launching intent's action decides the start tab; without an action, the subclass
        // override or the store tab is used.
        if(getIntent() != null && getIntent().getAction() != null) {

            String intentAction = getIntent().getAction();

            // Placeholder only; every case that reads it assigns a real position first.
            int launchPosition = -1;

            switch (intentAction) {

                case ACTION_NOTIFICATION_ALARM:

                    // More tab, or index 0 when the adapter has no More fragment.
                    launchPosition = findTabPosition(MarketBaseMoreFragment.class, 0);

                    // With fewer than four tabs the store tab is used instead; for example, with
                    // three tabs the More lookup result is discarded.
                    if (tabLayout.getTabCount() < 4) {

                        launchPosition = getStoreTabPosition();
                    }

                    // Selecting through the pager also moves the linked TabLayout, so only one of
                    // the two is driven.
                    if(viewPager != null) {

                        viewPager.setCurrentItem(launchPosition);
                    } else if(tabLayout != null) {

                        tabLayout.getTabAt(launchPosition).select();
                    }
                    break;

                case ACTION_NEWS:

                    // Analytics event noting that the launch was triggered by a push notification.
                    IdentityAnalytics.EventAppOpened eventAppOpened =
                            new IdentityAnalytics.EventAppOpened("Push Notification");

                    // Push type passed along by the push listener; it is attached to the analytics
                    // event.
                    String pushType = getIntent().getStringExtra(
                            "com.galnonia.market.android.firebase.PushListenerService.EXTRA_PUSH_TYPE");

                    eventAppOpened.setPushNotificationType(pushType);

                    // Keep track of the market launch type and event in the application class.
                    baseApplication.marketLaunchType = "Push Notification";
                    // The event is stored rather than sent here; whatever reads it from the
                    // application object handles it.
                    baseApplication.eventAppOpened = eventAppOpened;

                    // News tab, or index 0 when there is none; replaced by the store tab under
                    // four tabs, as in the alarm case.
                    launchPosition = findTabPosition(MarketNewsFragment.class, 0);

                    if (tabLayout.getTabCount() < 4) {

                        launchPosition = getStoreTabPosition();
                    }

                    if(viewPager != null) {

                        viewPager.setCurrentItem(launchPosition);
                    } else if(tabLayout != null) {

                        tabLayout.getTabAt(launchPosition).select();
                    }
                    break;

                case ACTION_DISPLAY_CONTENT:

                    if(viewPager != null) {

                        // getLibraryTabPosition falls back to the store position, so an adapter
                        // without a library tab still selects a valid page.
                        viewPager.setCurrentItem(getLibraryTabPosition());
                    } else if(tabLayout != null) {

                        tabLayout.getTabAt(getLibraryTabPosition()).select();
                    }

                    ContentDescriptor contentDescriptor =
                            getIntent().getParcelableExtra(EXTRA_CONTENT_DESCRIPTOR);

                    // Does nothing when the extra is missing, because displayContentIfCapable
                    // returns on null.
                    displayContentIfCapable(contentDescriptor);

                    break;

                default:

                    // A subclass launch position takes priority over the content-count rule below.
                    if(getViewPagerLaunchPosition() != null) {

                        selectTabAt(getViewPagerLaunchPosition());
                    } else {

                        // Display the first tab based on the criteria that if there are no
                        // ContentDescriptors in the database then display Markets first, else
                        // display Library.

                        long contentDescriptorCount = DatabaseManager.getInstance(this)
                                .getContentDescriptorRepository()
                                .getContentDescriptorsCount(null);

                        // A count of 0 opens the store; any stored descriptor, say 3, opens the
                        // library.
                        if (viewPager != null) {

                            viewPager.setCurrentItem(contentDescriptorCount < 1 ?
                                    getStoreTabPosition() : getLibraryTabPosition());
                        } else if(tabLayout != null) {

                            if(contentDescriptorCount < 1) {

                                tabLayout.getTabAt(getStoreTabPosition()).select();
                            } else {

                                tabLayout.getTabAt(getLibraryTabPosition()).select();
                            }
                        }
                    }
                    break;
            }
        } else if(getViewPagerLaunchPosition() != null) {

            // Same override as in the default case, used when the intent has no action.
            selectTabAt(getViewPagerLaunchPosition());
        } else {

            // Without an intent action, select Markets.
            int launchPosition = getStoreTabPosition();

            if(viewPager != null) {

                viewPager.setCurrentItem(launchPosition);
            } else if(tabLayout != null) {

                tabLayout.getTabAt(launchPosition).select();
            }
        }

        // The identity flow can pass back an exception under this key; if one is present, it is
        // shown in the identity error dialog.
        if(getIntent() != null) {

            Object requestResultObject =
                    getIntent().getSerializableExtra(
                            "com.galnonia.identity.android.IdentityActivity.REQUEST_RESULT");

            // The instanceof test alone already rejects null; any non-Exception value is ignored.
            if(requestResultObject != null && requestResultObject instanceof Exception) {

                Identity.showIdentityErrorDialog(getFragmentManager(),
                        (Exception) requestResultObject);
            }
        }

        // Clears all four window transitions, so this screen plays none when entering,
        // re-entering, returning or exiting.
        getWindow().setEnterTransition(null);
        getWindow().setReenterTransition(null);
        getWindow().setReturnTransition(null);
        getWindow().setExitTransition(null);

        // Set the selected tab's text color
        int textColor = Utility.getAttributeColor(context, R.attr.colorAccent);

        // Covers a start tab that was already selected, so no onTabSelected call recoloured it. It
        // relies on the custom TextView installed above.
        TextView tabTextView =
                tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView()
                        .findViewById(R.id.tabTextView);

        tabTextView.setTextColor(textColor);

        // Starts the asynchronous user-field and profile loads that end in a MarketUserDataEvent.
        loadUserFields();

        // Resolves instructor status from the cached flag or the GraphQL service and posts a
        // MarketInstructorEvent.
        checkInstructorStatus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is created once, and onPrepareOptionsMenu adjusts which items are visible per
        // tab.
        this.getMenuInflater().inflate(R.menu.market_menu_main, menu);

        searchMenuItem = menu.findItem(R.id.action_search);

        if(searchMenuItem == null) {

            // Search menu item does not exist.
            return super.onCreateOptionsMenu(menu);
        }

        // Later code casts to and drives the AppCompat SearchView, so the search item's action
        // view must be of that type.
        searchView = (SearchView) searchMenuItem.getActionView();

        // initiate the suggestions adapter
        String[] from = {SearchManager.SUGGEST_COLUMN_TEXT_1};

        // Maps the suggestion text column of the cursor onto text1 of each suggestion row layout.
        int[] to = {android.R.id.text1};

        // Starts with a null cursor; rows appear only after SuggestionCallback.success calls
        // changeCursor.
        suggestionsAdapter = new SimpleCursorAdapter(this, R.layout.market_suggestion_item,
                null, from, to, 0);

        searchView.setSuggestionsAdapter(suggestionsAdapter);
        searchView.setOnSuggestionListener(this);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // The search view starts collapsed to an icon until the user opens it.
        searchView.setIconifiedByDefault(true);
        // Focus loss collapses the search item and clears the library filter in onFocusChange.
        searchView.setOnQueryTextFocusChangeListener(this);

        return true;
    }

    /**
     * Releases in the reverse order of setup: the cursor, search listeners, the pager listener and
     * tab link, identity callbacks and finally EventBus.
     */
    @Override
    public void onDestroy() {

        if(suggestionsAdapter != null){

            // changeCursor closes the previous cursor, so the last MatrixCursor is released here.
            suggestionsAdapter.changeCursor(null);

            suggestionsAdapter = null;
            suggestionContainer = null;
        }

        if(searchView != null){

            searchView.setSuggestionsAdapter(null);
            searchView.setOnSuggestionListener(null);
            searchView.setOnQueryTextListener(null);
            searchView.setOnCloseListener(null);
            searchView.setOnQueryTextFocusChangeListener(null);
        }

        if(viewPager != null){

            viewPager.removeOnPageChangeListener(this);

            viewPager = null;
        }

        if(tabLayout != null){

            // Detaches the TabLayout from the pager before both references are dropped.
            tabLayout.setupWithViewPager(null);

            tabLayout = null;
        }

        searchMenuItem = null;
        searchView = null;

        // Unregisters this activity from the identity object's auth-refresh callbacks.
        Identity.getInstance(this).unregisterAuthRefreshCallbacks(this);

        // Pairs with the register in onCreate; after this, sticky events posted by pending network
        // callbacks no longer reach the activity.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results only to the page at the store position, and only when that page is a
        // MarketTopStoreFragment; the cast assumes every page is a MarketBaseFragment.
        if(viewPager != null && viewPager.getAdapter() != null) {

            MarketBaseFragment fragment =
                    (MarketBaseFragment) viewPager.getAdapter().instantiateItem(viewPager,
                            getStoreTabPosition());

            if (fragment instanceof MarketTopStoreFragment) {

                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // OnPageChangeListener Methods //////////////////////////////////////////////////////////////

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {

        // Rebuilds the options menu on every page change so onPrepareOptionsMenu can apply that
        // tab's item visibility.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}


    /**
     * Branches are tested in order, which decides ties. With no library tab, libraryPos equals
     * storePos, so the store tab gets the library branch because that branch is checked first.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem sortByMenuItem = menu.findItem(R.id.action_sort_by);
        MenuItem saveForLaterMenuItem = menu.findItem(R.id.action_save_for_later);

        int libraryPos = getLibraryTabPosition();
        int storePos = getStoreTabPosition();
        // -1 when the adapter has no such tab. A selected position of 0 or more never matches -1,
        // so a missing tab's branch is skipped.
        int morePos = findTabPosition(MarketBaseMoreFragment.class, -1);
        int newsPos = findTabPosition(MarketNewsFragment.class, -1);
        int coursesPos = findTabPosition(MarketCoursesFragment.class, -1);
        int selectedPos = getSelectedTabPosition();

        if (selectedPos == morePos || selectedPos == newsPos) {

            searchMenuItem.setVisible(false);
            sortByMenuItem.setVisible(false);
            saveForLaterMenuItem.setVisible(false);
        } else if (selectedPos == libraryPos) {

            // A saved non-empty query re-expands search with that text, and false sets it without
            // submitting.
            if (savedQuery != null && !savedQuery.toString().isEmpty()) {

                searchView.setIconified(false);
                searchMenuItem.expandActionView();
                searchView.setQuery(savedQuery, false);
            } else if (searchMenuItem.isActionViewExpanded()) {

                searchMenuItem.collapseActionView();
                searchView.clearFocus();
            }

            // Without searchable info, submitting on the library tab launches no search activity;
            // the text only filters through SearchTextChangedEvent.
            searchView.setSearchableInfo(null);
            searchMenuItem.setVisible(true);
            sortByMenuItem.setVisible(true);
            saveForLaterMenuItem.setVisible(false);
        } else if (selectedPos == storePos) {

            // Collapses any search left open from another tab before switching the view to remote
            // search.
            if(searchMenuItem.isActionViewExpanded()) {

                searchMenuItem.collapseActionView();
                searchView.clearFocus();
            }

            SearchManager searchManager =
                    (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            // Points the search view at MarketSearchActivity, so a store-tab submit or suggestion
            // click launches that activity.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(
                    this, MarketSearchActivity.class)));
            searchMenuItem.setVisible(true);
            sortByMenuItem.setVisible(false);
            // Save-for-later appears on the store tab and on tabs that match no branch, depending
            // on the application setting.
            saveForLaterMenuItem.setVisible(baseApplication.getSaveForLaterEnabled());
        } else {

            // Tabs that match no branch, such as one holding MarketCoursesFragment, hide search
            // and sort.
            searchMenuItem.setVisible(false);
            sortByMenuItem.setVisible(false);
            saveForLaterMenuItem.setVisible(baseApplication.getSaveForLaterEnabled());
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns -1 before the TabLayout is found or after onDestroy clears it.
     */
    public int getSelectedTabPosition() {

        return tabLayout == null ? -1 : tabLayout.getSelectedTabPosition();
    }

    // OnOptionsItemSelected Methods ////////////////////////////////////////////////////////////////

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both handled items first clear focus from an open search view, which runs
        // onFocusChange(false) and collapses it.
        if(item.getItemId() == R.id.action_sort_by) {

            if(searchView != null && !searchView.isIconified()) {

                searchView.clearFocus();
            }

            // The stored choice is passed to the dialog, which reports the user's pick back
            // through didSelectBottomSheetItem.
            int sortBy = MarketSharedPrefs.getInstance(this).getSelectedSortBy();

            Utility.showBottomListDialog(getSupportFragmentManager(), sortBy);

            return true;
        } else if(item.getItemId() == R.id.action_save_for_later) {

            if(searchView != null && !searchView.isIconified()) {

                searchView.clearFocus();
            }

            // Opens the saved-for-later list as a separate activity.
            Intent savedLaterIntent = new Intent(context, MarketSavedLaterActivity.class);

            startActivity(savedLaterIntent);

            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }

    // SearchView InteractiveListener Methods /////////////////////////////////////////////////////////

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only focus loss acts: the search item collapses, and on the library tab an empty query
        // is posted so fragments drop their filter.
        if(!hasFocus) {

            searchMenuItem.collapseActionView();

            if(getSelectedTabPosition() == getLibraryTabPosition()) {

                EventBus.getDefault().post(new SearchTextChangedEvent(""));
            }
        }
    }

    /*
     * On the store tab, requests search suggestions for the text; on other tabs, posts the
     * text as a SearchTextChangedEvent.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        // Text is routed by tab: the store tab asks for suggestions, every other tab posts the
        // text as an event.
        int selectedPosition = getSelectedTabPosition();
        int storePosition = getStoreTabPosition();

        if(selectedPosition == storePosition) {

            // only request suggestions for non-empty text
            if(newText != null && !newText.isEmpty()) {

                // A new API client and service are built for each non-empty keystroke; results
                // arrive asynchronously in SuggestionCallback.
                com.galnonia.market.downloader.android.client.ApiClient marketsApiClient =
                        new com.galnonia.market.downloader.android.client.ApiClient(marketsBaseUrl);

                ContentControllerApi contentApi =
                        marketsApiClient.createService(ContentControllerApi.class);

                // The adapter captured here is the one SuggestionCallback fills; responses may
                // arrive out of order, and the last one to arrive sets the cursor.
                contentApi.suggestContentsFilteredByApplicationUsingGET(newText,
                        identity.getTenantBuilder().getApplicationId(),
                        new SuggestionCallback(suggestionsAdapter));
            }

            // Store-tab text is consumed here, so no SearchTextChangedEvent is posted for it.
            return true;
        }

        // Fragments subscribed to SearchTextChangedEvent filter their lists by this text; null
        // text is posted unchanged.
        EventBus.getDefault().post(new SearchTextChangedEvent(newText));

        return true;
    }

    /**
     * Turns a suggestion response into a three-column cursor for the search view and keeps the raw
     * list for click handling.
     */
    public class SuggestionCallback implements Callback<SuggestionContainer> {

        public final CursorAdapter cursorAdapter;

        public SuggestionCallback(CursorAdapter cursorAdapter) {

            this.cursorAdapter = cursorAdapter;
        }

        @Override
        public void failure(RetrofitError retrofitError) {

            try {

                // Shows an error dialog, then logs the response body. A network error with no
                // response or body throws NullPointerException at the dereference, and the catch
                // logs a shorter message instead.
                Utility.showDefaultErrorDialog(getFragmentManager(),
                        getResources().getString(R.string.error_search_suggestions_fail));

                logger.error(retrofitError.toString());
                logger.error(new String(((TypedByteArray) retrofitError.getResponse().getBody())
                        .getBytes()));
            } catch(NullPointerException nullPointerException){
                if(retrofitError == null){
                    logger.error("Error retrieving SuggestionContainer.");
                } else {
                    logger.error(new StringBuilder("Error retrieving SuggestionContainer. ")
                            .append(retrofitError.toString()).toString());
                }
            }
        }

        @Override
        public void success(SuggestionContainer retrievedSuggestionContainer, Response response) {

            // _id is required by CursorAdapter; the text column is shown; the intent-data column
            // becomes the data of the suggestion intent.
            String[] COLUMNS = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
                    SearchManager.SUGGEST_COLUMN_INTENT_DATA};

            MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
            // Stored before the emptiness check, so a null or empty response also replaces the old
            // list that onSuggestionClick reads.
            suggestionContainer = retrievedSuggestionContainer;

            if(suggestionContainer != null && suggestionContainer.suggestions != null &&
                    !suggestionContainer.suggestions.isEmpty()) {

                // For suggestions [math, music] the rows are (0, math, math) and (1, music,
                // music); _id equals the list index.
                for (int cont = 0, length = suggestionContainer.suggestions.size();
                        cont < length; cont++) {

                    String[] temp = new String[3];

                    temp[0] = Integer.toString(cont); // column "_id"
                    temp[1] = suggestionContainer.suggestions.get(cont); // column "suggest_text_1"
                    temp[2] = suggestionContainer.suggestions.get(cont); // column "suggest_intent_data"

                    matrixCursor.addRow(temp);
                }

                cursorAdapter.changeCursor(matrixCursor);
            } else {

                logger.debug("Retrieved null/empty SuggestionContainer");

                // An empty cursor clears suggestions from any earlier response.
                cursorAdapter.changeCursor(matrixCursor);
            }
        }
    }

    /*
     * On the store tab, passes the tenant ID on to the search activity.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        // Hides the keyboard on every submit, whichever tab is selected.
        hideKeyboard();

        // Only the store tab attaches the tenant id, which SearchView adds as app data to the
        // intent that launches MarketSearchActivity.
        if(getSelectedTabPosition() == getStoreTabPosition()) {

            // Create a Bundle and send the tenant ID in with the search.

            Bundle appSearchData = new Bundle();

            appSearchData.putString(
                    "com.galnonia.market.android.activity.MarketSearchActivity.EXTRA_TENANT_ID",
                    identity.getTenantBuilder().getTenantId());

            searchView.setAppSearchData(appSearchData);
        }

        // False lets SearchView go on to launch the searchable activity with the query and that data.
        return false;
    }

    /**
     * A click on a valid row fills in the query text and tenant data and returns false so
     * SearchView runs its default suggestion launch; otherwise it returns true and nothing
     * happens.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onSuggestionClick(int position) {

        if(suggestionContainer != null) {

            List<String> suggestions = suggestionContainer.suggestions;

            // Rejects positions outside the stored list, for example a row left over from a cursor
            // whose response was replaced.
            if (suggestions != null && position >= 0 && position < suggestions.size()) {

                Bundle appSearchData = new Bundle();
                appSearchData.putString(
                        "com.galnonia.market.android.activity.MarketSearchActivity.EXTRA_TENANT_ID",
                        identity.getTenantBuilder().getTenantId());

                searchView.setAppSearchData(appSearchData);

                // false sets the text without submitting it; the suggestion launch that follows
                // carries the query.
                searchView.setQuery(suggestionContainer.suggestions.get(position), false);

                return false;
            }
        }

        return true;
    }

    @Override
    public boolean onSuggestionSelect(int position) {

        // false leaves selection handling to SearchView.
        return false;
    }

    @Override
    public boolean onClose() {

        // Clears any text filter, then returns true, which tells SearchView the close is handled
        // so its default clearing and iconifying are skipped.
        EventBus.getDefault().post(new SearchTextChangedEvent(""));

        searchView.clearFocus();

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {

        // Saves the query only while search is expanded; onCreate reads it back under the same
        // key.
        if(searchView != null && !searchView.isIconified()){

            outBundle.putCharSequence(
                    "com.galnonia.market.android.activity.MarketBaseActivity.STATE_QUERY",
                    searchView.getQuery());
        }

        super.onSaveInstanceState(outBundle);
    }

    /**
     * Uses the pager only when the index is within its page count; otherwise it selects the tab if
     * one exists. An index of 5 with four pages and four tabs does nothing.
     */
    public final void selectTabAt(int index) {

        if(viewPager != null && viewPager.getAdapter() != null &&
                viewPager.getAdapter().getCount() > index) {

            viewPager.setCurrentItem(index);
        } else if(tabLayout != null) {

            TabLayout.Tab tab = tabLayout.getTabAt(index);

            if(tab != null) {
                tab.select();
            }
        }
    }

    // Dialogs ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void didSelectRemoveItem(int marketContentId) {

        // Remove item from cloud only.

        if(viewPager != null && viewPager.getAdapter() != null) {

            // Acts only when the library is the current page; a removal chosen while another page
            // is shown is ignored.
            int libraryTabPosition = getLibraryTabPosition();

            if (viewPager.getCurrentItem() == libraryTabPosition) {

                MarketLibraryFragment fragment =
                        (MarketLibraryFragment) viewPager.getAdapter()
                                .instantiateItem(viewPager, libraryTabPosition);

                // Cloud-only removal, delegated to the library fragment.
                fragment.removeItemToCloud(marketContentId);
            }
        }
    }

    @Override
    public void didSelectRemoveFromCloudAndLocal(int marketContentId) {

        // Remove item from cloud and device.

        if(viewPager != null && viewPager.getAdapter() != null) {

            int libraryTabPosition = getLibraryTabPosition();

            if (viewPager.getCurrentItem() == libraryTabPosition) {

                MarketLibraryFragment fragment =
                        (MarketLibraryFragment) viewPager.getAdapter()
                                .instantiateItem(viewPager, libraryTabPosition);

                // Removes from both the cloud and the device, through the library fragment.
                fragment.removeItem(marketContentId);
            }
        }
    }

    @Override
    public void didSelectIdentitySignIn() {

        // Checks the network here and again inside the event handler, which this calls directly
        // instead of posting an event.
        if(UtilDownloader.isNetworkAvailable(context)){

            onIdentityErrorDidSelectSignInEvent(new IdentityErrorDidSelectSignIn());
        } else{

            Utility.showDefaultErrorDialog(getFragmentManager(),
                    getResources().getString(R.string.market_error_sign_in_no_internet_message));
        }
    }

    /**
     * Opens a local content item in the viewer for its type, records the opening for recent
     * sorting, or falls back to the item's detail screen.
     */
    public void displayContentIfCapable(@Nullable ContentDescriptor contentDescriptor) {

        // Null input, such as a missing intent extra, does nothing.
        if(contentDescriptor == null) {
            return;
        }

        Intent contentIntent;

        try {

            // Each resolver can throw when the content is not on the device, which sends control
            // to the detail-screen catch below.
            switch(contentDescriptor.getType()) {

                case "book":

                    contentIntent = MarketItemIntentResolver.resolveBookIntent(this,
                            contentDescriptor);
                    break;

                case "form":

                    contentIntent = MarketItemIntentResolver.resolveFormIntent(this,
                            contentDescriptor);
                    break;

                case "audio":

                // Audio and video share the media intent.
                case "video":

                    contentIntent = MarketItemIntentResolver.resolveMediaIntent(this,
                            contentDescriptor);
                    break;

                case "pdf":

                    contentIntent = MarketItemIntentResolver.resolvePdfIntent(this,
                            contentDescriptor);
                    break;

                default:

                    // Unsupported types are logged with an exception for the stack trace and shown
                    // a toast; the descriptor is not marked opened.
                    logger.error("Invalid/Unsupported content type: {}",
                            contentDescriptor.getType(), new UnsupportedOperationException(
                                    "Invalid/Unsupported content type: " + contentDescriptor.getType()));

                    Utility.showToast(this, "This content is currently unsupported.", false);
                    return;
            }
        } catch(MarketNoContentFoundException noContentFoundException) {

            // The content is not available locally; open its detail screen instead.

            Intent marketContentDetailActivityIntent =
                    new Intent(this, MarketContentDetailActivity.class);

            // Sets the detail screen's push action and passes only the market content id, from
            // which that screen works.
            marketContentDetailActivityIntent.setAction(
                    "com.galnonia.market.android.activity.MarketContentDetailActivity.ACTION_FROM_PUSH");

            marketContentDetailActivityIntent.putExtra(
                    "com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID",
                    contentDescriptor.getMarketContentId());

            this.startActivity(marketContentDetailActivityIntent);
            return;
        } catch(InvalidClassException invalidClassException) {

            // A resolver failure of this kind is logged, and nothing is shown.
            logger.error("Can't display content: ", invalidClassException);
            return;
        }

        // A resolver that returns null instead of throwing leads to the parse-error toast.
        if (contentIntent == null) {

            Utility.showToast(this, getResources().getString(R.string.market_content_parse_error),
                    false);
            return;
        }

        // Marks the item opened and stamps the current time, the value the recent sort (code 0)
        // orders by; the database update runs in the background before the viewer starts.
        contentDescriptor.setOpened(true);
        contentDescriptor.setLastContentActivityDateTime(new DateTime());

        MarketHomeActivity.this.getDatabaseManager().getContentDescriptorRepository()
                .updateContentDescriptorEntityBackground(contentDescriptor);

        startActivity(contentIntent);
    }

    // EventBus ////////////////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIdentityErrorDidSelectSignInEvent(IdentityErrorDidSelectSignIn event) {

        // Opens the OAuth2 sign-in page in a Custom Tab when the network is available; otherwise
        // it shows the no-internet dialog.
        if(UtilDownloader.isNetworkAvailable(this)) {

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            // Modify the Toolbar color.
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));

            // Do not display the page title.
            builder.setShowTitle(false);

            CustomTabsIntent customTabsIntent = builder.build();

            // The sign-in URL is built from the application's redirect URI and client id and the
            // current tenant id.
            String oauth2Url = IdentityUtil.createOauth2Url(this,
                    baseApplication.getRedirectUri(), baseApplication.getClientId(),
                    identity.getTenantBuilder().getTenantId());

            Uri oauth2Uri = Uri.parse(oauth2Url);

            // NO_HISTORY keeps the sign-in tab out of the back stack once the user leaves it;
            // NEW_TASK starts it in its own task.
            customTabsIntent.intent.setFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Sets the Custom Tabs title-visibility extra directly on the intent, with 0 as the
            // no-title value.
            customTabsIntent.intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0);

            // ChromeTabsFallback handles devices where no Custom Tabs browser is available.
            CustomTabActivityHelper.openCustomTab(this, customTabsIntent, oauth2Uri,
                    new ChromeTabsFallback(getFragmentManager()));
        } else {

            Utility.showDefaultErrorDialog(getFragmentManager(),
                    getResources().getString(R.string.market_error_sign_in_no_internet_message));
        }
    }

    /**
     * Sticky, so a sign-in change posted before registration is still delivered when onCreate
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onIdentitySignInChanged(IdentitySignInStatusChanged event) {

        if(event.didSignIn) {

            // After sign-in, user fields, profile and instructor status are loaded again.
            loadUserFields();
            checkInstructorStatus();
        } else {

            // Sign-out drops the cached profile and field keys, the instructor status and its
            // stored flag.
            person = null;
            userFieldKeys = null;

            setInstructorStatus(false);
            BookUiSharedPrefs.getInstance(this).removeInstructorFlag();

            // Posting complete data clears the user-data reason for the More-tab badge through
            // onUserDataEvent.
            EventBus.getDefault().postSticky(new MarketUserDataEvent(true));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserDataEvent(MarketUserDataEvent event) {

        // Receives the completeness result from loadUserFields or sign-out and refreshes the
        // badge.
        userDataIncomplete = !event.isComplete;
        updateMoreTabAlerts();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMoreTabAlertEvent(MarketMoreTabAlertEvent event) {

        // The second badge reason comes from elsewhere in the app, through this sticky event.
        moreTabAlert = event.shouldAddAlert();
        updateMoreTabAlerts();
    }

    // Helper Methods ///////////////////////////////////////////////////////////////////

    public final void loadUserFields() {

        // Starts two independent requests, user-field rules and the profile. Each callback checks
        // whether the other result is already stored, so whichever finishes second posts the
        // completeness event.
        ApiClient tenancyClient = new ApiClient(tenancyUserConfigUrl);

        UserFieldControllerApi userFieldControllerApi =
                tenancyClient.createService(UserFieldControllerApi.class);

        userFieldControllerApi.getUserFieldsUsingGET1(identity.getTenantBuilder().getTenantId(),
                new Callback<GetUserFieldsResponse>() {

                    @Override
                    public void failure(RetrofitError error) {

                        // Logs the error, and also the raw body when the response has one.
                        logger.error("getUserFieldsUsingGet error: ", error);

                        if(error.getResponse() != null && error.getResponse().getBody() != null) {

                            logger.error(
                                    new String(((TypedByteArray) error.getResponse().getBody())
                                            .getBytes()));
                        }
                    }

                    @Override
                    public void success(GetUserFieldsResponse getUserFieldsResponse, Response response) {

                        logger.debug("getUserFieldsResponse: {}", getUserFieldsResponse);

                        // A new list replaces the old one, so keys from an earlier tenant response
                        // do not linger.
                        userFieldKeys = new ArrayList<>();

                        // A group that the response leaves out is null and is skipped.
                        if (getUserFieldsResponse.getStandard() != null) {
                            for(GetUserFieldsResponseItem responseItem : getUserFieldsResponse.getStandard()) {

                                // A field counts when it is required or course-related; for
                                // example, a required "nationality" is kept, and an optional
                                // non-course field is dropped.
                                if(responseItem.isIsRequired() || responseItem.isIsCourseUserField()) {

                                    userFieldKeys.add(responseItem.getKey());
                                }
                            }
                        }

                        if (getUserFieldsResponse.getCustom() != null) {
                            for(GetUserFieldsResponseItem responseItem : getUserFieldsResponse.getCustom()) {

                                if(responseItem.isIsRequired() || responseItem.isIsCourseUserField()) {

                                    userFieldKeys.add(responseItem.getKey());
                                }
                            }
                        }

                        if (getUserFieldsResponse.getInput() != null) {
                            for(GetUserFieldsResponseItem responseItem : getUserFieldsResponse.getInput()) {

                                if(responseItem.isIsRequired() || responseItem.isIsCourseUserField()) {

                                    userFieldKeys.add(responseItem.getKey());
                                }
                            }
                        }

                        // With no profile yet, nothing is posted; the profile callback computes
                        // the result once it arrives.
                        if(person != null) {

                            List<String> personPopulatedUserFieldKeys = new ArrayList<>();

                            // Nationality is the one field read through a dedicated getter; other
                            // keys are matched against entries of the custom and input data maps.
                            if(person.getNationality() != null &&
                                    userFieldKeys.contains("nationality")) {

                                personPopulatedUserFieldKeys.add("nationality");
                            }

                            if(person.getCustomData() != null) {

                                for(Map.Entry<String, Object> entry : person.getCustomData().entrySet()) {

                                    String userFieldKey = entry.getKey();

                                    // Only entries with non-null values count. A key filled in
                                    // both custom and input data is added to the populated list
                                    // twice.
                                    if(userFieldKeys.contains(userFieldKey) && entry.getValue() != null) {

                                        personPopulatedUserFieldKeys.add(userFieldKey);
                                    }
                                }
                            }

                            if(person.getInputData() != null) {

                                for(Map.Entry<String, Object> entry : person.getInputData().entrySet()) {

                                    String userFieldKey = entry.getKey();

                                    if(userFieldKeys.contains(userFieldKey) && entry.getValue() != null) {

                                        personPopulatedUserFieldKeys.add(userFieldKey);
                                    }
                                }
                            }

                            // Utility.collectionEqualsIgnoreOrder decides completeness from the
                            // rule keys and the keys the profile fills.
                            boolean isComplete =
                                    Utility.collectionEqualsIgnoreOrder(userFieldKeys,
                                            personPopulatedUserFieldKeys);

                            // Sticky, so subscribers that register later still receive the latest
                            // completeness.
                            EventBus.getDefault().postSticky(new MarketUserDataEvent(isComplete));
                        }
                    }
                });

        // Fetches a token, then the user's own profile; a failed refresh is only logged, and no
        // completeness event is posted.
        Identity.getInstance(this).getAccessToken(new AuthRefreshCallbacks() {

            @Override
            public void didFailRefresh(Exception error) {

                logger.debug("didFailRefresh: " + error);
            }

            @Override
            public void didSuccessfullyRefresh(AccessToken userToken) {

                Identity identity = Identity.getInstance(MarketHomeActivity.this);

                identity.retrieveSelf(userToken.getAccessToken(), new Callback<Person>() {

                    @Override
                    public void failure(RetrofitError error) {

                        logger.error("Identity retrieveSelf error: " + error);
                    }

                    @Override
                    public void success(Person retrievedPerson, Response response) {

                        // Stored even when the field keys are not loaded yet, so the user-field
                        // callback can finish the check later.
                        person = retrievedPerson;

                        if(userFieldKeys != null) {

                            List<String> personPopulatedUserFieldKeys = new ArrayList<>();

                            if(retrievedPerson.getNationality() != null &&
                                    userFieldKeys.contains("nationality")) {

                                personPopulatedUserFieldKeys.add("nationality");
                            }

                            if(retrievedPerson.getCustomData() != null) {

                                for(Map.Entry<String, Object> entry :
                                        retrievedPerson.getCustomData().entrySet()) {

                                    String userFieldKey = entry.getKey();

                                    if(userFieldKeys.contains(userFieldKey) && entry
                                            .getValue() != null) {

                                        personPopulatedUserFieldKeys.add(userFieldKey);
                                    }
                                }
                            }

                            if(retrievedPerson.getInputData() != null) {

                                for(Map.Entry<String, Object> entry :
                                        retrievedPerson.getInputData().entrySet()) {

                                    String userFieldKey = entry.getKey();

                                    if(userFieldKeys.contains(userFieldKey) && entry
                                            .getValue() != null) {

                                        personPopulatedUserFieldKeys.add(userFieldKey);
                                    }
                                }
                            }

                            boolean isComplete =
                                    Utility.collectionEqualsIgnoreOrder(userFieldKeys,
                                            personPopulatedUserFieldKeys);

                            // Same check as in the user-field callback, from the other side of the
                            // race.
                            EventBus.getDefault().postSticky(new MarketUserDataEvent(isComplete));
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the first index whose adapter class is fragmentClass or a subclass, else
     * defaultPosition. With a MarketBaseMoreFragment subclass at index 3, asking for that base
     * class gives 3.
     */
    public final int findTabPosition(Class<? extends MarketBaseFragment> fragmentClass, int defaultPosition) {

        int position = defaultPosition;

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            Class classAtPosition = getFragmentPagerAdapter().getClassAtPosition(i);

            if (fragmentClass.isAssignableFrom(classAtPosition)) {

                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Returns the first index whose fragment is a store or collections fragment; with none, it
     * returns 0.
     */
    public final int getStoreTabPosition() {

        int position = 0;

        for(int i = 0; i < tabLayout.getTabCount(); i++) {

            Class fragmentClass = MarketTopStoreFragment.class;
            Class classAtPosition = getFragmentPagerAdapter().getClassAtPosition(i);

            // The store tab is the first one holding a store or a collections fragment.
            if (fragmentClass.isAssignableFrom(classAtPosition)
                    || MarketStoreFragment.class.isAssignableFrom(classAtPosition)
                    || CollectionContainersFragment.class.isAssignableFrom(classAtPosition)
                    || CollectionsSpaceFragment.class.isAssignableFrom(classAtPosition)) {

                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Finds the first library fragment; with tabs [store, news, more] the -1 result becomes the
     * store index, 0.
     */
    public final int getLibraryTabPosition() {

        int position = -1;

        for(int i = 0; i < tabLayout.getTabCount(); i++) {

            Class fragmentClass = MarketLibraryFragment.class;
            Class classAtPosition = getFragmentPagerAdapter().getClassAtPosition(i);

            if (fragmentClass.isAssignableFrom(classAtPosition)) {

                position = i;
                break;
            }
        }

        return position == PAGER_POSITION_ERROR ? getStoreTabPosition() : position;
    }

    public final void checkInstructorStatus() {

        // Does nothing when instructor tools are not part of the build.
        if(!Utility.isInstructorToolsIncluded()) {

            return;
        }

        // A stored flag avoids a network query. It is removed on sign-out, so the next sign-in
        // queries again.
        if (BookUiSharedPrefs.getInstance(this).hasInstructorFlag()) {

            setInstructorStatus(BookUiSharedPrefs.getInstance(this).getInstructorFlag());
        } else {

            Identity.getInstance(this).getAccessToken(new AuthRefreshCallbacks() {

                @Override
                public void didFailRefresh(Exception error) {

                    logger.debug("didFailRefresh error: ", error);

                    // A failed token refresh counts as not an instructor.
                    setInstructorStatus(false);
                }

                @Override
                public void didSuccessfullyRefresh(AccessToken userToken) {

                    InstructorTeamsForSelfQuery query = new InstructorTeamsForSelfQuery();

                    ApolloClient apolloClient =
                            new GalnoniaClient().apolloClient(userToken, instructorGraphqlUrl);

                    ApolloCall<InstructorTeamsForSelfQuery.Data> call = apolloClient.query(query);

                    // ApolloCallback posts the Apollo results to mainHandler, so the code below
                    // runs on the main thread.
                    call.enqueue(new ApolloCallback<>(
                            new ApolloCall.Callback<InstructorTeamsForSelfQuery.Data>() {

                        @Override
                        public void onFailure(@NotNull ApolloException e) {

                            logger.error("InstructorTeamsForSelfQuery error: ", e);

                            setInstructorStatus(false);
                        }

                        @Override
                        public void onResponse(@NotNull com.apollographql.apollo.api.Response<InstructorTeamsForSelfQuery.Data> response) {

                            // A response without data counts as not an instructor and is not
                            // cached.
                            if(response.getData() == null) {

                                setInstructorStatus(false);
                                return;
                            }

                            InstructorTeamsForSelfQuery.InstructorTeamsForSelf
                                    instructorTeamsForSelfData =
                                    response.getData().getInstructorTeamsForSelf();

                            // The result is posted as an event and also cached, so later launches
                            // skip the query.
                            setInstructorStatus(instructorTeamsForSelfData.isInstructor());
                            BookUiSharedPrefs.getInstance(MarketHomeActivity.this)
                                    .putInstructorFlag(instructorTeamsForSelfData.isInstructor());
                        }
                    }, mainHandler));
                }
            });
        }
    }

    /**
     * Posts the sticky instructor event and, the first time an instructor is seen, shows the tools
     * tutorial.
     */
    public final void setInstructorStatus(boolean isInstructor) {

        // The name is the family name, a comma and a space, then the given name; it is null when
        // the profile has not loaded yet.
        String instructorName = person != null ? String.format("%s, %s",
                person.getFamilyName(), person.getGivenName()) : null;

        EventBus.getDefault().postSticky(new MarketInstructorEvent(isInstructor, instructorName));

        boolean initialTutorialViewed =
                InstructorSharedPrefs.getInstance(this).getInitialTutorialViewed();

        // Shown only while the tutorial-viewed preference is false; this method reads that
        // preference but does not set it.
        if(isInstructor && !initialTutorialViewed) {

            FragmentManager fragmentManager = getSupportFragmentManager();

            // Showing a dialog after the fragment manager has saved state would throw, so the
            // tutorial is skipped in that case.
            if(fragmentManager.isStateSaved()) {
                return;
            }

            InstructorToolsTutorialDialog dialog = InstructorToolsTutorialDialog.newInstance();

            if(!dialog.isVisible()) {

                dialog.show(fragmentManager,
                        "com.galnonia.market.android.activity.MarketHomeActivity.INSTRUCTOR_TOOLS_TUTORIAL");
            }
        }
    }

    public final void updateMoreTabAlerts() {

        // Returns early when the tabs do not exist, such as during sticky delivery in onCreate
        // before the tab layout is found.
        if(tabLayout == null) {
            return;
        }

        for(int i = 0; i < tabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if(tab == null) {
                continue;
            }

            View tabView = tab.getCustomView();

            if(tabView != null) {

                TextView tabTextView = tabView.findViewById(R.id.tabTextView);
                String tabText = tabTextView.getText().toString();

                // Only tabs whose fragment class is a MarketBaseMoreFragment get the badge.
                if(MarketBaseMoreFragment.class.isAssignableFrom(getFragmentPagerAdapter()
                        .getClassAtPosition(i))) {

                    // Trailing whitespace is stripped first, so repeated calls do not add spaces.
                    // "More" becomes "More " with the icon and goes back to "More" when both
                    // reasons are cleared.
                    tabText = tabText.replaceFirst("\\s++$", "");

                    if(userDataIncomplete || moreTabAlert) {

                        tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.red_alert_icon, 0);
                        tabTextView.setText(String.format("%s ", tabText));
                    } else {

                        tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tabTextView.setText(tabText);
                    }
                }
            }
        }
    }

    /**
     * Every branch stores the pick in the field and preferences; the event then carries the code
     * and the comparator chosen for it.
     */
    @Override
    public void didSelectBottomSheetItem(int sortByType) {

        switch(sortByType) {

            case BottomListDialog.BOTTOM_LIST_SORT_RECENT:

                this.sortByType = sortByType;
                MarketSharedPrefs.getInstance(this).putSelectedSortBy(this.sortByType);
                break;

            case BottomListDialog.BOTTOM_LIST_SORT_AUTHOR:

                this.sortByType = sortByType;
                MarketSharedPrefs.getInstance(this).putSelectedSortBy(this.sortByType);
                break;

            default:

                this.sortByType = sortByType;
                MarketSharedPrefs.getInstance(this).putSelectedSortBy(this.sortByType);
                break;
        }

        EventBus.getDefault().post(new SortByChangedEvent(this.sortByType,
                getCorrectSortByComparator(this.sortByType)));
    }

    /**
     * Code 0 sorts by last activity, code 2 by author then name, and any other code by name then
     * author.
     */
    public Comparator<ContentDescriptor> getCorrectSortByComparator(int sortByType) {

        switch(sortByType) {

            case 0:

                return new Comparator<ContentDescriptor>() {

                    @Override
                    public int compare(ContentDescriptor contentDescriptor1,
                            ContentDescriptor contentDescriptor2) {

                        // Items without a last-activity time sort first. Among dated items the
                        // arguments are compared in reverse, so a later time comes before an
                        // earlier one.
                        if(contentDescriptor1.getLastContentActivityDateTime() == null &&
                                contentDescriptor2.getLastContentActivityDateTime() == null) {

                            return 0;
                        } else if(contentDescriptor1.getLastContentActivityDateTime() == null &&
                                contentDescriptor2.getLastContentActivityDateTime() != null) {

                            return -1;
                        } else if(contentDescriptor1.getLastContentActivityDateTime() != null &&
                                contentDescriptor2.getLastContentActivityDateTime() == null) {

                            return 1;
                        }

                        return contentDescriptor2.getLastContentActivityDateTime()
                                .compareTo(contentDescriptor1.getLastContentActivityDateTime());
                    }
                };

            case 2:

                return new Comparator<ContentDescriptor>() {

                    @Override
                    public int compare(ContentDescriptor contentDescriptor1,
                            ContentDescriptor contentDescriptor2) {

                        // Empty or null authors sort before non-empty ones, and two empty authors
                        // are equal without comparing names.
                        if(TextUtils.isEmpty(contentDescriptor1.getAuthor()) &&
                                TextUtils.isEmpty(contentDescriptor2.getAuthor())) {

                            return 0;
                        } else if(TextUtils.isEmpty(contentDescriptor1.getAuthor()) &&
                                !TextUtils.isEmpty(contentDescriptor2.getAuthor())) {

                            return -1;
                        } else if(!TextUtils.isEmpty(contentDescriptor1.getAuthor()) &&
                                TextUtils.isEmpty(contentDescriptor2.getAuthor())) {

                            return 1;
                        }

                        // String.compareTo is case-sensitive by character code, so "Zed" sorts
                        // before "adam".
                        int authorCharValue = contentDescriptor1.getAuthor()
                                .compareTo(contentDescriptor2.getAuthor());

                        if(authorCharValue != 0) {

                            return authorCharValue;
                        }

                        // Authors are the same.
                        if(TextUtils.isEmpty(contentDescriptor1.getName()) &&
                                TextUtils.isEmpty(contentDescriptor2.getName())) {

                            return 0;
                        } else if(TextUtils.isEmpty(contentDescriptor1.getName()) &&
                                !TextUtils.isEmpty(contentDescriptor2.getName())) {

                            return -1;
                        } else if(!TextUtils.isEmpty(contentDescriptor1.getName()) &&
                                TextUtils.isEmpty(contentDescriptor2.getName())) {

                            return 1;
                        }

                        // Only reached when both authors are non-empty and equal; names break the
                        // tie, with empty names first.
                        return contentDescriptor1.getName().compareTo(contentDescriptor2.getName());
                    }
                };

            default:

                return new Comparator<ContentDescriptor>() {

                    @Override
                    public int compare(ContentDescriptor contentDescriptor1,
                            ContentDescriptor contentDescriptor2) {

                        // Empty or null names sort first; two empty names are equal without
                        // comparing authors.
                        if(TextUtils.isEmpty(contentDescriptor1.getName()) &&
                                TextUtils.isEmpty(contentDescriptor2.getName())) {

                            return 0;
                        } else if(TextUtils.isEmpty(contentDescriptor1.getName()) &&
                                !TextUtils.isEmpty(contentDescriptor2.getName())) {

                            return -1;
                        } else if(!TextUtils.isEmpty(contentDescriptor1.getName()) &&
                                TextUtils.isEmpty(contentDescriptor2.getName())) {

                            return 1;
                        }

                        // For names "Algebra" and "Biology" the result is negative, so Algebra
                        // comes first.
                        int nameCharValue = contentDescriptor1.getName()
                                .compareTo(contentDescriptor2.getName());

                        if(nameCharValue != 0) {

                            return nameCharValue;
                        }

                        // Names are the same.
                        if(TextUtils.isEmpty(contentDescriptor1.getAuthor()) &&
                                TextUtils.isEmpty(contentDescriptor2.getAuthor())) {

                            return 0;
                        } else if(TextUtils.isEmpty(contentDescriptor1.getAuthor()) &&
                                !TextUtils.isEmpty(contentDescriptor2.getAuthor())) {

                            return -1;
                        } else if(!TextUtils.isEmpty(contentDescriptor1.getAuthor()) &&
                                TextUtils.isEmpty(contentDescriptor2.getAuthor())) {

                            return 1;
                        }

                        // Only reached when both names are non-empty and equal; authors break the
                        // tie, with empty authors first.
                        return contentDescriptor1.getAuthor()
                                .compareTo(contentDescriptor2.getAuthor());
                    }
                };
        }
    }
}
