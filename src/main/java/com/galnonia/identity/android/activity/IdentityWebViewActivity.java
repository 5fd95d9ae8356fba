/*
 * Shows the page whose address arrives in EXTRA_URL inside a WebView, with JavaScript on and a
 * prefixed user agent. RedirectWebViewClient watches each navigation and hands any URL containing
 * "code=" to an outside ACTION_VIEW handler, then closes the activity. The OK button sends the
 * user to the Play Store listing for Chrome. The up arrow also closes the activity.
 */
package com.galnonia.identity.android.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galnonia.identity.R;
import com.galnonia.identity.android.util.IdentityUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdentityWebViewActivity extends AppCompatActivity {

    public static final Logger LOGGER = LoggerFactory.getLogger(IdentityWebViewActivity.class);

    /**
     * If this extra is missing, getStringExtra returns null and that null goes on to loadUrl.
     */
    public static final String EXTRA_URL = "com.galnonia.identity.android.activity.EXTRA_URL";

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_webview);
        final Intent intent = getIntent();
        final String url = intent.getStringExtra(EXTRA_URL);
        final WebView webView = findViewById(R.id.web_view);
        //The OK button leads the user to Chrome through Google Play
        final TextView okButton = findViewById(R.id.ok_button);
        webView.setWebViewClient(new RedirectWebViewClient());
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Prepends a tag to the WebView's default agent; if getAndroidVersionString returned "11",
        // the agent would read "AndroidWebView/11 " followed by the default string.
        String userAgent = String.format("AndroidWebView/%s %s", IdentityUtil.getAndroidVersionString(), webSettings.getUserAgentString());
        webSettings.setUserAgentString(userAgent);
        final ActionBar supportActionBar = getSupportActionBar();
        // The action bar is null when the theme has none, so the up arrow is enabled only if it
        // exists.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent chromeCustomTabIntent = IdentityUtil.createGooglePlayIntent(IdentityWebViewActivity.this, "com.android.chrome");
                try {
                    // Only a view intent is wrapped in a chooser so the user can pick a browser;
                    // any other intent is launched directly.
                    if (Intent.ACTION_VIEW.equals(chromeCustomTabIntent.getAction())) {
                            String dialogTitle = getResources().getString(R.string.choose_browser_prompt);
                            startActivity(Intent.createChooser(chromeCustomTabIntent, dialogTitle));
                        } else {
                            startActivity(chromeCustomTabIntent);
                        }
                } catch(ActivityNotFoundException e)
                {
                    // The failure is only logged, and the user sees nothing happen.
                    LOGGER.error("No GooglePlayStore OR Web Browser installed: ", e);
                }
            }
        });

        // Loading comes last so the first page already uses the client, JavaScript setting and
        // agent set above.
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This is the up arrow enabled in onCreate.
        if(id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class RedirectWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.contains("code="))
            {
                try
                {
                    Intent intentApp = new Intent(Intent.ACTION_VIEW);
                    intentApp.setData(Uri.parse(url));
                    startActivity(intentApp);
                    // Finishing after the hand-off keeps the back button from returning to this
                    // WebView.
                    finish();
                    return true;
                } catch (ActivityNotFoundException e)
                {
                    // With no handler found, control falls through to the default, which lets the
                    // WebView load the URL itself.
                    LOGGER.error("Error: " + e);
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
