/*
 * Shows a book as a scrolling list of native element views, with a side drawer of chapters, and
 * hands data loading and event recording to an MVP presenter. onCreate reads the book, descriptor,
 * name, linked-content strategy, an optional single chapter and an optional course instance from
 * the intent. It then builds the toolbar and drawer and asks the presenter for one chapter or all
 * of them; the presenter answers through showChapters and showCourseProgress, which rebuild the
 * list adapter. chapterPositionData is the shared reading position (chapter index, first and last
 * visible element, scroll offset); drawer taps, scrolling and layout passes update it and report
 * chapter and element events, and it is saved on state save, back and close. Chapter media
 * downloads start from drawer buttons, go through an access-token refresh and a confirmation
 * dialog, and report progress as main-thread EventBus events that update the drawer rows and the
 * items' content files.
 */
package com.galnonia.learning.android.book;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityClientIds;
import com.galnonia.identity.android.dialogs.AppNeededDialog;
import com.galnonia.identity.android.dialogs.IdentityErrorDialog;
import com.galnonia.identity.android.exceptions.IdentityException;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.learning.android.book.contract.NativeBookContract;
import com.galnonia.learning.android.book.data.ChapterPositionData;
import com.galnonia.learning.android.book.data.ElementProgressData;
import com.galnonia.learning.android.book.dialog.BookUiErrorDialog;
import com.galnonia.learning.android.book.presenter.NativeBookPresenter;
import com.galnonia.learning.android.book.service.NativeBookService;
import com.galnonia.learning.android.book.ui.CustomDisplayOptions;
import com.galnonia.learning.android.book.ui.CustomDisplayOptionsProvider;
import com.galnonia.learning.android.book.util.BookUiUtil;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.book.model.ChapterMedia;
import com.galnonia.learning.course.progress.model.CourseProgress;
import com.galnonia.market.downloader.android.Downloader;
import com.galnonia.market.downloader.android.DownloaderInterface;
import com.galnonia.market.downloader.android.events.VideoDownloadCompletedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadFailedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadProgressEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadStartedEvent;
import com.galnonia.market.downloader.android.networking.DownloaderBaseBookMediaService;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.market.model.android.ChapterRecyclerItem;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.galnonia.market.model.android.Video;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.data.MarketServiceClient;
import com.galnonia.market.model.android.util.FileUtils;
import com.sjl.foreground.Foreground;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

/**
 * This activity allows a book to be displayed as
 * a collection of native views.
 */
