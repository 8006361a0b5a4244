/*
 * Shows the user's name, avatar and the balance passed in by the caller, plus three rows, zfb, wx
 * and yhk, that act as tabs over one fragment container. Tapping a row highlights its text and
 * icon, resets the other two, and replaces the container with a new instance of the matching
 * binding fragment. The zfb form and highlight are set up first when the view is built.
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
import com.renrovio.zbqt.activity.fragment.BindWXFragment;
import com.renrovio.zbqt.activity.fragment.BindYHKFragment;
import com.renrovio.zbqt.activity.fragment.BindZFBFragment;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

public class BindAccountActivity extends MBaseActivity {


    private LinearLayout zfbLl;//支付宝
    private ImageView zfbIv;
    private TextView zfbTv;
    private LinearLayout wxLl;//微信
    private ImageView wxIv;
    private TextView wxTv;
    private LinearLayout yhkLl;//银行卡
    private ImageView yhkIv;
    private TextView yhkTv;

    private CircleImageView circleImageView;
    private TextView accountTv;
    private TextView balanceTv;
    /**
     * Balance string taken from the "balance" extra; it is shown as given after the currency sign
     * and never parsed.
     */
    private String balance;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_account);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            balance = bundle.getString("balance");
        }

        circleImageView = findView(R.id.donation_head_iv);
        accountTv = findView(R.id.donation_account_tv);
        balanceTv = findView(R.id.donation_balance_tv);
        balanceTv.setText("当前可用余额：¥" + balance);
        // The account label and the avatar URL below both come from the user returned by
        // getUser_2.
        accountTv.setText(getUser_2().getUser_name());
        // These ids carry donation names, but the rows they find are the zfb and wx tabs.
        zfbLl = findView(R.id.donation_integraldonation_ll);
        zfbIv = findView(R.id.donation_integraldonation_iv);
        zfbTv = findView(R.id.donation_integraldonation_tv);
        wxLl = findView(R.id.donation_donationrecord_ll);
        wxIv = findView(R.id.donation_donationrecord_iv);
        wxTv = findView(R.id.donation_donationrecord_tv);
        yhkLl = findView(R.id.bind_yhk_ll);
        yhkIv = findView(R.id.bind_yhk_iv);
        yhkTv = findView(R.id.bind_yhk_tv);

        // The first zfb fragment is added with the tag "zfb"; the replacements in onClick pass no
        // tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.donation_framelayout, BindZFBFragment.newInstance(null),"zfb").commit();
        //默认支付宝界面被按下
        zfbTv.setTextColor(getResources().getColor(R.color.home_redtext));
        zfbIv.setImageResource(R.mipmap.icon_zfb_press);


        String headImg = getUser_2().getUser_img();
        if (!TextUtils.isEmpty(headImg)) {
            // The avatar loads asynchronously, and a failed download leaves the circle view as the
            // layout defines it.
            OkHttpUtils.get().url(headImg)
                    .build()
                    .execute(new BitmapCallback() {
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

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText("绑定账号");
        }
        zfbLl.setOnClickListener(this);
        wxLl.setOnClickListener(this);
        yhkLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch sets its own row to the pressed colour and icon, sets the other two to grey
        // and their default icons, then swaps the fragment. Tapping the already selected row still
        // builds a fresh fragment and discards what was entered in the current one.
        switch (v.getId()) {
            case R.id.donation_integraldonation_ll:
                //支付宝界面被按下
                zfbTv.setTextColor(getResources().getColor(R.color.home_redtext));
                zfbIv.setImageResource(R.mipmap.icon_zfb_press);
                //微信恢复默认
                wxTv.setTextColor(getResources().getColor(R.color.grey2));
                wxIv.setImageResource(R.mipmap.icon_wx_defaul);
                //银行卡恢复默认
                yhkTv.setTextColor(getResources().getColor(R.color.grey2));
                yhkIv.setImageResource(R.mipmap.icon_yhk_defaul);
                getSupportFragmentManager().beginTransaction().replace(R.id.donation_framelayout, BindZFBFragment.newInstance(null)).commit();
                break;
            case R.id.donation_donationrecord_ll:
                //微信界面被按下
                wxTv.setTextColor(getResources().getColor(R.color.home_redtext));
                wxIv.setImageResource(R.mipmap.icon_wx_press);
                //支付宝恢复默认
                zfbTv.setTextColor(getResources().getColor(R.color.grey2));
                zfbIv.setImageResource(R.mipmap.icon_zfb);
                //银行卡恢复默认
                yhkTv.setTextColor(getResources().getColor(R.color.grey2));
                yhkIv.setImageResource(R.mipmap.icon_yhk_defaul);
                getSupportFragmentManager().beginTransaction().replace(R.id.donation_framelayout, BindWXFragment.newInstance(null)).commit();
                break;
            case R.id.bind_yhk_ll:
                //银行卡界面被按下
                yhkTv.setTextColor(getResources().getColor(R.color.home_redtext));
                yhkIv.setImageResource(R.mipmap.icon_yhk_press);
                //微信恢复默认
                wxTv.setTextColor(getResources().getColor(R.color.grey2));
                wxIv.setImageResource(R.mipmap.icon_wx_defaul);
                //支付宝恢复默认
                zfbTv.setTextColor(getResources().getColor(R.color.grey2));
                zfbIv.setImageResource(R.mipmap.icon_zfb);
                getSupportFragmentManager().beginTransaction().replace(R.id.donation_framelayout, BindYHKFragment.newInstance(null)).commit();
                break;
        }
    }


}
