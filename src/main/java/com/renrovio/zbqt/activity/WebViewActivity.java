/*
 * Shows a URL from the intent in an XWebView, with the title bar following page titles through the
 * WebViewBackFace callbacks. titleList keeps one title per page visited and back() pops it as the
 * web view goes back, finishing the activity once there is no history. A share button appears only
 * when the "share" extra is true, and it shares the URL with the latest page title.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.utils.ShareDialogUtil;
import com.renrovio.zbqt.view.XWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用webview
 */
public class WebViewActivity extends MBaseActivity implements XWebView.WebViewBackFace {

    private XWebView webView;
    private ProgressBar progressbar;
    /**
     * One title per page visited: the intent title first, then each later page title; back()
     * removes the last one.
     */
    private List<String> titleList = new ArrayList<>();
    private String url, title, share_title;
    private ShareDialogUtil shareDialogUtil;
    private String share_dec;
    /**
     * Set to false after the first title callback, which is skipped because the intent title is
     * already shown for the first page.
     */
    private boolean first = true;
    private boolean share = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
        webView = (XWebView) findView(R.id.webview);
        webView.setWebViewBackFace(this);
        progressbar = (ProgressBar) findView(R.id.progressBar);
    }

    @Override
    protected void setOnClick() {
        // The extras are read and loading starts here, so webView must already exist from
        // initView.
        share = getIntent().getExtras().getBoolean("share");
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");
        webView.loadURL(url);
        titleList.add(title);
        if (Btitle != null) Btitle.setText(title);

        // The share button and its label are only shown, and only listen for clicks, when the
        // intent asked for sharing.
        if (share) {
            ImageView shareBtn = (ImageView) findView(R.id.right_btn);
            shareBtn.setImageResource(R.mipmap.icon_share);
            shareBtn.setOnClickListener(this);
            shareBtn.setVisibility(View.VISIBLE);
            findView(R.id.right_btn_tv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void title(String title) {
        share_title = title;
        // share_title is always updated, but the title bar and titleList only change from the
        // second title callback on.
        if (!first) {
            Btitle.setText(title);
            titleList.add(title);
        }
        first = false;
    }

    @Override
    public void progress(int progress) {
        // The bar follows progress below 100 and is hidden at 100.
        if (progress < 100) {
            progressbar.setProgress(progress);
            progressbar.setVisibility(View.VISIBLE);
        } else {
            progressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // The system back key and the img_btn button both go through this method: it steps back in
        // the web history if possible, and otherwise closes with exit animation 3.
        if (webView.canGoBack()) {
            webView.goBack();
            if (titleList.size() > 0)
                titleList.remove(titleList.size() - 1);
        } else {
            finish();
            animExit(3);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_btn:
                back();
                break;
            case R.id.right_btn:
                share();
                break;
        }
    }

    private void share() {
        if (shareDialogUtil == null)
            shareDialogUtil = new ShareDialogUtil(this, url, share_title, share_title);
        shareDialogUtil.showDialog();
    }

    @Override
    protected void onDestroy() {
        if (shareDialogUtil != null) shareDialogUtil.dismiss();
        super.onDestroy();
    }
}
