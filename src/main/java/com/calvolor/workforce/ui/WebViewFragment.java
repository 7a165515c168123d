/*
 * Shows a web page: loads the link given in extra_refer_link under the title given in
 * extra_refer_link_title.
 */
package com.calvolor.workforce.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvolor.workforce.R;
import com.calvolor.workforce.ui.Types.ExBoxFragment;

/**
 * The arguments are the extras of WebViewActivity's intent.
 */
public class WebViewFragment extends ExBoxFragment {

    public static final String EXTRA_TITLE = "extra_refer_link_title";
    public static final String EXTRA_LINK = "extra_refer_link";

    @Override
    protected int getLayout() {
        return R.layout.fragment_webview;
    }

    @Override
    public String getTitle() {
        // Read by ExBoxFragment after the activity is created. A missing or empty title leaves the
        // activity's title as it is.
        return getArguments().getString(EXTRA_TITLE);
    }

    @Override
    public void initViews(@NonNull View rootView) {
        WebView webView = (WebView) rootView.findViewById(R.id.webview);
        // With a WebViewClient set, links tapped in the page load in this WebView instead of going
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getString(EXTRA_LINK));
    }
}
