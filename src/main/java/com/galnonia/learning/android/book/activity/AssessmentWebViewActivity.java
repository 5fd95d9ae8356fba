package com.galnonia.learning.android.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs an assessment (or a branching scenario) of a course in a WebView. The page at ARG_URL is
 * requested with the learner's token as a Bearer Authorization header. When the page is done it
 * calls {@code AssessmentResult.onAssessmentComplete(state, score, isAvailable)} from JavaScript;
 * the result goes back to the caller as ARG_ASSESSMENT_STATE, ARG_ASSESSMENT_SCORE (a negative
 * score means none) and ARG_IS_AVAILABLE. Leaving with back returns RESULT_CANCELED, so the caller
 * fetches the enrollment again, whose assessment fields carry the result.
 */
public class AssessmentWebViewActivity extends AppCompatActivity {

    public static final String ARG_URL = AssessmentWebViewActivity.class.getCanonicalName() + ".ARG_URL";
    public static final String ARG_ACCESS_TOKEN = AssessmentWebViewActivity.class.getCanonicalName() + ".ARG_ACCESS_TOKEN";
    public static final String ARG_ASSESSMENT_STATE = AssessmentWebViewActivity.class.getCanonicalName() + ".ARG_ASSESSMENT_STATE";
    public static final String ARG_ASSESSMENT_SCORE = AssessmentWebViewActivity.class.getCanonicalName() + ".ARG_ASSESSMENT_SCORE";
    public static final String ARG_IS_AVAILABLE = AssessmentWebViewActivity.class.getCanonicalName() + ".ARG_IS_AVAILABLE";

    public WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "AssessmentResult");

        String url = getIntent().getStringExtra(ARG_URL);
        String token = getIntent().getStringExtra(ARG_ACCESS_TOKEN);
        if (url == null) {
            finish();
            return;
        }
        Map<String, String> headers = new HashMap<>();
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        webView.loadUrl(url, headers);
    }

    @JavascriptInterface
    public void onAssessmentComplete(final String state, final double score, final boolean isAvailable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                result.putExtra(ARG_ASSESSMENT_STATE, state);
                result.putExtra(ARG_ASSESSMENT_SCORE, score);
                result.putExtra(ARG_IS_AVAILABLE, isAvailable);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
