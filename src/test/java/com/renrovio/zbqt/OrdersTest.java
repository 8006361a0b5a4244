/*
 * Robolectric tests that drive the order list, order detail, payment and comment screens against
 * the shared state behind ShopServer.get().state(), then check both the widgets and that state.
 * Each test edits the state first, because the screens read it when they launch, refresh or get a
 * result back. The private helpers build launch Bundles, read tab titles, find a tab's fragment
 * and list, lay out a list row, tap rating stars and flatten a view tree's text. setUp clears the
 * PayTask paid flag and logs in before each test.
 */
package com.renrovio.zbqt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.renrovio.zbqt.activity.WebViewActivity;
import com.renrovio.zbqt.activity.fragment.OrderFragment;
import com.renrovio.zbqt.activity.usercenter.CommentActivity;
import com.renrovio.zbqt.activity.usercenter.MyCommentActivity;
import com.renrovio.zbqt.activity.usercenter.MyOrderActivity;
import com.renrovio.zbqt.activity.usercenter.OrderDetailActivity;
import com.renrovio.zbqt.activity.usercenter.OrderToCommentActivity;
import com.renrovio.zbqt.activity.usercenter.PayOrderActivity;
import com.renrovio.zbqt.activity.usercenter.ShopMallInfoActivity;
import com.renrovio.zbqt.adapter.OrderFragmentAdapter;
import com.renrovio.zbqt.model.MyCommentModel;
import com.renrovio.zbqt.stub.ShopServer;
import com.renrovio.zbqt.stub.State;
import com.renrovio.zbqt.view.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的订单、订单详情、取消订单、确认收货、物流、待付款订单支付、评价与我的评价
 */
public class OrdersTest extends AppTestCase {

    /**
     * Payments report failure unless a test sets the paid flag, and the login comes before any
     * screen is launched.
     */
    @Before
    public void setUp() {
        PayTask.setPaid(false);
        login();
    }

    @Test
    public void myOrdersShowTabCountsAndRefresh() {
        // position 3 opens the activity on the fourth tab, and the test reads the fragment whose
        // "type" argument is also 3.
        MyOrderActivity orders = launch(MyOrderActivity.class, position(3));
        // The test waits only for the first title to show its count, then reads the other titles
        // without waiting.
        await(() -> "全部(6)".equals(tab(orders, 0)));
        assertEquals("待付款(1)", tab(orders, 1));
        assertEquals("待发货(1)", tab(orders, 2));
        assertEquals("待收货(1)", tab(orders, 3));
        assertEquals("已完成(2)", tab(orders, 4));
        View row = row(list(orders, 3), 0);
        assertEquals("中本优选旗舰店", text(row, R.id.order_item_shopstitle_tv));
        assertEquals("共2件商品，实付：", text(row, R.id.order_item_goodscount_tv));
        assertEquals("¥158.00", text(row, R.id.order_item_goodsprice_tv));
        assertEquals("还剩7天自动收货", text(row, R.id.order_item_lasttime_tv));
        assertEquals("确认收货", text(row, R.id.order_item_confirm_tv));
        assertEquals("查看物流", text(row, R.id.order_item_wuliu_tv));
        // The goods inside a row sit in a nested RecyclerView, so row() measures and lays that
        // list out as well.
        View goods = row((RecyclerView) row.findViewById(R.id.order_item_recyclerview), 0);
        assertEquals("玻尿酸补水面膜10片", text(goods, R.id.ordershopsgoods_itemview_title_tv));
        assertEquals("X2", text(goods, R.id.ordershopsgoods_itemview_count_tv));

        // 下拉刷新：订单已在别处收货，待收货为空
        ShopServer.get().state().order("2003").order_status = "2";
        // onRefresh is called directly in place of a swipe gesture.
        fragment(orders, 3).onRefresh();
        await(() -> "待收货(0)".equals(tab(orders, 3)));
        assertEquals("已完成(3)", tab(orders, 4));
        // An empty answer must show the no-data view and clear the adapter, so the rows from the
        // last load do not remain.
        assertEquals(View.VISIBLE, fragment(orders, 3).getView().findViewById(R.id.nodata_view).getVisibility());
        assertEquals(0, list(orders, 3).getAdapter().getItemCount());
    }

