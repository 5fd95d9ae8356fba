/*
 * Shows the signed-in user's registered courses in a two-column grid, split under an active header
 * and a completed header, and lets the user download, open, remove or register courses. Loading
 * runs through libraryContentService.getCourseContents(this), whose result comes back to
 * onCourseInstancesLoaded or onFailure, which rebuild gridItems and courseInstances and create or
 * refresh the adapter. Downloader events arriving on the EventBus map to numeric download states;
 * updateDownloadState writes each one into the matching ContentDescriptor and rebinds its grid
 * item, or reloads the whole list when no item matches. onCreate must run before onCreateView,
 * since the service, display options and comparator it sets are used by the load that onCreateView
 * starts; onDestroyView nulls the views so callbacks that arrive later skip the grid. The static
 * task at the end writes certificate bytes to a file and opens them in a PDF viewer.
 */
package com.galnonia.market.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.events.IdentitySignInStatusChanged;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.instructor.ui.android.activity.InstructorViewActivity;
import com.galnonia.learning.android.book.BookPdfViewerActivity;
import com.galnonia.learning.android.book.activity.CourseRegisterActivity;
import com.galnonia.learning.android.book.ui.CustomDisplayOptions;
import com.galnonia.learning.android.book.ui.CustomDisplayOptionsProvider;
import com.galnonia.market.android.MarketItemIntentResolver;
import com.galnonia.market.android.R;
import com.galnonia.market.android.activity.MarketContentDetailActivity;
import com.galnonia.market.android.eventbus.MarketInstructorEvent;
import com.galnonia.market.android.service.ContentService;
import com.galnonia.market.android.service.LibraryContentService;
import com.galnonia.market.android.ui.model.CourseGridItem;
import com.galnonia.market.android.ui.model.CourseHeaderGridItem;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.events.MarketLibraryUpdateEvent;
import com.galnonia.market.downloader.android.events.RequestBundleExtractionFailedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestBundleExtractionFinishedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadCancelledEvent;
import com.galnonia.market.downloader.android.events.RequestDownloadCompletedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadFailedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadStartLayoutUpdate;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.LocalCourseInstance;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import app.market.fragment.handlers.StoreFrontItemClickListener;
import app.market.fragment.handlers.CourseDescriptorClickListener;
import app.market.fragment.handlers.DialogCancelClickListener;
import app.market.fragment.handlers.CourseAccessRefreshCallback;
import app.market.fragment.handlers.CourseSpanSizeLookup;
import app.market.fragment.handlers.CertificateClickListener;
import app.market.fragment.handlers.CourseCompletionClickListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketCoursesFragment extends MarketBaseFragment implements CourseGridItem.CourseClickListener, ContentService.LoadCourseInstancesCallback {

    /**
     * Static so that the static nested certificate task can log through it too.
     */
    public static final Logger logger4 = LoggerFactory.getLogger(MarketCoursesFragment.class);
    public RecyclerView recyclerView;
    public RelativeLayout emptyViewContainer;
    public ContentLoadingProgressBar loadingBar;
    /**
     * Created lazily by the first load that yields at least one item; stays null before that and
     * again after onDestroyView.
     */
    public FlexibleAdapter<CourseGridItem> adapter;
    public CustomDisplayOptions displayOptions;
    /**
     * Built with order 0 here and 1 for completedHeader in onCreateView, and the comparator sorts
     * on that order, so active courses always come before completed ones.
     */
    public CourseHeaderGridItem activeHeader;
    public CourseHeaderGridItem completedHeader;
    public LibraryContentService libraryContentService;
    public String gatewayBaseUrl;
    /**
     * Shallow copy of the last loaded list, holding the same LocalCourseInstance objects as
     * gridItems, so a descriptor found here and changed is the one the grid shows.
     */
    public List<LocalCourseInstance> courseInstances = new ArrayList<>();
    /**
     * Items currently backing the adapter; cleared and rebuilt on every successful load.
     */
    public List<CourseGridItem> gridItems = new ArrayList<>();
    /**
     * Drives visibility of the instructor menu item and is only changed by
     * onMarketInstructorEvent.
     */
    public boolean instructor = false;
    public String instructorName;
    /**
     * True from the moment a load shows the progress bar until a callback arrives; while true,
     * updateEmptyView keeps the empty view hidden.
     */
    public boolean loading = false;
    public Comparator<CourseGridItem> comparator;

    /**
     * Asks the service to save the market content with the app's client id and secret; success is
     * only logged, and no grid state is changed here.
     */
    public final void downloadContent(String contentId) {
        libraryContentService.saveLocalMarketContent(contentId, getBaseApplication().getClientId(), getBaseApplication().getClientSecret(),
                new ContentService.SaveMarketContentCallback() {
                    @Override
                    public void onSaved() {
                        logger4.debug("Successfully saved contentId: " + contentId);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        logger4.error("downloadContent error: " + error.getLocalizedMessage());
                        // check if the fragment manager is null. launch the Identity error dialog as a fragment.
                        if (getFragmentManager() == null) {
                            logger4.error("FragmentManager is null");
                        } else {
                            Identity.showIdentityErrorDialog(getFragmentManager(), new Exception(error));
                        }
                    }
                });
    }

    /**
     * Resolves the intent for the course's content; when no intent can be built, a parse-error
     * toast is shown and nothing launches.
     */
    public final void openCourse(final ContentDescriptor contentDescriptor, final LocalCourseInstance courseInstance, boolean isActiveCourse) {
        Intent intent = MarketItemIntentResolver.resolveIntent(getActivity(), contentDescriptor, courseInstance.getCourseInstanceId(), getFragmentManager(),
                getDatabaseManager(), "User Library");
        if (intent == null) {
            Utility.showToast(getActivity(), getResources().getString(R.string.course_content_parse_error), false);
        } else {
            // Rebinds the grid item before leaving the screen, so it shows the latest descriptor
            // when the user returns.
            refreshCourseItem(contentDescriptor);
            // Active courses launch with request 335, so a RESULT_OK from the course screen makes
            // onActivityResult reload the list; completed courses launch without a result and no
            // reload follows.
            if (isActiveCourse) {
                startActivityForResult(intent, 335);
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Example: loading false and adapter still null because the first load returned no courses, so
     * the empty view becomes visible; once a load fills the adapter it is hidden again.
     */
    public final void updateEmptyView() {
        if (emptyViewContainer == null) return;

        if (loading) {
            emptyViewContainer.setVisibility(View.GONE);
        } else if (adapter == null || adapter.getItemCount() == 0) {
            emptyViewContainer.setVisibility(View.VISIBLE);
        } else {
            emptyViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Confirming hands the descriptor to the service for removal; the negative button has no
     * listener, so it only dismisses the dialog.
     */
    public final void confirmRemove(final ContentDescriptor contentDescriptor) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.remove_dialog_title));
        builder.setMessage(String.format(getResources().getString(R.string.remove_item_local_string), contentDescriptor.getName()));
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                libraryContentService.removeLocalMarketContent(contentDescriptor, new ContentService.RemoveMarketContentCallback() {
                    @Override
                    public void onRemoved() {
                        // Force the UI to show the removed state.
                        contentDescriptor.setDownloadState(6);
                        refreshCourseItem(contentDescriptor);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // On failure the descriptor keeps its old state and the grid is not
                        // refreshed.
                        logger4.error("Remove from local error: ", error);
                    }
                });

            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);

        builder.show();
    }

    /**
     * Ignores the event when the fragment has no data or adapter yet, or when the id is empty, so
     * events arriving before the first load or after onDestroyView change nothing.
     */
    public final void updateDownloadState(String marketContentId, int downloadState, Integer revision) {
        if (courseInstances == null || adapter == null || gridItems == null || TextUtils.isEmpty(marketContentId)) {
            return;
        }

        ArrayList<ContentDescriptor> contentDescriptors = new ArrayList<>();
        for (LocalCourseInstance courseInstance : courseInstances) {
            // A course whose content was never saved has none yet; it is found after the reload below.
            if (courseInstance.getContent() != null) {
                contentDescriptors.add(courseInstance.getContent());
            }
        }

        // Looks the id up among the loaded descriptors; a null result sends control to the full
        // reload below.
        ContentDescriptor contentDescriptor = Utility.findContentDescriptorFromList(contentDescriptors, marketContentId);

        if (contentDescriptor != null) {
            // update attributes
            contentDescriptor.setDownloadState(downloadState);
            contentDescriptor.setRevision(revision);
            refreshCourseItem(contentDescriptor);
        } else {
            // The reload attaches descriptors from the database again and delivers through
            // onCourseInstancesLoaded, which picks up content saved after the last load.
            libraryContentService.getCourseContents(this);
        }
    }

    /**
     * Matches on market content id rather than object identity, so every grid item whose course
     * points at that content gets the new descriptor and is rebound; items whose content is still
     * null are skipped.
     */
    public final void refreshCourseItem(ContentDescriptor updatedContentDescriptor) {
        if (gridItems != null && !gridItems.isEmpty() && updatedContentDescriptor != null && adapter != null) {
            for (CourseGridItem item : gridItems) {
                LocalCourseInstance localCourseInstance = item.getCourse();
                if (localCourseInstance.getContent() != null && updatedContentDescriptor.getMarketContentId().equals(localCourseInstance.getContent().getMarketContentId())) {
                    localCourseInstance.setContent(updatedContentDescriptor);
                    adapter.updateItem(item);
                }
            }
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MarketCoursesFragment() {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_market_courses;
    }

    @Override
    public CharSequence getFragmentTitle(Context context) {
        return context.getResources().getString(R.string.courses);
    }

    ////////////
    // Lifecycle
    ////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);
        gatewayBaseUrl = getString(R.string.mobile_client_gateway_base_url);
        // Uses the application context, so the service does not hold on to this activity.
        libraryContentService = LibraryContentService.getInstance(getActivity().getApplicationContext());
        try {
            // The application object must implement CustomDisplayOptionsProvider; otherwise the
            // cast throws, the error is logged and rethrown, and fragment creation fails.
            displayOptions = ((CustomDisplayOptionsProvider) getActivity().getApplication()).getCustomDisplayOptions();
        } catch (Exception exception) {
            logger4.error("You have not implemented CustomDisplayOptions in your application. You will need to implement this for courses to work correctly.");
            throw exception;
        }
        // Orders by header order only; Collections.sort is stable, so courses keep their load
        // order within each section. Example: completed (1) against active (0) gives 1 - 0 = 1, so
        // the completed item goes after.
        comparator = new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                CourseGridItem first = (CourseGridItem) arg0;
                CourseGridItem second = (CourseGridItem) arg1;
                return first.getCourseHeaderGridItem().getOrder() - second.getCourseHeaderGridItem().getOrder();
            }
        };
        // The token result is handled by CourseAccessRefreshCallback, which is given this
        // fragment.
        Identity.getInstance(getActivity()).getAccessToken(new CourseAccessRefreshCallback(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.market_menu_course, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResourceId(), container, false);
        // The view can be created again while the fragment instance lives on, so registration is
        // guarded to avoid registering twice. Several subscribers are sticky, so registering
        // replays the latest such events at once, before the views below are looked up.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        emptyViewContainer = (RelativeLayout) rootView.findViewById(R.id.empty_view_container);
        loadingBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.loading_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.active_courses_grid_view);
        TextView registerButton = (TextView) rootView.findViewById(R.id.register);

        // Registering a course uses request code 334, which onActivityResult handles by reloading
        // and downloading the new course.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CourseRegisterActivity.createIntent(getActivity(), null);
                startActivityForResult(intent, 334);
            }
        });


        // A new view starts from an empty list; the previous list was cleared in onDestroyView.
        gridItems = new ArrayList<>();

        // Shows the bar only if it is not already visible, and marks loading so the empty view
        // stays hidden until the callback.
        if (loadingBar != null && !loadingBar.isShown()) {
            loading = true;
            loadingBar.show();
        }
        // The headers are created before the load below, because onCourseInstancesLoaded attaches
        // every item to one of them.
        activeHeader = new CourseHeaderGridItem(0, getString(R.string.active_courses));
        completedHeader = new CourseHeaderGridItem(1, getString(R.string.completed_courses));


        // Results arrive in onCourseInstancesLoaded or onFailure.
        libraryContentService.getCourseContents(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters so no EventBus handler runs against a destroyed view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Detaching adapter and layout manager lets the RecyclerView release its item views.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);
        }
        // Nulling these makes later load callbacks skip the grid, and makes the next load create a
        // new adapter for the new RecyclerView; courseInstances is kept.
        recyclerView = null;
        adapter = null;
        gridItems.clear();
        loadingBar = null;
        emptyViewContainer = null;
        super.onDestroyView();
    }


    ////////////
    // Menu
    ////////////
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem instructorViewItem = menu.findItem(R.id.action_instructor_view);

        // Re-evaluated whenever onMarketInstructorEvent invalidates the menu.
        instructorViewItem.setVisible(instructor);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same request code 334 as the register button, so both paths share one result branch.
        if (item.getItemId() == R.id.action_register_view) {
            Intent intent = new Intent(getActivity(), CourseRegisterActivity.class);
            startActivityForResult(intent, 334);
            return true;
        } else if (item.getItemId() == R.id.action_instructor_view) {
            // instructorName stays null until a MarketInstructorEvent carries a display name.
            Intent intent = InstructorViewActivity.createIntent(getActivity(), instructorName);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration result: only RESULT_OK with a "courseInstance" extra continues, then the
        // list is reloaded and the new course's content saved.
        if (requestCode == 334) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Serializable courseInstance = data.getSerializableExtra("courseInstance");
            if (courseInstance == null) return;
            LocalCourseInstance localCourseInstance = (LocalCourseInstance) courseInstance;
            if (loadingBar != null && !loadingBar.isShown()) {
                loading = true;
                loadingBar.show();
            }
            libraryContentService.getCourseContents(this);
            downloadContent(localCourseInstance.getMarketContentId());
            logger4.debug("Course Code was correctly registered.");
        }

        // Return from an active course opened by openCourse; only RESULT_OK triggers a reload.
        if (requestCode == 335) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            libraryContentService.getCourseContents(this);
        }
    }

    /**
     * Looks the course's content up in the local database; with none stored, it saves the content
     * and returns, so the course cannot open on this tap.
     */
    @Override
    public void onActiveCourseClicked(LocalCourseInstance courseInstance) {
        logger4.debug("onActiveCourseClicked: " + courseInstance.getName());
        final ContentDescriptor contentDescriptor = getDatabaseManager().getContentDescriptorRepository().findContentDescriptor(courseInstance.getMarketContentId());
        if (contentDescriptor == null) {
            libraryContentService.saveLocalMarketContent(courseInstance.getMarketContentId(), getBaseApplication().getClientId(), getBaseApplication().getClientSecret(),
                    new ContentService.SaveMarketContentCallback() {
                        @Override
                        public void onSaved() {
                            logger4.debug("Successfully saved contentId: " + courseInstance.getMarketContentId());
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            logger4.error("downloadContent error: " + error.getLocalizedMessage());
                            // check if the fragment manager is null. launch the Identity error dialog as a fragment.
                            if (getFragmentManager() == null) {
                                logger4.error("FragmentManager is null");
                            } else {
                                Identity.showIdentityErrorDialog(getFragmentManager(), new Exception(error));
                            }
                        }
                    });

            return;
        }

        // Example: state 6 starts a download and state 5 opens the course for a result; any other
        // state ignores the tap.
        if (contentDescriptor.getDownloadState() == 6) {
            downloadContent(courseInstance.getMarketContentId());
        } else if (contentDescriptor.getDownloadState() == 5) {
            openCourse(contentDescriptor, courseInstance, true);
        }
    }

    /**
     * Same flow as onActiveCourseClicked, but openCourse is told the course is not active, so no
     * reload follows on return.
     */
    @Override
    public void onCompletedCourseClicked(LocalCourseInstance courseInstance) {
        logger4.debug("onCompletedCourseClicked: " + courseInstance.getName());
        final ContentDescriptor contentDescriptor = getDatabaseManager().getContentDescriptorRepository().findContentDescriptor(courseInstance.getMarketContentId());
        if (contentDescriptor == null) {
            libraryContentService.saveLocalMarketContent(courseInstance.getMarketContentId(), getBaseApplication().getClientId(), getBaseApplication().getClientSecret(),
                    new ContentService.SaveMarketContentCallback() {
                        @Override
                        public void onSaved() {
                            logger4.debug("Successfully saved contentId: " + courseInstance.getMarketContentId());
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            logger4.error("downloadContent error: " + error.getLocalizedMessage());
                            // check if the fragment manager is null. launch the Identity error dialog as a fragment.
                            if (getFragmentManager() == null) {
                                logger4.error("FragmentManager is null");
                            } else {
                                Identity.showIdentityErrorDialog(getFragmentManager(), new Exception(error));
                            }
                        }
                    });

            return;
        }

        if (contentDescriptor.getDownloadState() == 6) {
            downloadContent(courseInstance.getMarketContentId());
        } else if (contentDescriptor.getDownloadState() == 5) {
            openCourse(contentDescriptor, courseInstance, false);
        }
    }


    ////////////
    // CallBack
    ////////////
    @Override
    public void onCourseInstancesLoaded(@NonNull List<LocalCourseInstance> courseInstances) {
        // Loading ends even when the view is gone, so a later view does not start with a stale
        // flag.
        loading = false;
        if (loadingBar != null) {
            loadingBar.hide();
        }
        // Results that arrive after onDestroyView are dropped; courseInstances is not updated in
        // that case.
        if (recyclerView == null) {
            return;
        }
        gridItems.clear();
        for (LocalCourseInstance localCourseInstance : courseInstances) {
            // Attaches the stored descriptor, which is null for content never saved;
            // refreshCourseItem and updateDownloadState skip such courses.
            localCourseInstance.setContent(getDatabaseManager().getContentDescriptorRepository().findContentDescriptor(localCourseInstance.getMarketContentId()));
            // Completion decides the section: completed courses go under the completed header, all
            // others under the active header.
            if (localCourseInstance.isCourseCompleted()) {
                CourseGridItem inactiveCourseItem = new CourseGridItem(getActivity(), completedHeader, localCourseInstance, this, displayOptions);
                gridItems.add(inactiveCourseItem);
            } else {
                CourseGridItem activeCourseItem = new CourseGridItem(getActivity(), activeHeader, localCourseInstance, this, displayOptions);
                gridItems.add(activeCourseItem);
            }
        }
        Collections.sort(gridItems, comparator);
        // Copied so later changes to the caller's list do not affect this fragment's lookup list.
        this.courseInstances = new ArrayList<>(courseInstances);
        // An empty first result leaves adapter null and shows the empty view; a later non-empty
        // load then creates the adapter.
        if (adapter == null) {
            if (recyclerView != null && !gridItems.isEmpty()) {
                // create new adapter.
                adapter = new FlexibleAdapter<>(gridItems, getActivity(), true);
                // Headers show from the first draw and stick to the top while scrolling.
                adapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true).setNotifyMoveOfFilteredItems(true).setStickyHeaderElevation(3).setAnimationEntryStep(false);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                /* Span size lookup for headers and items */
                layoutManager.setSpanSizeLookup(new CourseSpanSizeLookup(this));
                /* Disable item animator */
                recyclerView.setItemAnimator(null);
                // Setting the layout manager and adapter here, only once per adapter, ties them to
                // the current RecyclerView.
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                updateEmptyView();
            } else {
                updateEmptyView();
            }
        } else {
            // update dataset.
            adapter.updateDataSet(gridItems, true);
            updateEmptyView();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // Any load error ends loading, but only a SignedOutException clears the grid; other errors
        // leave the previous items on screen.
        logger4.error("onCourseInstancesLoaded error: ", error);
        loading = false;
        if (loadingBar != null) {
            loadingBar.hide();
        }
        if (error instanceof SignedOutException) {
            if (adapter != null) {
                adapter.clear();
            }
            gridItems.clear();
            updateEmptyView();
        }

    }


    ////////////
    // EventBus
    ////////////
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCourseUpdatedEvent(MarketLibraryUpdateEvent event) {
        // Library changes trigger a full reload; being sticky, the latest such event also reloads
        // right after registration.
        if (event == null) return;
        libraryContentService.getCourseContents(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onIdentitySignInChanged(IdentitySignInStatusChanged event) {
        // Only sign-in reloads here; sign-out reaches the list through onFailure receiving a
        // SignedOutException.
        if (event.didSignIn) {
            libraryContentService.getCourseContents(this);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMarketInstructorEvent(MarketInstructorEvent event) {
        // Invalidates the menu only when the flag actually changes, which makes
        // onPrepareOptionsMenu update the instructor item.
        if (instructor != event.isInstructor()) {
            instructor = event.isInstructor();
            getActivity().invalidateOptionsMenu();
        }
        // A null display name keeps the previously known name.
        if (event.getDisplayName() != null) {
            instructorName = event.getDisplayName();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestDownloadStartLayoutUpdate(RequestDownloadStartLayoutUpdate event) {
        logger4.debug("Download Started");
        if (event == null) return;
        // Download start maps to state 2, one of the states onDotMenuClicked reports as
        // downloading; this event reads getMarketItemID, unlike the completed and failed events.
        updateDownloadState(event.getMarketItemID(), 2, event.getRevision());
    }

    /**
     * Priority 1 puts this subscriber ahead of default-priority subscribers of the same event;
     * download completion maps to state 4.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestDownloadCompletedLayoutUpdate(RequestDownloadCompletedLayoutUpdate event) {
        logger4.debug("Download finished");
        if (event == null) return;
        updateDownloadState(event.getMarketContentId(), 4, event.getRevision());
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestDownloadFailedLayoutUpdate(RequestDownloadFailedLayoutUpdate event) {
        logger4.error("Download failed");
        if (event == null) return;
        // Download failure maps to state 3, which onDotMenuClicked answers with the remove dialog.
        updateDownloadState(event.getMarketContentId(), 3, event.getRevision());
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestBundleExtractionFailedLayoutUpdate(RequestBundleExtractionFailedLayoutUpdate event) {
        logger4.error("Extraction failed");
        if (event == null) return;
        // Extraction failure uses the same state 3 as a download failure, so the two look alike in
        // the grid.
        updateDownloadState(event.getMarketContentId(), 3, event.getRevision());
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestBundleExtractionFinishedLayoutUpdate(RequestBundleExtractionFinishedLayoutUpdate event) {
        logger4.debug("Extraction finished");
        if (event == null) return;
        // Extraction finished maps to state 5, the only state in which a click opens the course.
        updateDownloadState(event.getMarketItemID(), 5, event.getRevision());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestDownloadCancelledEvent(RequestDownloadCancelledEvent event) {
        // Cancellation carries a whole descriptor; without one there is no id to update. It maps
        // to state 0, for which the click handlers do nothing.
        if (null == event.contentDescriptor) {
            return;
        }

        updateDownloadState(event.contentDescriptor.getMarketContentId(),
                0,
                event.contentDescriptor.getRevision());
    }

    ////////////
    // Hamburger/Dot Menu
    ////////////
    @Override
    public void onDotMenuClicked(LocalCourseInstance lci) {
        // Branches on the stored download state: no descriptor logs and returns, 6 downloads, 5
        // shows the action dialog, 3 asks to remove, 1, 2 and 4 show a downloading toast, and any
        // other value does nothing.
        logger4.debug("onDotMenuClicked: " + lci);
        final ContentDescriptor contentDescriptor = getDatabaseManager().getContentDescriptorRepository().findContentDescriptor(lci.getMarketContentId());
        if (contentDescriptor == null) {
            logger4.error("onDotMenuClicked with null content, courseInstanceId: " + lci.getCourseInstanceId());
            return;
        }
        if (contentDescriptor.getDownloadState() == 6) {
            downloadContent(lci.getMarketContentId());
        } else if (contentDescriptor.getDownloadState() == 5) {

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View dialogView = inflater.inflate(R.layout.dialog_courses_dot_menu, null);
            dialogBuilder.setView(dialogView);
            // The dialog is created before its views are wired so each listener below can be given
            // the dialog to close.
            AlertDialog dialog = dialogBuilder.create();

            TextView title = (TextView) dialogView.findViewById(R.id.course_title);
            title.setText(lci.getName());

            // The certificate button is only configured for completed courses, and shown only when
            // a certificate exists.
            if (lci.getState().equals("completed")) {
                RelativeLayout viewCertificateButton = (RelativeLayout) dialogView.findViewById(R.id.view_certificate_button);
                if (lci.isHasCompletionCertificate()) {
                    viewCertificateButton.setVisibility(View.VISIBLE);
                } else {
                    viewCertificateButton.setVisibility(View.GONE);
                }
                ContentLoadingProgressBar bar = (ContentLoadingProgressBar) dialogView.findViewById(R.id.progress_bar);
                // Determinate so it can show the percentages published by the certificate task.
                bar.setIndeterminate(false);
                viewCertificateButton.setOnClickListener(new CertificateClickListener(this, lci, dialog, bar));
            }
            TextView viewCourse = (TextView) dialogView.findViewById(R.id.view_course_text_view);
            TextView viewStorefront = (TextView) dialogView.findViewById(R.id.view_storefront_text_view);
            TextView removeItem = (TextView) dialogView.findViewById(R.id.view_remove_item_text_view);
            TextView cancel = (TextView) dialogView.findViewById(R.id.cancel_text_view);


            // Each listener gets this fragment and the dialog, so its action can call back into
            // the fragment and close the dialog.
            viewCourse.setOnClickListener(new CourseCompletionClickListener(this, contentDescriptor, lci, dialog));

            viewStorefront.setOnClickListener(new StoreFrontItemClickListener(this, contentDescriptor, dialog));

            removeItem.setOnClickListener(new CourseDescriptorClickListener(this, contentDescriptor, dialog));

            cancel.setOnClickListener(new DialogCancelClickListener(this, dialog));

            dialog.show();
        } else if (contentDescriptor.getDownloadState() == 3) {
            confirmRemove(contentDescriptor);
        } else if (contentDescriptor.getDownloadState() == 2 || contentDescriptor.getDownloadState() == 4 || contentDescriptor.getDownloadState() == 1) {
            Toast.makeText(getContext(), "Course Downloading", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Show certificate in new activity
     */
    public static class DownloadAndShowCertificateTask extends AsyncTask<byte[], Integer, Boolean> {

        /**
         * Weak references keep the running task from holding the activity, dialog and bar alive;
         * each is checked for null before use.
         */
        public WeakReference<Activity> activityRef;
        public WeakReference<ContentLoadingProgressBar> barRef;
        public WeakReference<AlertDialog> dialogRef;
        public String fileName;
        public String directory;

        public DownloadAndShowCertificateTask(Activity activity, AlertDialog dialog, ContentLoadingProgressBar bar, String directory, String fileName) {
            super();
            this.activityRef = new WeakReference<>(activity);
            this.dialogRef = new WeakReference<>(dialog);
            this.barRef = new WeakReference<>(bar);
            this.directory = directory;
            this.fileName = fileName;
        }

        @Override
        protected Boolean doInBackground(byte[]... params) {

            byte[] byteArray = params[0];
            if (byteArray == null || byteArray.length == 0) {
                return false;
            }
            InputStream input = null;
            OutputStream output = null;
            boolean result = false;

            try {

                // The result of mkdirs is not checked; a directory that cannot be created surfaces
                // as an exception when the file is opened below and ends in false.
                new File(directory).mkdirs();

                File certificate = new File(directory, fileName);
                // Any earlier certificate with the same name is removed before the new bytes are
                // written.
                if (certificate.exists()) {
                    certificate.delete();
                }

                // Saving the certificate file
                File certificatePdf = new File(directory, fileName);

                input = new ByteArrayInputStream(byteArray);

                output = new FileOutputStream(certificatePdf);

                // Copies in 4096-byte chunks so progress can be reported between writes.
                byte data[] = new byte[4096];
                long total = 0;
                int count;

                int previousPercentDone = 0;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                    total += count;
                    // total is a long, so total * 100 is computed in long. Example: a 10000-byte
                    // array gives 40, 81 and then 100 after chunks of 4096, 4096 and 1808.
                    int percentDone = (int) ((total * 100) / (byteArray.length));
                    // Progress is published only when the percentage rises, so at most 100 updates
                    // reach the UI thread.
                    if (percentDone > previousPercentDone) {
                        // publishing the progress....
                        publishProgress(percentDone);
                        previousPercentDone = percentDone;

                    }
                }
                output.flush();
                result = true;
            } catch (Exception e) {
                logger4.error("Error: " + e);
            } finally {
                // Output is closed first so written data is released before the input stream is
                // closed; a close error is only logged and does not change the result.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ex) {
                    logger4.error("Error: " + ex);
                }
            }
            return result;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Integer percent = values[0];
            if (percent != null) {
                logger4.debug("DownloadAndShowCertificate progress: " + percent);
                ContentLoadingProgressBar bar = barRef.get();
                if (bar != null) {
                    bar.setProgress(percent);
                }
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            Activity activity = activityRef.get();

            AlertDialog dialog = dialogRef.get();
            ContentLoadingProgressBar bar = barRef.get();
            if (bar != null) {
                bar.hide();
            }
            if (result) {
                // Launch the certificate.
                if (dialog != null) dialog.cancel();
                if (activity != null) {
                    // The URI is built by plain concatenation, so it names the written file only
                    // when directory ends with a path separator.
                    activity.startActivity(BookPdfViewerActivity.createShareIntent(activity, Uri.parse(String.format("%s%s", directory, fileName)), true));
                }
            }
        }
    }

    /**
     * ContentDescriptor must be Parcelable for this cast to succeed; the request is started
     * through the activity, so result 222 goes to the activity's onActivityResult, not this
     * fragment's.
     */
    public void showStoreFrontItem(ContentDescriptor contentDescriptor) {
        Intent intent = new Intent(getActivity(), MarketContentDetailActivity.class);
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ITEM", (Parcelable) contentDescriptor);
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE", "Market Navigation - Store Front Screen");
        ActivityCompat.startActivityForResult(getActivity(), intent, 222, null);
    }
}
