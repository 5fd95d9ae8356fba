/*
 * Shows a PDF inside a WebView by loading the bundled pdfjs viewer page from the app's assets,
 * with the PDF's URI passed as its file query parameter, and offers a toolbar action that hands
 * the same file to another app. Callers build the launch Intent with createIntent or
 * createShareIntent. onCreate reads those extras plus optional course, chapter, element and
 * book-version extras, and when a content id is present it creates a presenter that records either
 * element progress or new book events. onCreateOptionsMenu later reuses the pdfUri field to build
 * a FileProvider URI and a send or view Intent. Leaving through Back or Up uploads book events
 * only when no chapter id was passed, and onPause/onResume forward to the presenter.
 */
package com.galnonia.learning.android.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;

import com.galnonia.identity.android.IdentityClientIds;
import com.galnonia.learning.android.book.contract.NativeBookContract;
import com.galnonia.learning.android.book.data.ElementProgressData;
import com.galnonia.learning.android.book.presenter.NativeBookPresenter;
import com.galnonia.learning.android.book.service.NativeBookService;
import com.galnonia.market.model.android.LocalCourseInstance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple activity for viewing PDFs.
 */
@RequiresApi(19)
public class BookPdfViewerActivity extends AppCompatActivity {
    public static final Logger logger = org.slf4j.LoggerFactory.getLogger(BookPdfViewerActivity.class);
    /**
     * Extra key for the PDF Uri, prefixed with this class's canonical name so it is unlikely to
     * clash with other extras carried in the same Intent.
     */
    public static final String ARG_PDF_URL = BookPdfViewerActivity.class.getCanonicalName() + ".ARG_PDF_URL";
    /**
     * Extra key for the boolean that picks the menu action: true builds an ACTION_SEND intent, and
     * false or missing builds an ACTION_VIEW intent.
     */
    public static final String ARG_PDF_SHARE_INTENT = BookPdfViewerActivity.class.getCanonicalName() + ".ARG_PDF_SHARE_INTENT";
    public NestedScrollingWebView webView;
    /**
     * Created in onCreate only when the external content id extra is present and pdfUri is usable,
     * so every use below null-checks it.
     */
    public NativeBookContract.Presenter presenter;

    /**
     * Set from the chapter id extra in onCreate. When it is non-null, the exit paths skip
     * uploadBookEvents, because onCreate has already recorded element progress for that chapter.
     */
    public String chapterId;
    public boolean shareIntent;

    public ShareActionProvider shareActionProvider;
    /**
     * Stays null when the extra is missing. onCreate then returns early and onCreateOptionsMenu
     * hides the share item.
     */
    public Uri pdfUri;

    public BookPdfViewerActivity() {
    }

    /**
     * Uri.parse does not validate, so any string is accepted and checked only later, in onCreate.
     */
    public static Intent createIntent(Context context, @NonNull String pdfUri) {
        return createIntent(context, Uri.parse(pdfUri));
    }

    /**
     * No share flag is added, so onCreate reads false and the menu offers ACTION_VIEW.
     */
    public static Intent createIntent(Context context, @NonNull Uri pdfUri) {
        Intent intent = new Intent(context, BookPdfViewerActivity.class);
        intent.putExtra(ARG_PDF_URL, pdfUri);
        return intent;
    }

    public static Intent createShareIntent(Context context, @NonNull Uri pdfUri, boolean shareIntent) {
        Intent intent = new Intent(context, BookPdfViewerActivity.class);
        intent.putExtra(ARG_PDF_URL, pdfUri);
        intent.putExtra(ARG_PDF_SHARE_INTENT, shareIntent);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive RESULT_OK.
        setResult(RESULT_OK);
        if(presenter != null && chapterId == null) {
            // Sends the book events gathered since createNewBookEvents, with the credentials read
            // from the Application.
            presenter.uploadBookEvents(null, getClientId(), getClientSecret());
        }

        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_ui_pdf_viewer);
        // Keeps the display awake while reading. The flag is cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if( toolbar != null ) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }

        this.pdfUri = getIntent().getParcelableExtra(ARG_PDF_URL);
        this.shareIntent = getIntent().getBooleanExtra(ARG_PDF_SHARE_INTENT, false);
        // Returns before the presenter and WebView are set up, so webView stays null, which
        // onDestroy checks, and only the bare layout is shown.
        if(this.pdfUri == null || TextUtils.isEmpty(this.pdfUri.toString())) {
            logger.error("Received null/empty pdfUri, can't display anything. " + new IllegalArgumentException("The pdfUri is null/empty cannot display a PDF in the viewer."));
            return;
        }

