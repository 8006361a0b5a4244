/*
 * Shows one article in a WebView by loading the mobile page URL with the "article_id" extra
 * appended as the act parameter; the extras bundle must be present when the activity starts.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;

/**
 * 文章内容
 */
public class ArticleDetailsActivity extends MBaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_article_details);
        WebView webView = (WebView) findView(R.id.articledetails_webview);
        webView.loadUrl("http://www.mall.example/mobile/pageshow.php?act=" + getIntent().getExtras().get("article_id"));

    }

    @Override
    protected void setOnClick() {

    }
}
