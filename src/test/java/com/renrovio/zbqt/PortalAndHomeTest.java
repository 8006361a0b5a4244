/*
 * Robolectric tests that walk the app's opening screens: the welcome screen leading to the portal
 * and the one-time guide, the portal's update prompt and page-driven routing, the main activity's
 * tab fragments and cart badge, the home list's blocks and paging, the article screens, and the
 * web page's share menu. Most tests check the Intent a screen starts, via nextStarted and expect,
 * instead of running the target, and launch the target only when its own screen is under test.
 * Tests shape responses by editing ShopServer.get().state() before launching, and the first-run
 * state lives in the "isfirst" key of the "firstuse" preferences. The helpers at the bottom wrap
 * the recurring steps: swiping, starting MainActivity on a tab, checking which fragment is shown,
 * and opening the share dialog.
 */
package com.renrovio.zbqt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrovio.zbqt.activity.ArticleClassifyActivity;
import com.renrovio.zbqt.activity.ArticleDetailsActivity;
import com.renrovio.zbqt.activity.ArticleListActivity;
import com.renrovio.zbqt.activity.FilterGoodsActivity;
import com.renrovio.zbqt.activity.GoodsDetailsActivity;
import com.renrovio.zbqt.activity.GuideActivity;
import com.renrovio.zbqt.activity.IndexActivity;
import com.renrovio.zbqt.activity.MainActivity;
import com.renrovio.zbqt.activity.UnionShopsActivity;
import com.renrovio.zbqt.activity.WebViewActivity;
import com.renrovio.zbqt.activity.WelComeActivity;
import com.renrovio.zbqt.activity.fragment.HomeFragment;
import com.renrovio.zbqt.adapter.HomeRecyclerAdapter;
import com.renrovio.zbqt.base.MyApp;
import com.renrovio.zbqt.activity.usercenter.FeedbackActivity;
import com.renrovio.zbqt.activity.usercenter.LoginActivity;
import com.renrovio.zbqt.scancode.android.CaptureActivity;
import com.renrovio.zbqt.stub.ShopServer;
import com.renrovio.zbqt.stub.State;
import com.renrovio.zbqt.utils.SPUtils;
import com.renrovio.zbqt.view.MarqueeView;
import com.renrovio.zbqt.view.XWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 欢迎页、向导、门户、主页标签、首页、文章与网页、分享
 */
public class PortalAndHomeTest extends AppTestCase {

    /**
     * Toast text the portal must show for cases whose feature is not open. It is compared exactly,
     * so it has to match the app's string character for character.
     */
    private static final String CLOSED = "功能暂未开放，敬请期待！";

    @Test
    public void firstRunGuideIsShownOnceAndClosedBySecondLeftSwipeOnLastPage() {
        // On a fresh preference store the welcome screen starts nothing right away. Once three
        // seconds pass it starts the portal, and the portal in turn starts the guide.
        WelComeActivity welcome = launch(WelComeActivity.class, null);
        assertNull(nextStarted(welcome));
        // The main looper is paused, so delayed posts run only when its clock is advanced. Without
        // idleFor the next nextStarted would still be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        IndexActivity portal = launch(expect(nextStarted(welcome), IndexActivity.class));
        GuideActivity guide = launch(expect(nextStarted(portal), GuideActivity.class));

        // A move from x 300 to x 50 is a left swipe. On the first page it only changes the page.
        swipe(guide, 300, 50);                          // 第一页左滑：只是翻页
        assertFalse(ShadowToast.showedToast("再次左滑进入商城"));
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // A right swipe on that page must not count toward leaving. After it, the first left swipe
        // only shows the prompt and the second one finishes the guide.
        swipe(guide, 50, 300);                          // 右滑
        assertFalse(ShadowToast.showedToast("再次左滑进入商城"));
        swipe(guide, 300, 50);
        assertTrue(ShadowToast.showedToast("再次左滑进入商城"));
        assertFalse(guide.isFinishing());
        // getParam falls back to true, so this passes whether the key is unset or true. Either way
        // the guide has not yet recorded itself as seen.
        assertEquals(true, new SPUtils(context(), "firstuse").getParam("isfirst", true));
        swipe(guide, 300, 50);
        assertTrue(guide.isFinishing());
        assertEquals(false, new SPUtils(context(), "firstuse").getParam("isfirst", true));

        // With isfirst now false, a new portal starts nothing, which proves the guide is shown
        // only once.
        assertNull(nextStarted(launch(IndexActivity.class, null)));
    }

