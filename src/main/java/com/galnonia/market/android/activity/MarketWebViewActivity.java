/*
 * Shows one URL from the launching intent in a WebView, with a toolbar title, up or close
 * controls, and the WebView's pause, resume and destroy tied to the activity's lifecycle. Intent
 * extras set the title, whether the up arrow appears (which decides whether the close menu is
 * inflated) and whether links go through UrlLoadingWebViewClient. That inner client works from the
 * activity's fields. When externalApp is set, links with an id parameter go to the app store and
 * the screen closes. Links under contentBaseUrl, read in onCreate before the page loads, open
 * library content locally, with an analytics event and a database update, or open the detail
 * screen.
 */
package com.galnonia.market.android.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galnonia.identity.android.IdentityAnalytics;
import com.galnonia.learning.android.book.BookPdfViewerActivity;
import com.galnonia.market.android.MarketItemIntentResolver;
import com.galnonia.market.android.R;
import com.galnonia.market.android.exception.MarketNoContentFoundException;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.ContentDescriptor;

import java.io.InvalidClassException;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketWebViewActivity extends MarketBaseActivity {

    public static final Logger LOG = LoggerFactory.getLogger(MarketWebViewActivity.class);
    /**
     * Intent extra keys read in onCreate; EXTRA_UP_ENABLED also decides, through upEnabled, which
     * options menu is shown.
     */
    public static final String EXTRA_TITLE = "com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_TITLE";
    public static final String EXTRA_URL = "com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_URL";
    public static final String EXTRA_UP_ENABLED = "com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_UP_ENABLED";
    public static final String EXTRA_IS_EXTERNAL_APP = "com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_IS_EXTERNAL_APP";
    public static final String EXTRA_USE_CUSTOM_WEBVIEWCLIENT = "com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_USE_CUSTOM_WEBVIEWCLIENT";

    /**
     * Set from EXTRA_UP_ENABLED only when the layout has a toolbar; false makes
     * onCreateOptionsMenu inflate the close menu instead.
     */
    public boolean upEnabled = false;
    public WebView webView;
    /**
     * Prefix that marks in-page links as library content; the first path segment after it is taken
     * as the content uuid.
     */
    public String contentBaseUrl;
    /**
     * When true, UrlLoadingWebViewClient treats any link carrying an id query parameter as an app
     * store link.
     */
    public boolean externalApp = false;

    @Override
    public int getLayoutResourceId() {
        return R.layout.market_activity_webview;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResourceId());

        // grab the url before anything else
        contentBaseUrl = getString(R.string.linked_content_base_url);

        // Get the toolbar
        toolbar = findViewById(getToolbarId());

        // Read outside the toolbar check, so store-link handling still works in a layout without a
        // toolbar.
        externalApp = getIntent().getBooleanExtra(EXTRA_IS_EXTERNAL_APP, false);

        if (toolbar != null) {
            // Pull the title from the extras, and if available, set the title in the toolbar
            String title = getIntent().getStringExtra(EXTRA_TITLE);
            // A missing or empty title leaves the toolbar's existing title in place.
            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            }
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            // Up button
            upEnabled = getIntent().getBooleanExtra(EXTRA_UP_ENABLED, false);
            // getSupportActionBar can return null, so the arrow is shown only when both the flag
            // and the bar exist.
            if (upEnabled && actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null || url.isEmpty()) {
            LOG.error("Received a null/empty URL, can't load anything in WebView.");
        }

        webView = findViewById(R.id.webView);
        if (webView == null) {
            LOG.error("No WebView in layout file, please supply one with id 'webView'.");
        }

        // Init webview
        webView = findViewById(R.id.webView);
        webView.setPadding(0, 0, 0, 0);
        webView.setInitialScale(100);
        // JavaScript is enabled for loaded pages, which is why the lint warning is suppressed on
        // onCreate.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Pages loaded from file URLs may not read other files or cross-origin content, while
        // general file and content access below stays on for local assets and providers.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // access to local assets and content providers
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // DOM storage lets pages use localStorage and sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);
        // The custom client is opt-in; the plain WebViewClient keeps every navigation inside this
        // WebView.
        if(getIntent().getBooleanExtra(EXTRA_USE_CUSTOM_WEBVIEWCLIENT, false)){
            webView.setWebViewClient(new UrlLoadingWebViewClient());
        } else {
            webView.setWebViewClient(new WebViewClient());
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        // Pinch zoom is on, but the on-screen zoom buttons are hidden.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.loadUrl(url);
        webView.setVisibility(WebView.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without the up arrow, the close action from market_menu_close is the toolbar's way out.
        if (!upEnabled) {
            getMenuInflater().inflate(R.menu.market_menu_close, menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public void onDestroy() {
        // Detaching the clients before destroy stops callbacks into this activity; clearing the
        // field makes the null checks in onPause and onResume skip the destroyed view.
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close and home (up) both just finish, returning to whatever launched this screen.
        if (item.getItemId() == R.id.action_close) {
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Pauses the WebView while the activity is in the background; onResume resumes it only
        // after the activity itself has resumed.
        if (this.webView != null) {
            this.webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    /**
     * Intercepts link navigation: true means the link was handled here and the WebView does not
     * load it, false lets the WebView load it. Checks run in order: store links when externalApp
     * is set, then mailto, tel, content under contentBaseUrl, and finally .pdf links.
     */
    public class UrlLoadingWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // This is used to intent content so it gets marked opened and last opened.
            if (view != null && request != null && request.getUrl() != null) {
                String url = request.getUrl().toString();

                if (externalApp) {
                    String id = request.getUrl().getQueryParameter("id");
                    if (id != null) {
                        boolean isMarket = false;
                        Context context = view.getContext();
                        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));

                        // Only the Play Store's own activity is targeted, and the loop stops at
                        // the first match; the NEW_TASK, RESET_TASK_IF_NEEDED and CLEAR_TOP flags
                        // open it in its own task rather than on top of this one.
                        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(marketIntent, 0)) {
                            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                                final ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                marketIntent.setComponent(componentName);
                                context.startActivity(marketIntent);
                                isMarket = true;
                                break;
                            }
                        }
                        if (!isMarket) {
                            // Play Store app not found, open the store page in a browser
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.play_store_web_details_url) + id)));
                        }
                        // The web view closes after either launch, and true stops the WebView from
                        // loading the link itself.
                        finish(); //close the web view
                        return true;
                    }
                }

                // Reached for every link when externalApp is false, and for links without an id
                // when it is true. mailto and tel open a chooser; if no app can take them, false
                // hands the URL back to the WebView.
                if (url.startsWith("mailto:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        view.getContext().startActivity(Intent.createChooser(intent, "Pick an email client:"));
                    } catch (ActivityNotFoundException anf) {
                        LOG.error("No email client installed, too bad...!");
                        return false;
                    }
                } else if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        view.getContext().startActivity(Intent.createChooser(intent, "Pick a dialer:"));
                    } catch (ActivityNotFoundException anf) {
                        LOG.error("No phone dialer app installed?? too bad...!?");
                        return false;
                    }
                } else if (url.startsWith(contentBaseUrl)) {
                    // With base B, the link B + "abc-123/page" gives tokens abc-123 and page, so
                    // the uuid is abc-123.
                    String[] pathTokens = url.replace(contentBaseUrl, "").split("/");
                    if (pathTokens.length <= 0) {
                        return false;
                    }
                    String uuid = pathTokens[0];
                    ContentDescriptor cd = getDatabaseManager().getContentDescriptorRepository().findContentDescriptor(uuid);
                    // Content already on the device is opened directly; otherwise the detail
                    // screen is started with the uuid and the same Linked Content source label.
                    if (getDatabaseManager().getContentDescriptorRepository().hasContentLocally(cd)) {
                        Context context = view.getContext();
                        String lastActivity;
                        Intent intent;

                        try {
                            // resolveIntent picks the activity for the descriptor. A
                            // missing-content failure shows an error dialog naming the item, or
                            // "Content" when the name is empty; a class failure is only logged.
                            // Either way the link counts as handled.
                            intent = MarketItemIntentResolver.resolveIntent(context, cd, null);
                        } catch (MarketNoContentFoundException e) {
                            String name = "Content";
                            if (cd.getName() != null && !cd.getName().isEmpty()) {
                                name = cd.getName();
                            }
                            LOG.error("NoContentFoundException: ", e);
                            String failedDownloadMessage = String.format(getResources().getString(R.string.market_library_item_failed_download), name);
                            Utility.showDefaultErrorDialog(getFragmentManager(), failedDownloadMessage);
                            return true;
                        } catch (InvalidClassException ice) {
                            LOG.error("Can't display content: ", ice);
                            return true;
                        }

                        // A null intent means no viewer could be found for this content: a toast
                        // is shown and nothing is recorded.
                        if (intent == null) {
                            Utility.showToast(context, getResources().getString(R.string.market_content_parse_error), false);
                        } else {
                            // get times, store last, use it to log event and update sqlite
                            lastActivity = (cd.getLastContentActivityDateTime() != null) ? cd.getLastContentActivityDateTime().toString(ISODateTimeFormat.basicDateTime()) : null;
                            IdentityAnalytics.EventItemOpened event = new IdentityAnalytics.EventItemOpened(cd.getName(), "Linked Content");
                            event.setItemPreviousLastActivity(lastActivity)
                                    .setContentType(cd.getType())
                                    .setContentExternalContentId(cd.getExternalContentId())
                                    .setContentMarketId(cd.getMarketContentId())
                                    .buildAndSendEvent();

                            //update descriptor db
                            cd.setOpened(true);
                            // The descriptor is marked opened with the current time and saved in
                            // the background before the content activity starts.
                            cd.setLastContentActivityDateTime(DateTime.now());
                            getDatabaseManager().getContentDescriptorRepository().updateContentDescriptorEntityBackground(cd);

                            //All logging complete, send it on
                            ContextCompat.startActivity(context, intent, null);
                        }
                    } else {
                        Intent idret = new Intent(MarketWebViewActivity.this.context, MarketContentDetailActivity.class);
                        idret.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID", uuid);
                        idret.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE", "Linked Content");
                        ContextCompat.startActivity(MarketWebViewActivity.this.context, idret, null);
                    }

                } else if (url.endsWith(".pdf")) { // this requires the link have an explicit .pdf extension
                    // The check is on the end of the whole URL, so a link with a query string
                    // after .pdf does not match and falls to the final branch.
                    Intent idpdf = BookPdfViewerActivity.createIntent(MarketWebViewActivity.this.context, Uri.parse(url));
                    Context context = view.getContext();
                    context.startActivity(idpdf);
                } else {
                    // Any other link loads normally in the WebView.
                    return false;
                }
                // Each branch that reaches here has launched something itself, so the WebView must
                // not also load the link.
                return true;
            } else {
                // A missing view, request or URL falls back to the default behaviour, which does
                // not override loading.
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }
}