    @Test
    public void myOrdersLoadNextPageAtTheEnd() {
        State st = ShopServer.get().state();
        for (int i = 0; i < 20; i++) {
            // Each of the 20 extra orders copies its shop and goods from 2005, which makes 26
            // orders in all with the six the "全部" tab counted before.
            State.Order o = new State.Order();
            State.Order seed = st.order("2005");
            // nextId gives each copy a fresh id so it does not clash with the existing orders.
            o.order_id = st.nextId();
            // For i = 19 the suffix is 1000 + 19 = 1019, which gives "20240501001019", the value
            // checked at index 25.
            o.order_sn = "2024050100" + (1000 + i);
            o.user_id = "1";
            o.shop_id = seed.shop_id;
            // add_time falls by one second per copy, so the copies keep their i order at the end
            // of the list.
            o.add_time = 1714521600L - i;
            o.order_status = "3";
            o.wl_status = "0";
            o.pl_status = "0";
            o.goods = seed.goods;
            st.orders.add(o);
        }
        MyOrderActivity orders = launch(MyOrderActivity.class, position(0));
        RecyclerView all = list(orders, 0);
        // The adapter expects 21 items before the scroll and 27 after it for 26 orders, so it
        // holds one item beyond its order rows; index 25 is the last order.
        await(() -> "全部(26)".equals(tab(orders, 0)) && all.getAdapter().getItemCount() == 21);
        // Scrolling far past the end triggers the load of the next page.
        all.scrollBy(0, 100000);
        await(() -> all.getAdapter().getItemCount() == 27);
        OrderFragmentAdapter adapter = (OrderFragmentAdapter) all.getAdapter();
        assertEquals("2001", adapter.getItemData(0).getOrder_id());
        assertEquals("20240501001019", adapter.getItemData(25).getOrder_sn());
    }

    @Test
    public void cancelPendingOrderFromList() {
        // The balance is saved so the test can show that cancelling an unpaid order leaves
        // user_money unchanged.
        double money = ShopServer.get().state().user("1").user_money;
        MyOrderActivity orders = launch(MyOrderActivity.class, position(1));
        View row = row(list(orders, 1), 0);
        assertEquals("取消订单", text(row, R.id.order_item_wuliu_tv));
        // performClick returns true only when a click listener is attached, so this also checks
        // that the button is wired.
        assertTrue(row.findViewById(R.id.order_item_wuliu_tv).performClick());
        awaitToast("订单已取消");
        assertEquals("3", ShopServer.get().state().order("2001").order_status);
        // Doubles are compared with a 0.001 tolerance.
        assertEquals(money, ShopServer.get().state().user("1").user_money, 0.001);
        await(() -> "待付款(0)".equals(tab(orders, 1)));
        assertEquals(View.VISIBLE, fragment(orders, 1).getView().findViewById(R.id.nodata_view).getVisibility());

        // 已取消的订单再取消：服务器拒绝，提示其 msg
        ShopServer.get().state().order("2001").order_status = "0";
        MyOrderActivity again = launch(MyOrderActivity.class, position(1));
        View stale = row(list(again, 1), 0);
        // The status changes only after the row is built, so the click uses a stale row and the
        // server refuses it with the message shown in the toast.
        ShopServer.get().state().order("2001").order_status = "3";
        stale.findViewById(R.id.order_item_wuliu_tv).performClick();
        awaitToast("只能取消待付款的订单");
    }

    @Test
    public void confirmReceiptFromList() {
        MyOrderActivity orders = launch(MyOrderActivity.class, position(3));
        View row = row(list(orders, 3), 0);
        assertTrue(row.findViewById(R.id.order_item_confirm_tv).performClick());
        awaitToast("已确认收货");
        State.Order o = ShopServer.get().state().order("2003");
        // Confirming receipt sets both order_status and wl_status to "2".
        assertEquals("2", o.order_status);
        assertEquals("2", o.wl_status);
        await(() -> "待收货(0)".equals(tab(orders, 3)));
        assertEquals("已完成(3)", tab(orders, 4));
    }

