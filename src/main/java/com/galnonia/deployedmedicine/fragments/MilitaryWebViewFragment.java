/*
 * Shows a validation web page inside the app. The URL comes from the ARG_URL argument.
 * onCreateView shows a progress bar, enables JavaScript and wide-viewport scaling, and loads the
 * page through a client that hides the bar once a page finishes loading.
 */
package com.galnonia.deployedmedicine.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.galnonia.deployedmedicine.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MilitaryWebViewFragment extends Fragment {

  private final static Logger LOG = LoggerFactory.getLogger(MilitaryWebViewFragment.class);

  /**
   * Argument key under which callers such as LinkSpan pass the URL to load.
   */
  public static final String ARG_URL = "com.galnonia.deployedmedicine.fragments.MilitaryWebViewFragment";

  private ContentLoadingProgressBar progressBar;

  private class ProgressWebViewClient extends WebViewClient {
    ProgressWebViewClient() {
      super();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // The bar is hidden when the first page finishes; later navigations do not show it again.
      if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
        progressBar.setVisibility(View.GONE);
      }
      super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // Keeps the default WebViewClient decision, so links continue to load inside this WebView.
      return super.shouldOverrideUrlLoading(view, request);
    }
  }

  public MilitaryWebViewFragment() {
    // Required empty public constructor
  }

  public static MilitaryWebViewFragment newInstance() {
    return new MilitaryWebViewFragment();
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_military_webview, container, false);

    // newInstance sets no arguments, so callers must attach a bundle before the view is created,
    // or this throws.
    if (getArguments() == null) {
      throw new IllegalArgumentException("You must provide the military validation url through the arguments bundle.");
    }

    String url = getArguments().getString(ARG_URL);

    WebView webView = view.findViewById(R.id.web_view);
    progressBar = view.findViewById(R.id.progress_bar);
    progressBar.setVisibility(View.VISIBLE);

    webView.getSettings().setJavaScriptEnabled(true);
    // Together with overview mode, the page is zoomed out to fit the screen width.
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);

    webView.setWebViewClient(new MilitaryWebViewFragment.ProgressWebViewClient());
    webView.loadUrl(url);

    return view;
  }

}