    @Test
    public void updateCheckOffersNewVersionOnly() {
        // Marks the guide as seen so the portal does not start it and add a stray Intent.
        guideSeen();
        launch(IndexActivity.class, null);
        // With the server's default version the check ends with no dialog. settle lets that check
        // finish before the null assertion is made.
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Only after the server's version_name changes does the next portal launch offer an
        // update.
        ShopServer.get().state().config.version_name = "1.1";
        IndexActivity portal = launch(IndexActivity.class, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("1.修复已知问题\n2.优化购物体验", shadowOf(dialog).getMessage().toString());
        // The positive button leads to an ACTION_VIEW Intent for the apk URL. idle runs the work
        // the click posts, so that Intent exists before it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = nextStarted(portal);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.shop.example/app/zbqt.apk", download.getDataString());
    }

    @Test
    public void portalCasesOpenTheirScreens() {
        guideSeen();
        IndexActivity portal = launch(IndexActivity.class, null);
        // JSInterface is an inner class, so it needs a portal instance. The test calls javaMethod
        // directly with the case number, as the loaded page would.
        IndexActivity.JSInterface page = portal.new JSInterface();

        page.javaMethod(1);
        // The default of -1 makes a missing "position" extra fail. Case 1 maps to tab 0 and case 6
        // to tab 4.
        assertEquals(0, expect(nextStarted(portal), MainActivity.class).getIntExtra("position", -1));
        // Case 1 must start exactly one screen.
        assertNull(nextStarted(portal));
        page.javaMethod(6);
        assertEquals(4, expect(nextStarted(portal), MainActivity.class).getIntExtra("position", -1));
        // Cases 4, 9 and 10 each open a web page on the mall host with sharing off.
        assertWeb(nextStartedAfter(portal, page, 4), "http://www.mall.example/mobile/loan_app.php", "我要借款", false);
        assertWeb(nextStartedAfter(portal, page, 9), "http://www.mall.example/mobile/draw_app.php", "抽评奖", false);
        assertWeb(nextStartedAfter(portal, page, 10), "http://www.mall.example/mobile/novice_app.php", "新手入门", false);

        // Case 7 opens the union shops screen with which = 2 and nearby = true. The screen is then
        // launched to check its title.
        Intent union = expect(nextStartedAfter(portal, page, 7), UnionShopsActivity.class);
        assertEquals(2, union.getIntExtra("which", 0));
        assertTrue(union.getBooleanExtra("nearby", false));
        Activity shops = launch(union);
        assertEquals("联盟店", text(shops.getWindow().getDecorView(), R.id.title_tv));
        // The loop ends only when the shop screen has nothing more queued, so none of its Intents
        // are left for later reads.
        while (nextStarted(shops) != null) {
            // 定位权限的请求
        }

        // Case 8 leads to login while signed out and to feedback once login() has run.
        expect(nextStartedAfter(portal, page, 8), LoginActivity.class);
        login();
        expect(nextStartedAfter(portal, page, 8), FeedbackActivity.class);

        for (int which : new int[]{2, 3, 5}) {
            // Reset before each case, so showedToast cannot pass on a toast from an earlier case.
            ShadowToast.reset();
            page.javaMethod(which);
            assertTrue(ShadowToast.showedToast(CLOSED));
            assertNull(nextStarted(portal));
        }

        // The first back press only warns and keeps the portal open.
        portal.onBackPressed();
        assertTrue(ShadowToast.showedToast("再按一次退出程序"));
        assertFalse(portal.isFinishing());
    }

    @Test
    public void mainTabsAndCartBadge() {
        // The badge counts the signed-in user's cart, so login comes first. With the default
        // server state it reads 3.
        login();
        ActivityController<MainActivity> controller = start(0);
        MainActivity main = controller.get();
        View badge = main.findViewById(R.id.cartcount_tv);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", text(main.getWindow().getDecorView(), R.id.cartcount_tv));
        assertShown(main, "home");

        String[] tags = {"home", "two", "three", "four", "five"};
        int[] tabs = {R.id.main_homepagetab, R.id.main_twopagetab, R.id.main_threepagetab, R.id.main_fourpagetab, R.id.main_fivepagetab};
        // The loop runs from the last tab down to home, so each click changes the visible
        // fragment. Since the test starts on home, clicking home first would prove nothing.
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(main, tabs[i]);
            assertShown(main, tags[i]);
        }
        // The "four" fragment gets which = 2, the same value portal case 7 passes to the union
        // shops screen.
        assertEquals(2, main.getSupportFragmentManager().findFragmentByTag("four").getArguments().getInt("which"));
        // the tab icons are 24dp: 48 pixels on a screen of twice the density
        Configuration twice = new Configuration(main.getResources().getConfiguration());
        // 320 dpi is twice the 160 dpi baseline. Inflating through a themed wrapper that carries
        // this override sizes the layout without touching the running activity's resources.
        twice.densityDpi = 320;
        ContextThemeWrapper dense = new ContextThemeWrapper(main, R.style.Theme_AppCompat_Light_NoActionBar);
        dense.applyOverrideConfiguration(twice);
        View bar = LayoutInflater.from(dense).inflate(R.layout.activity_main, null);
        assertEquals(48, bar.findViewById(R.id.main_homepagetab).findViewById(R.id.imagetext_image).getLayoutParams().width);

        // newIntent hands a new Intent to the running activity, and position 2 switches it to the
        // "three" tab.
        controller.newIntent(new Intent(context(), MainActivity.class).putExtra("position", 2));
        assertShown(main, "three");

        // Adds a cart line with goods_number 4 and broadcasts the change. The badge must go from 3
        // to 7, which is the earlier count plus 4.
        State.CartLine line = new State.CartLine();
        line.goods_id = "1";
        line.goods_number = 4;
        ShopServer.get().state().user("1").cart.add(line);
        context().sendBroadcast(new Intent("shoping_cart_change"));
        await(() -> "7".equals(text(main.getWindow().getDecorView(), R.id.cartcount_tv)));

        // After recreation the shown tab is home again, even though "three" was last shown.
        controller.recreate();
        assertShown(controller.get(), "home");
    }

