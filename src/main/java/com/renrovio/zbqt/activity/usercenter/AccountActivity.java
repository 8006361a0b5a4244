/*
 * Shows the signed-in user's account screen: name, avatar and a balance handed in through the
 * intent extras, plus one frame that holds either a recharge or a cash-withdrawal fragment. The
 * intent's "type" extra picks the starting state. With 0, or no extras at all, the tips web page
 * stays visible. With 1 the recharge fragment opens, and with 2 the withdrawal fragment opens.
 * Tapping either tab hides the web view, recolours both tabs and replaces the frame's fragment,
 * passing on the same extras bundle. The detail row opens IntegralDetailedActivity with the
 * balance.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.fragment.ExtractCashFragment;
import com.renrovio.zbqt.activity.fragment.RechargeFragment;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.view.CircleImageView;
import com.renrovio.zbqt.view.XWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

/**
 * 账户
 * <p>
 * 充值提现
 */

public class AccountActivity extends MBaseActivity {
    /**
     * Round avatar view; it keeps its layout image unless the download of the user's image returns
     * a bitmap.
     */
    private CircleImageView circleImageView;
    private TextView accountTv;
    private TextView balanceTv;
    private LinearLayout accountDetailLl;

    private LinearLayout rechargeLl;
    private ImageView rechargeIv;
    private TextView rechargeTv;

    private LinearLayout getCashLl;
    private ImageView getCashIv;
    private TextView getCashTv;

    private XWebView webview;

    /**
     * Balance text taken from the extras, shown in the header and forwarded to the detail screen;
     * it stays null when the activity is started without extras.
     */
    private String balance;

    /**
     * The launch extras are kept as a field so that each fragment built later gets the same
     * arguments as the first one.
     */
    private Bundle bundle;
    /**
     * Starting mode from the extras: 0 keeps the web page, 1 opens recharge and 2 opens
     * withdrawal; it stays 0 when the key or the extras are absent.
     */
    private int type;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account);
        // getExtras() returns null when the intent carries no extras, so the guard leaves type at
        // 0 and balance at null.
        bundle = getIntent().getExtras();
        if(bundle!=null){
            type = bundle.getInt("type");
            balance = bundle.getString("balance");
        }
        circleImageView = (CircleImageView) findView(R.id.account_head_iv);
        accountTv = (TextView) findView(R.id.account_account_tv);
        balanceTv = (TextView) findView(R.id.account_balance_tv);
        accountDetailLl = (LinearLayout) findView(R.id.account_accountdetail_ll);

        rechargeLl = (LinearLayout) findView(R.id.account_recharge_ll);
        rechargeIv = (ImageView) findView(R.id.account_recharge_iv);
        rechargeTv = (TextView) findView(R.id.account_recharge_tv);

        getCashLl = (LinearLayout) findView(R.id.account_getcash_ll);
        getCashIv = (ImageView) findView(R.id.account_getcash_iv);
        getCashTv = (TextView) findView(R.id.account_getcash_tv);

        webview = (XWebView) findView(R.id.account_webview);

        // The tips page is loaded in every case, but it stays on screen only when type is 0.
        webview.loadURL("http://www.mall.example/mobile/pageshow.php?act=account_tips");

        // Any nonzero type swaps the web view for the fragment frame; a value other than 1 or 2
        // shows the frame with no fragment and unchanged tab styling.
        if (type != 0) {
            webview.setVisibility(View.GONE);
            findView(R.id.account_framelayout).setVisibility(View.VISIBLE);
            if (type == 1) {
                getSupportFragmentManager().beginTransaction().replace(R.id.account_framelayout, RechargeFragment.newInstance((bundle))).commit();
                rechargeTv.setTextColor(getResources().getColor(R.color.home_redtext));
                getCashTv.setTextColor(getResources().getColor(R.color.grey3));
                rechargeIv.setImageResource(R.mipmap.icon_recharge_press);
            } else if (type == 2) {
                rechargeTv.setTextColor(getResources().getColor(R.color.grey3));
                getCashTv.setTextColor(getResources().getColor(R.color.home_redtext));
                getCashIv.setImageResource(R.mipmap.icon_getcash_press);
                getSupportFragmentManager().beginTransaction().replace(R.id.account_framelayout, ExtractCashFragment.newInstance(bundle)).commit();
            }
        }

        // Relies on getUser_2() returning a user, because both the name and the image URL are read
        // from it.
        accountTv.setText(getUser_2().getUser_name());
        balanceTv.setText("当前可用余额：¥" + balance);

        String user_img = getUser_2().getUser_img();
        // An empty or null image URL skips the request; a failed request leaves the default avatar
        // because onError does nothing.
        if (!TextUtils.isEmpty(user_img)) {
            OkHttpUtils.get().url(user_img).build().execute(new BitmapCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(Bitmap response, int id) {
                    circleImageView.setImageBitmap(response);
                }
            });
        }


    }

    /**
     * Uses the views found in initView, so it must run after it; each registered row sends its
     * clicks to onClick below.
     */
    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText("账户");
        }
        accountDetailLl.setOnClickListener(this);
        rechargeLl.setOnClickListener(this);
        getCashLl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.account_accountdetail_ll: {
                // This local bundle hides the extras field, so the detail screen gets only
                // typeIntegral 1 and the balance under "count".
                Bundle bundle = new Bundle();
                bundle.putInt("typeIntegral", 1);
                bundle.putString("count", balance);
                goTo(IntegralDetailedActivity.class, bundle);
                break;
            }

            case R.id.account_recharge_ll:
                // The tag lookup skips the work when the recharge fragment is already shown.
                // Because replace removes the withdrawal fragment, switching to withdrawal and
                // back finds null and builds a new fragment.
                if (getSupportFragmentManager().findFragmentByTag("recharge") == null) {
                    rechargeIv.setImageResource(R.mipmap.icon_recharge_press);
                    getCashIv.setImageResource(R.mipmap.icon_getcash);
                    rechargeTv.setTextColor(getResources().getColor(R.color.home_redtext));
                    getCashTv.setTextColor(getResources().getColor(R.color.grey3));
                    webview.setVisibility(View.GONE);
                    findView(R.id.account_framelayout).setVisibility(View.VISIBLE);
                    // The "recharge" tag added here is the one the lookup above checks for.
                    getSupportFragmentManager().beginTransaction().replace(R.id.account_framelayout, RechargeFragment.newInstance(bundle), "recharge").commit();
                }

                break;

            case R.id.account_getcash_ll:
                // Mirrors the recharge branch: it restyles both tabs in the opposite way and adds
                // the fragment under the "extract" tag that this check looks for.
                if (getSupportFragmentManager().findFragmentByTag("extract") == null) {
                    rechargeIv.setImageResource(R.mipmap.icon_recharge);
                    getCashIv.setImageResource(R.mipmap.icon_getcash_press);
                    rechargeTv.setTextColor(getResources().getColor(R.color.grey3));
                    getCashTv.setTextColor(getResources().getColor(R.color.home_redtext));
                    webview.setVisibility(View.GONE);
                    findView(R.id.account_framelayout).setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.account_framelayout, ExtractCashFragment.newInstance(bundle), "extract").commit();
                }


                break;
            default:
                break;

        }
    }
}
