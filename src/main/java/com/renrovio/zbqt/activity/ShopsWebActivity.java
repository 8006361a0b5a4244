/*
 * Loads the page given in the "url" intent extra into a WebView with JavaScript enabled, showing a
 * progress bar while it loads and a fixed "店铺导航" title.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;

/**
 * 店铺导航
 */
public class ShopsWebActivity extends MBaseActivity {

    private WebView webView;
    private ProgressBar progressbar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shops_web);
        webView = (WebView) findView(R.id.webview);
        progressbar = (ProgressBar) findView(R.id.progressBar);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on, and text without a declared encoding is read as UTF-8.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setWebChromeClient(new MyWebChromeClient());
        // The URL comes straight from the "url" extra.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) Btitle.setText("店铺导航");
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar follows load progress below 100 and is hidden once loading reaches 100.
            if (newProgress < 100) {
                progressbar.setProgress(newProgress);
                progressbar.setVisibility(View.VISIBLE);
            } else {
                progressbar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Page titles are passed to the default handling only, so the fixed title set in
            // setOnClick stays.
            super.onReceivedTitle(view, title);
        }
    }
}
