/*
 * Home screen that shows a bundled HTML page in a WebView. The page calls back into Java through
 * the "hello" bridge, whose numeric codes pick the screen to open. On start it launches
 * GuideActivity while the "firstuse" flag is still true, and setOnClick runs an update check.
 * Pressing back twice within two seconds closes every tracked activity and ends the process.
 */
package com.renrovio.zbqt.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.usercenter.FeedbackActivity;
import com.renrovio.zbqt.activity.usercenter.LoginActivity;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.base.MyApp;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;
import com.renrovio.zbqt.utils.UpdateAppUtil;

/**
 * @description 首页
 */
public class IndexActivity extends MBaseActivity {

    private long exitTime = 0;
    private WebView webView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_index);
        ActivityManager mActivityManager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        // getLargeMemoryClass reports the per-app heap limit in megabytes when a large heap is
        // requested.
        MyLog.tlog("info", "app内存= " + mActivityManager.getLargeMemoryClass());
        webView = findView(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        WebSettings settings = webView.getSettings();
        // Fixes page text at 100 percent so the HTML layout keeps its sizes.
        settings.setTextZoom(100);
        // JavaScript must be on for the page's script to call the bridge at all.
        settings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        settings.setDefaultTextEncodingName("UTF-8");
        // Exposes JSInterface to page script as the global object "hello"; only methods annotated
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new JSInterface(), "hello");

        SPUtils sputils = new SPUtils(this, "firstuse");
        // The default of true means a fresh install, with nothing stored yet, shows the guide;
        // GuideActivity later writes false.
        boolean isfirst = (Boolean) sputils.getParam("isfirst", true);
        if (isfirst) {
            // The guide opens on top while this screen still loads its page below, so finishing
            // the guide returns here.
            goTo(GuideActivity.class);
        }
        webView.loadUrl("file:///android_asset/html/index.html");

    }

    @Override
    protected void setOnClick() {
        UpdateAppUtil update = new UpdateAppUtil(this);//检查更新
        update.checkUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        /**再按一次退出程序*/
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(IndexActivity.this, getResources().getString(R.string.zst_zayictccx), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            ((MyApp) getApplication()).getActivityManager().finishAllActivity();
            //  此方法必须放在killprocess之前  不然不会执行关闭activity的操作
            this.finish();
            // Killing the process and then calling System.exit ends the app, rather than leaving
            // it cached in the background.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class JSInterface {
        @JavascriptInterface
        public void javaMethod(int which) {
            switch (which) {
                case 1://商城
                    Bundle bund = new Bundle();
                    // Code 1 opens MainActivity at position 0 and code 6 at position 4, the same
                    // positions the product screen's menu sends.
                    bund.putInt("position", 0);
                    goTo(MainActivity.class, bund);
                    break;
                case 2:
                    MyToast.toast(IndexActivity.this, "功能暂未开放，敬请期待！");
                    break;
                case 3:
                    MyToast.toast(IndexActivity.this, "功能暂未开放，敬请期待！");
                    break;
                case 4://我要借款
                    Bundle bundle2 = new Bundle();
                    // Codes 4, 9 and 10 open WebViewActivity with a "url" and a "title" extra.
                    bundle2.putString("url", "http://www.mall.example/mobile/loan_app.php");
                    bundle2.putString("title", "我要借款");
                    goTo(WebViewActivity.class, bundle2);
                    break;
                case 5:
                    MyToast.toast(IndexActivity.this, "功能暂未开放，敬请期待！");
                    break;
                case 6://个人中心
                    Bundle bt = new Bundle();
                    bt.putInt("position", 4);
                    goTo(MainActivity.class, bt);
                    break;
                case 7://联盟店
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "联盟店");
                    // Code 7 opens UnionShopsActivity with its title, which=2 and nearby=true.
                    bundle.putInt("which", 2);
                    bundle.putBoolean("nearby", true);
                    goTo(UnionShopsActivity.class, bundle);
                    break;
                case 8://意见反馈
                    // Code 8 needs a logged-in user; otherwise it opens the login screen instead
                    // of feedback.
                    if (isLogin()) {
                        goTo(FeedbackActivity.class);
                    } else {
                        goTo(LoginActivity.class);
                    }
                    break;
                case 9://抽评奖
                    Bundle bun = new Bundle();
                    bun.putString("url", "http://www.mall.example/mobile/draw_app.php");
                    bun.putString("title", "抽评奖");
                    goTo(WebViewActivity.class, bun);
                    break;
                case 10://新手入门
                    Bundle bd = new Bundle();
                    bd.putString("url", "http://www.mall.example/mobile/novice_app.php");
                    bd.putString("title", "新手入门");
                    goTo(WebViewActivity.class, bd);
                    break;
            }
        }
    }

}