    @Test
    public void orderDetailsConfirmReceiptAndLogistics() {
        MyOrderActivity orders = launch(MyOrderActivity.class, position(3));
        View row = row(list(orders, 3), 0);
        row.findViewById(R.id.order_item_wuliu_tv).performClick();
        // The logistics button on the list opens the web view with the tracking URL and a title.
        // The next click's intent is launched to get the detail screen.
        Intent web = nextStarted(orders);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.mall.example/mobile/kuaidi_list_app.php?order_id=2003", web.getStringExtra("url"));
        assertEquals("物流详情", web.getStringExtra("title"));
        row.findViewById(R.id.order_item_finish_tv).performClick();
        Intent intent = nextStarted(orders);
        assertEquals("2003", intent.getStringExtra("order_id"));

        OrderDetailActivity detail = launch(intent);
        // The test waits until the order number ends in 2003, which shows the detail answer has
        // been bound.
        await(() -> text(detail.getWindow().getDecorView(), R.id.ordredeatil_ordrenums_tv).endsWith("2003"));
        View v = detail.getWindow().getDecorView();
        assertEquals("订单号：20240604002003", text(v, R.id.ordredeatil_ordrenums_tv));
        assertTrue(text(v, R.id.orderdeatil_paystatetime_tv).startsWith("待收货("));
        assertEquals("已发货", text(v, R.id.orderdeatil_orderstate_tv));
        assertEquals("支付方式：微信支付", text(v, R.id.orderdeatil_paymode_tv));
        assertEquals("收货人：张三", text(v, R.id.ordredetail_receiver_name_tv));
        assertEquals("收货地址：广东省 广州市 天河区 天河路100号", text(v, R.id.ordredetail_receiver_address_tv));
        // texts() ends each TextView's text with '|', so contains() matches whole labels inside
        // the bottom bar.
        assertTrue(texts(detail.findViewById(R.id.ordredetail_bottom_layout)).contains("实付金额：¥128.00"));
        assertTrue(texts(detail.findViewById(R.id.ordredetail_bottom_layout)).contains("¥30.00"));
        // The publish-review button stays hidden until receipt is confirmed.
        assertEquals(View.GONE, detail.findViewById(R.id.order_item_publishrating_tv).getVisibility());

        click(detail, R.id.order_item_wuliu_tv);
        web = nextStarted(detail);
        assertEquals("http://www.shop-site.example/mobile/kuaidi_list_app.php?order_id=2003", web.getStringExtra("url"));
        assertEquals("物流详情", web.getStringExtra("title"));

        assertEquals("确认收货", text(v, R.id.order_item_confirm_tv));
        click(detail, R.id.order_item_confirm_tv);
        // After the confirmation the status line starts with "已完成(", the confirm button is hidden,
        // and the order_item_publishrating_tv view becomes "发布评价".
        await(() -> text(v, R.id.orderdeatil_paystatetime_tv).startsWith("已完成("));
        assertEquals("2", ShopServer.get().state().order("2003").order_status);
        assertEquals("已收货", text(v, R.id.orderdeatil_orderstate_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.order_item_confirm_tv).getVisibility());
        assertEquals("发布评价", text(v, R.id.order_item_publishrating_tv));
        click(detail, R.id.order_item_publishrating_tv);
        assertEquals("2003", nextStarted(detail).getStringExtra("order_id"));
    }

