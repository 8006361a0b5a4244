/*
 * Exercises the money screens against the state held by ShopServer: recharge, withdrawal, their
 * records, points statements, point donation, payout account binding, in-store payment and the
 * scanner. Each test starts logged in, with a field holding user 1's State record, so values the
 * server writes can be read directly; PayTask's paid flag is cleared after each test. Third-party
 * outcomes are injected from outside. PayTask's paid flag decides an Alipay result, and
 * answerFromWeChat delivers a WeChat response to the app's callback activities. openScanner and
 * showQRCode feed a generated QR code through the camera preview. The helpers at the end find
 * pages, lists and footers and read view text.
 */
package com.renrovio.zbqt;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrovio.zbqt.activity.MainActivity;
import com.renrovio.zbqt.activity.fragment.BindWXFragment;
import com.renrovio.zbqt.activity.fragment.BindYHKFragment;
import com.renrovio.zbqt.activity.fragment.DonationRecordFragment;
import com.renrovio.zbqt.activity.usercenter.AccountActivity;
import com.renrovio.zbqt.activity.usercenter.BindAccountActivity;
import com.renrovio.zbqt.activity.usercenter.IntegralActivity;
import com.renrovio.zbqt.activity.usercenter.IntegralDetailedActivity;
import com.renrovio.zbqt.activity.usercenter.IntegralDonationActivity;
import com.renrovio.zbqt.activity.usercenter.OfflinePayActivity;
import com.renrovio.zbqt.activity.usercenter.OfflinePaymentActivity;
import com.renrovio.zbqt.activity.usercenter.OfflineSuccessActivity;
import com.renrovio.zbqt.activity.usercenter.RechargeRecordActivity;
import com.renrovio.zbqt.activity.usercenter.RecordCodeActivity;
import com.renrovio.zbqt.config.Config;
import com.renrovio.zbqt.scancode.android.CaptureActivity;
import com.renrovio.zbqt.stub.ShopServer;
import com.renrovio.zbqt.stub.State;
import com.renrovio.zbqt.utils.ConfirmDialog;
import com.renrovio.zbqt.utils.SPUtils;
import com.renrovio.zbqt.view.MyPswEditText;
import com.renrovio.zbqt.wxapi.WXEntryActivity;
import com.renrovio.zbqt.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoneyTest extends AppTestCase {

    /**
     * User 1's record in the server state, fetched after login. Tests both prepare data in it and
     * read results from it. The assertions rely on a starting balance of 1000, 500 pay points and
     * 300 union points.
     */
    private State.User me;

    @Before
    public void logIn() {
        login();
        me = ShopServer.get().state().user("1");
    }

    /**
     * Clears the Alipay paid flag, so a success set in one test cannot make the next test's Alipay
     * attempt succeed.
     */
    @After
    public void unpay() {
        PayTask.setPaid(false);
    }

    // 45 充值

    @Test
    public void rechargeByAlipayOpensTheRecords() {
        // Type 1 opens the recharge form. The paid flag is set after choosing Alipay and just
        // before pressing recharge, so this payment succeeds. The records screen must then open on
        // its first page with the balance passed on, and the amount field must be cleared. A new
        // charge of 100.5 with pay type 1 is recorded, and its serial number appears as
        // out_trade_no in the order string sent to PayTask.
        AccountActivity account = launch(AccountActivity.class, extras("type", 1, "balance", "1000.00"));
        type(account, R.id.recharge_amount_et, "100.5");
        type(account, R.id.recharge_beizhu_et, "月初充值");
        click(account, R.id.recharge_zhifubao_iv);
        PayTask.setPaid(true);
        click(account, R.id.recharge_recharegebtn);
        awaitToast("支付成功");

        Intent next = nextStarted(account);
        assertOpens(RechargeRecordActivity.class, next);
        assertEquals(0, next.getIntExtra("position", -1));
        assertEquals("1000.00", next.getStringExtra("balance"));
        assertEquals("", shown(account, R.id.recharge_amount_et));
        State.Charge charge = me.charges.get(me.charges.size() - 1);
        assertEquals(100.5, charge.amount, 0);
        assertEquals(1, charge.pay_type);
        assertEquals("月初充值", charge.user_note);
        assertTrue(PayTask.lastOrderInfo().contains("out_trade_no=" + charge.sn));
    }

    /**
     * An amount is required first. An unpaid Alipay attempt reports failure, opens nothing and
     * keeps the typed 50. With WeChat the charge is recorded with pay type 2 even though the
     * client is missing. A cancel reply leaves the screen where it is; only an ERR_OK reply opens
     * the records on the recharge page.
     */
    @Test
    public void rechargeNeedsAnAmountAndOnlyAPaidChargeGoesOn() {
        AccountActivity account = launch(AccountActivity.class, extras("type", 1, "balance", "1000.00"));
        click(account, R.id.recharge_recharegebtn);
        awaitToast("请输入充值金额");

        // 支付宝取消：留在本页
        type(account, R.id.recharge_amount_et, "50");
        click(account, R.id.recharge_zhifubao_iv);
        click(account, R.id.recharge_recharegebtn);
        awaitToast("支付失败");
        assertNull(nextStarted(account));
        assertEquals("50", shown(account, R.id.recharge_amount_et));

        // 微信：结果由微信回调广播回来
        click(account, R.id.recharge_weixin_iv);
        click(account, R.id.recharge_recharegebtn);
        awaitToast("请先安装微信");
        assertEquals(2, me.charges.get(me.charges.size() - 1).pay_type);
        answerFromWeChat(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertNull(nextStarted(account));
        answerFromWeChat(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_OK));
        Intent next = nextStarted(account);
        assertOpens(RechargeRecordActivity.class, next);
        assertEquals(0, next.getIntExtra("position", -1));
    }

    // 46 提现

    @Test
    public void withdrawToAlipayTakesTheBalance() {
        // Type 2 opens the withdrawal form. A 200 withdrawal to Alipay with the correct pay
        // password lowers the balance from 1000 to 800 at once. It records a charge of type 2 and
        // pay type 1, and both typed fields are cleared afterwards.
        AccountActivity account = launch(AccountActivity.class, extras("type", 2, "balance", "1000.00"));
        click(account, R.id.extractcash_zhifubao_iv);
        type(account, R.id.extractcash_amount_et, "200");
        type(account, R.id.extractcash_psw_et, "654321");
        click(account, R.id.extractcash_extractbtn);
        awaitToast("提现申请已提交");

        assertEquals("", shown(account, R.id.extractcash_amount_et));
        assertEquals("", shown(account, R.id.extractcash_psw_et));
        assertEquals(800, me.user_money, 0);
        State.Charge charge = me.charges.get(me.charges.size() - 1);
        assertEquals(2, charge.type);
        assertEquals(1, charge.pay_type);
        assertEquals(200, charge.amount, 0);
    }

    /**
     * Typing 1001 against a balance of 1000 is caught while the text changes: a toast appears and
     * the last typed character is dropped, leaving 100. The later checks ask for the password,
     * then reject a wrong one, and the balance stays 1000 throughout.
     */
    @Test
    public void withdrawChecksItsFields() {
        AccountActivity account = launch(AccountActivity.class, extras("type", 2, "balance", "1000.00"));
        click(account, R.id.extractcash_extractbtn);
        awaitToast("请输入提现金额");
        type(account, R.id.extractcash_amount_et, "1001");
        awaitToast("超出了可用余额");
        assertEquals("100", shown(account, R.id.extractcash_amount_et));
        click(account, R.id.extractcash_extractbtn);
        awaitToast("请输入支付密码");
        type(account, R.id.extractcash_psw_et, "111111");
        click(account, R.id.extractcash_extractbtn);
        awaitToast("支付密码错误");
        assertEquals(1000, me.user_money, 0);
    }

    /**
     * Setting the stored is_zfpwd flag to 0 marks the pay password as unset, so both the
     * withdrawal form and the binding screen warn as soon as they open. The toast is reset between
     * the two launches, so the second wait must see a new toast rather than the first.
     */
    @Test
    public void screensAskingThePayPasswordWarnWhenItIsNotSet() {
        new SPUtils(context(), "USER").putParam("is_zfpwd", "0");
        launch(AccountActivity.class, extras("type", 2, "balance", "1000.00"));
        awaitToast("您还未设置平台支付密码，请先到设置页面设置支付密码");
        ShadowToast.reset();
        launch(BindAccountActivity.class, extras("balance", "1000.00"));
        awaitToast("您还未设置平台支付密码，请先到设置页面设置支付密码");
    }

    // 47 充值提现记录

    @Test
    public void chargeRecordsShowTheWithdrawalAndPageThroughRecharges() {
        // Adds 23 recharges of 10, paid by WeChat, with increasing add times. The withdrawal page
        // shows the user's one existing withdrawal of 200, completed. The recharge page loads 20
        // rows first, and the full list reaches 25, so the existing data holds two recharges. The
        // second page brings the last 5 and switches the footer to the no-more text.
        for (int i = 0; i < 23; i++) {
            State.Charge charge = new State.Charge();
            charge.id = charge.sn = "C" + i;
            charge.type = 1;
            charge.amount = 10;
            charge.pay_type = 2;
            charge.add_time = 1700000000L + i;
            me.charges.add(charge);
        }
        RechargeRecordActivity records = launch(RechargeRecordActivity.class, extras("balance", "1000.00", "position", 1));
        ListView withdrawals = list(page(records, 1));
        await(() -> rows(withdrawals) == 1);
        assertEquals("申请提现：200.00", text(row(withdrawals, 0), R.id.ammount_tv));
        assertEquals("已完成", text(row(withdrawals, 0), R.id.state_tv));

        ListView recharges = list(page(records, 0));
        await(() -> rows(recharges) == 20);
        // a next page that fails to come is asked for again, not skipped
        offline(() -> assertTrue(footer(recharges).performClick()));
        // After the failed request the footer shows the load-more text again, which lets the next
        // click retry the same page.
        assertEquals("点击加载更多", footer(recharges).getText().toString());
        assertTrue(footer(recharges).performClick());
        await(() -> rows(recharges) == 25);
        assertEquals("没有更多了", footer(recharges).getText().toString());
    }

    // 48 49 明细与积分

    @Test
    public void pointsStatementShowsTotalsAndBothLists() {
        // typeIntegral 2 with a count of 500.00 opens the pay-points statement. The server's
        // income and spending totals, 620.00 and 120.00, go into the tab labels, and the header
        // shows the count that was passed in. The spending list holds two rows, the newest being
        // an order deduction of 20.00.
        IntegralDetailedActivity detail = launch(IntegralDetailedActivity.class, extras("typeIntegral", 2, "count", "500.00"));
        TabLayout tabs = detail.findViewById(R.id.integraldetails_tablayout);
        await(() -> "支出(120.00)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        assertEquals("收入(620.00)", tabs.getTabAt(0).getText());
        assertEquals("中本分：500.00", shown(detail, R.id.integral_integral_tv));
        ListView out = list(page(detail, 1));
        assertEquals(2, rows(out));
        assertEquals("订单20240604002003抵扣中本分", text(row(out, 0), R.id.integraldetailes_title_tv));
        assertEquals("-20.00", text(row(out, 0), R.id.integraldetailes_value_tv));
        assertEquals(2, rows(list(page(detail, 0))));

        // a full page of spending, then an empty one
        for (int i = 0; i < 18; i++) {
            State.Log log = new State.Log();
            log.type = 2;
            log.change_num = -1;
            log.change_desc = "订单抵扣中本分";
            log.change_time = 1700000000L + i;
            me.logs.add(log);
        }
        // The two existing spending rows plus these 18 make exactly 20, one full page. The footer
        // therefore still offers more, and clicking it fetches an empty second page that switches
        // it to the no-more text.
        ListView full = list(page(launch(IntegralDetailedActivity.class, extras("typeIntegral", 2, "count", "500.00")), 1));
        await(() -> rows(full) == 20);
        assertTrue(footer(full).performClick());
        await(() -> "没有更多了".equals(footer(full).getText().toString()));
    }

    /**
     * The overview shows both balances from its extras. The union button opens the statement with
     * typeIntegral 3 and passes on the union count of 300.00.
     */
    @Test
    public void pointsOverviewOpensEachStatement() {
        IntegralActivity integral = launch(IntegralActivity.class, extras("zb", "500.00", "lm", "300.00"));
        assertEquals("中本分：500.00    联盟分：300.00", shown(integral, R.id.integral_integral_tv));
        click(integral, R.id.integral_lm_btn);
        Intent next = nextStarted(integral);
        assertOpens(IntegralDetailedActivity.class, next);
        assertEquals(3, next.getIntExtra("typeIntegral", 0));
        assertEquals("300.00", next.getStringExtra("count"));
    }

    // 50 51 积分转赠

    @Test
    public void donatingUnionPointsMovesThemAndShowsTheRecord() {
        // Mode 1 opens the donation form. Donating 50 union points to user 2's phone lowers this
        // user's union points from 300 to 250 and raises user 2's to 100. On success the screen
        // swaps in a fragment tagged record. Its list shows two gives, the new one first, with its
        // amount in union points.
        IntegralDonationActivity donation = launch(IntegralDonationActivity.class, donation(1));
        click(donation, R.id.lmf_rb);
        type(donation, R.id.receive_phone_et, "13800000002");
        type(donation, R.id.donation_count_et, "50");
        password(donation, R.id.pay_password_et, "654321");
        click(donation, R.id.commitbtn);
        awaitToast("转赠成功");

        assertEquals(250, me.dhpoint, 0);
        assertEquals(100, ShopServer.get().state().user("2").dhpoint, 0);
        Fragment record = donation.getSupportFragmentManager().findFragmentByTag("record");
        assertTrue(record instanceof DonationRecordFragment);
        ListView list = list(record.getView());
        await(() -> rows(list) == 2);
        assertEquals("13800000002", text(row(list, 0), R.id.receiver_tv));
        assertEquals("50.00(联盟分)", text(row(list, 0), R.id.integral_tv));
    }

    /**
     * The checks go phone, amount, password, and then the server. The unknown phone 13800000099 is
     * refused first. With a real receiver, 600 is more than the 500 pay points held. Pay points
     * stay at 500, and the record fragment is never added.
     */
    @Test
    public void donatingChecksItsFieldsAndTheServerRefusals() {
        IntegralDonationActivity donation = launch(IntegralDonationActivity.class, donation(1));
        click(donation, R.id.commitbtn);
        awaitToast("请填写接收人手机号");
        type(donation, R.id.receive_phone_et, "13800000099");
        click(donation, R.id.commitbtn);
        awaitToast("请填写赠送的数量");
        type(donation, R.id.donation_count_et, "600");
        click(donation, R.id.commitbtn);
        awaitToast("请填写支付密码");
        password(donation, R.id.pay_password_et, "654321");
        click(donation, R.id.commitbtn);
        awaitToast("接收人不存在");
        type(donation, R.id.receive_phone_et, "13800000002");
        click(donation, R.id.commitbtn);
        awaitToast("中本分不足");
        assertEquals(500, me.pay_points, 0);
        assertNull(donation.getSupportFragmentManager().findFragmentByTag("record"));
    }

    /**
     * Mode 2 opens the donation records. A failed load must hide the progress bar and show the
     * no-data view, and so must an empty give list. With 25 gives the list loads 20, a failed next
     * page leaves the footer on load-more, and a retry brings the last 5. The last row shows score
     * 1: that give was added first with the earliest time, and its score_type of 2 shows it in pay
     * points.
     */
    @Test
    public void donationRecordsShowNoDataOrPageOn() {
        offline(() -> {
            IntegralDonationActivity failed = launch(IntegralDonationActivity.class, donation(2));
            await(() -> failed.findViewById(R.id.pregressbar_view).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, failed.findViewById(R.id.nodata_view).getVisibility());
        });
        me.gives.clear();
        IntegralDonationActivity empty = launch(IntegralDonationActivity.class, donation(2));
        View nodata = empty.findViewById(R.id.nodata_view);
        await(() -> nodata.getVisibility() == View.VISIBLE);

        for (int i = 0; i < 25; i++) {
            State.Give give = new State.Give();
            give.id = "g" + i;
            give.to_user = "13800000002";
            give.score = i + 1;
            give.score_type = 2;
            give.add_time = 1700000000L + i;
            me.gives.add(give);
        }
        IntegralDonationActivity donation = launch(IntegralDonationActivity.class, donation(2));
        ListView list = donation.findViewById(R.id.income_listview);
        await(() -> rows(list) == 20);
        offline(() -> assertTrue(footer(list).performClick()));
        assertEquals("点击加载更多", footer(list).getText().toString());
        assertTrue(footer(list).performClick());
        await(() -> rows(list) == 25);
        assertEquals("1.00(中本分)", text(row(list, 24), R.id.integral_tv));
        assertEquals("没有更多了", footer(list).getText().toString());
    }

    // 52 53 54 收款账号

    @Test
    public void alipayCanBeUnboundAndBoundAgain() {
        // User 1 starts with an Alipay account bound, so the button reads unbind and the account
        // field is already filled. Unbinding with the pay password empties alipay_account. Binding
        // again checks account, name and password in that order and rejects the wrong password
        // 111111. On success it stores both values and switches the button back to unbind.
        BindAccountActivity bind = launch(BindAccountActivity.class, extras("balance", "1000.00"));
        // The bound state arrives asynchronously, so the test waits for the button text before
        // reading the prefilled field.
        await(() -> "解除绑定".equals(shown(bind, R.id.commitbtn)));
        assertEquals("13800000001", shown(bind, R.id.bind_zfb_account_et));
        password(bind, R.id.pay_password_et, "654321");
        click(bind, R.id.commitbtn);
        awaitToast("解除绑定成功");
        assertEquals("提交绑定", shown(bind, R.id.commitbtn));
        assertEquals("", me.alipay_account);

        click(bind, R.id.commitbtn);
        awaitToast("请输入支付宝账号");
        type(bind, R.id.bind_zfb_account_et, "zhang@example.com");
        click(bind, R.id.commitbtn);
        awaitToast("请输入支付宝姓名");
        type(bind, R.id.bind_zfb_name_et, "张三");
        click(bind, R.id.commitbtn);
        awaitToast("请输入商城支付密码");
        password(bind, R.id.pay_password_et, "111111");
        click(bind, R.id.commitbtn);
        awaitToast("支付密码错误");
        password(bind, R.id.pay_password_et, "654321");
        click(bind, R.id.commitbtn);
        awaitToast("绑定成功");
        assertEquals("解除绑定", shown(bind, R.id.commitbtn));
        assertEquals("zhang@example.com", me.alipay_account);
        assertEquals("张三", me.alipay_name);
    }

    /**
     * The tab behind donation_donationrecord_ll shows BindWXFragment, and submitting there first
     * needs an open id. Tapping the id field asks for confirmation. After that, an auth reply with
     * code authcode1 goes through WXEntryActivity and the field fills with an open id. The test
     * only checks that the id begins with o, and then that binding stores exactly the id shown.
     */
    @Test
    public void wechatIsBoundWithTheOpenIdItAuthorises() {
        BindAccountActivity bind = launch(BindAccountActivity.class, extras("balance", "1000.00"));
        click(bind, R.id.donation_donationrecord_ll);
        Fragment wx = bind.getSupportFragmentManager().findFragmentById(R.id.donation_framelayout);
        assertTrue(wx instanceof BindWXFragment);
        click(bind, R.id.commitbtn);
        awaitToast("请先获取微信OpenId");

        click(bind, R.id.bind_wx_id_et);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(((ConfirmDialog) dialog).getConfirmBtn().performClick());
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "authcode1";
        answerFromWeChat(WXEntryActivity.class, auth);
        TextView openId = bind.findViewById(R.id.bind_wx_id_et);
        await(() -> openId.getText().toString().startsWith("o"));

        click(bind, R.id.commitbtn);
        awaitToast("请输入商城支付密码");
        password(bind, R.id.pay_password_et, "654321");
        click(bind, R.id.commitbtn);
        awaitToast("绑定成功");
        assertEquals(openId.getText().toString(), me.wechat_openid);
        assertEquals("解除绑定", shown(bind, R.id.commitbtn));
    }

    /**
     * The bank fields are emptied first so the screen opens unbound. The bank form reuses the
     * Alipay field ids for bank name and holder name and adds bind_yhk_et for the card number. The
     * checks run bank, holder, card number, then password.
     */
    @Test
    public void bankCardIsBoundAfterItsChecks() {
        me.bank_name = me.bank_user = me.bank_no = "";
        BindAccountActivity bind = launch(BindAccountActivity.class, extras("balance", "1000.00"));
        click(bind, R.id.bind_yhk_ll);
        assertTrue(bind.getSupportFragmentManager().findFragmentById(R.id.donation_framelayout) instanceof BindYHKFragment);
        click(bind, R.id.commitbtn);
        awaitToast("请填写开户银行");
        type(bind, R.id.bind_zfb_account_et, "中国银行");
        click(bind, R.id.commitbtn);
        awaitToast("请填写开户姓名");
        type(bind, R.id.bind_zfb_name_et, "张三");
        click(bind, R.id.commitbtn);
        awaitToast("请填写银行卡号");
        type(bind, R.id.bind_yhk_et, "6216600000000001234");
        click(bind, R.id.commitbtn);
        awaitToast("请输入商城支付密码");
        password(bind, R.id.pay_password_et, "654321");
        click(bind, R.id.commitbtn);
        awaitToast("绑定成功");
        assertEquals("中国银行", me.bank_name);
        assertEquals("6216600000000001234", me.bank_no);
        assertEquals("解除绑定", shown(bind, R.id.commitbtn));
    }

    // 55 线下支付

    @Test
    public void offlinePayWithBalanceAndPointsEndsOnTheSuccessPage() {
        // Scanning a store payment code opens OfflinePayActivity. It passes the mobile, shop name
        // and cid from the code, plus the user's 500.00 pay points and 1000.00 balance. On the pay
        // screen 38.3 points plus 50.5 balance cover the 88.8 total, so the button shows 0.00 due.
        // Paying leaves 1000 − 50.5 = 949.5 and 500 − 38.3 = 461.7. It adds 8.88 union points, a
        // tenth of 88.8, to the 300 held, giving 308.88. The total and the store payment's serial
        // number go to the success page.
        OfflinePaymentActivity payment = launch(OfflinePaymentActivity.class, null);
        click(payment, R.id.offline_scanbtn);
        Intent scan = nextStarted(payment);
        assertOpens(CaptureActivity.class, scan);
        CaptureActivity capture = openScanner(scan);
        showQRCode(capture, "http://www.mall.example/mobile/pay_store.php?mobile=13900000002&shop_name=好生活百货&cid=88");
        await(capture::isFinishing);
        Intent next = nextStarted(capture);
        assertOpens(OfflinePayActivity.class, next);
        assertEquals("13900000002", next.getStringExtra("mobile"));
        assertEquals("好生活百货", next.getStringExtra("shop_name"));
        assertEquals("500.00", next.getStringExtra("pay_points"));
        assertEquals("1000.00", next.getStringExtra("balance"));
        assertEquals("88", next.getStringExtra("cid"));

        OfflinePayActivity pay = launch(next);
        assertEquals("收款商家：好生活百货", shown(pay, R.id.offline_payee_tv));
        type(pay, R.id.offline_amount_et, "88.8");
        type(pay, R.id.offline_userzbf_et, "38.3");
        ((Switch) pay.findViewById(R.id.offline_usebalance_switch)).setChecked(true);
        type(pay, R.id.offline_userbalance_et, "50.5");
        password(pay, R.id.offline_paypsw_et, "654321");
        assertEquals("立即支付 (实付：¥0.00)", shown(pay, R.id.offline_paybtn));
        click(pay, R.id.offline_paybtn);
        await(pay::isFinishing);

        Intent done = nextStarted(pay);
        assertOpens(OfflineSuccessActivity.class, done);
        assertEquals(88.8f, done.getFloatExtra("amount", 0), 0);
        State.StorePay storePay = ShopServer.get().state().store_pays.get(0);
        assertEquals(storePay.sn, done.getStringExtra("order_no"));
        assertTrue(storePay.paid);
        assertEquals(949.5, me.user_money, 0.001);
        assertEquals(461.7, me.pay_points, 0.001);
        assertEquals(308.88, me.dhpoint, 0.001);
        OfflineSuccessActivity success = launch(done);
        assertEquals("恭喜你，获得8.88联盟分。", shown(success, R.id.offline_success_points_tv));
    }

    /**
     * These checks run while the text changes, not only on pay. A lone point counts as zero, so a
     * total of 10 with a point in the points field leaves 10.00 due. Points typed before any total
     * are refused and cleared. Over-limit input loses its last typed character: 601 points against
     * a 600 total become 60, 510 against the 500 points held become 51, and a balance of 1001
     * against 1000 becomes 100. None of these attempts creates a store payment.
     */
    @Test
    public void offlinePayChecksItsFieldsWhileTyping() {
        OfflinePayActivity pay = launch(OfflinePayActivity.class, shopPay());
        // a lone point, as a fraction is begun, counts as nothing
        type(pay, R.id.offline_amount_et, ".");
        assertEquals("立即支付 (实付：¥0.00)", shown(pay, R.id.offline_paybtn));
        type(pay, R.id.offline_amount_et, "10");
        type(pay, R.id.offline_userzbf_et, ".");
        assertEquals("立即支付 (实付：¥10.00)", shown(pay, R.id.offline_paybtn));
        type(pay, R.id.offline_amount_et, "");
        ShadowToast.reset();
        click(pay, R.id.offline_paybtn);
        awaitToast("请输入支付总金额");
        type(pay, R.id.offline_userzbf_et, "5");
        awaitToast("请先输入需支付的金额");
        assertEquals("", shown(pay, R.id.offline_userzbf_et));

        type(pay, R.id.offline_amount_et, "600");
        type(pay, R.id.offline_userzbf_et, "601");
        awaitToast("超出了需支付的金额");
        assertEquals("60", shown(pay, R.id.offline_userzbf_et));
        type(pay, R.id.offline_userzbf_et, "510");
        awaitToast("超出了可用中本分");
        assertEquals("51", shown(pay, R.id.offline_userzbf_et));
        // Raising the total to 1200 leaves room for the balance checks. With the switch on, paying
        // first asks for a balance amount.
        type(pay, R.id.offline_amount_et, "1200");
        ((Switch) pay.findViewById(R.id.offline_usebalance_switch)).setChecked(true);
        click(pay, R.id.offline_paybtn);
        awaitToast("请输入要使用的账户余额");
        type(pay, R.id.offline_userbalance_et, "1001");
        awaitToast("超出了可用余额");
        assertEquals("100", shown(pay, R.id.offline_userbalance_et));
        click(pay, R.id.offline_paybtn);
        awaitToast("请输入支付密码");
        password(pay, R.id.offline_paypsw_et, "111111");
        click(pay, R.id.offline_paybtn);
        awaitToast("支付密码错误");
        assertTrue(ShopServer.get().state().store_pays.isEmpty());

        // 正好付清时不算超出：60.6 = 20.2 中本分 + 40.4 余额
        type(pay, R.id.offline_amount_et, "60.6");
        type(pay, R.id.offline_userzbf_et, "20.2");
        type(pay, R.id.offline_userbalance_et, "40.4");
        // Both fields keep their full typed values, so neither limit check trimmed them.
        assertEquals("40.4", shown(pay, R.id.offline_userbalance_et));
        assertEquals("20.2", shown(pay, R.id.offline_userzbf_et));
    }

    /**
     * Without choosing Alipay the pay screen goes to WeChat and reports the missing client. An
     * ERR_OK reply then finishes the screen and passes 3.00 union points for a total of 30. With
     * Alipay, an unpaid attempt reports failure and opens nothing, while a paid one opens the
     * success page with 10.00 points for 100.
     */
    @Test
    public void offlinePayGoesOnOnlyWhenTheThirdPartyPaid() {
        OfflinePayActivity wx = launch(OfflinePayActivity.class, shopPay());
        type(wx, R.id.offline_amount_et, "30");
        click(wx, R.id.offline_paybtn);
        awaitToast("请先安装微信");
        answerFromWeChat(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_OK));
        assertTrue(wx.isFinishing());
        assertEquals("3.00", nextStarted(wx).getStringExtra("points"));

        OfflinePayActivity pay = launch(OfflinePayActivity.class, shopPay());
        type(pay, R.id.offline_amount_et, "100");
        click(pay, R.id.offline_zhifubao_iv);
        click(pay, R.id.offline_paybtn);
        awaitToast("支付失败");
        assertNull(nextStarted(pay));

        PayTask.setPaid(true);
        click(pay, R.id.offline_paybtn);
        awaitToast("支付成功");
        Intent done = nextStarted(pay);
        assertOpens(OfflineSuccessActivity.class, done);
        assertEquals("10.00", done.getStringExtra("points"));
    }

    // 63 二维码

    @Test
    public void myRecommendCodeIsNoStoreCodeForTheScanner() throws Exception {
        // The recommend code image is read back pixel by pixel and decoded with ZXing to the
        // user's registration link. Scanning that link from the profile tab, position 4, counts as
        // an invalid code, and the scanner stays open. The main looper clock is moved forward
        // three seconds before the next frame. A store payment code without a cid is then accepted
        // and opens the pay screen with its mobile.
        RecordCodeActivity code = launch(RecordCodeActivity.class, null);
        assertEquals("13800000001", shown(code, R.id.recordcode_name_tv));
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.recordcode_code_iv)).getDrawable()).getBitmap();
        // getPixels fills one int per pixel, row by row, using the bitmap width as the stride;
        // this is the layout RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("http://www.mall.example/mobile/register.php?tj=1", url);

        MainActivity main = launch(MainActivity.class, extras("position", 4));
        click(main, R.id.mine_login_scan_iv);
        CaptureActivity capture = openScanner(nextStarted(main));
        showQRCode(capture, url);
        awaitToast("无效的二维码");
        assertFalse(capture.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        showQRCode(capture, "http://www.mall.example/mobile/pay_store.php?mobile=13900000004&shop_name=老街坊餐厅");
        await(capture::isFinishing);
        Intent next = nextStarted(capture);
        assertOpens(OfflinePayActivity.class, next);
        assertEquals("13900000004", next.getStringExtra("mobile"));
    }

    // helpers

    private static Bundle donation(int type) {
        // Extras for the donation screen. Type 1 gives the form and type 2 the records; zb and lm
        // are the two balances shown.
        return extras("type", type, "zb", "500.00", "lm", "300.00");
    }

    /**
     * Extras for opening the pay screen directly. They carry a store, the user's 500.00 pay points
     * and 1000.00 balance, and no cid.
     */
    private static Bundle shopPay() {
        return extras("mobile", "13900000001", "shop_name", "中本优选旗舰店", "pay_points", "500.00", "balance", "1000.00");
    }

    /** 分页界面中第 position 页的视图 */
    private static View page(FragmentActivity activity, int position) {
        // Waits for at least two fragments, then picks the one for the wanted page. It uses the
        // position argument when present; otherwise a class name containing Expenditure means page
        // 1 and any other means page 0. Null entries and fragments whose view is not built yet are
        // skipped, and a missing page fails the test.
        await(() -> activity.getSupportFragmentManager().getFragments().size() >= 2);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment == null) {
                continue;
            }
            Bundle args = fragment.getArguments();
            int index = args.containsKey("position") ? args.getInt("position")
                    : fragment.getClass().getSimpleName().contains("Expenditure") ? 1 : 0;
            if (index == position && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Every paged list here uses the id income_listview, whichever page it sits on.
     */
    private static ListView list(View root) {
        return root.findViewById(R.id.income_listview);
    }

    /**
     * The footer is the adapter's last item. Asking the HeaderViewListAdapter for it returns the
     * added footer view, whose text tells load-more apart from no-more.
     */
    private static TextView footer(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return (TextView) adapter.getView(adapter.getCount() - 1, null, list);
    }

    /**
     * Searches from the window's decor view, so it finds views inside fragments as well as in the
     * activity layout.
     */
    private static String shown(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text on the MyPswEditText directly; because of the cast, the id must belong to one.
     */
    private static void password(Activity activity, int id, String text) {
        ((MyPswEditText) activity.findViewById(id)).setText(text);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Builds a payment response with only the error code set, which is what the tests vary between
     * success and cancel.
     */
    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    /** 微信把结果交给 app 的回调界面（wxapi），如同微信客户端所发 */
    private static void answerFromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        // Writes the response into the extras the way the SDK does. The other extras give the
        // sender package, SDK version and message content, with the content naming the app's
        // APP_ID. The checksum extra comes from a.a, called with that same content, version and
        // package, so all three must match between the extras and that call. setup runs the entry
        // activity through its start-up, where the tests expect the response to take effect.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + Config.APP_ID;
        Intent intent = new Intent(context(), entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"));
        Robolectric.buildActivity(entry, intent).setup();
        await(() -> true);
    }

    /** 打开扫一扫：手机有摄像头、已授权相机，预览画面建好 */
    private static CaptureActivity openScanner(Intent scan) {
        // Adds camera info so the scanner finds a camera, grants CAMERA and launches the scanner.
        // The fake surface holder does not call its callbacks itself, so surfaceCreated is called
        // on each of them by hand. The main looper is then idled, so work posted while the camera
        // opens runs before any frame arrives.
        assertOpens(CaptureActivity.class, scan);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = launch(scan);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.capture_surfaceview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return capture;
    }

    /** 摄像头拍到这个二维码：一帧预览（NV21，亮度平面在前）交给扫码界面 */
    private static void showQRCode(CaptureActivity capture, String text) {
        // Reads the scanner's private camera field and encodes the text as a QR code the size of
        // the preview, in UTF-8 so non-ASCII shop names survive. NV21 holds a full luminance plane
        // followed by half as many interleaved chroma bytes, so a 640 by 480 preview needs 640 ×
        // 480 × 3 / 2 = 460800 bytes. Every byte starts at 128, the neutral chroma level. Each
        // luminance byte is then set to 0 for a dark module or 255 for a light one. The frame goes
        // to the preview callback, and the looper is idled so the decode result is handled.
        try {
            Camera camera = ReflectionHelpers.getField(capture, "camera");
            Camera.Size size = camera.getParameters().getPreviewSize();
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
            byte[] nv21 = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(nv21, (byte) 128);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    nv21[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
                }
            }
            shadowOf(camera).invokePreviewCallback(nv21);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (com.google.zxing.WriterException e) {
            throw new AssertionError(e);
        }
    }
}