        // NULLABLE LOCAL COURSE INSTANCE and CHAPTER ID parameters!
        Intent intent = getIntent();
        // All of these extras are optional and are looked up by literal key strings, so a sender
        // must use exactly the same keys.
        String externalContentId = intent.getStringExtra("com.galnonia.market.model.android.Constants.ARG_EXTERNAL_CONTENT_ID");
        LocalCourseInstance localCourseInstance = (LocalCourseInstance) intent.getSerializableExtra("com.galnonia.market.model.android.Constants.ARG_LOCAL_COURSE_INSTANCE");
        chapterId = intent.getStringExtra("com.galnonia.market.model.android.Constants.ARG_CHAPTER_ID");
        String elementId = intent.getStringExtra("com.galnonia.market.model.android.Constants.ARG_ELEMENT_ID");
        int bookVersion = intent.getIntExtra("com.galnonia.market.model.android.Constants.ARG_BOOK_VERSION", 0);
        // A missing extra reads as 0 and is passed on as null, so 0 cannot be sent as a real
        // version. For example, a missing extra becomes null, while 3 stays 3.
        Integer passedBookVersion = (bookVersion == 0) ? null : bookVersion;
        // Without a content id, no presenter exists, so no progress is tracked and the pause,
        // resume and exit hooks do nothing.
        if (externalContentId != null) {
            presenter = new NativeBookPresenter(NativeBookService.getInstance(this));
            if (chapterId != null) {
                // Opening from a chapter marks this element complete with progress 1.0, then
                // pushes course progress when a course instance was supplied.
                presenter.updateElementEvents(localCourseInstance, chapterId, externalContentId, passedBookVersion,
                        new ElementProgressData(elementId, 1.0));
                if (localCourseInstance != null) {
                    presenter.uploadCourseProgress(localCourseInstance);
                }
            } else {
                // Opening the book directly starts a fresh set of book events, which are uploaded
                // when the user leaves through Back or Up.
                presenter.createNewBookEvents(localCourseInstance, externalContentId, passedBookVersion);
            }
        }

        webView = (NestedScrollingWebView) this.findViewById(R.id.webView);
        // The pdfjs viewer page renders the PDF with JavaScript, so nothing is drawn without this
        // setting.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Lets the viewer page, loaded from a file URL, read the PDF from another file URL, while
        // universal access from file URLs stays off.
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        String url;
        try {
            url = "file:///android_asset/pdfjs/web/viewer.html?file=" + URLEncoder.encode(pdfUri.toString(), "UTF-8");
        } catch(UnsupportedEncodingException e) {
            logger.error("Error encoding PDF file URL, will attempt to display PDF file without URL encoding.", e);
            url = "file:///android_asset/pdfjs/web/viewer.html?file=" + pdfUri.toString();
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.book_ui_pdf_menu, menu);

        // Check to see if we have any apps on the device which can handle the intent to share/open the PDF
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        // Using the passed in PDF URI and check to see if the file exists locally.
        Intent targetShareIntent = null;
        // pdfUri is null when onCreate bailed out, so there is nothing to share.
        if (pdfUri == null) {
            shareItem.setVisible(false);
            return super.onCreateOptionsMenu(menu);
        }
        // Treats the URI's path as a local file path. If no file exists there, targetShareIntent
        // stays null and the item is hidden below.
        File pdfFileToShare = new File(pdfUri.getPath());
        if (pdfFileToShare.exists() == false) {
            logger.error("PDF File doesn't exist at path: " + new FileNotFoundException("No PDF at path: " + pdfUri.getPath()));
        } else {
            String packageName = getApplicationContext().getPackageName();
            // The authority must match a FileProvider declared in the app's manifest, or
            // getUriForFile throws IllegalArgumentException.
            String providerAuthority = packageName + ".data.BookUiFileProvider";
            Uri pdfSharableUri = FileProvider.getUriForFile(getApplicationContext(),
                    providerAuthority, pdfFileToShare);

            if (shareIntent) {
                targetShareIntent = new Intent(Intent.ACTION_SEND);
                targetShareIntent.putExtra(Intent.EXTRA_STREAM, pdfSharableUri);
                targetShareIntent.setType("application/pdf");
            } else {
                targetShareIntent = new Intent(Intent.ACTION_VIEW);
                targetShareIntent.setDataAndType(pdfSharableUri, "application/pdf");
            }
            // Makes the receiving app's activity start in a new task.
            targetShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Querying to see if we have any application which can handle the share/open intent
            List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager().queryIntentActivities(targetShareIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // When no installed app resolves the intent, the target is cleared, so the share item
            // is hidden below.
            if (resInfoList == null || resInfoList.isEmpty()) {
                // No apps available to handle the targeted share/open intent, so clear out the target intent.
                // Enabling/disabling of the action below will be handled when the target intent is null.
                targetShareIntent = null;
            } else {
                // FileProvider URIs cannot be read by other apps without a grant, so read
                // permission is granted to every package that can handle the intent.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName2 = resolveInfo.activityInfo.packageName;
                    getApplicationContext()
                            .grantUriPermission(packageName2, pdfSharableUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        }

        // Enabling or disabling the share/open action based upon if we have a valid PDF and a share/open intent or not.
        if (targetShareIntent == null) {
            shareItem.setVisible(false);
        } else {
            // If the menu item declares no ShareActionProvider, the cast yields null and the item
            // stays visible with no intent attached.
            this.shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
            if (shareActionProvider != null) {
                shareActionProvider.setShareIntent(targetShareIntent);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Undoes the keep-screen-on flag that onCreate added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (webView != null) {
            // The clients are detached before destroy, and the field is nulled so that no later
            // call reaches a destroyed WebView.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home: {
                // Mirrors onBackPressed for the toolbar Up button: it sets the result, uploads
                // book events only when no chapter id was passed, then finishes.
                setResult(RESULT_OK);
                if(presenter != null && chapterId == null) {
                    presenter.uploadBookEvents(null, getClientId(), getClientSecret());
                }

                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The presenter is paused before super.onPause, and in onResume it is resumed after
        // super.onResume.
        if(presenter != null){
            presenter.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter != null){
            presenter.resume();
        }
    }

    public String getClientId() {
        // Assumes the Application implements IdentityClientIds. Otherwise this cast throws
        // ClassCastException when the user leaves.
        return ((IdentityClientIds) getApplication()).getClientId();
    }

    public String getClientSecret() {
        return ((IdentityClientIds) getApplication()).getClientSecret();
    }
}