    @Test
    public void mainStartedOnAnotherTabSurvivesRecreation() {
        // Started on tab 4 without login. The badge stays GONE.
        ActivityController<MainActivity> controller = start(4);
        assertShown(controller.get(), "five");
        assertEquals(View.GONE, controller.get().findViewById(R.id.cartcount_tv).getVisibility());
        controller.recreate();
        assertShown(controller.get(), "home");
    }

    @Test
    public void homePageShowsItsBlocksAndLoadsMore() {
        MainActivity main = start(0).get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        RecyclerView list = main.findViewById(R.id.home_recycleview);
        RecyclerView areas = main.findViewById(R.id.headview_arearecyclerview);
        MarqueeView notices = main.findViewById(R.id.marqueeView_banner);
        MarqueeView notices2 = main.findViewById(R.id.marqueeView_banner2);
        // Waits until the block list has at least three rows, the area list has an adapter, and
        // the second marquee has children. Only then are the counts stable.
        await(() -> list.getAdapter().getItemCount() >= 3 && areas.getAdapter() != null && notices2.getChildCount() > 0);
        assertEquals(4, areas.getAdapter().getItemCount());
        assertEquals(10, notices.getChildCount());
        assertEquals(4, notices2.getChildCount());
        assertEquals("中本商城全新上线，注册即送中本分", ((TextView) notices.getChildAt(0)).getText().toString());
        assertEquals("生活服务", text(row(list, 1), R.id.itemtitle_tv));
        assertEquals("品质生活", text(row(list, 2), R.id.itemtitle_tv));

        // Scrolls at most 20 times, stopping once five rows exist. Each settle lets a load-more
        // finish, and the cap keeps a stalled load from hanging the test.
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() < 5; i++) {
            list.scrollBy(0, 2000);
            settle();
        }
        assertEquals("数码家电", text(row(list, 3), R.id.itemtitle_tv));
        // Five more scrolls must not add data, so the list stays at three blocks.
        for (int i = 0; i < 5; i++) {
            list.scrollBy(0, 2000);
            settle();
        }
        assertEquals(3, ((HomeRecyclerAdapter) list.getAdapter()).getDataList().size());    // 已没有更多

