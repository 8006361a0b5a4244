package com.renrovio.zbqt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrovio.zbqt.activity.IndexActivity;
import com.renrovio.zbqt.activity.MainActivity;
import com.renrovio.zbqt.activity.WebViewActivity;
import com.renrovio.zbqt.activity.usercenter.AccountActivity;
import com.renrovio.zbqt.activity.usercenter.AlertLoginPswActivity;
import com.renrovio.zbqt.activity.usercenter.AlertPayPswActivity;
import com.renrovio.zbqt.activity.usercenter.AwardsActivity;
import com.renrovio.zbqt.activity.usercenter.ForgetActivity;
import com.renrovio.zbqt.activity.usercenter.ForgetFirstActivity;
import com.renrovio.zbqt.activity.usercenter.LoginActivity;
import com.renrovio.zbqt.activity.usercenter.MyMsgActivity;
import com.renrovio.zbqt.activity.usercenter.MyOrderActivity;
import com.renrovio.zbqt.activity.usercenter.RegistActivity;
import com.renrovio.zbqt.activity.usercenter.SetPayPswActivity;
import com.renrovio.zbqt.activity.usercenter.SettingActivity;
import com.renrovio.zbqt.activity.usercenter.StarCenterActivity;
import com.renrovio.zbqt.base.MyApp;
import com.renrovio.zbqt.stub.State;
import com.renrovio.zbqt.utils.CodeUtils;
import com.renrovio.zbqt.utils.ConfirmDialog;
import com.renrovio.zbqt.utils.FileUtil;
import com.renrovio.zbqt.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 账号：登录注册、密码、退出、清缓存、资料与头像、个人中心、会员等级 */
public class AccountTest extends AppTestCase {

    @Test
    public void logIn() {
        LoginActivity login = launch(LoginActivity.class, extras("type", 1));
        signIn(login, MOBILE, PASSWORD);
        awaitToast("登录成功");
        assertEquals(IndexActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        State.User u = user(MOBILE);
        assertEquals(u.token_user, sp("token_user"));
        assertEquals(String.valueOf(u.token_outtime), sp("token_outtime"));
        assertEquals("1", sp("is_zfpwd"));

        // opened for a result (the user centre, the cart): result 10 and back
        LoginActivity again = launch(LoginActivity.class, null);
        signIn(again, MOBILE, PASSWORD);
        await(again::isFinishing);
        assertEquals(10, shadowOf(again).getResultCode());
        assertNull(nextStarted(again));
    }

    @Test
    public void logInChecks() {
        LoginActivity login = launch(LoginActivity.class, null);
        assertClick(login, R.id.login_loginbtn, "请输入手机号码");
        type(login, R.id.login_mobile_et, "1380000000");
        assertClick(login, R.id.login_loginbtn, "输入手机号码不正确");
        type(login, R.id.login_mobile_et, MOBILE);
        assertClick(login, R.id.login_loginbtn, "请输入登录密码");
        signIn(login, MOBILE, "654321");
        awaitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", sp("token_user"));
    }

    @Test
    public void register() {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.login_freeregist_tv);
        RegistActivity regist = launch(nextStarted(login));
        String mobile = "13800000009";
        type(regist, R.id.regist_mobile_et, mobile);
        click(regist, R.id.regist_code_tv);
        awaitToast("验证码已发送");
        type(regist, R.id.regist_code_et, state().smsCode(mobile));
        psw(regist, R.id.regist_password_et, "abc123");
        psw(regist, R.id.regist_repassword_et, "abc123");
        click(regist, R.id.regist_registbtn);
        awaitToast("注册成功");
        assertTrue(regist.isFinishing());
        State.User u = user(mobile);
        assertEquals("abc123", u.password);
        assertEquals(u.token_user, sp("token_user"));
        assertEquals(u.user_id, sp("user_id"));
    }

