/*
 * Shows one course's overview screen: header details, due date, HTML description, progress or
 * assessment state, a final assessment button and a list of modules with per-module media download
 * controls. onCreate first reads the course arguments from the launching Intent, then registers
 * for EventBus download events, builds the presenter, binds views and asks the presenter for
 * modules, course progress and the signed-in person. The presenter answers through the show
 * callbacks, and each of these rebuilds the ModuleAdapter from the shared modules, nodeProgresses
 * and courseInstance fields. Modules and assessments are opened with startActivityForResult, and
 * onActivityResult updates courseInstance and redraws progress. Download events turn
 * downloadProgressSum and totalMediaCount into a percentage for each chapter.
 */
package com.galnonia.learning.android.book.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galnonia.android.html.HtmlTextView;
import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.Person;
import com.galnonia.learning.android.book.LinkedContentStrategy;
import com.galnonia.learning.android.book.NativeBookActivity;
import com.galnonia.learning.android.book.NativeBookPalette;
import com.galnonia.learning.android.book.NativeBookPaletteProvider;
import com.galnonia.learning.android.book.R;
import com.galnonia.learning.android.book.adapter.ModuleAdapter;
import com.galnonia.learning.android.book.contract.CourseOverviewContract;
import com.galnonia.learning.android.book.presenter.CourseOverviewPresenter;
import com.galnonia.learning.android.book.service.NativeBookService;
import com.galnonia.learning.android.book.ui.CourseProgressDisplayable;
import com.galnonia.learning.android.book.ui.CustomDisplayOptions;
import com.galnonia.learning.android.book.ui.CustomDisplayOptionsProvider;
import com.galnonia.learning.android.book.util.BookUiUtil;
import com.galnonia.learning.android.book.util.MediaUtil;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.book.model.ChapterElementDescriptor;
import com.galnonia.learning.course.progress.model.CourseProgress;
import com.galnonia.market.downloader.android.events.VideoDownloadCompletedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadFailedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadProgressEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadStartedEvent;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.market.model.android.AbstractModuleRecyclerItem;
import com.galnonia.market.model.android.AssessmentRecyclerItem;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.galnonia.market.model.android.ModuleRecyclerItem;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chat.galnonia.android.activity.ChatGalnoniaActivity;

import app.course.listener.CancelDialogListener;
import app.course.listener.CancelDialogListener2;
import app.course.listener.CancelDialogListener3;
import app.course.listener.DeleteChapterVideosListener;
import app.course.listener.ExpandDescriptionClickListener;
import app.course.listener.AssessmentClickListener;
import app.course.listener.ShowMoreLayoutListener;
import app.course.listener.SyllabusClickListener;
import app.course.listener.VideoDownloadConfirmListener;
import app.util.StringHelpers;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the view side of the course overview contract and as the click target for module,
 * assessment and download rows of the ModuleAdapter.
 */
