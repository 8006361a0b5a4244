/*
 * Configures a WebView with JavaScript enabled, a fixed 100% text zoom, no wide viewport and no
 * scrollbars, and exposes a JSInterface object to page scripts under the name hello. The inner
 * chrome client forwards loading progress and page titles to an optional WebViewBackFace, and the
 * inner view client keeps link navigation inside this view. Page scripts call javaMethod to open
 * GoodsDetailsActivity for a goods id, which needs the context to be an Activity.
 */
package com.renrovio.zbqt.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.GoodsDetailsActivity;

public class XWebView extends WebView {

    private WebSettings webSettings;

    private Context context;

    /**
     * An optional callback; every use checks it for null, so it may be left unset.
     */
    WebViewBackFace backFace;

    public XWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public XWebView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    private void initView() {

        webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDefaultTextEncodingName("UTF-8");    //设置文本的编码方式

        // Fixed at 100 so that page text ignores the system font-scale setting.
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(false);
        //设置WebViewClient类
        this.setWebViewClient(new MyWebViewClient());
        //设置setWebChromeClient类
        this.setWebChromeClient(new MyWebChromeClient());
        //绑定js中的接口
        this.addJavascriptInterface(new JSInterface(), "hello");
       this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

    }


    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (backFace!=null){
                backFace.progress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (backFace!=null){
                backFace.title(title);
            }
        }
    }

    public void loadURL(String url) {
        // Null or empty URLs are ignored instead of being passed to loadUrl.
        if (!TextUtils.isEmpty(url)) {
            this.loadUrl(url);
        }
    }


    private class MyWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true stops the WebView's default handling. Non-tel URLs are therefore
            // loaded here in this view, while tel: links are neither loaded nor handed to another
            // app.
            if (!url.startsWith("tel:")) {
                view.loadUrl(url);
            }
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
    }



    public class JSInterface {

        @JavascriptInterface
        public void javaMethod(int index){

            Bundle bundle=new Bundle();
            // The index is stored as a string extra, so 42 becomes "42" under goods_id.
            bundle.putString("goods_id",""+index);
            Intent it=new Intent(context, GoodsDetailsActivity.class);
            it.putExtras(bundle);
            context.startActivity(it);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still processes the event, so scrolling and link taps keep working
        // whatever value it returns.
        super.onTouchEvent(event);
        return true; // always consume the touch event
    }

    public interface WebViewBackFace{
        void progress(int progress);
        void title(String title);
    }

    public void setWebViewBackFace(WebViewBackFace webViewBackFace){
        backFace=webViewBackFace;
    }
}