        // Calling onRefresh directly reloads the first page, dropping the data list back to its
        // first two blocks.
        home.onRefresh();
        settle();
        assertEquals(2, ((HomeRecyclerAdapter) list.getAdapter()).getDataList().size());
        assertEquals("生活服务", text(row(list, 1), R.id.itemtitle_tv));
    }

    @Test
    public void homeEntriesLeadToTheirScreens() {
        MainActivity main = start(0).get();
        RecyclerView list = main.findViewById(R.id.home_recycleview);
        RecyclerView areas = main.findViewById(R.id.headview_arearecyclerview);
        MarqueeView notices = main.findViewById(R.id.marqueeView_banner);
        await(() -> list.getAdapter().getItemCount() >= 3 && areas.getAdapter() != null && notices.getChildCount() > 0);
        XWebView sellingPage = main.findViewById(R.id.itemhead_webview);

        // The second notice opens a web page with sharing on.
        notices.getChildAt(1).performClick();
        assertWeb(nextStarted(main), "http://www.shop.example/mobile/pageshow.php?act=101", "联盟店到店消费，最高返10%联盟分", true);
        click(main, R.id.headview_notice_rl);
        expect(nextStarted(main), ArticleClassifyActivity.class);
        click(main, R.id.headview_cpj_ci);
        assertWeb(nextStarted(main), "http://www.shop.example/mobile/draw_app.php", "抽评奖", false);
        click(main, R.id.headview_jtjj_ci);
        assertWeb(nextStarted(main), "http://www.shop.example/mobile/pageshow.php?act=jituan", "集团简介", false);
        click(main, R.id.headview_jmzc_ci);
        Intent policy = expect(nextStarted(main), ArticleListActivity.class);
        assertEquals("加盟政策", policy.getStringExtra("classify"));
        assertEquals("24", policy.getStringExtra("classify_id"));
        click(main, R.id.headview_fjsq_ci);
        assertEquals("附近商圈", expect(nextStarted(main), UnionShopsActivity.class).getStringExtra("title"));
        click(main, R.id.headview_shi_ci);
        assertEquals("594", expect(nextStarted(main), FilterGoodsActivity.class).getStringExtra("cat_id"));
        click(main, R.id.headview_fu_ci);
        assertEquals("603", expect(nextStarted(main), FilterGoodsActivity.class).getStringExtra("cat_id"));
        click(main, R.id.headview_lmt_ci);
        // This entry switches to the "four" tab rather than starting a screen.
        assertShown(main, "four");
        while (nextStarted(main) != null) {
            // 联盟店页的定位权限请求
        }
        // Goes back to the home tab so the home views are attached again before the area and block
        // rows are clicked.
        click(main, R.id.main_homepagetab);

        // findViewHolderForAdapterPosition returns a holder only for a row that is laid out. Area
        // row 1 maps to category 600.
        areas.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("600", expect(nextStarted(main), FilterGoodsActivity.class).getStringExtra("cat_id"));
        row(list, 1).performClick();
        assertEquals("590", expect(nextStarted(main), FilterGoodsActivity.class).getStringExtra("cat_id"));
        RecyclerView goods = row(list, 1).findViewById(R.id.homefragment_itemview_recyclerview);
        goods.getChildAt(0).performClick();
        // Finds the goods_id by matching the name shown in the first goods cell against server
        // state. findFirst().get() throws if no goods name matches.
        String first = ShopServer.get().state().goods.stream().filter(g -> g.goods_name.equals(
                text(goods.getChildAt(0), R.id.itemview_explain_tv))).findFirst().get().goods_id;
        assertEquals(first, expect(nextStarted(main), GoodsDetailsActivity.class).getStringExtra("goods_id"));
        // The selling page's own JSInterface, given 12, opens the goods details for id "12".
        sellingPage.new JSInterface().javaMethod(12);
        assertEquals("12", expect(nextStarted(main), GoodsDetailsActivity.class).getStringExtra("goods_id"));
        click(main, R.id.search_rl);
        expect(nextStarted(main), FilterGoodsActivity.class);
        click(main, R.id.home_login_iv);
        expect(nextStarted(main), CaptureActivity.class);

        click(main, R.id.home_scan_iv);
        assertTrue(main.isFinishing());
    }

    @Test
    public void articlesFromClassifyToListToPage() {
        ArticleClassifyActivity classify = launch(ArticleClassifyActivity.class, null);
        ListView cats = classify.findViewById(R.id.articleclassify_listview);
        // The progress bar must be hidden once the three categories arrive.
        await(() -> cats.getAdapter().getCount() == 3);
        assertEquals("文章类别", text(classify.getWindow().getDecorView(), R.id.title_tv));
        assertEquals(View.GONE, classify.findViewById(R.id.pregressbar_view).getVisibility());
        // Clicks category position 1, which must open the list for category 25.
        cats.performItemClick(null, 1, 1);
        Intent open = expect(nextStarted(classify), ArticleListActivity.class);
        assertEquals("商城公告", open.getStringExtra("classify"));
        assertEquals("25", open.getStringExtra("classify_id"));

        ArticleListActivity articles = launch(open);
        ListView list = articles.findViewById(R.id.articlelist_listview);
        await(() -> list.getAdapter().getCount() > 2);
        assertEquals("商城公告", text(articles.getWindow().getDecorView(), R.id.title_tv));
        // Picks the newest article in category 25 by add_time. The list is expected to show it at
        // adapter position 1.
        State.Article newest = ShopServer.get().state().articles.stream().filter(a -> a.cat_id.equals("25"))
                .max((a, b) -> Long.compare(a.add_time, b.add_time)).get();
        // getView with a null convertView builds a fresh row, so its text can be read without
        // relying on the list's layout.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals(newest.title, text(first, R.id.articlelist_itemview_title_tv));
        assertEquals("浏览：" + newest.click + "次", text(first, R.id.articlelist_itemview_count_tv));
        list.performItemClick(first, 1, 1);
        assertWeb(nextStarted(articles), "http://www.mall.example/mobile/pageshow.php?act=" + newest.article_id, newest.title, true);

        // Launching details by article_id alone must load the same page URL the list passed on.
        ArticleDetailsActivity details = launch(ArticleDetailsActivity.class, extras("article_id", newest.article_id));
        assertEquals("http://www.mall.example/mobile/pageshow.php?act=" + newest.article_id,
                shadowOf((WebView) details.findViewById(R.id.articledetails_webview)).getLastLoadedUrl());
    }

    @Test
    public void articleListPagesAndShowsNoDataWhenEmpty() {
        // Adds 25 articles to category 26 with add_time falling as i grows, so "指南0" is the
        // newest.
        for (int i = 0; i < 25; i++) {
            State.Article a = new State.Article();
            a.article_id = String.valueOf(500 + i);
            a.cat_id = "26";
            a.title = "指南" + i;
            a.add_time = 1700000000L - i;
            ShopServer.get().state().articles.add(a);
        }
        ArticleListActivity articles = launch(ArticleListActivity.class, extras("classify", "新手指南", "classify_id", "26"));
        ListView list = articles.findViewById(R.id.articlelist_listview);
        // The list is wrapped in a HeaderViewListAdapter. getWrappedAdapter().getCount() counts
        // only articles, and the footer is the last position.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        await(() -> adapter.getWrappedAdapter().getCount() == 20);
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        assertEquals("点击加载更多", ((TextView) footer).getText().toString());
        // a next page that fails to come is asked for again, not skipped
        offline(footer::performClick);
        // After the failed request the footer still offers loading, so the same page can be asked
        // for again.
        assertEquals("点击加载更多", ((TextView) footer).getText().toString());
        footer.performClick();
        // 27 articles in all: the 25 added here plus 2 already in category 26. The second page
        // therefore brings 27 − 20 = 7.
        await(() -> adapter.getWrappedAdapter().getCount() == 27);
        footer.performClick();
        // A further click finds nothing new. The footer switches to its no-more label and the
        // count stays 27.
        await(() -> "没有更多了".equals(((TextView) footer).getText().toString()));
        assertEquals(27, adapter.getWrappedAdapter().getCount());
        assertEquals(View.GONE, articles.findViewById(R.id.nodata_view).getVisibility());

        // A category with no articles must show the no-data view.
        ArticleListActivity empty = launch(ArticleListActivity.class, extras("classify", "空", "classify_id", "99"));
        await(() -> empty.findViewById(R.id.nodata_view).getVisibility() == View.VISIBLE);
        // Offline, the list reports the network failure and still hides its progress bar.
        offline(() -> {
            ArticleListActivity failed = launch(ArticleListActivity.class, extras("classify", "新手指南", "classify_id", "26"));
            awaitToast("网络连接失败");
            assertEquals(View.GONE, failed.findViewById(R.id.pregressbar_view).getVisibility());
        });
    }

    @Test
    public void webPageSharesToEachTargetAndCopiesLink() {
        WebViewActivity plain = launch(WebViewActivity.class, extras("url", "http://www.mall.example/mobile/about.php", "title", "关于我们"));
        assertEquals("关于我们", text(plain.getWindow().getDecorView(), R.id.title_tv));
        assertEquals("http://www.mall.example/mobile/about.php",
                shadowOf((WebView) plain.findViewById(R.id.webview)).getLastLoadedUrl());
        // Without the "share" extra the share button is not visible.
        assertTrue(plain.findViewById(R.id.right_btn).getVisibility() != View.VISIBLE);

        String url = "http://www.shop.example/mobile/pageshow.php?act=100";
        Bundle extras = extras("url", url, "title", "公告");
        extras.putBoolean("share", true);
        WebViewActivity web = launch(WebViewActivity.class, extras);
        // The header keeps the title from the Intent, but the text shared later uses this reported
        // page title.
        web.title("中本商城全新上线");                       // 网页报告的标题
        assertEquals("公告", text(web.getWindow().getDecorView(), R.id.title_tv));

        // Copying the link writes the share logo into the cache, confirms with a toast, closes the
        // dialog and puts the raw URL on the clipboard.
        Dialog dialog = share(web, R.id.copy_link);
        assertTrue(new File(MyApp.CACHE_PATH, "share_logo/share_logo.png").length() > 0);   // 分享图标
        assertTrue(ShadowToast.showedToast("链接已复制到剪贴板"));
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Both of these targets show the same install prompt. The reset between them keeps the
        // second assertion from passing on the first toast.
        share(web, R.id.wx_friend);
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        ShadowToast.reset();
        share(web, R.id.wx_circle);
        assertTrue(ShadowToast.showedToast("请先安装微信"));

        // This target starts a chooser whose wrapped Intent carries the page title, a newline and
        // the URL, and it also shows a success toast.
        share(web, R.id.qq_friend);
        Intent chooser = nextStarted(web);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到QQ", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("中本商城全新上线\n" + url, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ShadowToast.showedToast("分享成功"));
        share(web, R.id.qq_zone);
        assertEquals("分享到QQ空间", nextStarted(web).getStringExtra(Intent.EXTRA_TITLE));

        // Cancelling closes the dialog and starts nothing.
        Dialog cancelled = share(web, R.id.cancel_share);
        assertFalse(cancelled.isShowing());
        assertNull(nextStarted(web));
    }

    // ---------------- helpers ----------------

    /** 在页面上快速横向划一下：从 fromX 到 toX */
    private static void swipe(Activity activity, float fromX, float toX) {
        // Both events share down time t, and the up event comes 20 ms later. Each goes through the
        // activity's dispatchTouchEvent, and idle then runs whatever the gesture posted, such as a
        // toast or finish.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 205, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes isfirst = false, the state the guide leaves behind once it finishes, so the portal
     * skips the guide.
     */
    private static void guideSeen() {
        new SPUtils(context(), "firstuse").putParam("isfirst", false);
    }

    /**
     * setup() takes the activity through create, start and resume. release sits in finally so hold
     * and release stay paired even if setup throws.
     */
    private static ActivityController<MainActivity> start(int position) {
        Intent intent = new Intent(context(), MainActivity.class).putExtra("position", position);
        ShopServer.hold();
        try {
            return Robolectric.buildActivity(MainActivity.class, intent).setup();
        } finally {
            ShopServer.release();
        }
    }

    /**
     * idle first commits pending fragment transactions. The assertion message is the fragment's
     * tag, so a failure names the fragment that was wrongly hidden or shown.
     */
    private static void assertShown(MainActivity main, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null) {
                assertEquals(f.getTag(), tag.equals(f.getTag()), !f.isHidden());
            }
        }
        // findFragmentByTag returns null if that tab was never added, which makes this line throw
        // instead of failing the assertion.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
    }

    private static Intent expect(Intent intent, Class<?> cls) {
        // getComponent is null for an implicit Intent and the intent itself may be null, and
        // either case throws here.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Runs one portal case and returns the first Intent it started, or null if it started none.
     */
    private static Intent nextStartedAfter(IndexActivity portal, IndexActivity.JSInterface page, int which) {
        page.javaMethod(which);
        return nextStarted(portal);
    }

    private static void assertWeb(Intent intent, String url, String title, boolean share) {
        expect(intent, WebViewActivity.class);
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(title, intent.getStringExtra("title"));
        // A missing "share" extra reads as false, so "no extra" and "share off" pass alike.
        assertEquals(share, intent.getBooleanExtra("share", false));
    }

    /**
     * scrollToPosition only requests the scroll. The idle lets layout run, and without it
     * findViewByPosition could return null.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Opens the share dialog from the right button and clicks the given target. performClick
     * returns true only when a click listener ran, and the dialog is returned so callers can check
     * isShowing.
     */
    private static Dialog share(WebViewActivity web, int target) {
        click(web, R.id.right_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getWindow().findViewById(target).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