    @Test
    public void cancelPendingOrderFromDetails() {
        OrderDetailActivity detail = launch(OrderDetailActivity.class, order("2001"));
        View v = detail.getWindow().getDecorView();
        // On a pending order, order_item_publishrating_tv holds the cancel action and
        // order_item_confirm_tv holds the pay action.
        await(() -> detail.findViewById(R.id.order_item_publishrating_tv).getVisibility() == View.VISIBLE);
        assertEquals("取消订单", text(v, R.id.order_item_publishrating_tv));
        assertEquals("立即支付", text(v, R.id.order_item_confirm_tv));
        click(detail, R.id.order_item_publishrating_tv);
        // After the cancel the status line reads "已取消" and both action buttons are hidden.
        await(() -> "已取消".equals(text(v, R.id.orderdeatil_paystatetime_tv)));
        assertEquals("3", ShopServer.get().state().order("2001").order_status);
        assertEquals(View.GONE, detail.findViewById(R.id.order_item_confirm_tv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.order_item_publishrating_tv).getVisibility());

        // For order 2101 the detail screen ends with its progress bar hidden and the no-data view
        // shown.
        OrderDetailActivity missing = launch(OrderDetailActivity.class, order("2101"));
        await(() -> missing.findViewById(R.id.pregressbar_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.nodata_view).getVisibility());
    }

    @Test
    public void payPendingOrderFromListRefreshesIt() {
        MyOrderActivity orders = launch(MyOrderActivity.class, position(1));
        row(list(orders, 1), 0).findViewById(R.id.order_item_confirm_tv).performClick();
        // The pay screen is started for a result with request code 1. The same code comes back
        // later through receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals("2001", started.intent.getStringExtra("order_id"));

        PayOrderActivity pay = launch(started.intent);
        assertEquals("¥99.00", text(pay.getWindow().getDecorView(), R.id.payorder_amount_tv));
        // This selects the second pay option. With the default option the pay click asks the user
        // to install an app, as payPendingOrderFailures shows.
        click(pay, R.id.payorder_zhifubao_iv);
        // With the paid flag set, PayTask reports success.
        PayTask.setPaid(true);
        click(pay, R.id.payorder_paybtn);
        awaitToast("支付成功");
        assertTrue(pay.isFinishing());
        assertEquals(1, shadowOf(pay).getResultCode());
        // The order info sent to PayTask holds the order_sn as out_trade_no and the amount to two
        // decimals.
        assertTrue(PayTask.lastOrderInfo().contains("out_trade_no=20240606002001&total_amount=99.00"));
        assertEquals("1", ShopServer.get().state().order("2001").pay_id);

        // 支付到账后返回，列表刷新
        ShopServer.get().state().order("2001").order_status = "1";
        shadowOf(orders).receiveResult(started.intent, 1, null);
        await(() -> "待付款(0)".equals(tab(orders, 1)));
        assertEquals("待发货(2)", tab(orders, 2));
    }

    @Test
    public void payScreenShowsTheAmountStillToPay() {
        State.Order o = ShopServer.get().state().order("2001");
        // Worked case: the row still shows the full ¥99.00, while the pay screen shows money_real,
        // ¥79.00, that is 99 minus the 20 in money_self.
        o.money_self = 20;
        o.money_real = 79;
        MyOrderActivity orders = launch(MyOrderActivity.class, position(0));
        View row = row(list(orders, 0), 0);
        assertEquals("¥99.00", text(row, R.id.order_item_goodsprice_tv));
        row.findViewById(R.id.order_item_confirm_tv).performClick();
        PayOrderActivity pay = launch(nextStarted(orders));
        assertEquals("¥79.00", text(pay.getWindow().getDecorView(), R.id.payorder_amount_tv));

        // The pay button on the detail screen must give the same ¥79.00 as the one on the list.
        OrderDetailActivity detail = launch(OrderDetailActivity.class, order("2001"));
        await(() -> detail.findViewById(R.id.order_item_confirm_tv).getVisibility() == View.VISIBLE);
        assertEquals("立即支付", text(detail.getWindow().getDecorView(), R.id.order_item_confirm_tv));
        click(detail, R.id.order_item_confirm_tv);
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        pay = launch(started.intent);
        assertEquals("¥79.00", text(pay.getWindow().getDecorView(), R.id.payorder_amount_tv));
    }