public class NativeBookActivity extends AppCompatActivity
        implements BookUiDrawerAdapter.DrawerListCallbacks,
        AuthRefreshCallbacks,
        IdentityErrorDialog.IdentityErrorCallbacks,
        Foreground.Listener,
        AppNeededDialog.AppNeededCallbacks,
        ChapterRecyclerViewAdapter.ElementClickListener,
        NativeBookContract.View
{
	// log
	public static final Logger LOG = LoggerFactory.getLogger(NativeBookActivity.class);

	// args
	public static final String ARG_BOOK = "com.galnonia.learning.android.book.NativeBookActivity.ARG_BOOK";
	/**
	 * Intent extra keys written by createIntent and createChapterIntent and read back one by one
	 * in restoreFromIntent; ARG_BOOK, ARG_LINKED_CONTENT_STRATEGY, ARG_CHAPTER and
	 * ARG_LOCAL_COURSE_INSTANCE are read as Serializable extras, ARG_CONTENT_DESCRIPTOR as a
	 * Parcelable.
	 */
	public static final String ARG_NAME = "com.galnonia.learning.android.book.NativeBookActivity.ARG_NAME";
	public static final String ARG_CONTENT_DESCRIPTOR = "com.galnonia.learning.android.book.NativeBookActivity.ARG_CONTENT_DESCRIPTOR";
	public static final String ARG_LINKED_CONTENT_STRATEGY = "com.galnonia.learning.android.book.NativeBookActivity.ARG_LINKED_CONTENT_STRATEGY";
	/**
	 * Only createChapterIntent sets this and ARG_LOCAL_COURSE_INSTANCE, so an activity started
	 * through createIntent gets null for both and runs in whole-book mode.
	 */
	public static final String ARG_CHAPTER = "com.galnonia.learning.android.book.NativeBookActivity.ARG_CHAPTER";
	public static final String ARG_LOCAL_COURSE_INSTANCE = "com.galnonia.learning.android.book.NativeBookActivity.ARG_LOCAL_COURSE_INSTANCE";

	// drawer
	public DrawerLayout drawerLayout;
	/**
	 * Checked in onOptionsItemSelected so a tap on the home button toggles the drawer before the
	 * menu falls through to the superclass.
	 */
	public ActionBarDrawerToggle drawerToggle;
	public BookUiDrawerAdapter drawerAdapter;
	/**
	 * Pauses the presenter while the drawer is open and resumes it on close; added in onCreate and
	 * removed and nulled in onDestroy.
	 */
	public DrawerStateListener drawerListener;

	// data params
	public BookStructure bookStructure;
	/**
	 * Its external content id keys every presenter call and the stored reading position, and a
	 * type of "course" changes how elements are launched and whether dividers are drawn.
	 */
	public ContentDescriptor contentDescriptor;
	public LocalCourseInstance localCourseInstance;
	public LinkedContentStrategy linkedContentStrategy;
	/**
	 * Non-null only when started through createChapterIntent; the activity then shows that single
	 * chapter, hides the home button, locks the drawer closed and, for courses, adds list
	 * dividers.
	 */
	public Chapter chapter;

	// chapter list display
	public ProgressBar progressBar;
	/**
	 * Created on the first setupChapterList call, together with layoutManager; both stay null
	 * until then, which getElementProgressData checks.
	 */
	public RecyclerView chapterRecyclerView;
	public LinearLayoutManager layoutManager;
	/**
	 * Replaced as a whole by showChapters; its indexes are the adapter positions that the scroll
	 * listener, drawer toggle and getElementProgressData use. It starts empty, so the
	 * setupChapterList call made from onCreate skips the scroll restore until items arrive.
	 */
	public List<ChapterRecyclerItem> chapterItems = new ArrayList<>();

	// track chapter list item positions
	public ChapterPositionData chapterPositionData = new ChapterPositionData();

	// track course progresses
	public Map<String, Double> nodeProgresses = new HashMap<>();

	// MVP
	public NativeBookContract.Presenter presenter;

	/**
	 * Overwritten by restoreFromIntent with the ARG_NAME extra, which is null when the extra is
	 * missing; onCreate then falls back to the app name.
	 */
	public String bookName = "";
	public ChapterRecyclerViewAdapter chapterAdapter;
	/**
	 * Drawer row whose media should be downloaded: -1 before any selection, -2 once a download is
	 * cancelled, refused or has nothing to fetch; startChapterVideoDownload returns at once on -2.
	 */
	public int selectedChapterIndex = -1;

	// wrap the base context with ViewPump
	@Override public void attachBaseContext(Context newBase) {
		// Every view inflated through this context passes through ViewPump's interceptors.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	/**
	 * Same as createIntent, plus the single Chapter and the LocalCourseInstance that switch the
	 * activity into single-chapter mode.
	 */
	public static Intent createChapterIntent(
	        final Context context,
            final BookStructure book,
            final ContentDescriptor contentDescriptor,
            final String bookName,
            final LinkedContentStrategy linkedContentStrategy,
            final Chapter chapter,
            final LocalCourseInstance localCourseInstance) {

		// allocate
		final Intent intent = new Intent(context, NativeBookActivity.class);

		// args
		intent.putExtra(ARG_BOOK, book);
		intent.putExtra(ARG_NAME, bookName);
		// The cast picks the Parcelable overload of putExtra, matching the getParcelableExtra read
		// in restoreFromIntent.
		intent.putExtra(ARG_CONTENT_DESCRIPTOR, (Parcelable) contentDescriptor);
		intent.putExtra(ARG_LINKED_CONTENT_STRATEGY, linkedContentStrategy);
		intent.putExtra(ARG_CHAPTER, chapter);
		intent.putExtra(ARG_LOCAL_COURSE_INSTANCE, localCourseInstance);

		// return
		return intent;
	}

	// factory
	public static Intent createIntent(
			final Context context,
			final BookStructure book,
			final ContentDescriptor contentDescriptor,
			final String bookName,
			final LinkedContentStrategy linkedContentStrategy) {

		// allocate
		final Intent intent = new Intent(context, NativeBookActivity.class);

		// args
		intent.putExtra(ARG_BOOK, book);
		intent.putExtra(ARG_NAME, bookName);
		intent.putExtra(ARG_CONTENT_DESCRIPTOR, (Parcelable) contentDescriptor);
		intent.putExtra(ARG_LINKED_CONTENT_STRATEGY, linkedContentStrategy);

		// return
		return intent;
	}

	/**
	 * Public, non-final hooks like this one and the following getters let a subclass supply other
	 * layouts, ids or behaviour; onCreate reads them once.
	 */
	public int getLayoutResourceId() {
		return R.layout.native_book_activity;
	}

	public NativeBookPalette getPalette() {
		// Throws ClassCastException if the Application does not implement
		// NativeBookPaletteProvider; called on every setupChapterList.
		NativeBookPaletteProvider provider = (NativeBookPaletteProvider) getApplication();
		return provider.getNativeBookPalette();
	}

	public CustomDisplayOptions getCustomDisplayOptions() {
		// Same cast rule as getPalette, here for CustomDisplayOptionsProvider.
		return ((CustomDisplayOptionsProvider) getApplication()).getCustomDisplayOptions();
	}

	public int getDrawerItemResourceId() {
		return R.layout.book_ui_list_item_drawer;
	}

	/**
	 * When true, downloadChapterMedia first fetches an access token; when false it starts the
	 * download with a null token.
	 */
	public boolean getShouldAuthorize() {
		return true;
	}

	public int getNavigationListId() {
		return R.id.navigationList;
	}

	public int getToolbarId() {
		return R.id.toolbar;
	}

	public DatabaseManager getDatabaseManager() {
		// Looked up on each call instead of being cached in a field.
		return DatabaseManager.getInstance(this);
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		// Order matters below: the presenter must exist before the first presenter call, and
		// restoreFromIntent must run before bookStructure or contentDescriptor is read; a missing
		// book or descriptor extra leaves a null that fails at first use.
		super.onCreate(savedInstanceState);

		// set the content view
		setContentView(getLayoutResourceId());

		// Keeps the screen on while reading; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// MVP; the presenter attaches itself through setPresenter
		new NativeBookPresenter(NativeBookService.getInstance(this), this);

		// Register as an EventBus subscriber, for listening to video download events
		EventBus.getDefault().register(this);

		// Every data field is replaced from the intent here, including bookName and chapter.
		restoreFromIntent(getIntent());

		// Replaces the default instance with the position stored for this content id, so
		// setupChapterList and the drawer can restore where the reader was.
		chapterPositionData = presenter.getChapterPositionData(contentDescriptor.getExternalContentId());

		// action bar
		final Toolbar toolbar = findViewById(getToolbarId());
		if (toolbar != null) {
			// bookName is null when the intent had no ARG_NAME.
			if (bookName == null) {
				bookName = getResources().getString(R.string.app_name);
			}
			toolbar.setTitle(bookName);
			setSupportActionBar(toolbar);

			final ActionBar ab = getSupportActionBar();
			if (null != ab) {
				// Only in whole-book mode does the home button open the drawer; in single-chapter
				// mode it is hidden because the drawer is locked.
				if (chapter == null) {
					ab.setDisplayHomeAsUpEnabled(true);
					ab.setHomeButtonEnabled(true);
				} else {
					ab.setDisplayHomeAsUpEnabled(false);
					ab.setHomeButtonEnabled(false);
				}

			}
		}

		if (chapter == null) {
			// Reads two optional theme attributes; a resource id of -1 means the theme does not
			// define that attribute.
			TypedArray a = this.obtainStyledAttributes(new int[]{R.attr.bookUiDrawerHeaderImage, R.attr.bookUiHamburgerButtonImage});
			final int headerImageRes = a.getResourceId(0, -1);
			final int hamburgerImageRes = a.getResourceId(1, -1);

			// A TypedArray must be recycled once read.
			a.recycle();

			if (headerImageRes != -1) {
				// The header image view is made visible only when the theme supplies an image.
				final ImageView iv = findViewById(android.R.id.icon);
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(headerImageRes);
			}

			if (hamburgerImageRes != -1 && getSupportActionBar() != null) {
				getSupportActionBar().setHomeAsUpIndicator(hamburgerImageRes);
			}

		}

		// drawer
		drawerLayout = findViewById(R.id.drawer_layout);

		// In single-chapter mode the drawer cannot be swiped open.
		if (chapter == null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		} else {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		drawerToggle = new ActionBarDrawerToggle(
				NativeBookActivity.this,
				drawerLayout,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close
		);

		// state listener
		drawerListener = new DrawerStateListener();
		// Keeps a reference so onDestroy can remove exactly this listener.
		drawerLayout.addDrawerListener(drawerListener);

		final RecyclerView drawerRecyclerView = findViewById(getNavigationListId());
		drawerRecyclerView.setHasFixedSize(true);
		((SimpleItemAnimator)drawerRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		drawerRecyclerView.addItemDecoration(new DividerDecoration(this, DividerItemDecoration.VERTICAL));
		drawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		// The drawer always lists every chapter of the book, in bookStructure order, so drawer
		// positions equal chapter indexes.
		drawerAdapter = new BookUiDrawerAdapter(
				this,
				getDrawerItemResourceId(),
				bookStructure.getChapters(),
				DatabaseManager.getInstance(getApplicationContext())
		);

		drawerRecyclerView.setAdapter(drawerAdapter);

		// Saved presenter state is restored before the chapter list is set up and chapters are
		// requested.
		presenter.loadSavedInstanceState(
				savedInstanceState,
				contentDescriptor.getExternalContentId(),
				localCourseInstance,
				bookStructure.getVersion());

		// load book
		setupChapterList();

		// In single-chapter mode the stored position is set to the chapter's index in the book,
		// matched by id; if no id matches, the loaded position stays.
		if (chapter != null) {
			for (int i = 0; i < bookStructure.getChapters().size(); i++) {
				if (bookStructure.getChapters().get(i).getId().equals(chapter.getId())) {
					chapterPositionData.setChapterPosition(i);
					break;
				}
			}
			// The presenter answers through showChapters, which rebuilds the list.
			presenter.loadChapter(chapter, contentDescriptor.getExternalContentId());
		} else {
			presenter.loadChapters(bookStructure, contentDescriptor.getExternalContentId());
		}

		// Course progress is fetched only with a course instance; the result arrives in
		// showCourseProgress.
		if (null != localCourseInstance) {
			presenter.getCourseProgress(localCourseInstance);
		}
	}

	/**
	 * Each field becomes null when its extra is absent.
	 */
	public void restoreFromIntent(final Intent intent) {
		bookStructure = (BookStructure) intent.getSerializableExtra(ARG_BOOK);
		contentDescriptor = intent.getParcelableExtra(ARG_CONTENT_DESCRIPTOR);
		bookName = intent.getStringExtra(ARG_NAME);
		linkedContentStrategy = (LinkedContentStrategy) intent.getSerializableExtra(ARG_LINKED_CONTENT_STRATEGY);
		chapter = (Chapter) intent.getSerializableExtra(ARG_CHAPTER);
		localCourseInstance = (LocalCourseInstance) intent.getSerializableExtra(ARG_LOCAL_COURSE_INSTANCE);
	}


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.book_ui_menu, menu);
		// Adds the book menu, whose close item is handled in onOptionsItemSelected.
		return super.onCreateOptionsMenu(menu);
	}

	// AuthRefreshCallbacks implementation for did*Refresh(...) methods


	@Override
	public void didSuccessfullyRefresh(final AccessToken accessToken) {
		// Reached after downloadChapterMedia passes this activity to getAccessToken; the download
		// is for the chapter already stored in selectedChapterIndex.
		startChapterVideoDownload(accessToken);
	}

	@Override
	public void didFailRefresh(final Exception exception) {
		// Identity errors show the identity error dialog; every exception is logged except
		// SignedOutException.
		if (exception instanceof IdentityException) {
			Identity.showIdentityErrorDialog(getFragmentManager(), exception);
			if (!(exception instanceof SignedOutException)) {
				// A SignedOutException is not logged.
				LOG.error("didFailRefresh: ", exception);
			}

		} else if (exception instanceof RetrofitError) {
		    // RetrofitError is logged, and anything thrown while logging is caught and logged too,
		    // so a refresh failure never escapes this callback.
		    try {
				LOG.error("didFailRefresh: ", exception);
			} catch (Exception re) {
				LOG.error("Error while trying to log RetrofitError response in didFailRefresh: ", re);
			}
		} else {
			LOG.error("didFailRefresh", exception);
		}
	}

	@Override
	public void onElementClicked(ChapterRecyclerItem item) {
		// Builds the launch intent for the tapped element; a null result means nothing can open
		// it, and it is only logged.
		Intent intent = BookUiUtil.resolveElementIntent(this, bookStructure, item, localCourseInstance, linkedContentStrategy);
		if (intent != null) {

			// These extras use literal key strings, so they must stay equal to the keys the
			// receiving activities read.
			intent.putExtra("com.galnonia.market.model.android.Constants.ARG_LOCAL_COURSE_INSTANCE", localCourseInstance);
			intent.putExtra("com.galnonia.market.model.android.Constants.ARG_EXTERNAL_CONTENT_ID", contentDescriptor.getExternalContentId());
			intent.putExtra("com.galnonia.market.model.android.Constants.ARG_CHAPTER_ID", item.getChapterId());
			intent.putExtra("com.galnonia.market.model.android.Constants.ARG_ELEMENT_ID", item.getId());
			intent.putExtra("com.galnonia.market.model.android.Constants.ARG_BOOK_VERSION", bookStructure.getVersion());

			// Course elements start for a result so that a RESULT_OK return refreshes course
			// progress in onActivityResult; other content starts with startActivity and triggers
			// no refresh.
			if(contentDescriptor.getType().equals("course")) {
				if(item.getType().equals(ChapterRecyclerItem.ElementType.ASSESSMENT) || item.getType().equals(ChapterRecyclerItem.ElementType.BRANCHING_SCENARIO)) {
					// Assessments and branching scenarios need a token and its scope; the token is
					// fetched asynchronously and the intent starts only on a successful refresh,
					// otherwise nothing opens and the failure is logged.
					Identity.getInstance(this).getAccessToken(new AuthRefreshCallbacks() {
						@Override
						public void didSuccessfullyRefresh(AccessToken accessToken) {
							String token = accessToken.getAccessToken();

							intent.putExtra("com.galnonia.learning.android.book.activity.AssessmentWebViewActivity.ARG_ACCESS_TOKEN", token);
							intent.putExtra("com.galnonia.market.model.android.Constants.ARG_CLIENT_SCOPE", accessToken.getScope());

							// The same request code is matched in onActivityResult.
							startActivityForResult(intent, 5678);
						}

						@Override
						public void didFailRefresh(Exception exception) {
							LOG.error("didFailRefresh error: ", exception);
						}
					});
				} else {
					startActivityForResult(intent, 5678);
				}
			} else {
				startActivity(intent);
			}
		} else {
			LOG.error("onElementClicked null intent.");
		}
	}

	@Override
	public void chapterItemSelected(final int position) {
		// The drawer closes even when the selection below is rejected or already current.
		drawerLayout.closeDrawer(GravityCompat.START);

		// Positions at or past the chapter count are logged and ignored.
		if (position >= bookStructure.getChapters().size()) {
			LOG.error("chapterItemSelected position greater than list size.");
			return;
		}

		if (chapterPositionData.getChapterPosition() == position) {
			// Already there
			return;
		}

		// A zero offset puts the chapter title at the top of the list.
		chapterPositionData.setChapterPosition(position);
		chapterPositionData.setScrollOffset(0);
		Chapter selectedChapter = bookStructure.getChapters().get(position);
		int newChapterIndex = chapterPositionData.getChapterPosition();
		int scrollToItem = 0;
		// Chapter numbers on items are 1-based; for drawer position 2 the loop looks for the
		// CHAPTER_TITLE item numbered 3, and if none exists the list scrolls to item 0.
		for (int i = 0; i < chapterItems.size(); i++) {
			final ChapterRecyclerItem thisItem = chapterItems.get(i);
			if (thisItem.getType() == ChapterRecyclerItem.ElementType.CHAPTER_TITLE &&
					thisItem.getChapterNumber() == newChapterIndex + 1) {
				scrollToItem = i;
				break;
			}
		}
		chapterPositionData.setFirstVisibleElementPosition(scrollToItem);
		layoutManager.scrollToPositionWithOffset(chapterPositionData.getFirstVisibleElementPosition(), chapterPositionData.getScrollOffset());

		// The chapter change is reported to the presenter as a chapter event.
		presenter.updateChapterEvents(localCourseInstance, selectedChapter, contentDescriptor.getExternalContentId(), bookStructure.getVersion());
	}

	@Override
	public void deleteChapterMedia(final int position) {

		// Deletion happens only on OK; the dialog cannot be dismissed by back or an outside tap.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.delete_media_title);

		// set dialog message
		alertDialogBuilder
				.setMessage(R.string.delete_media_message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						drawerLayout.closeDrawer(GravityCompat.START);

						// position indexes the book's chapters in the same order as the drawer
						// rows.
						Chapter selectedChapter = bookStructure.getChapters().get(position);

						final String relativePath = selectedChapter.getContentPath();
						// Videos are found by external content id and the chapter's relative
						// content path.
						final List<Video> videos = getDatabaseManager()
								.getVideoItemRepository()
								.getVideoItemsForChapter(contentDescriptor.getExternalContentId(), relativePath);

						if (null != videos) {
							for (Video video : videos) {
								// Each video's stored content is deleted before its database row
								// is removed.
								MarketServiceClient.deleteVideoContent(
										NativeBookActivity.this,
										video.getContentId(),
										video.getLocalPath());
								getDatabaseManager()
										.getVideoItemRepository()
										.removeVideo(video);
							}
						}

						// Refreshes the drawer row, then clears the files on list items numbered
						// position + 1 (items use 1-based chapter numbers), so deleted media no
						// longer point at files.
						drawerAdapter.notifyItemChanged(position);
						clearChapterContentFiles(position + 1, chapterItems);
					}
				})
				.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Progress is refreshed only for the course request code, a RESULT_OK return and an
		// existing course instance.
		if (requestCode == 5678 && resultCode == RESULT_OK
				&& null != presenter && null != localCourseInstance) {
			presenter.getCourseProgress(localCourseInstance);
		}
	}

	@Override
	public void downloadChapterMedia(final int position) {
	    // With no network, an error dialog is shown and no selection is stored.
	    if (!UtilDownloader.isNetworkAvailable(NativeBookActivity.this)) {
			BookUiUtil.showDialog(getFragmentManager(), BookUiErrorDialog.newInstance("Please try again later. No network connection currently."));
		} else {
			LOG.debug("Download ALl videos - Position: " + position);

			// Client-initiated download is selected
			selectedChapterIndex = position;

			// Sets the client id and secret on Identity, then fetches a token with this activity
			// as the callback, so the download continues in didSuccessfullyRefresh. If the
			// Application lacks IdentityClientIds, the selection becomes -2 and nothing downloads.
			if (getShouldAuthorize()) {
				if (getApplication() instanceof IdentityClientIds) {
					IdentityClientIds app = (IdentityClientIds) getApplication();
					Identity.getInstance(this)
							.setClientIdAndSecret(
							app.getClientId(),
							app.getClientSecret()).getAccessToken(this);
				} else {
					LOG.error("Client Application class must implement IdentityClientIds.");
					selectedChapterIndex = -2;
				}
			} else {
				// A null token makes startChapterVideoDownload take the branch that passes no
				// client ids.
				startChapterVideoDownload(null);
			}
		}
	}

	// video download progress
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onVideoDownloadStarted(final VideoDownloadStartedEvent downloadStartedEvent) {
		// All download events are delivered on the main thread, so the drawer adapter can be
		// updated directly.
		drawerAdapter.updateButtonStarted(downloadStartedEvent.videoId, downloadStartedEvent.chapterNumber);
	}

	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onDownloadProgressUpdate(final VideoDownloadProgressEvent downloadEvent) {
		drawerAdapter.updateButtonProgress(downloadEvent.marketItemID, downloadEvent.progress, downloadEvent.chapterNumber);
	}

	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onVideoDownloadCompleted(final VideoDownloadCompletedEvent downloadEvent) {
		// The event's chapter number is the zero-based index passed to the downloader, while list
		// items are 1-based; event chapter 0 updates items numbered 1.
		drawerAdapter.setDownloadProgress(BookUiDrawerAdapter.PROGRESS_GONE);
		drawerAdapter.updateButtonCompleted(downloadEvent.videoId, downloadEvent.chapterNumber);
		setContentFileForChapter(downloadEvent.chapterNumber + 1, downloadEvent.contentPath, chapterItems);
	}

	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onVideoDownloadFailed(final VideoDownloadFailedEvent downloadEvent) {
		// A failure resets the drawer row like a completion but sets no content file.
		LOG.error("onVideoDownloadFailed id: " + downloadEvent.videoId + " chapter: " + downloadEvent.chapterNumber);
		drawerAdapter.setDownloadProgress(BookUiDrawerAdapter.PROGRESS_GONE);
		drawerAdapter.updateButtonCompleted(downloadEvent.videoId, downloadEvent.chapterNumber);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The position is saved first, then the bundle returned by the presenter, holding its own
		// state, goes to the superclass.
		presenter.saveChapterPositionData(contentDescriptor.getExternalContentId(), chapterPositionData);
		super.onSaveInstanceState(presenter.saveInstanceState(savedInstanceState));
	}

	@Override
	public void onResume() {
		// pass through
		super.onResume();
		// The presenter resumes after the superclass and pauses before it, so it is only active
		// inside the resumed window.
		presenter.resume();
	}

	@Override
	public void onPause() {
		presenter.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Teardown undoes onCreate: the screen flag, the EventBus registration and the drawer
		// listener, then the presenter is destroyed before super.onDestroy.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		EventBus.getDefault().unregister(this);

		drawerLayout.removeDrawerListener(drawerListener);
		drawerListener = null;

		chapter = null;
		nodeProgresses.clear();
		presenter.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Close saves the position, uploads book events with the client credentials, returns
		// RESULT_OK and finishes. getClientId requires the Application to implement
		// IdentityClientIds.
		if (item.getItemId() == R.id.action_close) {
			presenter.saveChapterPositionData(contentDescriptor.getExternalContentId(), chapterPositionData);
			presenter.uploadBookEvents(localCourseInstance, getClientId(), getClientSecret());
			setResult(RESULT_OK);
			finish();
			return true;
		} else if (drawerToggle.onOptionsItemSelected(item)) {
			// Being defensive here but the position reported by
			// layoutManager.findFirstVisibleItemPosition() may not be a valid
			// index for accessing chapterItems, especially if chapterItems is
			// not yet populated.
			int selectedItemIndex = layoutManager.findFirstVisibleItemPosition();
			if (0 <= selectedItemIndex && chapterItems.size() > selectedItemIndex) {
				// Items carry 1-based chapter numbers, so a first visible item in chapter 3
				// selects drawer row 2 before the drawer opens.
				Integer chapterNumber = chapterItems.get(selectedItemIndex).getChapterNumber();
				chapterPositionData.setChapterPosition(chapterNumber - 1);
				drawerAdapter.setCurrentSelectedChapter(chapterNumber - 1);
				drawerAdapter.notifyDataSetChanged();
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back does the same saving and uploading as the close menu item.
		presenter.saveChapterPositionData(contentDescriptor.getExternalContentId(), chapterPositionData);
		presenter.uploadBookEvents(localCourseInstance, getClientId(), getClientSecret());
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	public String getClientId() {
		return ((IdentityClientIds) getApplication()).getClientId();
	}

	public String getClientSecret() {
		return ((IdentityClientIds) getApplication()).getClientSecret();
	}

	// AppNeededDialog.AppNeededCallbacks implementation
	@Override
	public void didMakeSelection(boolean shouldOpen, String playStoreAppId) {
		// This callback only logs the choice.
		LOG.debug("didMakeSelection shouldOpen: " + shouldOpen + " playStoreAppId: " + playStoreAppId);
	}

	// onBecameForeground callback
	@Override public void onBecameForeground () {
	}

	// onBecameBackground callback
	@Override public void onBecameBackground () {
	}

	/**
	 * Every identity dialog choice below is only logged.
	 */
	@Override
	public void didSelectIdentitySignIn() {
		LOG.debug("didSelectIdentitySignIn()");
	}

    // IdentityErrorDialog.IdentityErrorCallbacks implementation
	@Override
	public void didSelectIdentityCancel() {
		LOG.debug("didSelectIdentityCancel()");
	}

    // IdentityErrorDialog.IdentityErrorCallbacks implementation
    @Override public void didSelectIdentitySignOut() {
        LOG.debug("didSelectIdentitySignOut()");
    }

	/**
	 * Requires selectedChapterIndex to be a valid chapter index or -2; -2 returns at once.
	 */
	public final void startChapterVideoDownload(final AccessToken accessToken) {

		if (selectedChapterIndex == -2) {
			LOG.debug("Nothing selected, can't download videos.");
			return;
		}
		final Chapter selectedChapter = bookStructure.getChapters().get(selectedChapterIndex);

		boolean needsDownload = false;

		// A chapter with no media resets the selection to -2 and falls through to the
		// nothing-to-download return.
		List<ChapterMedia> mediaList = selectedChapter.getMedia();
		if (mediaList == null || mediaList.isEmpty()) {
			selectedChapterIndex = -2;
		} else {
			for (ChapterMedia thisMedia : mediaList) {
				// Scans until one media item needs fetching: no database row, or state 0 or 3,
				// needs a download; states 1, 2 and 4 are logged as already downloaded, and every
				// other state is skipped.
				Video video = getDatabaseManager().getVideoItemRepository().findVideoItem(thisMedia);
				if (video != null) {

					if (video.getDownloadState() == 5) {
						// This is a linked item
						continue;
					} else if (video.getDownloadState() == 4 ||
							video.getDownloadState() == 2 ||
							video.getDownloadState() == 1) {
						LOG.debug(new StringBuilder("Video '")
								.append(video.getFullContentPath())
								.append("' already downloaded").toString());
						continue;
					} else if (video.getDownloadState() == 0 ||
							video.getDownloadState() == 3) {
						needsDownload = true;
						break;
					}  else {
						continue;
					}
				} else {
					needsDownload = true;
					break;
				}
			}
		}

		// The log shows the 1-based chapter number, and no dialog is shown.
		if (!needsDownload) {
		    // nothing to download
			LOG.debug(new StringBuilder("No un-downloaded chapter videos, not initiating Video download for chapter number ")
					.append(selectedChapterIndex + 1).toString());
			return;
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// Calculate file size from database
		long bytes = 0;
		// Sums the content lengths of all non-null media, skipping null lengths; lengths of 300
		// MB, 200 MB and null give 500 MB.
		if (mediaList != null && !mediaList.isEmpty()) {
			long size = 0;
			for (ChapterMedia media : mediaList) {
				if (null != media) {
					if (null != media.getContentLength()) {
						size += media.getContentLength();
					}
				}
			}
			bytes = size;
		}

		boolean noSpace = false;

		// Make sure we have twice as much space as required to download videos
		final long availableSpace = FileUtils.getExternalAvailableSpaceInBytes();
		// Twice the download size must be free: 500 MB needs 1000 MB available, otherwise noSpace
		// is set and the selection cleared, but a dialog still shows the size.
		if ((2 * bytes) > availableSpace) {
		    // show no space dialog
		    selectedChapterIndex = -2;
		    noSpace = true;
		}

		// Calculate and format the unit size of the download, based on the file size from the database
		final String size = Formatter.formatShortFileSize(this, bytes);

		String msg = "";
		// Three variants: no space, not on Wi-Fi (same message as the last one under another
		// title), and on Wi-Fi. The message takes the formatted size and the 1-based chapter
		// number, and Html renders the bold tags.
		if (noSpace) {
			msg = "Not enough space on device to download <b>" + size + "</b> of media.";
			alertDialogBuilder.setTitle("No Available Space");
		} else if (!UtilDownloader.isConnectedToWifi(this)) {
			msg = String.format(getResources().getString(R.string.video_download_msg), size, selectedChapterIndex + 1);
			alertDialogBuilder.setTitle(getResources().getString(R.string.not_on_wifi_title));
		} else {
			msg = String.format(getResources().getString(R.string.video_download_msg), size, selectedChapterIndex + 1);
			alertDialogBuilder.setTitle(getResources().getString(R.string.video_download_title));
		}

		// set dialog message
		alertDialogBuilder
				.setMessage(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY))
				.setCancelable(false);

		// With no space, the only button closes the drawer and clears the selection.
		if (noSpace) {
			alertDialogBuilder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					drawerLayout.closeDrawer(GravityCompat.START);
					selectedChapterIndex = -2;
					dialog.cancel();
				}
			});
		} else {
			// OK closes the drawer and starts the download for the stored chapter and index.
			alertDialogBuilder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							drawerLayout.closeDrawer(GravityCompat.START);

							if (accessToken != null) {
								try{
									// With a token, this variant relies on client ids already set
									// on the downloader; an IllegalStateException means they are
									// not, and the call is retried with the Application's ids.
									Downloader.getInstance(NativeBookActivity.this).startVideoDownloadForChapterWithClientIdsSet(
											selectedChapter,
											contentDescriptor.getMarketId(),
											contentDescriptor.getExternalContentId(),
											getDatabaseManager(),
											selectedChapterIndex,
											getMediaNotificationService());
								} catch(IllegalStateException e) {
									LOG.warn("Did not have clientId or clientSecret initially set before attempting to download a video", e);
									if (getApplication() instanceof IdentityClientIds) {
										Downloader.getInstance(NativeBookActivity.this).startVideoDownloadForChapter(
												selectedChapter,
												contentDescriptor.getMarketId(),
												contentDescriptor.getExternalContentId(),
												getDatabaseManager(),
												getClientId(),
												getClientSecret(),
												selectedChapterIndex,
												getMediaNotificationService());
									} else {
										LOG.error("Client Application class must implement IdentityClientIds.");
									}
								}
							} else {
								// Without a token the variant that takes no client ids is used.
								Downloader.getInstance(NativeBookActivity.this).startVideoDownloadForChapter(
										selectedChapter,
										contentDescriptor.getMarketId(),
										contentDescriptor.getExternalContentId(),
										getDatabaseManager(),
										selectedChapterIndex,
										getMediaNotificationService());
							}
						}
					})
					.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// Cancel clears the selection so a later refresh callback does
							// nothing.
							selectedChapterIndex = -2;
							dialog.cancel();
						}
					});
		}

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	public Class<? extends DownloaderBaseBookMediaService> getMediaNotificationService() {
		// Throws ClassCastException unless the Application implements DownloaderInterface; the
		// class goes to every download call.
		Class<? extends DownloaderBaseBookMediaService> mediaNotificationClass =
				((DownloaderInterface) getApplication()).getBookMediaNotificationService();
		return mediaNotificationClass;
	}

	@Override
	public void setLoadingIndicator(final boolean active) {
		// Called by the presenter; the progress bar is bound in the first setupChapterList.
		if (active) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void showChapterLoadingFailure() {

	}

	@Override
	public void showChapters(final List<ChapterRecyclerItem> items) {
		// The presenter's list replaces the current one and the adapter is rebuilt.
		chapterItems = items;
		setupChapterList();
	}

	@Override
	public void showCourseProgress(@NonNull final CourseProgress courseProgress) {
		// The new progress map reaches the list through the adapter that setupChapterList
		// rebuilds.
		nodeProgresses = courseProgress.getNodeProgresses();
		setupChapterList();
	}

	@Override
	public void showCourseProgressLoadingFailure() {

	}

	@Override
	public void setPresenter(@NonNull final NativeBookContract.Presenter presenter) {
		// Called from the NativeBookPresenter constructor in onCreate, before any presenter use.
		this.presenter = presenter;
	}

	/**
	 * Runs from onCreate, showChapters and showCourseProgress. Only the first call finds the views
	 * and builds the layout manager, while every call creates a fresh adapter and scroll listener
	 * and restores the scroll position.
	 */
	public final void setupChapterList() {
		// Recycler View
		if (chapterRecyclerView == null) {
			progressBar = findViewById(R.id.progressBar);

			chapterRecyclerView = findViewById(R.id.chapterList);
			// After each layout pass, records the visible range and sends element visibility for
			// the current chapter; -1 from either find method means nothing is laid out, so
			// nothing is sent.
			layoutManager = new LinearLayoutManager(this) {
				@Override
				public void onLayoutCompleted(RecyclerView.State state) {
					super.onLayoutCompleted(state);
					int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
					int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
					// The stored chapter index selects the chapter the element events are filed
					// under.
					Chapter currentChapter = bookStructure.getChapters().get(chapterPositionData.getChapterPosition());
					if (firstVisibleItem != -1 && lastVisibleItem != -1 && currentChapter != null) {
						ElementProgressData[] data = getElementProgressData(NativeBookActivity.this, firstVisibleItem, lastVisibleItem);
						chapterPositionData.setFirstVisibleElementPosition(firstVisibleItem);
						chapterPositionData.setLastVisibleElementPosition(lastVisibleItem);
						presenter.updateElementEvents(localCourseInstance, currentChapter.getId(), contentDescriptor.getExternalContentId(), bookStructure.getVersion(), data);
					}
				}
			};
			chapterRecyclerView.setLayoutManager(layoutManager);
		}
		// The divider is added in single-chapter course mode, and the count check keeps repeated
		// calls from stacking dividers.
		if (chapter != null && contentDescriptor.getType().equals("course")
				&& chapterRecyclerView.getItemDecorationCount() == 0) {
			chapterRecyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
		}
		// A new adapter on each call carries the current items and progress map.
		chapterAdapter = new ChapterRecyclerViewAdapter(this, chapterItems, getPalette(), getCustomDisplayOptions(), this, contentDescriptor.getType(), nodeProgresses);
		chapterRecyclerView.setAdapter(chapterAdapter);
		// Clearing first keeps repeated calls from stacking listeners that would each report the
		// same events.
		chapterRecyclerView.clearOnScrollListeners();
		chapterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Work is done only once scrolling settles, not on every frame.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Skips when the stored first position is past the end of the list.
					if (chapterPositionData.getFirstVisibleElementPosition() >= chapterItems.size()) {
						return;
					}
					final ChapterRecyclerItem thisItem = chapterItems.get(layoutManager.findFirstVisibleItemPosition());
					// Items without a chapter number are ignored.
					if (thisItem.getChapterNumber() == null) {
						return;
					}
					chapterPositionData.setFirstVisibleElementPosition(layoutManager.findFirstVisibleItemPosition());
					chapterPositionData.setLastVisibleElementPosition(layoutManager.findLastVisibleItemPosition());
					// Item chapter numbers are 1-based: an item numbered 4 maps to chapter index
					// 3.
					int newChapterIndex = thisItem.getChapterNumber() - 1;
					Chapter chapter = bookStructure.getChapters().get(newChapterIndex);
					// A chapter event is sent only when the visible chapter has changed.
					if (chapterPositionData.getChapterPosition() != newChapterIndex) {
						chapterPositionData.setChapterPosition(newChapterIndex);
						presenter.updateChapterEvents(localCourseInstance, chapter, contentDescriptor.getExternalContentId(), bookStructure.getVersion());
					}

					View firstVisibleView = layoutManager.findViewByPosition(chapterPositionData.getFirstVisibleElementPosition());
					View lastVisibleView = layoutManager.findViewByPosition(chapterPositionData.getLastVisibleElementPosition());
					if (firstVisibleView != null && lastVisibleView != null) {
						// The top of the first visible view, in pixels and negative when partly
						// scrolled off, is the offset later given to scrollToPositionWithOffset.
						chapterPositionData.setScrollOffset(firstVisibleView.getTop());
						ElementProgressData[] data = getElementProgressData(NativeBookActivity.this, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
						presenter.updateElementEvents(localCourseInstance, chapter.getId(), contentDescriptor.getExternalContentId(), bookStructure.getVersion(), data);
					}
				}
			}
		});

		// With items present, the drawer highlight is updated for non-zero chapters, the saved
		// position is restored and a chapter event is reported for the current chapter.
		if (chapterItems.size() > 0) {
			if (chapterPositionData.getChapterPosition() != 0) {
				drawerAdapter.setCurrentSelectedChapter(chapterPositionData.getChapterPosition());
				drawerAdapter.notifyDataSetChanged();
			}
			layoutManager.scrollToPositionWithOffset(chapterPositionData.getFirstVisibleElementPosition(), chapterPositionData.getScrollOffset());
			Chapter selectedChapter = bookStructure.getChapters().get(chapterPositionData.getChapterPosition());
			presenter.updateChapterEvents(localCourseInstance, selectedChapter, contentDescriptor.getExternalContentId(), bookStructure.getVersion());
		}
	}

	/**
	 * Walks items numbered chapter (1-based), going into GROUP children; the first VIDEO or AUDIO
	 * item whose media id occurs in contentPath gets the file. The return leaves only the current
	 * level, so after a match inside a group the outer loop goes on.
	 */
	public final void setContentFileForChapter(Integer chapter, String contentPath, List<ChapterRecyclerItem> items) {
		for (ChapterRecyclerItem thisItem : items) {
			if (!chapter.equals(thisItem.getChapterNumber())) {
				continue;
			}
			if ((thisItem.getType() == ChapterRecyclerItem.ElementType.VIDEO || thisItem.getType() == ChapterRecyclerItem.ElementType.AUDIO) &&
					contentPath.contains(thisItem.getMediaId())) {
				thisItem.setContentFile(new File(contentPath));
				return;
			}
			if (thisItem.getType() == ChapterRecyclerItem.ElementType.GROUP) {
				setContentFileForChapter(chapter, contentPath, thisItem.getElements());
			}
		}
	}

	/**
	 * Clears the file of every VIDEO and AUDIO item in the chapter, going into groups, with no
	 * early stop.
	 */
	public final void clearChapterContentFiles(Integer chapter, List<ChapterRecyclerItem> items) {
		for (ChapterRecyclerItem thisItem : items) {
			if (!chapter.equals(thisItem.getChapterNumber())) {
				continue;
			}
			if (thisItem.getType() == ChapterRecyclerItem.ElementType.VIDEO || thisItem.getType() == ChapterRecyclerItem.ElementType.AUDIO) {
				thisItem.setContentFile(null);
			}
			if (thisItem.getType() == ChapterRecyclerItem.ElementType.GROUP) {
				clearChapterContentFiles(chapter, thisItem.getElements());
			}
		}
	}

	/**
	 * Static, but reads the activity's layout manager, items and stored position; it returns an
	 * empty array with no layout manager or when the stored last visible position is past the
	 * list.
	 */
	public static ElementProgressData[] getElementProgressData(NativeBookActivity activity, int firstVisibleItem, int lastVisibleItem) {
		if (activity.layoutManager == null ||
				activity.chapterPositionData.getLastVisibleElementPosition() >= activity.chapterItems.size()) {
			return new ElementProgressData[] {};
		}

		View lastVisibleView = activity.layoutManager.findViewByPosition(lastVisibleItem);
		// lastVisibleItem is used to index chapterItems before the null-view check.
		final ChapterRecyclerItem thisItem = activity.chapterItems.get(lastVisibleItem);
		if (lastVisibleView == null) {
			return new ElementProgressData[] {};
		}

		Rect rect = new Rect();
		lastVisibleView.getGlobalVisibleRect(rect);

		// Progress of the last visible item is its visible fraction: height 400, visible height
		// 100, bottom 600 gives 0.25. When the bottom is less than the height, the part above is
		// counted too: height 400, bottom 300, visible 300 gives (100 + 300) / 400 = 1.0.
		double lastItemProgress = (double)rect.height();
		double viewHeight = (double)lastVisibleView.getHeight();
		if ((double)lastVisibleView.getBottom() < viewHeight) {
			lastItemProgress = ((viewHeight - (double)lastVisibleView.getBottom()) + lastItemProgress) / viewHeight;
		} else {
			lastItemProgress = lastItemProgress / viewHeight;
		}

		ArrayList<String> elementIds = new ArrayList<>();
		if (activity.chapterItems != null && !activity.chapterItems.isEmpty()) {
			// Collects ids of visible HTML, GROUP, PANEL, BLOCK_LIST, UNKNOWN and IMAGE items
			// only; other types and indexes outside the list are skipped.
			for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
				if (i >= 0 && i < activity.chapterItems.size()) {
					final ChapterRecyclerItem chapterItem = activity.chapterItems.get(i);
					ChapterRecyclerItem.ElementType elementType = chapterItem.getType();
					if (elementType.equals(ChapterRecyclerItem.ElementType.HTML) ||
							elementType.equals(ChapterRecyclerItem.ElementType.GROUP) ||
							elementType.equals(ChapterRecyclerItem.ElementType.PANEL) ||
							elementType.equals(ChapterRecyclerItem.ElementType.BLOCK_LIST) ||
							elementType.equals(ChapterRecyclerItem.ElementType.UNKNOWN) ||
							elementType.equals(ChapterRecyclerItem.ElementType.IMAGE)) {
						elementIds.add(chapterItem.getId());
					}
				}
			}
		}

		// Each id gets 1.0 except the last one, and only if it is the last visible item; ids [a,
		// b] with b last at 0.25 give (a, 1.0), (b, 0.25). If the last visible item is a video,
		// all get 1.0.
		ElementProgressData[] data = new ElementProgressData[elementIds.size()];
		for (int i = 0; i < elementIds.size(); i++) {
			String id = elementIds.get(i);
			double progress = 1.0;
			if (i == elementIds.size() - 1 && thisItem.getId() != null && thisItem.getId().equals(id)) {
				progress = lastItemProgress;
			}
			data[i] = new ElementProgressData(id, progress);
		}

		return data;
	}

	/**
	 * Pauses the presenter while the drawer is open and resumes it on close; slide and state
	 * changes are ignored.
	 */
	public class DrawerStateListener implements DrawerLayout.DrawerListener {

		@Override
		public void onDrawerSlide(@NonNull View view, float v) {

		}

		@Override
		public void onDrawerOpened(@NonNull View view) {
			presenter.pause();
		}

		@Override
		public void onDrawerClosed(@NonNull View view) {
			presenter.resume();
		}

		@Override
		public void onDrawerStateChanged(int i) {

		}
	}
}