public class CourseOverviewActivity extends AppCompatActivity
        implements CourseOverviewContract.View, ModuleAdapter.ItemClickListener {
    /**
     * Both values are passed as request codes to startActivityForResult, and onActivityResult
     * branches on them, so they must stay distinct.
     */
    public static final int RESULT_CODE_RELOAD_COURSE_PROGRESS = 1234;
    public static final int RESULT_CODE_ASSESSMENT = 5678;

    // Bundle args
    private static final String ARG_CONTENT_DESCRIPTOR = "com.galnonia.learning.android.book.activity.CourseOverviewActivity.ARG_CONTENT_DESCRIPTOR";
    /**
     * Each key is written by createIntent and read by restoreFromIntent, so both must use the same
     * key and the same Parcelable or Serializable form.
     */
    private static final String ARG_BOOK_STRUCTURE = "com.galnonia.learning.android.book.activity.CourseOverviewActivity.ARG_BOOK_STRUCTURE";
    private static final String ARG_LINKED_CONTENT_STRATEGY = "com.galnonia.learning.android.book.activity.CourseOverviewActivity.ARG_LINKED_CONTENT_STRATEGY";
    private static final String ARG_LOCAL_COURSE_INSTANCE = "com.galnonia.learning.android.book.activity.CourseOverviewActivity.ARG_LOCAL_COURSE_INSTANCE";

    public static final Logger LOGGER = LoggerFactory.getLogger(CourseOverviewActivity.class);

    public HtmlTextView descriptionView;
    public RelativeLayout durationContainer;
    public RequestManager requestManager;
    public ImageView stateIcon;
    public String assessmentBaseUrl;
    public String personName;
    public TextView viewDescriptionButton;
    public TextView take_test_button;
    public TextView stateText;
    public TextView progressText;
    public boolean isExpanded;
    public RelativeLayout stateContainer;
    public CourseProgressDisplay courseProgressDisplay;
    public PeriodFormatter periodFormatter;
    /**
     * Running total of completed media in percentage points, 100 per finished item, reset to 0
     * each time a new module download is offered.
     */
    public int downloadProgressSum;
    /**
     * Number of media items in the module chosen for download, used as the divisor when turning
     * the running total into one percentage.
     */
    public int totalMediaCount;
    /**
     * Set true by start and progress events and false by completion and failure, and while true no
     * new download dialog is offered.
     */
    public boolean isMediaDownloading;

    public CourseOverviewContract.Presenter presenter;
    public ContentDescriptor contentDescriptor;
    public LinkedContentStrategy linkedContentStrategy;
    public BookStructure bookStructure;
    /**
     * Replaced wholesale by showModules, and the adapter holds the list it was built with, so the
     * adapter must be rebuilt after each replacement.
     */
    public List<AbstractModuleRecyclerItem> modules = new ArrayList<>();
    /**
     * Progress values keyed by node id, where the entry keyed by the book structure id gives the
     * whole course's progress read by getCourseProgressPercent.
     */
    public Map<String, Double> nodeProgresses = new HashMap<>();

    public RecyclerView moduleRecyclerView;
    public ModuleAdapter moduleAdapter;
    public LocalCourseInstance courseInstance;

    /**
     * The descriptor is cast to Parcelable so the Parcelable putExtra overload is chosen, while
     * the other three travel as Serializable. courseInstance is not marked NonNull, yet onCreate
     * dereferences it without a check, so callers must pass one.
     */
    public static Intent createIntent(Context context, @NonNull ContentDescriptor contentDescriptor, @NonNull BookStructure bookStructure, @NonNull LinkedContentStrategy linkedContentStrategy, LocalCourseInstance courseInstance) {
        final Intent courseOverviewIntent = new Intent(context, CourseOverviewActivity.class);
        courseOverviewIntent.putExtra(ARG_CONTENT_DESCRIPTOR, (Parcelable) contentDescriptor);
        courseOverviewIntent.putExtra(ARG_BOOK_STRUCTURE, bookStructure);
        courseOverviewIntent.putExtra(ARG_LINKED_CONTENT_STRATEGY, linkedContentStrategy);
        courseOverviewIntent.putExtra((ARG_LOCAL_COURSE_INSTANCE), courseInstance);

        return courseOverviewIntent;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and toolbar ids come from overridable methods, so a subclass can supply its own
        // layout as long as it keeps the same view ids.
        final int layoutResourceId = getLayoutResourceId();
        this.setContentView(layoutResourceId);
        // Must run before any later step, because the icon load, the progress display, the adapter
        // and the presenter calls all read the restored fields.
        this.restoreFromIntent(this.getIntent());
        this.assessmentBaseUrl = getString(R.string.assessment_base_url);
        // Receive download progress updates
        EventBus.getDefault().register(this);

        // Create the Presenter for this View
        NativeBookService nativeBookService = NativeBookService.getInstance(this);
        // The new object is not stored here, and the presenter field is only assigned in
        // setPresenter, so the presenter calls at the end of onCreate depend on the constructor
        // calling setPresenter.
        new CourseOverviewPresenter(nativeBookService, this);

        this.requestManager = Glide.with(this);

        periodFormatter = BookUiUtil.getPeriodFormatter();

        // Set up the custom toolbar
        final Toolbar toolbar = findViewById(getToolbarId());
        // The toolbar is optional, and without it no Up arrow is shown.
        if (null != toolbar) {
            this.setSupportActionBar(toolbar);
            final ActionBar actionBar = this.getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        final ImageView courseIcon = findViewById(R.id.course_icon);
        final TextView nameTextView = findViewById(R.id.name_text_view);
        nameTextView.setTypeface(this.getPalette().getChapterTitleFont());
        final TextView authorTextView = findViewById(R.id.author_text_view);
        authorTextView.setTypeface(this.getPalette().getCaptionTextFont());
        final TextView endDateTextView = findViewById(R.id.course_end_date_text_view);
        endDateTextView.setTypeface(this.getPalette().getDefaultTextFont());
        descriptionView = findViewById(R.id.description_text_view);
        descriptionView.setTypeface(this.getPalette().getDefaultTextFont());

        progressText = findViewById(R.id.course_progress);
        progressText.setTypeface(this.getPalette().getDefaultTextFont());
        durationContainer = findViewById(R.id.course_duration_container);
        final TextView durationText = findViewById(R.id.course_duration);
        durationText.setTypeface(this.getPalette().getDefaultTextFont());
        stateContainer = findViewById(R.id.course_state_container);
        stateText = findViewById(R.id.course_state);
        stateIcon = findViewById(R.id.state_icon);
        final TextView moduleHeader = findViewById(R.id.course_module_header);
        moduleHeader.setTypeface(this.getPalette().getChapterTitleFont());
        final TextView viewCourseOutlineButton = findViewById(R.id.view_course_outline);
        viewCourseOutlineButton.setTypeface(this.getPalette().getDefaultTextFont());
        viewDescriptionButton = findViewById(R.id.view_description);
        viewDescriptionButton.setTypeface(this.getPalette().getDefaultTextFont());
        final ImageView progressIcon = findViewById(R.id.progress_icon);
        take_test_button = findViewById(R.id.take_test_button);
        // The constructor ignores its argument, so null is enough here.
        courseProgressDisplay = new CourseProgressDisplay(null);


        // Set up the recycler view
        moduleRecyclerView = this.findViewById(R.id.module_recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        moduleRecyclerView.setLayoutManager(linearLayoutManager);
        moduleRecyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
        // Turning off change animations lets the frequent item changes from download progress
        // rebind rows in place without a cross-fade.
        final SimpleItemAnimator itemAnimator = (SimpleItemAnimator) moduleRecyclerView.getItemAnimator();
        if (null != itemAnimator) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // The same gray drawable serves as placeholder while loading and as the fallback when the
        // icon cannot be loaded.
        this.requestManager.load(contentDescriptor.getIconUri()).placeholder(R.drawable.light_gray_256x256).error(R.drawable.light_gray_256x256).into(courseIcon);

        // With the final assessment presumed in progress, the state badge is hidden and the
        // estimated completion time is shown instead when it is set and non-zero.
        // normalizedStandard rebalances fields before printing, so 90 minutes prints as 1 hour 30
        // minutes.
        if (courseInstance.isPresumedFinalAssessmentInProgress()) {
            stateContainer.setVisibility(View.GONE);
            if (bookStructure.getEstimatedCompletionTime() != null && !bookStructure.getEstimatedCompletionTime().equals(Period.ZERO)) {
                progressIcon.setImageResource(R.drawable.clock_black_24);
                durationContainer.setVisibility(View.VISIBLE);
                durationText.setText(periodFormatter.print(bookStructure.getEstimatedCompletionTime().normalizedStandard()));
            } else {
                durationContainer.setVisibility(View.GONE);
            }
            updateFinalAssessmentButton(courseInstance);
        } else {
            // Otherwise the full progress display runs, which also updates the assessment button.
            refreshCourseProgress(courseInstance, courseProgressDisplay);
        }

        nameTextView.setText(contentDescriptor.getName());
        authorTextView.setText(String.format(getString(R.string.by_author_name), contentDescriptor.getAuthor()));
        // A due date is shown only when an end date exists and the state is not COMPLETED in any
        // letter case. For an end date on day D, the text turns red from day D-2 on, and from day
        // D+1 on the date text is replaced by the expired message.
        if (courseInstance.getEndDate() != null && !courseInstance.getState().equalsIgnoreCase("COMPLETED")) {
            String dueDate = String.format(getString(R.string.due_by), courseInstance.getEndDate().toString("M/d/yyyy"));
            if (LocalDate.now().isAfter(courseInstance.getEndDate())) {
                dueDate = getString(R.string.class_due_date_expired);
            }
            if (LocalDate.now().isAfter(courseInstance.getEndDate().minusDays(3))) {
                endDateTextView.setTextColor(Color.RED);
            }
            endDateTextView.setText(dueDate);
            endDateTextView.setVisibility(View.VISIBLE);
        }
        // The description is rendered as HTML, and an empty or missing description hides the view.
        if (courseInstance.getDescription() != null && !courseInstance.getDescription().isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setHtml(courseInstance.getDescription());
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // The listener is called on each layout pass of the description view and is given this
        // activity so it can reach the shared view fields.
        descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(new ShowMoreLayoutListener(this));
        viewCourseOutlineButton.setOnClickListener(new SyllabusClickListener(this));
        viewDescriptionButton.setOnClickListener(new ExpandDescriptionClickListener(this));
        take_test_button.setOnClickListener(new AssessmentClickListener(this));
        // The adapter exists before the presenter is asked for data, so callbacks that check
        // moduleAdapter find one.
        this.setupModuleAdapter();

        // Three independent requests, whose results come back through showModules,
        // showCourseProgress and showPerson or their failure callbacks.
        presenter.loadModules(bookStructure, courseInstance, contentDescriptor.getExternalContentId());
        presenter.getCourseProgress(courseInstance);
        presenter.getPerson();
    }

    public static DatabaseManager getDatabaseManager(CourseOverviewActivity activity) {
        return DatabaseManager.getInstance(activity);
    }

    @Override
    public void setPresenter(final CourseOverviewContract.Presenter presenter) {
        this.presenter =  presenter;
    }

    @Override
    public void setLoadingIndicator(final boolean isLoading) {
    }

    // Resources
    public int getLayoutResourceId() {
        return R.layout.activity_course_overview;
    }

    public int getToolbarId() {
        return R.id.toolbar;
    }

    public NativeBookPalette getPalette() {
        // The application object must implement NativeBookPaletteProvider, otherwise this cast
        // throws ClassCastException, and the same holds for CustomDisplayOptionsProvider below.
        return ((NativeBookPaletteProvider) this.getApplication()).getNativeBookPalette();
    }

    public final CustomDisplayOptions getCustomDisplayOptions() {
        return ((CustomDisplayOptionsProvider) getApplication()).getCustomDisplayOptions();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the book_ui_menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.book_ui_menu, menu);
        // The close action is hidden here, and the chat action is shown only when the course has a
        // non-empty chat channel id and chat is enabled.
        menu.findItem(R.id.action_close).setVisible(false);
        menu.findItem(R.id.action_open_chat).setVisible(
                courseInstance.getChatChannelId() != null &&
                        !courseInstance.getChatChannelId().isEmpty() &&
                        BookUiUtil.isChatGalnoniaAndroidEnabled());

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops download events from reaching a destroyed activity, and the
        // presenter is released before the superclass teardown.
        EventBus.getDefault().unregister(this);
        this.presenter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();
        // Up behaves like Back: both set RESULT_OK before finishing, so the caller gets the same
        // result either way.
        if (id == android.R.id.home) {
            this.setResult(RESULT_OK);
            this.finish();
            return true;
        } else if (id == R.id.action_open_chat) {
            // Open the chat for this course
            startActivity(ChatGalnoniaActivity.createIntent(this, courseInstance.getChatChannelId(), courseInstance.getName(), personName));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a module may have changed progress, so progress is fetched again. The
        // course itself is fetched again only when it has a final assessment and is not yet
        // completed. The presenter check covers a result delivered before setPresenter ran.
        if (requestCode == RESULT_CODE_RELOAD_COURSE_PROGRESS) {
            if (resultCode == RESULT_OK) {
                if(presenter == null) return;
                presenter.getCourseProgress(courseInstance);
                if(courseInstance.getFinalAssessmentId() != null && !courseInstance.isCourseCompleted()) {
                    presenter.getUpdatedCourse(courseInstance.getId(), courseInstance.getCourseInstanceId());
                }
            }
        } else if (requestCode == RESULT_CODE_ASSESSMENT) {
            // Returned from Assessment with RESULT_OK
            if (resultCode == RESULT_OK && data != null) {
                // The assessment screen reports its state, score and availability as extras. A
                // missing score falls back to -1, which becomes null, so only scores of 0 or more
                // are stored. The percent sign is removed from the formatted score before it is
                // saved as the display value.
                String state = data.getStringExtra("com.galnonia.learning.android.book.activity.AssessmentWebViewActivity.ARG_ASSESSMENT_STATE");
                if (state != null) {
                    double score = data.getDoubleExtra("com.galnonia.learning.android.book.activity.AssessmentWebViewActivity.ARG_ASSESSMENT_SCORE", -1);
                    Double scoreObj = score >= 0 ? score : null;
                    boolean isAvailable = data.getBooleanExtra("com.galnonia.learning.android.book.activity.AssessmentWebViewActivity.ARG_IS_AVAILABLE", false);
                    courseInstance.setFinalAssessmentState(state);
                    courseInstance.setFinalAssessmentScore(scoreObj);
                    String scoreDisplayOriginal = BookUiUtil.getPercentStringFromDouble(scoreObj);
                    String scoreDisplay = scoreDisplayOriginal.replaceAll("%", "");
                    courseInstance.setFinalAssessmentScoreDisplay(scoreDisplay);
                    courseInstance.setFinalAssessmentAvailable(isAvailable);
                    // The updated course is saved in the background, while the screen is redrawn
                    // at once from the in-memory copy.
                    DatabaseManager.getInstance(this).getCourseInstanceRepository().updateCourseInstanceInBackground(courseInstance);
                    refreshCourseProgress(courseInstance, courseProgressDisplay);
                }
                // Returned from Assessment with RESULT_CANCELED
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled assessment brings no result extras, so the course is fetched from
                // the presenter instead, but only when it has a final assessment.
                if(presenter == null || courseInstance.getFinalAssessmentId() == null) return;
                presenter.getUpdatedCourse(courseInstance.getId(), courseInstance.getCourseInstanceId());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the superclass call, which may finish the activity.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * No extra is checked, so a missing one leaves its field null and onCreate fails on the first
     * use of that field.
     */
    public void restoreFromIntent(Intent intent) {
        contentDescriptor = intent.getParcelableExtra(ARG_CONTENT_DESCRIPTOR);
        bookStructure = (BookStructure) intent.getSerializableExtra(ARG_BOOK_STRUCTURE);
        linkedContentStrategy = (LinkedContentStrategy) intent.getSerializableExtra(ARG_LINKED_CONTENT_STRATEGY);
        courseInstance =  (LocalCourseInstance) intent.getSerializableExtra((ARG_LOCAL_COURSE_INSTANCE));
    }

    /**
     * A new adapter is built on each call from the current modules, nodeProgresses and
     * courseInstance, which is how progress and module updates reach the list. bookStructure must
     * already be restored.
     */
    public final void setupModuleAdapter() {
        moduleAdapter = new ModuleAdapter(this, modules, getPalette(), getCustomDisplayOptions(),this, nodeProgresses, courseInstance, bookStructure.isEnforceCourseSequence());

        moduleRecyclerView.setAdapter(moduleAdapter);
    }

    /**
     * Returns early before the views are bound, because progressText is null until onCreate looks
     * it up. Otherwise it updates the adapter's assessment row first, then lets BookUiUtil draw
     * progress through the display callbacks, and last updates the test button.
     */
    public final void refreshCourseProgress(final LocalCourseInstance courseInstance, CourseProgressDisplayable courseProgressDisplayable) {
        if (courseInstance == null) return;
        if (progressText == null) return;
        if (moduleAdapter != null) {
            moduleAdapter.updateAssessmentState(courseInstance);
        }
        BookUiUtil.displayCourseProgress(courseInstance, courseProgressDisplayable, this.getCustomDisplayOptions(), getCourseProgressPercent(), this);
        updateFinalAssessmentButton(courseInstance);
    }

    /**
     * Writes the values BookUiUtil computes into this activity's progress and state views. The
     * constructor argument is not used.
     */
    public class CourseProgressDisplay implements CourseProgressDisplayable {

        public CourseProgressDisplay(ShowMoreLayoutListener l) {
        }

        @Override
        public void displayProgressString(String progressPercent) {
            progressText.setText(progressPercent);
        }

        @Override
        public void displayAssessmentIcon(@Nullable Drawable assessmentIcon) {
            if (assessmentIcon != null) {
                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setImageDrawable(assessmentIcon);
            } else {
                stateIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void displayState(String state) {
            // A non-empty state also hides the duration row, so on this path the state badge and
            // the estimated time are never shown together.
            if (state == null || state.isEmpty()) {
                stateContainer.setVisibility(View.GONE);
            } else {
                durationContainer.setVisibility(View.GONE);
                stateContainer.setVisibility(View.VISIBLE);
                stateText.setText(state);
            }
        }


        @Override
        public void setBackgroundColor(int color) {
            // The color argument is used as a resource id, not as an ARGB value, while both text
            // colors come from the custom display options.
            stateContainer.setBackgroundResource(color);
            stateText.setTextColor(ContextCompat.getColor(CourseOverviewActivity.this, getCustomDisplayOptions().getTextColor()));
            progressText.setBackgroundResource(color);
            progressText.setTextColor(ContextCompat.getColor(CourseOverviewActivity.this, getCustomDisplayOptions().getTextColor()));
        }

    }

    /**
     * The button shows when the final assessment is enabled and the state is anything but passed
     * in any letter case. For example, FAILED gives the retake label, and null or in-progress
     * gives the take label.
     */
    public final void updateFinalAssessmentButton(final LocalCourseInstance courseInstance) {
        if (courseInstance.isFinalAssessmentEnabled() && (courseInstance.getFinalAssessmentState() == null || !courseInstance.getFinalAssessmentState().equalsIgnoreCase("passed"))) {
            take_test_button.setVisibility(View.VISIBLE);
            if (courseInstance.getFinalAssessmentState() != null && courseInstance.getFinalAssessmentState().equalsIgnoreCase("failed")) {
                take_test_button.setText(getString(R.string.retake_test));
            } else {
                take_test_button.setText(getString(R.string.take_test));
            }
        } else {
            take_test_button.setVisibility(View.GONE);
        }
    }


    // Presenter Callbacks
    @Override
    public void showPerson(@NonNull Person person) {
        // Stored as family name, comma, given name, and passed to the chat screen as the display
        // name.
        personName = String.format("%s, %s", person.getFamilyName(), person.getGivenName());
    }

    @Override
    public void showPersonFailure(Throwable error) {
        LOGGER.error("showPersonFailure error: ", error);
    }

    @Override
    public void showCourseProgress(@NonNull CourseProgress courseProgress) {
        // The new progress map only reaches the list through a rebuilt adapter. In the
        // presumed-assessment layout the course percent is written directly before the common
        // refresh runs.
        nodeProgresses = courseProgress.getNodeProgresses();
        this.setupModuleAdapter();
        if(courseInstance.isPresumedFinalAssessmentInProgress() && progressText != null) {
            String progress = BookUiUtil.getPercentStringFromDouble(getCourseProgressPercent());
            progressText.setText(progress);
        }

        refreshCourseProgress(courseInstance, courseProgressDisplay);
    }

    @Override
    public void showCourseProgressLoadingFailure() {
    }

    @Override
    public void showModuleLoadingFailure() {
        LOGGER.error("Module loading failed.");
    }

    @Override
    public void showModules(List<AbstractModuleRecyclerItem> modules) {
        this.modules = modules;
        this.setupModuleAdapter();
    }

    @NonNull
    public final Double getCourseProgressPercent() {
        if (nodeProgresses == null || bookStructure == null) {
            return 0d;
        }

        final Double moduleProgress = nodeProgresses.get(bookStructure.getId());
        return moduleProgress != null ? moduleProgress.doubleValue() : 0d;
    }
    @Override
    public void showUpdatedCourse(@NonNull LocalCourseInstance courseInstance) {
        // An equal course is ignored to skip a redraw. A different one replaces the field, and the
        // redraw waits until an adapter exists.
        if (this.courseInstance.equals(courseInstance)) return;
        this.courseInstance = courseInstance;
        if (moduleAdapter == null) return;
        refreshCourseProgress(courseInstance, courseProgressDisplay);
    }

    @Override
    public void showUpdatedCourseFailure(Throwable error) {
        LOGGER.error("showUpdatedCourseFailure: " + error);
    }
    // Listeners
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaDownloadStarted(final VideoDownloadStartedEvent event) {
        // A new download starts its chapter's indicator at 0.
        if (moduleAdapter == null) return;
        isMediaDownloading = true;
        moduleAdapter.downloadMediaUpdate(event.chapterNumber, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaDownloadProgressUpdate(final VideoDownloadProgressEvent event) {
        isMediaDownloading = true;
        if (moduleAdapter == null) return;
        // The zero check avoids dividing by zero when no module download was set up. For example,
        // with 3 media and one already done, a current progress of 50 gives (100 + 50) / 3 = 50,
        // using integer division.
        if (totalMediaCount == 0) return;
        int value = (downloadProgressSum + event.progress) / totalMediaCount;
        moduleAdapter.downloadMediaUpdate(event.chapterNumber, value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaDownloadCompleted(final VideoDownloadCompletedEvent event) {
        isMediaDownloading = false;
        if (moduleAdapter == null) return;
        // Each finished item adds 100 points. With 2 media the first completion reports 50, and
        // the second reaches 100, which is reported as 0 so the chapter's indicator goes back to
        // its idle value.
        downloadProgressSum += 100;
        int value = totalMediaCount > 0 ? downloadProgressSum / totalMediaCount : 0;
        if(value == 100) {
            value = 0;
        }
        moduleAdapter.downloadMediaUpdate(event.chapterNumber, value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaDownloadFailed(final VideoDownloadFailedEvent event) {
        // A failure reports 0 for the chapter and frees the download slot, but leaves the running
        // total until the next module download resets it.
        isMediaDownloading = false;
        if (moduleAdapter == null) return;
        LOGGER.error("onMediaDownloadFailed id: " + event.videoId + " chapter: " + event.chapterNumber);
        moduleAdapter.downloadMediaUpdate(event.chapterNumber, 0);
    }


    // ModuleAdapter ItemClickListener
    @Override
    public void onModuleClicked(final ModuleRecyclerItem moduleRecyclerItem, boolean canOpenModule) {
        // A locked module only shows a short message.
        if (!canOpenModule) {
            Toast
                    .makeText(this, "Complete current module.", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // A module with exactly one linkedContent element opens the linked tool with the course,
        // chapter, element and book version as extras. If the strategy returns no intent, control
        // falls through to the normal chapter screen.
        if (moduleRecyclerItem.getElements().size() == 1) {
            List<ChapterElementDescriptor> elementDescriptors = moduleRecyclerItem.getElements();
            ChapterElementDescriptor elementDescriptor = elementDescriptors.get(0);
            if (elementDescriptor.getType().equals("linkedContent")) {

                // Launch external tool for single element modules with a linkedContent element
                Intent intent = linkedContentStrategy.createLinkedContentIntent(this, elementDescriptor.getContent().getId());

                if (intent != null) {
                    intent.putExtra("com.galnonia.market.model.android.Constants.ARG_LOCAL_COURSE_INSTANCE", courseInstance);
                    intent.putExtra("com.galnonia.market.model.android.Constants.ARG_EXTERNAL_CONTENT_ID", contentDescriptor.getExternalContentId());
                    intent.putExtra("com.galnonia.market.model.android.Constants.ARG_CHAPTER_ID", moduleRecyclerItem.getModule().getId());
                    intent.putExtra("com.galnonia.market.model.android.Constants.ARG_ELEMENT_ID", elementDescriptor.getId());
                    intent.putExtra("com.galnonia.market.model.android.Constants.ARG_BOOK_VERSION", bookStructure.getVersion());
                    // Both launches use the reload code, so coming back triggers a progress
                    // refresh in onActivityResult.
                    startActivityForResult(intent, RESULT_CODE_RELOAD_COURSE_PROGRESS);
                    return;
                }
            }
        }

        // Launch source content for all other elements and module types
        final Intent chapterIntent = NativeBookActivity.createChapterIntent(this, bookStructure, contentDescriptor, moduleRecyclerItem.getModuleTitle(), linkedContentStrategy, moduleRecyclerItem.getModule(), courseInstance);
        startActivityForResult(chapterIntent, RESULT_CODE_RELOAD_COURSE_PROGRESS);
    }


    @Override
    public void onAssessmentClicked(final AssessmentRecyclerItem assessmentRecyclerItem, boolean canOpenAssessment, View view) {
        // For a locked assessment, a course already at 100% or more fetches the course again
        // instead of showing a message. Outside the presumed-assessment state the tap is ignored,
        // and otherwise a short message is shown.
        if (!canOpenAssessment) {
            if(getCourseProgressPercent() >= 1) {
                presenter.getUpdatedCourse(courseInstance.getId(), courseInstance.getCourseInstanceId());
                return;
            }
            if(!courseInstance.isPresumedFinalAssessmentInProgress()) return;
            Toast
                    .makeText(this, "Complete current module.", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The assessment needs both a network and a fresh access token. Token refresh is
        // asynchronous, so the launch happens in the success callback, while a failure is only
        // logged.
        if (UtilDownloader.isNetworkAvailable(this)) {
            Identity.getInstance(this).getAccessToken(new AuthRefreshCallbacks() {
                @Override
                public void didSuccessfullyRefresh(@NonNull AccessToken result) {
                    launchAssessment(CourseOverviewActivity.this, courseInstance, result);
                }

                @Override
                public void didFailRefresh(@NonNull Exception error) {
                    StringHelpers.logErrorException("Error: ", error, LOGGER);
                }
            });
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_check_for_assessment), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the address as base, course instance id and assessment joined by slashes, so base B
     * with id 42 gives B/42/assessment. The token goes with it as an extra, and the result comes
     * back to onActivityResult under the assessment code.
     */
    public static void launchAssessment(CourseOverviewActivity courseOverviewActivity, LocalCourseInstance courseInstance, AccessToken accessToken) {
        final Intent assessmentIntent = new Intent(courseOverviewActivity, AssessmentWebViewActivity.class);
        String url = String.format("%s/%s/%s", courseOverviewActivity.assessmentBaseUrl, courseInstance.getCourseInstanceId(), "assessment");
        String token = accessToken.getAccessToken();
        assessmentIntent.putExtra("com.galnonia.learning.android.book.activity.AssessmentWebViewActivity.ARG_URL", url);
        assessmentIntent.putExtra("com.galnonia.learning.android.book.activity.AssessmentWebViewActivity.ARG_ACCESS_TOKEN", token);
        courseOverviewActivity.startActivityForResult(assessmentIntent, RESULT_CODE_ASSESSMENT);
    }

    @Override
    public void onDownloadMediaClicked(final ModuleRecyclerItem moduleRecyclerItem, final int chapterId) {
        // Only one download is allowed at a time.
        if (isMediaDownloading) {
            Toast.makeText(this, getString(R.string.media_content_downloading), Toast.LENGTH_LONG).show();
            return;
        }

        // When any media item is not yet on the device, a download is offered. When all are local,
        // the tap offers to delete them instead.
        if (MediaUtil.doesHaveNonLocalMedia(CourseOverviewActivity.this, moduleRecyclerItem.getMedia())) {
            // The counters are reset before the dialog so that later progress events are computed
            // for this module alone.
            downloadProgressSum = 0;
            totalMediaCount = moduleRecyclerItem.getMedia().size();
            // chapterId is used as a list index into the chapters, not looked up as an id.
            final Chapter chapter = bookStructure.getChapters().get(chapterId);

            // Show a dialog for user selecting download or cancel
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final String message;
            String title;
            // Free external space must be at least twice the estimated video size. For example,
            // 300 MB of video needs 600 MB free.
            final long bufferSpace = 2L;
            final long totalSize = (long) (MediaUtil.calculateTotalVideoSize(chapter));
            boolean isSpaceAvailable = (bufferSpace * totalSize) <= FileUtils.getExternalAvailableSpaceInBytes();
            final String formattedFileSize = Formatter.formatShortFileSize(this, totalSize);
            // There are three dialog variants: no space, not on Wi-Fi, or a plain download prompt.
            // The last two share the same message with size and module title.
            if (!isSpaceAvailable) {
                title = "No Available Space";
                message = "Not enough space on device to download <b>" + formattedFileSize + "</b> of media.";
            } else if (!UtilDownloader.isConnectedToWifi(this)) {
                title = getResources().getString(R.string.not_on_wifi_title);
                message = String.format(getResources().getString(R.string.module_download_msg), formattedFileSize, moduleRecyclerItem.getModuleTitle());
            } else {
                title = getResources().getString(R.string.video_download_title);
                message = String.format(getResources().getString(R.string.module_download_msg), formattedFileSize, moduleRecyclerItem.getModuleTitle());
            }
            // The message is parsed as HTML so the bold size in the no-space text renders, and the
            // dialog cannot be dismissed by tapping outside it.
            builder.setTitle(title)
                    .setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
                    .setCancelable(false);
            // Without space only an OK button is offered, and it just closes the dialog. Otherwise
            // OK starts the chapter download and Cancel closes the dialog.
            if (!isSpaceAvailable) {
                builder.setPositiveButton(android.R.string.ok, new CancelDialogListener(CourseOverviewActivity.this));
            } else {
                builder.setPositiveButton(android.R.string.ok, new VideoDownloadConfirmListener(CourseOverviewActivity.this, chapterId, moduleRecyclerItem))
                        .setNegativeButton(android.R.string.cancel, new CancelDialogListener2(CourseOverviewActivity.this));
            }

            builder.create().show();
        } else {
            confirmDeleteMedia(chapterId);
        }
    }

    /**
     * Asks before deleting the chapter's local media, and only the OK listener removes anything.
     */
    public final void confirmDeleteMedia(final int chapterId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_media_title)
            .setMessage(R.string.delete_media_message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DeleteChapterVideosListener(this, chapterId))
            .setNegativeButton(android.R.string.cancel, new CancelDialogListener3(CourseOverviewActivity.this));
        builder.create().show();
    }
}
