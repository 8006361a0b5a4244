/*
 * Drives the cart, order confirmation, payment and address screens against the seeded shop server,
 * checking both the views and the server's records through state(). Each test logs in where
 * needed, opens a screen with launch, and uses await to let server answers run on the main looper
 * before asserting. Tests that run a second scenario call ShopServer.reset and log in again.
 * openAddresses stores the intent it launched in pickRequest and back reads it, so back must
 * follow openAddresses. The h2000dp qualifier gives a tall screen, so lists lay out and bind more
 * rows at once and the row helpers can find their holders.
 */
package com.renrovio.zbqt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renrovio.zbqt.activity.AddressActivity;
import com.renrovio.zbqt.activity.ConfirmOrderActivity;
import com.renrovio.zbqt.activity.ConfirmOrderActivity2;
import com.renrovio.zbqt.activity.usercenter.LoginActivity;
import com.renrovio.zbqt.activity.MainActivity;
import com.renrovio.zbqt.activity.usercenter.MyOrderActivity;
import com.renrovio.zbqt.adapter.ConfirmOrderAdapter;
import com.renrovio.zbqt.stub.ShopServer;
import com.renrovio.zbqt.stub.State;
import com.renrovio.zbqt.utils.ConfirmDialog;
import com.renrovio.zbqt.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 购物车、确认订单、支付与收货地址
 */
@Config(qualifiers = "h2000dp")
public class CartAndCheckoutTest extends AppTestCase {

    /**
     * Runs after each test so a paid result set in one test cannot carry into the next.
     */
    @After
    public void resetPay() {
        // setPaid is called statically, so the flag outlives the test; a test left at true would
        // make later Alipay payments succeed.
        PayTask.setPaid(false);
    }

    // ---------------- 购物车 ----------------

    @Test
    public void cartListsSelectsAndSettles() {
        // The session must be written before the screen opens, or the cart tab shows its
        // logged-out panel.
        login();
        // Four rows are two shops, each a header row followed by its goods row, as rows 0 to 3
        // below show.
        MainActivity main = openCart();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.shopcart_recyclerview);
        assertEquals("中本优选旗舰店", text(row(rv, 0), R.id.shopcart_recyclerview_headview_shopname_tv));
        assertEquals("车载手机支架", text(row(rv, 1), R.id.shopcart_recyclerview_itemview_goodsname_tv));
        assertEquals("好生活百货", text(row(rv, 2), R.id.shopcart_recyclerview_headview_shopname_tv));
        assertEquals("加厚抽纸24包", text(row(rv, 3), R.id.shopcart_recyclerview_itemview_goodsname_tv));

        // With nothing selected, settling is refused with a toast and no screen starts.
        click(main, R.id.shopcart_settle_btn);
        assertEquals("请选中要结算的商品", ShadowToast.getTextOfLatestToast());

        // Selecting only the first goods line gives ¥78.00: quantity 2 at 39.00 (the same line at
        // quantity 3 shows ¥117.00 in the next test).
        clickIn(row(rv, 1), R.id.shopcart_recyclerview_itemview_checkbox);
        assertEquals("¥78.00", text(main.getWindow().getDecorView(), R.id.shopcart_totalprice_tv));
        click(main, R.id.shopcart_allselect_checkbox);
        // Select-all adds the other shop's line: 78.00 + 45.80 = 123.80.
        assertEquals("¥123.80", text(main.getWindow().getDecorView(), R.id.shopcart_totalprice_tv));