    @Test
    public void registerChecks() {
        RegistActivity regist = launch(RegistActivity.class, null);
        assertClick(regist, R.id.regist_registbtn, "请输入手机号码");
        type(regist, R.id.regist_mobile_et, "1380000000");
        assertClick(regist, R.id.regist_code_tv, "手机号码有误");
        type(regist, R.id.regist_mobile_et, MOBILE);
        assertClick(regist, R.id.regist_registbtn, "请输入验证码");
        type(regist, R.id.regist_code_et, "123456");
        assertClick(regist, R.id.regist_registbtn, "验证码错误");
        click(regist, R.id.regist_code_tv);
        awaitToast("验证码已发送");
        type(regist, R.id.regist_code_et, state().smsCode(MOBILE));
        assertChecks(regist, R.id.regist_registbtn, new int[]{R.id.regist_password_et, R.id.regist_repassword_et},
                "请输入密码", "请输入重复密码", "二次输入的密码不一样");
        psw(regist, R.id.regist_repassword_et, "abc123");
        type(regist, R.id.regist_mobile_et, "13800000009");
        assertClick(regist, R.id.regist_registbtn, "验证码错误");
        assertNull(user("13800000009"));
    }

    @Test
    public void resetLoginPassword() {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.login_forgetpsw_tv);
        ForgetFirstActivity first = launch(nextStarted(login));
        type(first, R.id.forget_first_mobile_et, MOBILE);
        type(first, R.id.forget_first_code_et, CodeUtils.getInstance().getCode());
        click(first, R.id.forget_first_nextbtn);
        await(first::isFinishing);
        Intent next = nextStarted(first);
        assertEquals(MOBILE, next.getStringExtra("mobile"));
        assertEquals(1, next.getIntExtra("type", 0));
        ForgetActivity forget = launch(next);
        assertEquals("已验证的手机号码：" + MOBILE, text(forget.getWindow().getDecorView(), R.id.forget_mobile_et));
        click(forget, R.id.forget_code_tv);
        awaitToast("验证码已发送");
        type(forget, R.id.forget_code_et, state().smsCode(MOBILE));
        psw(forget, R.id.forget_password_et, "abc123");
        psw(forget, R.id.forget_repassword_et, "abc123");
        click(forget, R.id.forget_commitbtn);
        awaitToast("找回成功");
        assertTrue(forget.isFinishing());
        assertEquals("abc123", user(MOBILE).password);
    }

    @Test
    public void resetPasswordChecks() {
        ForgetFirstActivity first = launch(ForgetFirstActivity.class, null);
        assertClick(first, R.id.forget_first_nextbtn, "请输入手机号码");
        type(first, R.id.forget_first_mobile_et, "1380000000");
        assertClick(first, R.id.forget_first_nextbtn, "手机号码有误");
        type(first, R.id.forget_first_mobile_et, "13800000009");
        assertClick(first, R.id.forget_first_nextbtn, "请输入验证码");
        type(first, R.id.forget_first_code_et, "#");
        assertClick(first, R.id.forget_first_nextbtn, "验证码错误");
        type(first, R.id.forget_first_code_et, CodeUtils.getInstance().getCode().toLowerCase());
        click(first, R.id.forget_first_nextbtn);
        awaitToast("该手机号未注册");
        assertFalse(first.isFinishing());

        ForgetActivity noMobile = launch(ForgetActivity.class, extras("type", 1));
        assertClick(noMobile, R.id.forget_code_tv, "未获取到手机号");

        Bundle b = extras("type", 1);
        b.putString("mobile", MOBILE);
        ForgetActivity forget = launch(ForgetActivity.class, b);
        assertClick(forget, R.id.forget_commitbtn, "请输入验证码");
        type(forget, R.id.forget_code_et, "123456");
        assertClick(forget, R.id.forget_commitbtn, "验证码错误");
        click(forget, R.id.forget_code_tv);
        awaitToast("验证码已发送");
        type(forget, R.id.forget_code_et, state().smsCode(MOBILE));
        assertChecks(forget, R.id.forget_commitbtn, new int[]{R.id.forget_password_et, R.id.forget_repassword_et},
                "请输入密码", "请输入重复密码", "二次输入的密码不一样");
        assertEquals(PASSWORD, user(MOBILE).password);
    }

    @Test
    public void changeLoginPassword() {
        login();
        SettingActivity setting = launch(SettingActivity.class, null);
        click(setting, R.id.setting_loginpsw_rl);
        AlertLoginPswActivity alert = launch(nextStarted(setting));
        psw(alert, R.id.alertpsw_oldpsw_et, PASSWORD);
        psw(alert, R.id.alertpsw_newpsw_et, "abc123");
        psw(alert, R.id.alertpsw_repeatpsw_et, "abc123");
        click(alert, R.id.alertpsw_alertbtn);
        awaitToast("修改成功");
        assertTrue(alert.isFinishing());
        assertEquals("abc123", user(MOBILE).password);
        assertEquals(String.valueOf(user(MOBILE).token_outtime), sp("token_outtime"));
    }

    @Test
    public void setPayPassword() {
        signIn(launch(LoginActivity.class, null), "13800000003", PASSWORD);
        await(() -> "0".equals(sp("is_zfpwd")));
        SettingActivity setting = launch(SettingActivity.class, null);
        click(setting, R.id.setting_paypsw_rl);
        SetPayPswActivity set = launch(nextStarted(setting));
        psw(set, R.id.setpaypsw_newpsw_et, "112233");
        psw(set, R.id.setpaypsw_repeatpsw_et, "112233");
        click(set, R.id.setpaypsw_alertbtn);
        awaitToast("设置成功");
        assertTrue(set.isFinishing());
        assertEquals("112233", user("13800000003").pay_password);
        // the flag, as logging in stores it; the pay password itself stays on the server
        assertEquals("1", sp("is_zfpwd"));
        click(setting, R.id.setting_paypsw_rl);
        assertEquals(AlertPayPswActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
    }

    @Test
    public void changePayPassword() {
        login();
        SettingActivity setting = launch(SettingActivity.class, null);
        click(setting, R.id.setting_paypsw_rl);
        AlertPayPswActivity alert = launch(nextStarted(setting));
        psw(alert, R.id.setpaypsw_oldpsw_et, "654321");
        psw(alert, R.id.setpaypsw_newpsw_et, "112233");
        psw(alert, R.id.setpaypsw_repeatpsw_et, "112233");
        click(alert, R.id.setpaypsw_alertbtn);
        awaitToast("修改成功");
        assertTrue(alert.isFinishing());
        assertEquals("112233", user(MOBILE).pay_password);
    }

    @Test
    public void passwordFormChecks() {
        login();
        AlertLoginPswActivity login = launch(AlertLoginPswActivity.class, null);
        assertChecks(login, R.id.alertpsw_alertbtn,
                new int[]{R.id.alertpsw_oldpsw_et, R.id.alertpsw_newpsw_et, R.id.alertpsw_repeatpsw_et},
                "原始密码不能为空", "新密码不能为空", "重复密码不能为空", "新密码和重复密码必须一致");

        AlertPayPswActivity pay = launch(AlertPayPswActivity.class, null);
        assertChecks(pay, R.id.setpaypsw_alertbtn,
                new int[]{R.id.setpaypsw_oldpsw_et, R.id.setpaypsw_newpsw_et, R.id.setpaypsw_repeatpsw_et},
                "原始密码不能为空", "新密码不能为空", "重复密码不能为空", "新密码和重复密码必须一致");

        SetPayPswActivity set = launch(SetPayPswActivity.class, null);
        assertChecks(set, R.id.setpaypsw_alertbtn, new int[]{R.id.setpaypsw_newpsw_et, R.id.setpaypsw_repeatpsw_et},
                "支付密码不能为空", "再次支付密码不能为空", "两次输入的密码必须一致");
        psw(set, R.id.setpaypsw_repeatpsw_et, "abc123");
        offline(() -> {
            click(set, R.id.setpaypsw_alertbtn);
            awaitToast("网络连接失败");
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(set.isFinishing());
    }

    @Test
    public void resetPayPassword() {
        login();
        AlertPayPswActivity alert = launch(AlertPayPswActivity.class, null);
        click(alert, R.id.setpaypsw_getbackbtn);
        Intent next = assertNext(alert, ForgetActivity.class);
        assertEquals(MOBILE, next.getStringExtra("mobile"));
        assertEquals(2, next.getIntExtra("type", 0));
        ForgetActivity forget = launch(next);
        assertEquals("找回支付密码", forget.Btitle.getText().toString());
        click(forget, R.id.forget_code_tv);
        awaitToast("验证码已发送");
        type(forget, R.id.forget_code_et, state().smsCode(MOBILE));
        psw(forget, R.id.forget_password_et, "112233");
        psw(forget, R.id.forget_repassword_et, "112233");
        click(forget, R.id.forget_commitbtn);
        awaitToast("找回成功");
        assertTrue(forget.isFinishing());
        assertEquals("112233", user(MOBILE).pay_password);
        assertEquals(PASSWORD, user(MOBILE).password);
    }

    @Test
    public void logOut() {
        login();
        MainActivity main = launch(MainActivity.class, extras("position", 4));
        click(main, R.id.mine_hysz_rl);
        SettingActivity setting = launch(nextStarted(main));
        click(setting, R.id.setting_exit_btn);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "退出当前账号？"));
        dialog.getConfirmBtn().performClick();
        assertTrue(context().getSharedPreferences("USER", 0).getAll().isEmpty());
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        Intent next = nextStarted(setting);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void clearCache() throws IOException {
        File junk = new File(MyApp.CACHE_PATH, "junk.bin");
        Files.write(junk.toPath(), new byte[3 * 1024]);
        String size = FileUtil.FormetFileSize(FileUtil.getFolderSize(new File(MyApp.CACHE_PATH)));
        login();
        SettingActivity setting = launch(SettingActivity.class, null);
        await(() -> size.equals(text(setting.getWindow().getDecorView(), R.id.setting_clear_tv)));
        click(setting, R.id.setting_clear_rl);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "缓存" + size + "\n 确定清除?"));
        dialog.getConfirmBtn().performClick();
        assertFalse(junk.exists());
        assertEquals(0, FileUtil.getFolderSize(new File(MyApp.CACHE_PATH)));
        assertEquals("0kb", text(setting.getWindow().getDecorView(), R.id.setting_clear_tv));
    }

    @Test
    public void editProfile() {
        login();
        SettingActivity setting = launch(SettingActivity.class, null);
        click(setting, R.id.setting_alertmessage_rl);
        MyMsgActivity msg = launch(nextStarted(setting));
        View root = msg.getWindow().getDecorView();
        await(() -> MOBILE.equals(text(root, R.id.alertmsg_username_tv)));
        assertEquals("张三", text(root, R.id.alertmsg_nickname_tv));
        assertEquals("1990-05-20", text(root, R.id.alertmsg_date_tv));
        type(msg, R.id.alertmsg_nickname_tv, "李四");
        click(msg, R.id.alertmsg_date_tv);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker, wheels);
        wheels.get(0).setValue(1988);
        wheels.get(1).setValue(8);
        wheels.get(2).setValue(8);
        find(picker, "确定").performClick();
        assertEquals("1988-08-08", text(root, R.id.alertmsg_date_tv));
        click(msg, R.id.alertmsg_women_rb);
        click(msg, R.id.alertmsg_commitbtn);
        awaitToast("修改成功");
        assertTrue(msg.isFinishing());
        State.User u = user(MOBILE);
        assertEquals("李四", u.real_name);
        assertEquals("1988-08-08", u.birthday);
        assertEquals("2", u.sex);
        assertEquals("李四", sp("real_name"));
    }

    @Test
    public void profileLoadFailure() {
        login();
        offline(() -> {
            MyMsgActivity msg = launch(MyMsgActivity.class, null);
            awaitToast("网络连接失败");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(msg.isFinishing());
            assertEquals("", text(msg.getWindow().getDecorView(), R.id.alertmsg_username_tv));
        });
    }

    @Test
    public void changeAvatar() throws IOException {
        login();
        MainActivity main = launch(MainActivity.class, extras("position", 4));
        click(main, R.id.mine_login_head_iv);
        MyMsgActivity msg = launch(nextStarted(main));
        View root = msg.getWindow().getDecorView();
        await(() -> MOBILE.equals(text(root, R.id.alertmsg_username_tv)));
        String old = sp("user_img");
        click(msg, R.id.alertmsg_head_rl);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_tuku).performClick();
        Intent gallery = nextStarted(msg);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(MyApp.CACHE_PATH, "photo.jpg");
        Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new Canvas(shot).drawColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(msg).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = nextStarted(msg);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo.getPath(), crop.getData().getPath());
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(photo.getPath()), 350, 350, true);
        shadowOf(msg).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        await(() -> !old.equals(sp("user_img")));
        TextView progress = msg.findViewById(R.id.update_progress_tv);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("100%", progress.getText().toString());
        State.User u = user(MOBILE);
        assertEquals(u.user_img, sp("user_img"));
        File sent = new File(MyApp.CACHE_PATH + "/headimg/", "headimg.jpg");
        assertArrayEquals(Files.readAllBytes(sent.toPath()),
                state().uploads.get(u.user_img.substring(u.user_img.indexOf("/upload/"))));
        ImageView head = msg.findViewById(R.id.alertmsg_head_civ);
        await(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 350);
    }

    @Test
    public void userCentre() {
        login();
        MainActivity main = launch(MainActivity.class, extras("position", 4));
        View root = main.getWindow().getDecorView();
        await(() -> text(root, R.id.mine_login_balance_tv).startsWith("¥"));
        assertEquals("¥1000.00\n余额", text(root, R.id.mine_login_balance_tv));
        assertEquals("500.00\n中本分", text(root, R.id.mine_login_zbintegral_tv));
        assertEquals("300.00\n联盟分", text(root, R.id.mine_login_lmintegral_tv));
        assertEquals("1 1 1 2", text(root, R.id.mine_waitpaycount_tv) + " " + text(root, R.id.mine_waitsendcount_tv)
                + " " + text(root, R.id.mine_waitcollectcount_tv) + " " + text(root, R.id.mine_completecount_tv));
        assertEquals(MOBILE, text(root, R.id.mine_mobile));

        click(main, R.id.star_layout);
        Intent star = assertNext(main, StarCenterActivity.class);
        assertEquals(2.5f, star.getFloatExtra("stars", 0), 0);
        assertEquals(800f, star.getFloatExtra("integral", 0), 0);
        click(main, R.id.mine_waitpay_it);
        assertEquals(1, assertNext(main, MyOrderActivity.class).getIntExtra("position", -1));
        click(main, R.id.mine_zxcz_it);
        Intent account = assertNext(main, AccountActivity.class);
        assertEquals(1, account.getIntExtra("type", 0));
        assertEquals("1000.00", account.getStringExtra("balance"));
        click(main, R.id.mine_dypj_rl);
        assertNext(main, AwardsActivity.class);

        // an answer that leaves the points and the stars empty
        answered("{\"code\":\"1\",\"data\":{\"user_money\":\"0.00\",\"pay_points\":\"\",\"dhpoint\":\"\",\"user_stars\":\"\"}}", () -> {
            MainActivity empty = launch(MainActivity.class, extras("position", 4));
            await(() -> "¥0.00\n余额".equals(text(empty.getWindow().getDecorView(), R.id.mine_login_balance_tv)));
            click(empty, R.id.star_layout);
            Intent level = assertNext(empty, StarCenterActivity.class);
            assertEquals(0f, level.getFloatExtra("stars", -1), 0);
            assertEquals(0f, level.getFloatExtra("integral", -1), 0);
        });
    }

    @Test
    public void userCentreLoggedOut() {
        MainActivity main = launch(MainActivity.class, extras("position", 4));
        assertEquals(View.VISIBLE, main.findViewById(R.id.minefragment_notlogin_topview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.minefragment_login_toplayout).getVisibility());
        click(main, R.id.mine_allorder_rl);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        click(main, R.id.mine_jfsm_it);
        assertTrue(assertNext(main, WebViewActivity.class).getStringExtra("url").endsWith("act=score_rule"));
        shadowOf(main).receiveResult(login, 10, null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "shoping_cart_change".equals(intent.getAction())));
    }

    @Test
    public void userCentreRules() throws IOException {
        signIn(launch(LoginActivity.class, null), "13800000003", PASSWORD);
        await(() -> !sp("token_user").isEmpty());
        MainActivity main = launch(MainActivity.class, extras("position", 4));
        await(() -> text(main.getWindow().getDecorView(), R.id.mine_login_balance_tv).startsWith("¥"));
        assertClick(main, R.id.mine_dypj_rl, "抱歉，未取得评奖资格");
        assertNull(nextStarted(main));

        // logged in on another phone: the session is refused
        new OkHttpClient().newCall(new Request.Builder().url("https://api.shop.example/index.php/user/login")
                .post(new FormBody.Builder().add("user_name", "13800000003").add("password", PASSWORD).build()).build()).execute().close();
        MainActivity again = launch(MainActivity.class, extras("position", 4));
        awaitToast("登录已过期，请重新登录");
        click(again, R.id.star_layout);
        assertEquals(0f, assertNext(again, StarCenterActivity.class).getFloatExtra("integral", -1), 0);
    }

    @Test
    public void memberLevel() {
        StarCenterActivity star = launch(StarCenterActivity.class, level(2.5f, 800f));
        View root = star.getWindow().getDecorView();
        assertEquals("示例会员V2", text(root, R.id.starcenter_v_tv));
        assertEquals("还差2200分将升级为V2", text(root, R.id.startcenter_last_tv));
        ProgressBar bar = star.findViewById(R.id.starcenter_progress);
        await(() -> bar.getProgress() >= 760);
        float[] integrals = {3000f, 9000f, 29999f, 30000f};
        String[] texts = {"还差6000分将升级为V3", "还差9000分将升级为V4", "还差1分将升级为V5", "您已升到最高等级V5"};
        for (int i = 0; i < integrals.length; i++) {
            StarCenterActivity s = launch(StarCenterActivity.class, level(4f, integrals[i]));
            assertEquals(texts[i], text(s.getWindow().getDecorView(), R.id.startcenter_last_tv));
        }
    }

    // ---------------- helpers ----------------

    private static State.User user(String mobile) {
        return state().user(mobile);
    }

    private static String sp(String key) {
        return (String) new SPUtils(context(), "USER").getParam(key, "");
    }

    private static Bundle level(float stars, float integral) {
        Bundle b = new Bundle();
        b.putFloat("stars", stars);
        b.putFloat("integral", integral);
        return b;
    }

    /** Types into a MyPswEditText */
    private static void psw(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id).findViewById(R.id.pswedittext_et)).setText(text);
    }

    private static void signIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.login_mobile_et, mobile);
        psw(login, R.id.login_password_et, password);
        click(login, R.id.login_loginbtn);
    }

    private static void assertClick(Activity activity, int id, String toast) {
        click(activity, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Clicks as the fields fill one by one (the last unlike the one before). */
    private static void assertChecks(Activity activity, int button, int[] fields, String... toasts) {
        for (int i = 0; i < toasts.length; i++) {
            assertClick(activity, button, toasts[i]);
            if (i < fields.length) {
                psw(activity, fields[i], i == fields.length - 1 ? "abc124" : "abc123");
            }
        }
    }

    private static Intent assertNext(Activity activity, Class<?> cls) {
        Intent next = nextStarted(activity);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void wheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