    @Test
    public void payPendingOrderFailures() {
        // The pay screen is launched straight from the order id and amount extras, with no list
        // before it.
        PayOrderActivity pay = launch(PayOrderActivity.class, payExtras());
        click(pay, R.id.payorder_paybtn);
        // With the default option the test sees both the install prompt and "支付未完成", and the
        // screen stays open.
        awaitToast("支付未完成");
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        assertFalse(pay.isFinishing());

        // The toast record is reset so showedToast checks only toasts raised after this point.
        ShadowToast.reset();
        click(pay, R.id.payorder_zhifubao_iv);
        click(pay, R.id.payorder_paybtn);
        // The second option with the paid flag still false gives "支付失败".
        awaitToast("支付失败");
        assertFalse(pay.isFinishing());

        ShadowToast.reset();
        // With status "3" the server refuses the payment. The test expects that refusal message
        // and the incomplete-payment toast.
        ShopServer.get().state().order("2001").order_status = "3";
        click(pay, R.id.payorder_paybtn);
        awaitToast("订单已支付或已取消");
        assertTrue(ShadowToast.showedToast("支付未完成"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void commentOnOrderGoods() {
        MyOrderActivity orders = launch(MyOrderActivity.class, position(4));
        View row = row(list(orders, 4), 0);
        assertEquals("发布评价", text(row, R.id.order_item_wuliu_tv));
        row.findViewById(R.id.order_item_wuliu_tv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals("2004", started.intent.getStringExtra("order_id"));

        OrderToCommentActivity toComment = launch(started.intent);
        ListView goods = toComment.findViewById(R.id.ordercomment_listview);
        // Order 2004 lists two goods. The test waits for both child rows.
        await(() -> goods.getChildCount() == 2);
        assertEquals("家用电子血压计", text(goods.getChildAt(0), R.id.mycomment_itemview_goodstitle_tv));
        assertEquals("¥199.00", text(goods.getChildAt(0), R.id.mycomment_itemview_goodsprice_tv));
        goods.getChildAt(0).findViewById(R.id.mycomment_itemview_tocomment_tv).performClick();
        ShadowActivity.IntentForResult toCommentStarted = shadowOf(toComment).getNextStartedActivityForResult();
        // The goods travel as a Serializable MyCommentModel carrying goods 3 and order 2004.
        MyCommentModel item = (MyCommentModel) toCommentStarted.intent.getSerializableExtra("goods");
        assertEquals("3", item.getGoods_id());
        assertEquals("2004", item.getOrder_id());

        CommentActivity comment = launch(toCommentStarted.intent);
        assertEquals("家用电子血压计", text(comment.getWindow().getDecorView(), R.id.comment_goodstitle_tv));
        type(comment, R.id.comment_content_et, "  量得准，很好用  ");
        rate(comment, R.id.comment_ms_ratingbar, 5);
        rate(comment, R.id.comment_fw_ratingbar, 4);
        rate(comment, R.id.comment_fh_ratingbar, 3);
        rate(comment, R.id.comment_wl_ratingbar, 4);
        click(comment, R.id.comment_commit_btn);
        awaitToast("评论成功");
        assertTrue(comment.isFinishing());
        assertEquals(1, shadowOf(comment).getResultCode());
        State.Comment c = ShopServer.get().state().comment("1", "2004", "3");
        assertNotNull(c);
        assertEquals("量得准，很好用", c.contents);
        assertEquals(5, c.stars1, 0);
        assertEquals(4, c.stars2, 0);
        assertEquals(3, c.stars3, 0);
        assertEquals(4, c.stars4, 0);
        // pl_status stays "0" while another goods item of order 2004 still has no review.
        assertEquals("0", ShopServer.get().state().order("2004").pl_status);

        // back from the comment while the reload fails: the old rows do not stay
        offline(() -> shadowOf(toComment).receiveResult(toCommentStarted.intent, 1, null));
        await(() -> goods.getChildCount() == 0);
        // A second result reloads for real. The reviewed goods now hide its comment button and the
        // other goods keeps its own.
        shadowOf(toComment).receiveResult(toCommentStarted.intent, 1, null);
        await(() -> goods.getChildCount() == 2 && goods.getChildAt(0).findViewById(R.id.mycomment_itemview_tocomment_tv).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, goods.getChildAt(1).findViewById(R.id.mycomment_itemview_tocomment_tv).getVisibility());
        toComment.onBackPressed();
        // Going back returns result code 1 to the screen that opened this one.
        assertEquals(1, shadowOf(toComment).getResultCode());
    }

    @Test
    public void commentChecksAndRefusal() {
        // The model is built by hand for goods 1 of order 2005, which the server answers as
        // already reviewed.
        MyCommentModel item = new MyCommentModel();
        item.setGoods_id("1");
        item.setOrder_id("2005");
        item.setGoods_name("五常大米5kg");
        item.setPrice("59.90");
        item.setImgurl("http://img.shop.example/goods_1.png");
        Intent intent = new Intent(context(), CommentActivity.class).putExtra("goods", item);
        CommentActivity comment = launch(intent);
        // Empty text and whitespace-only text are both rejected with the same toast.
        click(comment, R.id.comment_commit_btn);
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        type(comment, R.id.comment_content_et, "   ");
        click(comment, R.id.comment_commit_btn);
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 101; i++) {
            longText.append('好');
        }
        // 101 characters are cut to 100, and the counter shows "100/100".
        type(comment, R.id.comment_content_et, longText.toString());
        assertEquals(100, text(comment.getWindow().getDecorView(), R.id.comment_content_et).length());
        assertEquals("100/100", text(comment.getWindow().getDecorView(), R.id.comment_content_size_tv));

        // Only three of the four ratings are set, so the commit is refused for the missing star
        // rating.
        rate(comment, R.id.comment_ms_ratingbar, 5);
        rate(comment, R.id.comment_fw_ratingbar, 5);
        rate(comment, R.id.comment_fh_ratingbar, 5);
        click(comment, R.id.comment_commit_btn);
        assertEquals("商品星级不能为空", ShadowToast.getTextOfLatestToast());

        rate(comment, R.id.comment_wl_ratingbar, 1);
        click(comment, R.id.comment_commit_btn);
        // After the server refuses the review the screen stays open, and the store still holds 3
        // comments.
        awaitToast("该商品已评价");
        assertFalse(comment.isFinishing());
        assertEquals(3, ShopServer.get().state().comments.size());
    }

    @Test
    public void myCommentsToCommentAndCommented() {
        // The info screen is launched with no extras. Its evaluate row starts the comment list
        // screen.
        ShopMallInfoActivity info = launch(ShopMallInfoActivity.class, null);
        click(info, R.id.shopmallmessage_evaluate_rl);
        MyCommentActivity mine = launch(nextStarted(info));
        // The fragment with type 0 lists goods still to review, and type 1 lists reviews already
        // made. Both use the orderfragment_recyclerview id.
        RecyclerView todo = commentList(mine, 0);
        RecyclerView done = commentList(mine, 1);
        await(() -> row(todo, 1) != null && row(done, 0) != null);
        assertEquals("家用电子血压计", text(row(todo, 0), R.id.mycomment_itemview_goodstitle_tv));
        assertEquals("维生素C咀嚼片", text(row(todo, 1), R.id.mycomment_itemview_goodstitle_tv));
        assertEquals(View.VISIBLE, row(todo, 0).findViewById(R.id.mycomment_itemview_tocomment_tv).getVisibility());
        View c = row(done, 0);
        assertEquals("五常大米5kg", text(c, R.id.mycomment_itemview_goodstitle_tv));
        assertEquals("米很香，煮饭很好吃，会回购。", text(c, R.id.mycomment_itemview_comment_tv));
        assertEquals("回复：感谢您的支持！", text(c, R.id.mycomment_itemview_reply_tv));
        assertEquals(View.GONE, c.findViewById(R.id.mycomment_itemview_tocomment_tv).getVisibility());

        row(todo, 1).findViewById(R.id.mycomment_itemview_tocomment_tv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        CommentActivity comment = launch(started.intent);
        type(comment, R.id.comment_content_et, "酸甜可口");
        for (int id : new int[]{R.id.comment_ms_ratingbar, R.id.comment_fw_ratingbar, R.id.comment_fh_ratingbar, R.id.comment_wl_ratingbar}) {
            rate(comment, id, 5);
        }
        click(comment, R.id.comment_commit_btn);
        awaitToast("评论成功");
        // The review is stored for user 1, order 2004 and goods 14.
        assertNotNull(ShopServer.get().state().comment("1", "2004", "14"));

        shadowOf(mine).receiveResult(started.intent, 1, null);
        // The newest review comes first in the reviewed list, and the to-review list now has 2
        // items.
        await(() -> done.getAdapter().getItemCount() == 3 && todo.getAdapter().getItemCount() == 2 && row(done, 0) != null);
        assertEquals("家用电子血压计", text(row(todo, 0), R.id.mycomment_itemview_goodstitle_tv));
        assertEquals("酸甜可口", text(row(done, 0), R.id.mycomment_itemview_comment_tv));
        assertEquals("", text(row(done, 0), R.id.mycomment_itemview_reply_tv));   // 没有回复的评价不带别的回复
        assertEquals("回复：感谢您的支持！", text(row(done, 1), R.id.mycomment_itemview_reply_tv));

        // an answer of success that brings no data: no comments to show
        answered("{\"code\":\"1\"}", () -> {
            MyCommentActivity bare = launch(MyCommentActivity.class, null);
            View page = fragmentOf(bare, 1).getView();
            await(() -> page.findViewById(R.id.nodata_view).getVisibility() == View.VISIBLE);
        });
    }

    /**
     * Extras for MyOrderActivity. "position" picks the starting tab.
     */
    private static Bundle position(int position) {
        Bundle b = new Bundle();
        b.putInt("position", position);
        return b;
    }

    /**
     * Extras holding an order id, read by the detail screen.
     */
    private static Bundle order(String orderId) {
        Bundle b = new Bundle();
        b.putString("order_id", orderId);
        return b;
    }

    /**
     * The pay screen's extras: order 2001 with ¥99.00 in both amount keys.
     */
    private static Bundle payExtras() {
        Bundle b = order("2001");
        b.putString("order_account", "99.00");
        b.putString("goods_amount_pay", "99.00");
        return b;
    }

    /**
     * getTabAt returns null for an index out of range, so a bad index ends in a
     * NullPointerException here.
     */
    private static String tab(MyOrderActivity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.myorder_tablayout);
        return String.valueOf(tabs.getTabAt(index).getText());
    }

    /**
     * This waits until a fragment whose "type" argument matches also has a view, then returns the
     * first such fragment. Null entries in the fragment list are skipped, and the arguments must
     * be present.
     */
    private static Fragment fragmentOf(FragmentActivity activity, int type) {
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f != null && f.getArguments().getInt("type") == type && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getArguments().getInt("type") == type) {
                return f;
            }
        }
        // This is reached only if the fragment left the manager after the wait.
        throw new AssertionError("no fragment " + type);
    }

    private static OrderFragment fragment(MyOrderActivity activity, int type) {
        return (OrderFragment) fragmentOf(activity, type);
    }

    private static RecyclerView list(MyOrderActivity activity, int type) {
        return fragment(activity, type).getView().findViewById(R.id.orderfragment_recyclerview);
    }

    private static RecyclerView commentList(MyCommentActivity activity, int type) {
        return fragmentOf(activity, type).getView().findViewById(R.id.orderfragment_recyclerview);
    }

    /** 列表中的一行，等服务器答复并布局后取 */
    private static View row(RecyclerView list, int position) {
        // Every poll measures the list and lays it out at 480 by 4000, so rows bound from newly
        // arrived data get views. Without that, findViewByPosition can stay null.
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            return list.getLayoutManager().findViewByPosition(position) != null;
        });
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** 点到第 stars 颗星 */
    private static void rate(Activity activity, int id, int stars) {
        RatingBar bar = activity.findViewById(id);
        // Worked case: stars = 5 uses child 4, one pixel inside its right edge. The helper assumes
        // the bar's children are its stars in order.
        float x = bar.getChildAt(stars - 1).getRight() - 1;
        // The down and up events go to the same point, as in a single tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // TextView is tested before ViewGroup. Each TextView's text gets a '|', for example
        // "¥30.00|", and group children are walked in order.
        if (view instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
