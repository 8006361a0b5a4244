/*
 * Shows the signed-in user's account page: a header that switches between signed-out and signed-in
 * layouts, wallet and points figures, four order-count badges, and a grid of shortcuts. Each
 * onResume checks isLogin(); when signed in, it calls initData, which requests the account summary
 * from the server and hands the reply to json. json stores balance, the two point totals, the star
 * level and the award status in fields, then writes them into the views. onClick later reads those
 * same fields and passes them in Bundles to the screens it opens. Taps that need a session open
 * LoginActivity with request code 10 instead, and onActivityResult reacts only to that code.
 */
package com.renrovio.zbqt.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.WebViewActivity;
import com.renrovio.zbqt.activity.usercenter.AccountActivity;
import com.renrovio.zbqt.activity.usercenter.AwardsActivity;
import com.renrovio.zbqt.activity.usercenter.AwardsResultActivity;
import com.renrovio.zbqt.activity.usercenter.BindAccountActivity;
import com.renrovio.zbqt.activity.usercenter.FeedbackActivity;
import com.renrovio.zbqt.activity.usercenter.IntegralActivity;
import com.renrovio.zbqt.activity.usercenter.IntegralDetailedActivity;
import com.renrovio.zbqt.activity.usercenter.IntegralDonationActivity;
import com.renrovio.zbqt.activity.usercenter.LoginActivity;
import com.renrovio.zbqt.activity.usercenter.MyMemberActivity;
import com.renrovio.zbqt.activity.usercenter.MyMsgActivity;
import com.renrovio.zbqt.activity.usercenter.MyOrderActivity;
import com.renrovio.zbqt.activity.usercenter.OfflinePaymentActivity;
import com.renrovio.zbqt.activity.usercenter.RechargeRecordActivity;
import com.renrovio.zbqt.activity.usercenter.RecordCodeActivity;
import com.renrovio.zbqt.activity.usercenter.SettingActivity;
import com.renrovio.zbqt.activity.usercenter.ShopMallInfoActivity;
import com.renrovio.zbqt.activity.usercenter.StarCenterActivity;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.scancode.android.CaptureActivity;
import com.renrovio.zbqt.utils.ListPopWindow;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.view.CircleImageView;
import com.renrovio.zbqt.view.CustomImageText;
import com.renrovio.zbqt.view.RatingBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view that accepts taps is registered with this fragment as its listener, so all navigation
 * goes through the single switch in onClick.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Header shown while signed out; onResume always gives it the opposite visibility of
     * loginTopLayout, so exactly one header is visible.
     */
    private RelativeLayout notLoginTopRl;

    /**
     * Signed-out header area; tapping it opens login with request code 10 without checking
     * isLogin(), because it is only visible when signed out.
     */
    private LinearLayout headIv;

    private RelativeLayout loginTopLayout;

    private ImageView scanIv;

    /**
     * Opens the three-entry pop-up menu built by initPop.
     */
    private LinearLayout popLl;

    private CircleImageView userHeadIv;

    private TextView mobileTv;

    private TextView userTyepTv;

    /**
     * Displays the star level parsed in json; the same float is kept in stars for the star-center
     * tap.
     */
    private RatingBar ratingBar;

    private TextView balanceTv;

    private TextView zbIntegralTv;

    private TextView lmIntegralTv;

    private LinearLayout codeLl;

    private RelativeLayout allOrderRl;

    private CustomImageText waitpayIt;

    private CustomImageText waitsendIt;

    private CustomImageText waitcollectIt;

    private CustomImageText completeIt;

    /**
     * The four order badges are filled from order_1 to order_4 in that order and made visible only
     * after a successful response.
     */
    private TextView waitpayCountTv;

    private TextView waitsendCountTv;

    private TextView waitcollectCountTv;

    private TextView completeCountTv;

    private CustomImageText zhmxIt;

    private CustomImageText zxczIt;

    private CustomImageText sqtxIt;

    private CustomImageText bdzfbIt;

    private CustomImageText jfmxIt;

    private CustomImageText jfzzIt;

    private CustomImageText zzjlIt;

    private CustomImageText jfsmIt;

    private RelativeLayout xxzfRl;

    private RelativeLayout wdjyRl;

    private RelativeLayout scxxRl;

    private RelativeLayout yjfkRl;

    private RelativeLayout hyszRl;

    private RelativeLayout dypjRl;

    private View dypjV;

    private LinearLayout starlayout;

    /**
     * Star level from the server, 0 until the first successful response or when user_stars is
     * empty; passed as "stars" to StarCenterActivity.
     */
    private float stars;

    /**
     * Kept as the raw server string so it can be passed on unchanged; json replaces the "0"
     * default with "" when the key is missing, which the star-center tap treats as 0.
     */
    private String dhpoint = "0";// 兑换积分

    /**
     * Same handling as dhpoint; shown as the first points figure and sent as "zb" or "count" to
     * the points screens.
     */
    private String pay_points = "0";// 消费积分

    /**
     * Null until json runs, so taps made before the first response pass a null "balance" or
     * "count" string.
     */
    private String user_money;// 用户余额

    /**
     * Read only by the award tap: "0" shows a toast, "1" opens the award screen, and any other
     * value, including the empty string json stores when the key is absent, opens the results
     * screen.
     */
    private String pj_status = "0";// 判断是否有评奖资质，0-否

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment's container adds the returned view itself;
        // attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.minefragmet, container, false);
        // The lookups below must finish before any listener is set, since each field is
        // dereferenced right after it is found.
        notLoginTopRl = (RelativeLayout) findView(view, R.id.minefragment_notlogin_topview);
        headIv = (LinearLayout) findView(view, R.id.mine_head_iv);
        headIv.setOnClickListener(this);
        loginTopLayout = (RelativeLayout) findView(view, R.id.minefragment_login_toplayout);
        // findView
        scanIv = (ImageView) findView(view, R.id.mine_login_scan_iv);
        popLl = (LinearLayout) findView(view, R.id.mine_login_setting_ll);
        userHeadIv = (CircleImageView) findView(view, R.id.mine_login_head_iv);
        mobileTv = (TextView) findView(view, R.id.mine_mobile);
        userTyepTv = (TextView) findView(view, R.id.mine_usertype_tv);
        ratingBar = (RatingBar) findView(view, R.id.minefragment_ratingbar);
        balanceTv = (TextView) findView(view, R.id.mine_login_balance_tv);
        zbIntegralTv = (TextView) findView(view, R.id.mine_login_zbintegral_tv);
        lmIntegralTv = (TextView) findView(view, R.id.mine_login_lmintegral_tv);
        codeLl = (LinearLayout) findView(view, R.id.mine_login_recomendcode_tv);
        starlayout = (LinearLayout) findView(view, R.id.star_layout);

        // setonClick
        scanIv.setOnClickListener(this);
        popLl.setOnClickListener(this);
        userHeadIv.setOnClickListener(this);
        codeLl.setOnClickListener(this);
        balanceTv.setOnClickListener(this);
        zbIntegralTv.setOnClickListener(this);
        lmIntegralTv.setOnClickListener(this);
        starlayout.setOnClickListener(this);

        // findView
        allOrderRl = (RelativeLayout) findView(view, R.id.mine_allorder_rl);
        waitpayIt = (CustomImageText) findView(view, R.id.mine_waitpay_it);
        waitsendIt = (CustomImageText) findView(view, R.id.mine_waitsend_it);
        waitcollectIt = (CustomImageText) findView(view, R.id.mine_waitcollect_it);
        completeIt = (CustomImageText) findView(view, R.id.mine_complete_it);
        waitpayCountTv = (TextView) findView(view, R.id.mine_waitpaycount_tv);
        waitsendCountTv = (TextView) findView(view, R.id.mine_waitsendcount_tv);
        waitcollectCountTv = (TextView) findView(view, R.id.mine_waitcollectcount_tv);
        completeCountTv = (TextView) findView(view, R.id.mine_completecount_tv);

        // setOnClick
        allOrderRl.setOnClickListener(this);
        waitpayIt.setOnClickListener(this);
        waitsendIt.setOnClickListener(this);
        waitcollectIt.setOnClickListener(this);
        completeIt.setOnClickListener(this);

        // findView
        zhmxIt = (CustomImageText) findView(view, R.id.mine_zhmx_it);
        zxczIt = (CustomImageText) findView(view, R.id.mine_zxcz_it);
        sqtxIt = (CustomImageText) findView(view, R.id.mine_sqtx_it);
        bdzfbIt = (CustomImageText) findView(view, R.id.mine_bdzfb_it);

        // setOnClick
        zhmxIt.setOnClickListener(this);
        zxczIt.setOnClickListener(this);
        sqtxIt.setOnClickListener(this);
        bdzfbIt.setOnClickListener(this);

        // findView
        jfmxIt = (CustomImageText) findView(view, R.id.mine_jfmx_it);
        jfzzIt = (CustomImageText) findView(view, R.id.mine_jfzz_it);
        zzjlIt = (CustomImageText) findView(view, R.id.mine_zzjl_it);
        jfsmIt = (CustomImageText) findView(view, R.id.mine_jfsm_it);

        // setOnClick
        jfmxIt.setOnClickListener(this);
        jfzzIt.setOnClickListener(this);
        zzjlIt.setOnClickListener(this);
        jfsmIt.setOnClickListener(this);

        // findView
        xxzfRl = (RelativeLayout) findView(view, R.id.mine_linepay_rl);
        wdjyRl = (RelativeLayout) findView(view, R.id.mine_wdhy_rl);
        scxxRl = (RelativeLayout) findView(view, R.id.mine_scxx_rl);
        yjfkRl = (RelativeLayout) findView(view, R.id.mine_yjfk_rl);
        hyszRl = (RelativeLayout) findView(view, R.id.mine_hysz_rl);
        dypjRl = (RelativeLayout) findView(view, R.id.mine_dypj_rl);
        dypjV = findView(view, R.id.line_dypj);

        // setOnClick
        xxzfRl.setOnClickListener(this);
        wdjyRl.setOnClickListener(this);
        scxxRl.setOnClickListener(this);
        yjfkRl.setOnClickListener(this);
        hyszRl.setOnClickListener(this);
        dypjRl.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Checked on every resume rather than once in onCreateView, so returning from
        // LoginActivity or a logout flips the header without recreating the view.
        if (isLogin())
        {
            notLoginTopRl.setVisibility(View.GONE);
            loginTopLayout.setVisibility(View.VISIBLE);
            // show("") is paired with dismiss(), which both initData callbacks call, whether the
            // request succeeds or fails.
            show("");
            // Runs on every resume while signed in, so values changed on other screens, such as
            // balance after a recharge, are fetched again when the user comes back.
            initData();
        }
        else
        {
            notLoginTopRl.setVisibility(View.VISIBLE);
            loginTopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the menu each time it is opened; a clicked item's position is its index in list, so
     * reordering the three add calls changes which screen each entry opens.
     */
    private void initPop(View view)
    {
        List<String> list = new ArrayList<>();
        list.add("提现记录");
        list.add("二维码");
        list.add("设置");
        ListPopWindow menuPop = new ListPopWindow(getActivity(), 0, list, R.mipmap.menu_pop_white2, new ListPopWindow.PopItemClickListener()
        {

            @Override
            public void itemClick(String text, int position, ListPopWindow popWindow)
            {
                // Login is checked again at click time because the session could have ended while
                // the menu was open; the signed-out branch skips all three destinations.
                if (!isLogin())
                {
                    goToForResult(LoginActivity.class, 10);
                }
                else if (position == 0)
                {
                    Bundle bundle = new Bundle();
                    // Passes the last fetched balance, which may still be null, along with
                    // position 1 for the record screen.
                    bundle.putString("balance", user_money);
                    bundle.putInt("position", 1);
                    goTo(getActivity(), RechargeRecordActivity.class, bundle);
                }
                else if (position == 1)
                {
                    goTo(getActivity(), RecordCodeActivity.class);
                }
                else if (position == 2)
                {
                    goTo(getActivity(), SettingActivity.class);
                }
                // Runs after every branch, including the login redirect, so the menu never stays
                // open over the next screen.
                popWindow.dismiss();
            }
        });
        menuPop.showPopupWindow(view);
    }

    @Override
    public void onClick(View view)
    {
        // Most cases follow the same shape: when signed in, open the target with a Bundle built
        // from the cached fields; otherwise open LoginActivity with request code 10, which
        // onActivityResult watches.
        switch (view.getId())
        {
            case R.id.mine_login_scan_iv:
                // 二维码扫描
                goTo(getActivity(), CaptureActivity.class);
                break;
            case R.id.mine_login_setting_ll:
                // 弹出菜单
                initPop(view);
                break;
            case R.id.mine_login_head_iv:
                // 用户头像
                goTo(getActivity(), MyMsgActivity.class);
                break;


            // 明星等级
            case R.id.star_layout:
                // Empty strings count as 0 before adding; for example pay_points "120" and dhpoint
                // "30.5" send integral 150.5. This case has no login check and uses whatever
                // values the last response left.
                float zbpoint =TextUtils.isEmpty(pay_points) ? 0 : Float.parseFloat(pay_points);
                float lmpoint =TextUtils.isEmpty(dhpoint) ? 0 : Float.parseFloat(dhpoint);
                Bundle bd = new Bundle();
                bd.putFloat("stars",stars);
                bd.putFloat("integral",zbpoint+lmpoint);
                goTo(getActivity(), StarCenterActivity.class, bd);
                break;
            // 余额明细
            case R.id.mine_login_balance_tv:
                if (isLogin())
                {
                    Bundle acc = new Bundle();
                    // typeIntegral selects the detail kind on the shared detail screen: 1 for the
                    // balance, 2 and 3 for the two point totals; "count" carries the matching
                    // cached figure.
                    acc.putInt("typeIntegral", 1);
                    acc.putString("count", user_money);
                    goTo(getActivity(), IntegralDetailedActivity.class, acc);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            // 中本积分
            case R.id.mine_login_zbintegral_tv:
                if (isLogin())
                {
                    Bundle integral = new Bundle();
                    integral.putInt("typeIntegral", 2);
                    integral.putString("count", pay_points);
                    goTo(getActivity(), IntegralDetailedActivity.class, integral);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            // 联盟积分
            case R.id.mine_login_lmintegral_tv:
                if (isLogin())
                {
                    Bundle integral = new Bundle();
                    integral.putInt("typeIntegral", 3);
                    integral.putString("count", dhpoint);
                    goTo(getActivity(), IntegralDetailedActivity.class, integral);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;

            // 我的推荐码
            case R.id.mine_login_recomendcode_tv:
                if (isLogin())
                {
                    goTo(getActivity(), RecordCodeActivity.class);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;

            case R.id.mine_head_iv:
                goToForResult(LoginActivity.class, 10);
                break;

            // 我的订单
            case R.id.mine_allorder_rl:
                if (isLogin())
                {
                    Bundle bundle = new Bundle();
                    // The order list opens at a tab index: 0 for all orders, then 1 to 4 for the
                    // waiting-payment, waiting-shipment, waiting-receipt and completed shortcuts,
                    // matching the badge order filled in json.
                    bundle.putInt("position", 0);
                    goTo(getActivity(), MyOrderActivity.class, bundle);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_waitpay_it:
                if (isLogin())
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 1);
                    goTo(getActivity(), MyOrderActivity.class, bundle);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_waitsend_it:
                if (isLogin())
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 2);
                    goTo(getActivity(), MyOrderActivity.class, bundle);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_waitcollect_it:
                if (isLogin())
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 3);
                    goTo(getActivity(), MyOrderActivity.class, bundle);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_complete_it:
                if (isLogin())
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 4);
                    goTo(getActivity(), MyOrderActivity.class, bundle);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;

            // 我的账户
            case R.id.mine_zhmx_it:
                // Opens the same balance detail as tapping the balance figure, using typeIntegral
                // 1 with the cached user_money.
                if (isLogin())
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("typeIntegral", 1);
                    bundle.putString("count", user_money);
                    goTo(getActivity(), IntegralDetailedActivity.class, bundle);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_zxcz_it:
                if (isLogin())
                {
                    Bundle account = new Bundle();
                    // AccountActivity serves two shortcuts, told apart by "type": 1 here for
                    // recharge and 2 for withdrawal, both with the cached balance.
                    account.putInt("type", 1);
                    account.putString("balance", user_money);
                    goTo(getActivity(), AccountActivity.class, account);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_sqtx_it:
                if (isLogin())
                {
                    Bundle account = new Bundle();
                    account.putInt("type", 2);
                    account.putString("balance", user_money);
                    goTo(getActivity(), AccountActivity.class, account);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_bdzfb_it:
                if (isLogin())
                {
                    Bundle accou = new Bundle();
                    accou.putString("balance", user_money);
                    goTo(getActivity(), BindAccountActivity.class, accou);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            
            // 积分中心
            case R.id.mine_jfmx_it: // 积分明细
                if (isLogin())
                {
                    Bundle integral = new Bundle();
                    // Both point totals are passed together, under "zb" and "lm", so the points
                    // screen can show them side by side.
                    integral.putString("zb", pay_points);
                    integral.putString("lm", dhpoint);
                    goTo(getActivity(), IntegralActivity.class, integral);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_jfzz_it: // 积分转赠
                if (isLogin())
                {
                    Bundle donation = new Bundle();
                    // IntegralDonationActivity is shared: "type" 1 opens the transfer form and 2
                    // opens the transfer records, each with both cached totals.
                    donation.putInt("type", 1);
                    donation.putString("zb", pay_points);
                    donation.putString("lm", dhpoint);
                    goTo(getActivity(), IntegralDonationActivity.class, donation);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_zzjl_it: // 转赠记录
                if (isLogin())
                {
                    Bundle donation = new Bundle();
                    donation.putInt("type", 2);
                    donation.putString("zb", pay_points);
                    donation.putString("lm", dhpoint);
                    goTo(getActivity(), IntegralDonationActivity.class, donation);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_jfsm_it: // 积分说明
                // The only shortcut that opens a page without a login check, because it shows a
                // fixed rules page in the web view.
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://www.shop.example/mobile/pageshow.php?act=score_rule");
                bundle.putString("title", "积分说明");
                goTo(getActivity(), WebViewActivity.class, bundle);
                break;
            case R.id.mine_linepay_rl:// 线下支付
                if (isLogin())
                {
                    goTo(getActivity(), OfflinePaymentActivity.class);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_wdhy_rl:// 会员中心
                if (isLogin())
                {
                    goTo(getActivity(), MyMemberActivity.class);

                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_dypj_rl:// 评奖
                if (isLogin())
                {
                	// Only pj_status from the last response decides the branch, so before any
                	// response the field default "0" shows the not-eligible toast.
                	if("0".equals(pj_status)){
                		MyToast.toast(getActivity(), "抱歉，未取得评奖资格");
                	}else if("1".equals(pj_status)){
                		goTo(getActivity(), AwardsActivity.class);
                	}else{
                		goTo(getActivity(), AwardsResultActivity.class);
                	}
                }
                else
                {
                    // Uses the same request code 10 as every other login redirect, so
                    // onActivityResult handles all of them the same way.
                    goToForResult(LoginActivity.class,
                            10);
                }
                break;
            case R.id.mine_scxx_rl:// 商城消息
                if (isLogin())
                {
                    goTo(getActivity(), ShopMallInfoActivity.class);

                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_yjfk_rl:// 意见反馈
                if (isLogin())
                {
                    goTo(getActivity(), FeedbackActivity.class);

                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.mine_hysz_rl:// 会员设置
                if (isLogin())
                {
                    goTo(getActivity(), SettingActivity.class);
                }
                else
                {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
        }
    }

    private void initData()
    {
        // The stored user's token_user and user_id are what let the server identify the account,
        // together with the app token from MD5.getTokenApp() and the fixed app flag "1".
        User user = getUser();
        OkHttpUtils.get().url("https://api.shop.example/index.php/user/get_number").addParams("token_user", user.getToken_user()).addParams("user_id", user.getUser_id())
                .addParams("token_app", MD5.getTokenApp()).addParams("app", "1")

                .build().execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // Shows the exception text to the user, then dismisses so the indicator
                        // opened in onResume does not stay on screen after a failure.
                        MyToast.toast(getActivity(), e.getMessage());
                        dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        // getActivity() is passed as the Context, but json uses it only for the
                        // server's error toast; views are updated through the fields.
                        json(getActivity(), response);
                        dismiss();
                    }
                });
    }

    /**
     * Expects a JSON object with "code", and on success a "data" object; an empty response is
     * ignored without any message.
     */
    private void json(Context context, String response)
    {
        if (!TextUtils.isEmpty(response))
        {
            try
            {
                JSONObject json = new JSONObject(response);
                // Only code "1" counts as success; any other code, including a missing one read as
                // "", shows the server's "msg" instead.
                if ("1".equals(json.optString("code")))
                {
                    JSONObject data = json.optJSONObject("data");
                    // A success reply without "data" leaves every field and view as it was.
                    if (data != null)
                    {
                    	// optString without a default returns "" for a missing key, so absent
                    	// figures become empty strings rather than staying at "0" or null.
                    	pj_status = data.optString("pj_status", "");
                        dhpoint = data.optString("dhpoint");
                        pay_points = data.optString("pay_points");
                        // 订单数量
                        String order_1 = data.optString("order_1");
                        String order_2 = data.optString("order_2");
                        String order_3 = data.optString("order_3");
                        String order_4 = data.optString("order_4");
                        // 用户余额
                        user_money = data.optString("user_money");
                        // 用户等级
                        String user_stars = data.optString("user_stars");
                        // Empty or missing user_stars gives 0; for example "3.5" gives 3.5, which
                        // is both stored and drawn on the rating bar.
                        stars=TextUtils.isEmpty(user_stars) ? 0 : Float.parseFloat(user_stars);

                        ratingBar.setStar(stars);

                        // 赋值
                        balanceTv.setText("¥" + user_money + "\n" + "余额");
                        zbIntegralTv.setText(pay_points + "\n" + "中本分");
                        lmIntegralTv.setText(dhpoint + "\n" + "联盟分");
                        waitpayCountTv.setText(order_1);
                        waitsendCountTv.setText(order_2);
                        waitcollectCountTv.setText(order_3);
                        completeCountTv.setText(order_4);
                        // The badges are revealed here, after their text is set, so they never
                        // appear with stale or empty counts from the layout.
                        waitpayCountTv.setVisibility(View.VISIBLE);
                        waitsendCountTv.setVisibility(View.VISIBLE);
                        waitcollectCountTv.setVisibility(View.VISIBLE);
                        completeCountTv.setVisibility(View.VISIBLE);

                        // Name, type and avatar come from the locally stored user, not from this
                        // response, so they only change when that stored user changes.
                        User user = getUser();
                        String user_img = user.getUser_img();
                        mobileTv.setText(user.getUser_name());
                        userTyepTv.setText(user.getUser_type());
                        // The avatar is downloaded only when a URL is stored; a failed download is
                        // ignored and the image view keeps whatever it showed before.
                        if (!TextUtils.isEmpty(user_img))
                        {
                            OkHttpUtils.get().url(user_img).build().execute(new BitmapCallback()
                            {
                                @Override
                                public void onError(Call call, Exception e, int id)
                                {

                                }

                                @Override
                                public void onResponse(Bitmap response, int id)
                                {
                                    userHeadIv.setImageBitmap(response);
                                }
                            });
                        }
                    }
                }
                else
                {
                    MyToast.toast(context, json.optString("msg"));
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reacts only to the login request (code 10) when it ends with MBaseActivity.loginResult,
        // telling other parts of the app to refresh through the "shoping_cart_change" broadcast;
        // the header itself is refreshed by onResume.
        if (requestCode == 10 && resultCode == MBaseActivity.loginResult)
        {
            getActivity().sendBroadcast(new Intent("shoping_cart_change"));
            return;
        }
    }
}
