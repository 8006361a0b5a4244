/*
 * Drives the member, commission, complaint, message, staff award and background service screens
 * through Robolectric against the state held by ShopServer, then checks what the screens show and
 * what that state recorded. Every test except the service one logs in, launches a screen, waits
 * for its asynchronous load, acts by clicking and typing, and asserts on views, toasts, started
 * intents or the user's State record. Some tests change that state first, such as an expired token
 * or a prepared award, so that a screen takes a particular branch. The private helpers at the end
 * find a member tab's fragment and list, build the extras the commission screen reads, write a
 * test photo and count the service's threads.
 */
package com.renrovio.zbqt;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.renrovio.zbqt.activity.MainService;
import com.renrovio.zbqt.activity.MyMemberFallIntoActivity;
import com.renrovio.zbqt.activity.fragment.MyMemberFragment;
import com.renrovio.zbqt.activity.usercenter.AwardsActivity;
import com.renrovio.zbqt.activity.usercenter.AwardsResultActivity;
import com.renrovio.zbqt.activity.usercenter.FeedbackActivity;
import com.renrovio.zbqt.activity.usercenter.MyLeavingMsgActivity;
import com.renrovio.zbqt.activity.usercenter.MyMemberActivity;
import com.renrovio.zbqt.stub.ShopServer;
import com.renrovio.zbqt.stub.State;
import com.renrovio.zbqt.utils.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Members, commissions, complaints, messages, employee awards and the background service.
 */
public class MembersTest extends AppTestCase {