        click(main, R.id.shopcart_settle_btn);
        Intent next = nextStarted(main);
        assertEquals(ConfirmOrderActivity2.class.getName(), next.getComponent().getClassName());
        // Selected goods ids reach the confirm screen joined by '-', in list order.
        assertEquals("5-8", next.getStringExtra("goods_ids"));
    }

    @Test
    public void cartChangesQuantityAndDeletes() {
        login();
        MainActivity main = openCart();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.shopcart_recyclerview);
        // Selects the line so the total follows later quantity changes.
        clickIn(row(rv, 1), R.id.shopcart_recyclerview_itemview_checkbox);

        // answers that are no JSON, as an error page: the loading box closes, the count goes back, the row stays
        answered("<html>502 Bad Gateway</html>", () -> subView(row(rv, 1)).getChildAt(2).performClick());
        // Runs whatever the failed answer posted to the main looper before the dialog is checked.
        await(() -> true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Child 1 of the line's subview shows the quantity and child 2 raises it; after the error
        // page it still reads 2.
        assertEquals("2", ((TextView) subView(row(rv, 1)).getChildAt(1)).getText().toString());
        clickIn(row(rv, 3), R.id.shopcart_recyclerview_itemview_delete_ll);
        // The delete confirmation's request also gets the error page, so all four rows stay.
        answered("<html>502 Bad Gateway</html>", () -> ((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, rv.getAdapter().getItemCount());

        // Now the real server answers: the quantity becomes 3, the total 3 × 39.00 = 117.00, and
        // the server's line for goods 5 holds 3.
        subView(row(rv, 1)).getChildAt(2).performClick();
        await(() -> "¥117.00".equals(text(main.getWindow().getDecorView(), R.id.shopcart_totalprice_tv)));
        assertEquals(3, cartNumber("5"));

        clickIn(row(rv, 3), R.id.shopcart_recyclerview_itemview_delete_ll);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        // Deleting the only goods of the second shop also removes its header, leaving 2 rows.
        await(() -> rv.getAdapter().getItemCount() == 2);
        // cartNumber gives -1 when the server has no cart line for that goods.
        assertEquals(-1, cartNumber("8"));
        assertEquals("车载手机支架", text(row(rv, 1), R.id.shopcart_recyclerview_itemview_goodsname_tv));
    }

    @Test
    public void cartRefusalsAndLoggedOut() {
        // position 2 opens the cart tab; no session has been written yet.
        MainActivity out = launch(MainActivity.class, position(2));
        assertEquals(View.VISIBLE, out.findViewById(R.id.shopcart_nologin).getVisibility());
        click(out, R.id.tologin_btn);
        ShadowActivity.IntentForResult login = shadowOf(out).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // For a request started from a support Fragment, FragmentActivity stores the fragment's
        // index above the low 16 bits; the mask keeps the screen's own code.
        assertEquals(10, login.requestCode & 0xffff);

        // 超出库存：服务端拒绝后加载框关闭，数量退回
        login();
        // Stock 2 while the cart already holds 2, so the server refuses the raise to 3.
        state().goods("5").goods_number = 2;
        MainActivity main = openCart();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.shopcart_recyclerview);
        subView(row(rv, 1)).getChildAt(2).performClick();
        // The loading dialog is read straight after the click, before await lets the answer run.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
        // After the refusal the screen shows 2 again and the server still holds 2.
        assertEquals("2", ((TextView) subView(row(rv, 1)).getChildAt(1)).getText().toString());
        assertEquals(2, cartNumber("5"));

        // a cart line answered without a number or a price
        answered("{\"code\":\"1\",\"data\":[{\"shop_id\":\"1\",\"shop_name\":\"中本优选旗舰店\",\"lists\":"
                + "[{\"goods_id\":\"5\",\"goods_name\":\"车载手机支架\",\"goods_number\":null,\"imgurl\":\"\",\"price\":null}]}]}", () -> {
            // The answered body gives one shop with one line whose goods_number and price are
            // null; the screen must still show the header and the line's name.
            MainActivity odd = launch(MainActivity.class, position(2));
            RecyclerView lines = (RecyclerView) odd.findViewById(R.id.shopcart_recyclerview);
            await(() -> lines.getAdapter().getItemCount() == 2 && row(lines, 1) != null);
            assertEquals("车载手机支架", text(row(lines, 1), R.id.shopcart_recyclerview_itemview_goodsname_tv));
        });
    }

    // ---------------- 确认订单 ----------------

    @Test
    public void settleWithBalancePaysAtOnce() {
        login();
        // confirmOrder waits for the progress overlay to go before anything is read.
        ConfirmOrderActivity2 a = confirmOrder("5");
        View root = a.getWindow().getDecorView();
        assertEquals("收货人：张三", text(root, R.id.confirmorder_receiver_name_tv));
        // Goods 5 alone costs ¥88.00 to pay before any deduction.
        assertEquals("实付金额：¥88.00", text(root, R.id.confirmorder_realprice_tv));

        // toggle clicks the switch and runs the main looper once, so the balance field is ready to
        // type into.
        toggle(a, R.id.confirmorder_usebalance_switch);
        type(a, R.id.confirmorder_userbalance_et, "88");
        // 88 of balance against 88.00 leaves 0.00, so commit pays at once without a payment app.
        assertEquals("实付金额：¥0.00", text(root, R.id.confirmorder_realprice_tv));
        // This delivery choice is what reaches the order as best_time "2".
        click(a, R.id.confirmorder_zm_rb);
        // The remark row opens the remark field typed into next.
        click(a, R.id.confirmorder_remark_rl);
        type(a, R.id.confirmorder_remark_et, "周末送货");
        click(a, R.id.confirmorder_commitbtn);

        // awaitStarted fails with the latest toast in its message when no screen starts.
        Intent next = awaitStarted(a);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        // No position extra means the order list opens on its default tab; unpaid paths below pass
        // 1.
        assertFalse(next.hasExtra("position"));
        assertTrue(a.isFinishing());
        State.Order ord = newOrders().get(0);
        assertEquals("1", ord.order_status);
        assertEquals(88.0, ord.money_self, 0.001);
        assertEquals("2", ord.best_time);
        assertEquals("周末送货", ord.postscript);
        // The 88 used comes off user_money, leaving 912.0.
        assertEquals(912.0, state().user("1").user_money, 0.001);
        // Paid goods leave the server's cart.
        assertEquals(-1, cartNumber("5"));

        // 增值税发票：开票的单位与银行账号随订单提交
        ShopServer.reset();
        // Reset cleared the session's server record, so log in again before the second scenario.
        login();
        ConfirmOrderActivity2 vat = confirmOrder("5");
        toggle(vat, R.id.confirmorder_taxes_switch);
        click(vat, R.id.invoice_view_seconddrop_tv);
        // The invoice kind menu is a popup holding a ListView; item 1 is the kind submitted as
        // inv_type 2.
        ListView kinds = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        kinds.performItemClick(null, 1, 1);
        type(vat, R.id.invoice_view_companyname_et, "示例科技有限公司");
        type(vat, R.id.invoice_view_taxpayernums_et, "91440101000000000X");
        type(vat, R.id.invoice_view_registaddress_et, "广州市天河区体育西路1号");
        type(vat, R.id.invoice_view_registphone_et, "020-88880000");
        type(vat, R.id.invoice_view_bank_et, "中国银行广州分行");
        type(vat, R.id.invoice_view_account_et, "6216600000000005678");
        click(vat, R.id.confirmorder_commitbtn);
        awaitStarted(vat);
        assertEquals(2, newOrders().get(0).inv_type);
        assertEquals("示例科技有限公司", newOrders().get(0).fp_name);
    }

    @Test
    public void payByAlipayWithPoints() {
        login();
        // One commit for two shops makes one order per shop, sharing a pay_sn.
        ConfirmOrderActivity2 a = confirmOrder("5-8");
        // The first click on the points row opens its field; the second one below closes it.
        click(a, R.id.confirmorder_itemview_userzbf_ll);
        type(a, R.id.confirmorder_itemview_usezbf_et, "10");
        // 收起中本分栏：填好的中本分仍然抵扣
        click(a, R.id.confirmorder_itemview_userzbf_ll);
        // Alipay is chosen here, recorded on the order as pay_id "1".
        click(a, R.id.confirmorder_zhifubao_iv);
        click(a, R.id.confirmorder_commitbtn);

        // 支付宝未付款：去待付款
        Intent next = awaitStarted(a);
        // resetPay left PayTask unpaid, so the screen reports failure and opens the order list at
        // position 1.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, next.getIntExtra("position", -1));
        List<State.Order> orders = newOrders();
        assertEquals(2, orders.size());
        // The first shop's 88.00 less 10 points is 78.00; with the second shop's 55.80, the Alipay
        // order string carries total_amount=133.80.
        assertEquals(10.0, orders.get(0).money_zbf, 0.001);
        assertEquals(78.0, orders.get(0).money_real, 0.001);
        assertEquals(55.8, orders.get(1).money_real, 0.001);
        assertEquals("1", orders.get(0).pay_id);
        assertEquals("0", orders.get(0).order_status);
        // The 10 points are taken from pay_points although the order is unpaid, leaving 490.
        assertEquals(490.0, state().user("1").pay_points, 0.001);
        assertTrue(PayTask.lastOrderInfo().contains("total_amount=133.80"));

        // 支付宝付款成功：去全部订单
        ShopServer.reset();
        login();
        // Now PayTask reports paid, so the full order list opens with no position.
        PayTask.setPaid(true);
        a = confirmOrder("5");
        click(a, R.id.confirmorder_zhifubao_iv);
        click(a, R.id.confirmorder_commitbtn);
        next = awaitStarted(a);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("position"));
    }

    @Test
    public void payByWeChat() {
        login();
        // 没有微信客户端：调起失败，订单留在待付款
        ConfirmOrderActivity2 a = confirmOrder("5");
        // Commit without choosing a method pays by WeChat, pay_id "2"; with no WeChat client
        // available, the call fails and the order stays pending.
        click(a, R.id.confirmorder_commitbtn);
        Intent next = awaitStarted(a);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals("2", newOrders().get(0).pay_id);

        // 微信的回调经 WXPayEntryActivity 广播回来
        ShopServer.reset();
        login();
        a = confirmOrder("5");
        // wxAnswer hands a PayResp to WXPayEntryActivity; errCode 0 makes the confirm screen open
        // the full order list and finish.
        wxAnswer(0);
        next = nextStarted(a);
        assertFalse(next.hasExtra("position"));
        assertTrue(a.isFinishing());
        a = confirmOrder("5");
        // errCode -2 sends the screen to position 1 instead.
        wxAnswer(-2);
        assertEquals(1, nextStarted(a).getIntExtra("position", -1));
    }

    @Test
    public void settleChecks() {
        login();
        // Goods 99 is not among the cart lines seen above, so the screen shows its no-data view.
        ConfirmOrderActivity2 a = confirmOrder("99");
        assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_view).getVisibility());

        // With only 5 points, typing 6 is refused by a toast.
        state().user("1").pay_points = 5;
        a = confirmOrder("5");
        click(a, R.id.confirmorder_itemview_userzbf_ll);
        type(a, R.id.confirmorder_itemview_usezbf_et, "6");
        assertEquals("超过了可用中本分", ShadowToast.getTextOfLatestToast());
        toggle(a, R.id.confirmorder_usebalance_switch);
        // 100 of balance is more than the 88.00 to pay.
        type(a, R.id.confirmorder_userbalance_et, "100");
        assertEquals("超出了实付金额", ShadowToast.getTextOfLatestToast());
        // An empty balance with the switch on passes the typing check; the invoice name is checked
        // at commit before the balance.
        type(a, R.id.confirmorder_userbalance_et, "");
        toggle(a, R.id.confirmorder_taxes_switch);
        click(a, R.id.confirmorder_commitbtn);
        assertEquals("请填写个人姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.invoice_view_plaininvoice_et, "张三");
        click(a, R.id.confirmorder_commitbtn);
        assertEquals("请填写使用的余额", ShadowToast.getTextOfLatestToast());

        // 服务端拒绝的订单：提示原因，留在本页
        toggle(a, R.id.confirmorder_usebalance_switch);
        // Switching the balance off removes that check; an empty server cart then makes the server
        // refuse the order.
        state().user("1").cart.clear();
        click(a, R.id.confirmorder_commitbtn);
        awaitToast("购物车中没有该商品");
        // The refusal shows only the server's reason: no screen starts and the page stays open.
        assertNull(nextStarted(a));
        assertFalse(a.isFinishing());

        ShopServer.reset();
        login();
        // Stock 1 is below the cart's 2, so the warning appears on load and again on commit.
        state().goods("5").goods_number = 1;
        a = confirmOrder("5");
        assertEquals("车载手机支架库存不足", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(a, R.id.confirmorder_commitbtn);
        assertEquals("车载手机支架库存不足", ShadowToast.getTextOfLatestToast());

        // With no addresses, commit asks for one and the add-address row shows.
        state().user("1").addresses.clear();
        a = confirmOrder("8");
        click(a, R.id.confirmorder_commitbtn);
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.confirmorder_addaddress_ll).getVisibility());

        // 全部使用联盟分：只用余额和另一家的中本分抵扣之后还要付的部分
        ShopServer.reset();
        // The new session gets a fresh cart and points after the reset.
        login();
        ConfirmOrderActivity2 b = confirmOrder("5-8");
        View root = b.getWindow().getDecorView();
        click(b, R.id.confirmorder_itemview_userzbf_ll);
        type(b, R.id.confirmorder_itemview_usezbf_et, "10");
        toggle(b, R.id.confirmorder_usebalance_switch);
        // "." counts as no balance, so 88.00 + 55.80 − 10 = 133.80 still has to be paid.
        type(b, R.id.confirmorder_userbalance_et, ".");
        assertEquals("实付金额：¥133.80", text(root, R.id.confirmorder_realprice_tv));
        type(b, R.id.confirmorder_userbalance_et, "130");
        // Row 2 of the order list holds the second shop's controls.
        View second = row((RecyclerView) b.findViewById(R.id.confirmorder_recyclerview), 2);
        clickIn(second, R.id.confirmorder_itemview_userlmf_ll);
        // Using all alliance points there covers what the 130 balance and 10 points leave,
        // bringing the total to 0.00.
        clickIn(second, R.id.confirmorder_itemview_userall_tv);
        assertEquals("实付金额：¥0.00", text(root, R.id.confirmorder_realprice_tv));
    }

    @Test
    public void settlePicksAndLosesAddress() {
        login();
        ConfirmOrderActivity2 a = confirmOrder("5");
        View root = a.getWindow().getDecorView();
        // openAddresses checks the screen asked with code 10 for the address now chosen (1001),
        // then opens the address screen from that intent.
        AddressActivity pick = openAddresses(a, 10, "1001");
        // In pick mode, tapping a row finishes the screen with that address as its result.
        addressRow(pick, 1).performClick();
        back(a, pick);
        await(() -> "收货人：李四".equals(text(root, R.id.confirmorder_receiver_name_tv)));

        // 删除了所选地址后返回：改用默认地址
        pick = openAddresses(a, 10, "1002");
        // Deletes the address that is currently chosen; backing out then returns no choice, so the
        // confirm screen reloads the default.
        deleteAddress(pick, 1);
        await(() -> state().user("1").address("1002") == null);
        pick.onBackPressed();
        back(a, pick);
        await(() -> "收货人：张三".equals(text(root, R.id.confirmorder_receiver_name_tv)));
    }

    // ---------------- 收货地址 ----------------

    @Test
    public void manageAddresses() {
        login();
        AddressActivity a = launch(AddressActivity.class, null);
        ListView list = (ListView) a.findViewById(R.id.address_listview);
        // The seed has two addresses, row 0 being the default.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("收货人：张三", text(addressRow(a, 0), R.id.address_itemview_name_tv));
        assertEquals("默认地址", text(addressRow(a, 0), R.id.address_itemview_defaul_tv));

        type(a, R.id.address_name_et, "王五");
        click(a, R.id.address_city_tv);
        // Confirming the region picker with its first choices fills the region line; the district
        // reaches the server as "211".
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("广东省 广州市 天河区", text(a.getWindow().getDecorView(), R.id.address_city_tv));
        type(a, R.id.address_detailaddr_et, "体育西路2号");
        type(a, R.id.address_phone_et, "13800000005");
        click(a, R.id.address_commitbtn);
        await(() -> list.getAdapter().getCount() == 3);
        State.Address added = state().user("1").addresses.get(2);
        assertEquals("王五", added.consignee);
        assertEquals("211", added.district);
        // After a successful add the form is empty again.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.address_name_et));

        // The edit button loads that row into the form; commit then updates 1002 in place, so the
        // count stays 3.
        addressRow(a, 1).findViewById(R.id.address_edit_ll).performClick();
        assertEquals("李四", text(a.getWindow().getDecorView(), R.id.address_name_et));
        type(a, R.id.address_detailaddr_et, "文三路60号");
        click(a, R.id.address_commitbtn);
        await(() -> "文三路60号".equals(state().user("1").address("1002").address));
        assertEquals(3, state().user("1").addresses.size());
        // 修改之后再新增：是一条新地址，不覆盖刚改的那条
        await(() -> text(a.getWindow().getDecorView(), R.id.address_name_et).isEmpty());
        type(a, R.id.address_name_et, "孙七");
        click(a, R.id.address_city_tv);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        type(a, R.id.address_detailaddr_et, "体育东路8号");
        type(a, R.id.address_phone_et, "13800000007");
        click(a, R.id.address_commitbtn);
        await(() -> list.getAdapter().getCount() == 4);
        assertEquals("李四", state().user("1").address("1002").consignee);
        assertEquals("孙七", state().user("1").addresses.get(3).consignee);

        // Tapping the default label on row 1 makes 1002 the default on the server, then the list
        // shows it.
        addressRow(a, 1).findViewById(R.id.address_itemview_defaul_tv).performClick();
        await(() -> "1".equals(state().user("1").address("1002").is_default));
        await(() -> "默认地址".equals(text(addressRow(a, 1), R.id.address_itemview_defaul_tv)));

        // deleteAddress long-presses the row and confirms the dialog.
        deleteAddress(a, 0);
        await(() -> list.getAdapter().getCount() == 3);
        assertNull(state().user("1").address("1001"));
    }

    @Test
    public void addressChecks() {
        login();
        AddressActivity a = launch(AddressActivity.class, null);
        // Each empty field is reported in turn: consignee, region, detail, phone, then a phone of
        // the wrong length.
        click(a, R.id.address_commitbtn);
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        type(a, R.id.address_name_et, "王五");
        click(a, R.id.address_commitbtn);
        assertEquals("请填写收货地区", ShadowToast.getTextOfLatestToast());
        // Typing into the region line skips the picker for this check.
        type(a, R.id.address_city_tv, "广东省 广州市 天河区");
        click(a, R.id.address_commitbtn);
        assertEquals("请填写收货详细地址", ShadowToast.getTextOfLatestToast());
        type(a, R.id.address_detailaddr_et, "体育西路2号");
        click(a, R.id.address_commitbtn);
        assertEquals("请填写收货人电话", ShadowToast.getTextOfLatestToast());
        type(a, R.id.address_phone_et, "1380000");
        click(a, R.id.address_commitbtn);
        assertEquals("电话号码错误", ShadowToast.getTextOfLatestToast());

        // 删除被拒：提示原因，列表不变
        ListView list = (ListView) a.findViewById(R.id.address_listview);
        await(() -> list.getAdapter().getCount() == 2);
        // Changing the token on the server makes the session's token no longer match, so the
        // delete is refused and nothing is removed.
        state().user("1").token_user = "expired";
        deleteAddress(a, 1);
        awaitToast("登录已过期，请重新登录");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, state().user("1").addresses.size());

        // 没有下级城市的省份也能选
        State.Region lone = new State.Region();
        // A province without child regions is put first, so it is the picker's default; the region
        // line then holds only its name, trimmed before comparing.
        lone.region_id = "9";
        lone.region_name = "台湾省";
        state().regions.add(0, lone);
        AddressActivity b = launch(AddressActivity.class, null);
        // Waits for the region list to load before opening the picker.
        settle();
        click(b, R.id.address_city_tv);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("台湾省", text(b.getWindow().getDecorView(), R.id.address_city_tv).trim());
    }

    // ---------------- 旧的确认订单页 ----------------

    @Test
    public void olderConfirmOrderScreen() {
        login();
        ConfirmOrderActivity a = launch(ConfirmOrderActivity.class, goodsIds("5"));
        View root = a.getWindow().getDecorView();
        // The older screen is ready once the receiver line is filled.
        await(() -> "收货人：张三".equals(text(root, R.id.confirmorder_receiver_name_tv)));
        toggle(a, R.id.confirmorder_usebalance_switch);
        // "." then "1.5": 88.00 − 1.5 = 86.50.
        type(a, R.id.confirmorder_userbalance_et, ".");
        type(a, R.id.confirmorder_userbalance_et, "1.5");
        assertEquals("实付金额：¥86.50", text(root, R.id.confirmorder_realprice_tv));

        // The 10 alliance points take effect on the reload that choosing an address causes.
        state().user("1").dhpoint = 10;
        AddressActivity pick = openAddresses(a, 10, "");
        addressRow(pick, 1).performClick();
        back(a, pick);
        await(() -> "收货人：李四".equals(text(root, R.id.confirmorder_receiver_name_tv)));
        // 重新载入后每个商家只记一份积分；可用联盟分不比最多可抵的多时全部用掉
        assertEquals(1, ((ConfirmOrderAdapter) ReflectionHelpers.getField(a, "adapter")).getIntegralUse().size());
        // Use-all fills the field with all 10 available points, since that is not more than can be
        // deducted.
        click(a, R.id.confirmorder_itemview_userlmf_ll);
        click(a, R.id.confirmorder_itemview_userall_tv);
        assertEquals("10", text(root, R.id.confirmorder_itemview_uselmf_et));

        // No WeChat client: the order is still created with pay_id "2", the chosen consignee and
        // 1.5 as money_self.
        click(a, R.id.confirmorder_commitbtn);
        awaitToast("请先安装微信");
        State.Order ord = newOrders().get(0);
        assertEquals("2", ord.pay_id);
        assertEquals("李四", ord.consignee);
        assertEquals(1.5, ord.money_self, 0.001);

        ShopServer.reset();
        login();
        PayTask.setPaid(true);
        a = launch(ConfirmOrderActivity.class, goodsIds("8"));
        // b is a final copy of a so the lambda can read it.
        ConfirmOrderActivity b = a;
        await(() -> "收货人：张三".equals(text(b.getWindow().getDecorView(), R.id.confirmorder_receiver_name_tv)));
        click(a, R.id.confirmorder_zhifubao_iv);
        click(a, R.id.confirmorder_commitbtn);
        assertEquals(MyOrderActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
        assertEquals("1", newOrders().get(0).pay_id);

        ConfirmOrderActivity c = launch(ConfirmOrderActivity.class, goodsIds("99"));
        // Waiting for the progress overlay to go ensures the load has finished before the no-data
        // view is checked.
        await(() -> c.progressBarRl.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, c.findViewById(R.id.nodata_view).getVisibility());
    }

    // ---------------- 辅助 ----------------

    private static Bundle position(int position) {
        // Extra that picks the tab MainActivity opens on.
        Bundle b = new Bundle();
        b.putInt("position", position);
        return b;
    }

    private static Bundle goodsIds(String ids) {
        Bundle b = new Bundle();
        b.putString("goods_ids", ids);
        return b;
    }

    private static MainActivity openCart() {
        MainActivity main = launch(MainActivity.class, position(2));
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.shopcart_recyclerview);
        // The count can change before layout binds the rows, so row 3's holder is also awaited.
        await(() -> rv.getAdapter().getItemCount() == 4 && row(rv, 3) != null);
        return main;
    }

    private static ConfirmOrderActivity2 confirmOrder(String goodsIds) {
        ConfirmOrderActivity2 a = launch(ConfirmOrderActivity2.class, goodsIds(goodsIds));
        // The overlay goes away when the screen's load has been answered.
        await(() -> a.progressBarRl.getVisibility() == View.GONE);
        return a;
    }

    private static void toggle(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the main looper once so the click's effects show.
        await(() -> true);
    }

    private static View row(RecyclerView rv, int position) {
        // Null for a position that has no bound holder.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static ViewGroup subView(View row) {
        return (ViewGroup) row.findViewById(R.id.shopcart_recyclerview_itemview_subview);
    }

    private static void clickIn(View root, int id) {
        // performClick returns false when the view has no click listener, so this also checks one
        // is set.
        assertTrue(root.findViewById(id).performClick());
        await(() -> true);
    }

    private static void clickText(View root, String text) {
        // Clicks every TextView under root whose text matches, not just the first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static int cartNumber(String goodsId) {
        State.CartLine line = state().user("1").cartLine(goodsId);
        return line == null ? -1 : line.goods_number;
    }

    /** 最近一次提交生成的订单（共用一个支付单号），按商家先后 */
    private static List<State.Order> newOrders() {
        List<State.Order> all = state().orders;
        // Orders from the latest commit share the last order's pay_sn; at least one order must
        // exist.
        String sn = all.get(all.size() - 1).pay_sn;
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : all) {
            if (sn.equals(o.pay_sn)) {
                list.add(o);
            }
        }
        return list;
    }

    private static Intent awaitStarted(Activity a) {
        try {
            // peek leaves the intent in the queue for nextStarted to return.
            await(() -> shadowOf(a).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
        return nextStarted(a);
    }

    /** 点地址栏打开地址页（选择模式），返回打开的地址页 */
    private AddressActivity openAddresses(Activity a, int requestCode, String addressId) {
        click(a, R.id.confirmorder_alertaddress_rl);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The same start also sits in the plain queue; taking it there keeps later nextStarted(a)
        // calls from seeing it.
        nextStarted(a);
        assertEquals(requestCode, started.requestCode & 0xffff);
        assertEquals(1, started.intent.getIntExtra("type", 0));
        // A missing address_id is compared as "".
        assertEquals(addressId, started.intent.getStringExtra("address_id") == null ? "" : started.intent.getStringExtra("address_id"));
        AddressActivity pick = launch(started.intent);
        ListView list = (ListView) pick.findViewById(R.id.address_listview);
        await(() -> list.getAdapter().getCount() > 0);
        // Kept for back, which matches the result to this request.
        pickRequest = started.intent;
        return pick;
    }

    /**
     * The request intent of the last address screen opened by openAddresses.
     */
    private Intent pickRequest;

    /** 地址页关闭，把它的结果交回打开它的页面 */
    private void back(Activity opener, AddressActivity pick) {
        assertTrue(pick.isFinishing());
        // Delivers the address screen's result code and intent to its opener, as Android would on
        // its close.
        shadowOf(opener).receiveResult(pickRequest, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        await(() -> true);
    }

    private static View addressRow(AddressActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.address_listview);
        // Builds a new row view from the adapter, so clicks run the adapter's listeners and not
        // the on-screen row's.
        return list.getAdapter().getView(position, null, list);
    }

    private static void deleteAddress(AddressActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.address_listview);
        // The long press needs the on-screen child, offset by the first visible position.
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
    }

    private static void wxAnswer(int errCode) {
        // Only create runs, which is enough for onResp to broadcast the result to the confirm
        // screen.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        wx.onResp(resp);
        await(() -> true);
    }
}