    /**
     * Each tab label carries that level's member count: two for the first level and one each for
     * the second and third. The level-one list must then hold exactly those two rows. The wait
     * covers both the first and third labels because the levels may arrive separately.
     */
    @Test
    public void membersOnThreeLevels() {
        login();
        MyMemberActivity activity = launch(MyMemberActivity.class, null);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.mymember_tablayout);
        await(() -> "三级(1)".equals(String.valueOf(tabs.getTabAt(2).getText())) && "一级(2)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("二级(1)", String.valueOf(tabs.getTabAt(1).getText()));

        ListView first = memberList(activity, 0);
        assertEquals("用户名：138****0002", text(row(first, 0), R.id.articleclassify_itemview_name_tv));
        assertEquals("用户名：138****0003", text(row(first, 1), R.id.articleclassify_itemview_name_tv));
        assertEquals("用户名：138****0005", text(row(memberList(activity, 2), 0), R.id.articleclassify_itemview_name_tv));
        // A ListView numbers its header views before its data rows, so the header count is the
        // click position of the first member. Clicking it opens the commission screen with that
        // member's id and masked name.
        first.performItemClick(row(first, 0), first.getHeaderViewsCount(), 0);
        Intent member = nextStarted(activity);
        assertEquals(MyMemberFallIntoActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("2", member.getStringExtra("memberId"));
        assertEquals("138****0002", member.getStringExtra("memberName"));

        // The entry for the user's own commissions reuses the same screen with an empty memberId
        // and the self name. This is also how the later tests ask for all of the user's
        // commissions.
        click(activity, R.id.mymember_myfallinto_rl);
        Intent mine = nextStarted(activity);
        assertEquals("", mine.getStringExtra("memberId"));
        assertEquals("我", mine.getStringExtra("memberName"));
    }

    /**
     * Member 2 has exactly one commission, 6.00, already paid out. The wait subtracts header and
     * footer views from the adapter count, so it only ends once a real data row is present.
     */
    @Test
    public void memberCommissions() {
        login();
        MyMemberFallIntoActivity activity = launch(MyMemberFallIntoActivity.class, memberExtras("2", "138****0002"));
        ListView list = (ListView) activity.findViewById(R.id.memberfallinto_listview);
        await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("138****0002 的分成明细", text(activity.findViewById(android.R.id.content), R.id.memberfallinto_user_tv));
        assertEquals(1, rows(list));
        View row = row(list, 0);
        assertEquals("20240530002102", text(row, R.id.memberfallinto_itemview_ordrenum_tv));
        assertEquals("6.00", text(row, R.id.memberfallinto_itemview_fallintocount_tv));
        assertEquals("已到账", text(row, R.id.memberfallinto_itemview_state_tv));

        // 我的全部分成，最新的在前
        MyMemberFallIntoActivity mine = launch(MyMemberFallIntoActivity.class, memberExtras("", "我"));
        ListView all = (ListView) mine.findViewById(R.id.memberfallinto_listview);
        // The user has four commissions in all; the member's settled one comes first and the
        // fourth row is still pending.
        await(() -> rows(all) == 4);
        assertEquals("20240530002102", text(row(all, 0), R.id.memberfallinto_itemview_ordrenum_tv));
        assertEquals("待结算", text(row(all, 3), R.id.memberfallinto_itemview_state_tv));
    }

    /**
     * Three empty cases must each end on the no-data view: a member with no commission, every
     * request failing while offline, and a token the server rejects. In the failing case the
     * progress bar must also be hidden, so an error cannot leave the spinner showing.
     */
    @Test
    public void membersAndCommissionsWithoutDataShowNoData() {
        login();
        // a member who brought no commission; the lists when the requests fail
        MyMemberFallIntoActivity none = launch(MyMemberFallIntoActivity.class, memberExtras("6", "138****0006"));
        await(() -> none.findViewById(R.id.nodata_view).getVisibility() == View.VISIBLE);
        // Inside offline, the member tab and the own-commission screen both fail to load. The
        // commission screen reports the network failure as a toast, not only through the empty
        // view.
        offline(() -> {
            MyMemberActivity failed = launch(MyMemberActivity.class, null);
            View page = memberFragment(failed, 0).getView();
            await(() -> page.findViewById(R.id.nodata_view).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.findViewById(R.id.pregressbar_view).getVisibility());
            MyMemberFallIntoActivity mine = launch(MyMemberFallIntoActivity.class, memberExtras("", "我"));
            awaitToast("网络连接失败");
            assertEquals(View.GONE, mine.findViewById(R.id.pregressbar_view).getVisibility());
        });

        // an expired login
        ShopServer.get().state().user("1").token_user = "expired";
        MyMemberActivity members = launch(MyMemberActivity.class, null);
        View page = memberFragment(members, 0).getView();
        await(() -> page.findViewById(R.id.nodata_view).getVisibility() == View.VISIBLE);
        // With no count from the server, the first tab label drops its bracketed number instead of
        // showing zero.
        assertEquals("一级", String.valueOf(((TabLayout) members.findViewById(R.id.mymember_tablayout)).getTabAt(0).getText()));

        MyMemberFallIntoActivity commissions = launch(MyMemberFallIntoActivity.class, memberExtras("", "我"));
        await(() -> commissions.findViewById(R.id.nodata_view).getVisibility() == View.VISIBLE);
    }

    /**
     * The user already has one complaint, so the new one is the second entry, at index 1. The
     * goods-complaint radio button gives it type 1. A successful submit shows a toast and also
     * finishes the screen.
     */
    @Test
    public void complainAboutGoods() {
        login();
        State.User user = ShopServer.get().state().user("1");
        FeedbackActivity activity = launch(FeedbackActivity.class, null);
        click(activity, R.id.feedback_tssp_rb);
        type(activity, R.id.feedback_tstitle_et, "面膜包装破损");
        type(activity, R.id.feedback_name_et, "张三");
        type(activity, R.id.feedback_phone_et, "13800000001");
        type(activity, R.id.feedback_tscontent_tv, "收到时盒子已经压坏");
        click(activity, R.id.feedback_commitbtn);
        awaitToast("提交成功，感谢您的反馈");
        assertTrue(activity.isFinishing());
        assertEquals(2, user.complaints.size());
        State.Complaint complaint = user.complaints.get(1);
        assertEquals(1, complaint.type);
        assertEquals("面膜包装破损", complaint.msg_title);
        assertEquals("张三", complaint.name);
        assertEquals("13800000001", complaint.tel);
        assertEquals("收到时盒子已经压坏", complaint.msg_content);
    }

    /**
     * Validation checks the fields in a fixed order (title, name, phone, content) and reports only
     * the first missing one on each press. A title made only of blanks counts as empty. Since
     * nothing is sent, the screen stays open and the complaint count stays at its starting one.
     */
    @Test
    public void complaintNeedsEveryField() {
        login();
        FeedbackActivity activity = launch(FeedbackActivity.class, null);
        click(activity, R.id.feedback_commitbtn);
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.feedback_tstitle_et, "  ");
        click(activity, R.id.feedback_commitbtn);
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.feedback_tstitle_et, "建议");
        click(activity, R.id.feedback_commitbtn);
        assertEquals("请填写称呼", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.feedback_name_et, "张三");
        click(activity, R.id.feedback_commitbtn);
        assertEquals("请填写电话", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.feedback_phone_et, "13800000001");
        click(activity, R.id.feedback_commitbtn);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(1, ShopServer.get().state().user("1").complaints.size());
    }

    /**
     * Two messages exist before the test, and the list shows the newest first. After posting, the
     * new message is row 0 on screen but index 2 in the user's state list. The purchase radio
     * button maps to message type 4. Checking the count of two before the valid post proves that
     * failed validation added nothing.
     */
    @Test
    public void leaveAMessageAndReadThem() {
        login();
        State.User user = ShopServer.get().state().user("1");
        MyLeavingMsgActivity activity = launch(MyLeavingMsgActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.myleavingmsg_listview);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("标题：售后问题", text(row(list, 0), R.id.myleaving_itemview_title_tv));
        assertEquals("售后", text(row(list, 0), R.id.myleaving_itemview_type_tv));

        click(activity, R.id.myleavingmsg_commitbtn);
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.myleavingmsg_title_et, "求购茶叶");
        click(activity, R.id.myleavingmsg_commitbtn);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, user.messages.size());

        click(activity, R.id.myleaving_qg_rb);
        type(activity, R.id.myleavingmsg_content_et, "想买两斤明前龙井");
        click(activity, R.id.myleavingmsg_commitbtn);
        awaitToast("留言成功");
        await(() -> list.getAdapter().getCount() == 3);
        View newest = row(list, 0);
        assertEquals("求购", text(newest, R.id.myleaving_itemview_type_tv));
        assertEquals("标题：求购茶叶", text(newest, R.id.myleaving_itemview_title_tv));
        assertEquals("想买两斤明前龙井", text(newest, R.id.myleaving_itemview_content_tv));
        State.Message message = user.messages.get(2);
        assertEquals(4, message.msg_type);
        assertEquals("求购茶叶", message.msg_title);
    }

    /**
     * The storage permission is granted before launch, so choosing the gallery fires ACTION_PICK
     * for result with code 2 instead of asking for permission. Returning a file URI for a 40 by 60
     * PNG starts an upload, and the hidden progress text marks its end, after which exactly one
     * upload is stored. Submitting sets the user's award status to 2, opens the result screen and
     * finishes this one. The award image must end with the stored upload's key.
     */
    @Test
    public void applyForAwardWithPhoto() throws IOException {
        login();
        State.User user = ShopServer.get().state().user("1");
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AwardsActivity activity = launch(AwardsActivity.class, null);
        click(activity, R.id.awards_add_rl);
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.findViewById(R.id.btn_tuku).performClick());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        await(() -> activity.findViewById(R.id.update_progress_tv).getVisibility() == View.GONE);
        assertEquals(1, ShopServer.get().state().uploads.size());
        String uploaded = ShopServer.get().state().uploads.keySet().iterator().next();
        assertEquals("http://img.shop.example/avatar_1.png", user.user_img);

        type(activity, R.id.awards_name_et, "小王");
        type(activity, R.id.awards_mobile_et, "13712345678");
        click(activity, R.id.awards_commit_tv);
        awaitToast("提交成功，请等待审核");
        assertEquals(AwardsResultActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("2", user.pj_status);
        assertEquals("小王", user.award.user_name);
        assertEquals("13712345678", user.award.user_phone);
        assertTrue(user.award.user_img.endsWith(uploaded));

        // For a fresh application the result screen reads as under review and hides both the edit
        // and delete buttons, unlike a rejected award.
        AwardsResultActivity result = launch(AwardsResultActivity.class, null);
        View root = result.findViewById(android.R.id.content);
        await(() -> text(root, R.id.awards_result_name_tv).length() > 0);
        assertEquals("员工称呼：小王", text(root, R.id.awards_result_name_tv));
        assertEquals("员工手机：13712345678", text(root, R.id.awards_result_phone_tv));
        assertEquals("审核中", text(root, R.id.awards_result_sh_status_tv));
        assertEquals(View.GONE, result.findViewById(R.id.awards_result_commit_tv).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.awards_result_delect_tv).getVisibility());
    }

    /**
     * The checks run in order: name, phone present, phone length, then photo. A ten-digit number
     * such as 1371234567 is rejected, while the eleven-digit 13712345678 moves on to the photo
     * check. No failed submit creates an award.
     */
    @Test
    public void awardApplicationChecks() {
        login();
        AwardsActivity activity = launch(AwardsActivity.class, null);
        click(activity, R.id.awards_commit_tv);
        assertEquals("请输入员工的称呼", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.awards_name_et, "小王");
        click(activity, R.id.awards_commit_tv);
        assertEquals("请输入员工的手机号码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.awards_mobile_et, "1371234567");
        click(activity, R.id.awards_commit_tv);
        assertEquals("手机号码有误，请检查！", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.awards_mobile_et, "13712345678");
        click(activity, R.id.awards_commit_tv);
        assertEquals("请上传员工正面照片", ShadowToast.getTextOfLatestToast());
        assertNull(ShopServer.get().state().user("1").award);

        // 没有相册权限：申请，被拒绝时提示
        click(activity, R.id.awards_add_rl);
        // Without the storage permission, the gallery button requests it with code 2 instead of
        // opening the gallery.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_tuku).performClick());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // The denial is delivered by calling the callback directly, with the recorded permissions
        // and a single denied result.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // Robolectric records the permission request itself as a started-for-result intent.
        // Finding nothing after it shows the gallery pick was never launched after the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * An award is placed in state by hand, with status 2 on the award and 2 on the user. The
     * result screen shows it as rejected and offers both edit and delete. Editing goes through
     * AwardsActivity with type 1, request code 1 and the old image. It keeps that image when no
     * new photo is picked and returns result code 1 without opening another screen. An award with
     * status 3 also offers delete; confirming removes it, resets the user status to 1 and opens a
     * fresh application screen.
     */
    @Test
    public void editAndDeleteARejectedAward() {
        login();
        State.User user = ShopServer.get().state().user("1");
        State.Award award = new State.Award();
        award.user_img = "http://img.shop.example/award_1.png";
        award.user_name = "小李";
        award.user_phone = "13711112222";
        award.sh_status = 2;
        user.award = award;
        user.pj_status = "2";

        AwardsResultActivity result = launch(AwardsResultActivity.class, null);
        View root = result.findViewById(android.R.id.content);
        await(() -> text(root, R.id.awards_result_name_tv).length() > 0);
        assertEquals("审核未通过", text(root, R.id.awards_result_sh_status_tv));
        assertEquals(View.VISIBLE, result.findViewById(R.id.awards_result_commit_tv).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.awards_result_delect_tv).getVisibility());

        click(result, R.id.awards_result_commit_tv);
        ShadowActivity.IntentForResult edit = shadowOf(result).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        assertEquals(1, edit.intent.getIntExtra("type", 0));
        assertEquals(award.user_img, edit.intent.getStringExtra("user_img"));
        AwardsActivity editor = launch(edit.intent);
        // Started intents are recorded across activities, so those left from earlier screens are
        // drained here. Otherwise the later check that the editor opens nothing after submitting
        // would see a stale intent.
        while (nextStarted(editor) != null) {
            // 之前的页面已打开的不算
        }
        assertEquals("小李", text(editor.findViewById(android.R.id.content), R.id.awards_name_et));
        assertEquals("13711112222", text(editor.findViewById(android.R.id.content), R.id.awards_mobile_et));
        type(editor, R.id.awards_name_et, "李师傅");
        click(editor, R.id.awards_commit_tv);
        awaitToast("提交成功，请等待审核");
        // Result code 1 is the value replayed below through receiveResult to make the result
        // screen reload.
        assertEquals(1, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        assertNull(nextStarted(editor));
        assertEquals("李师傅", user.award.user_name);
        assertEquals("http://img.shop.example/award_1.png", user.award.user_img);

        // 修改返回后重新加载
        shadowOf(result).receiveResult(edit.intent, 1, null);
        // After the reload the new name is shown, and the status is back to under review because
        // the edited award was submitted again.
        await(() -> "员工称呼：李师傅".equals(text(root, R.id.awards_result_name_tv)));
        assertEquals("审核中", text(root, R.id.awards_result_sh_status_tv));

        // Status 3 is set directly in state, so a new result screen is built with the delete
        // button visible.
        user.award.sh_status = 3;
        AwardsResultActivity expired = launch(AwardsResultActivity.class, null);
        await(() -> expired.findViewById(R.id.awards_result_delect_tv).getVisibility() == View.VISIBLE);
        click(expired, R.id.awards_result_delect_tv);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(confirm.getConfirmBtn().performClick());
        awaitToast("删除成功");
        assertEquals(AwardsActivity.class.getName(), nextStarted(expired).getComponent().getClassName());
        assertTrue(expired.isFinishing());
        assertNull(user.award);
        assertEquals("1", user.pj_status);
    }

    /**
     * The service must resolve through the package manager and return a binder. Within two seconds
     * of create, exactly one thread must be running its nested-class code, and after destroy that
     * thread must end within five seconds. Both waits poll with short sleeps, so the test moves on
     * as soon as the condition holds.
     */
    @Test
    public void mainServiceLoopsWhileCreatedAndStopsOnDestroy() throws InterruptedException {
        Intent intent = new Intent(context(), MainService.class);
        assertNotNull(context().getPackageManager().resolveService(intent, 0));
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class, intent).create();
        assertNotNull(controller.get().onBind(intent));
        long end = System.currentTimeMillis() + 2000;
        while (serviceThreads() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, serviceThreads());
        controller.destroy();
        end = System.currentTimeMillis() + 5000;
        while (serviceThreads() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(0, serviceThreads());
    }

    /**
     * Counts the threads whose current stack holds a frame from any class nested in MainService,
     * such as an anonymous Runnable. The break counts each thread once even when several frames
     * match. A thread running only MainService's own methods, outside any nested class, is not
     * counted.
     */
    private static int serviceThreads() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement element : stack) {
                if (element.getClassName().startsWith(MainService.class.getName() + "$")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Builds the two extras the commission screen reads. An empty id with the self name asks for
     * the user's own commissions.
     */
    private static Bundle memberExtras(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("memberId", id);
        bundle.putString("memberName", name);
        return bundle;
    }

    /**
     * Writes a 40 by 60 ARGB bitmap as a PNG into the cache directory, replacing any earlier file
     * with that name. PNG is lossless, so the quality value of 100 has no effect.
     */
    private static File photo() throws IOException {
        File file = new File(context().getCacheDir(), "staff.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Returns the member fragment whose type argument equals the wanted tab, 0 to 2 for the three
     * levels. Each fragment passed over is collected, so a failure lists what the manager held
     * instead.
     */
    private static MyMemberFragment memberFragment(Activity activity, int type) {
        List<Fragment> found = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyMemberFragment && fragment.getArguments().getInt("type") == type) {
                return (MyMemberFragment) fragment;
            }
            found.add(fragment);
        }
        throw new AssertionError("member tab " + type + " not shown: " + found);
    }

    /**
     * The list lives in the fragment's view, so the fragment must already exist and its view must
     * be built.
     */
    private static ListView memberList(Activity activity, int type) {
        return (ListView) memberFragment(activity, type).getView().findViewById(R.id.mymember_fragment_listview);
    }
}
