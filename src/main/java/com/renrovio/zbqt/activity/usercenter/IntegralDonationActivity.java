/*
 * Hosts two panels in one frame, one for giving points away and one for the history of gifts, with
 * a pair of clickable tabs that highlight the current panel. The launching "type" extra picks the
 * first panel (1 gift, 2 history). Clicks then swap panels through fragment transactions tagged
 * "donation" and "record", and a lookup by tag decides whether a swap is needed. back(), from
 * FragmentLoadDataBack, always switches to the history panel. The header shows the user's name and
 * avatar, plus both balances taken from the intent.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.fragment.DonationRecordFragment;
import com.renrovio.zbqt.activity.fragment.IntegralDonationFragment;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.callback.FragmentLoadDataBack;
import com.renrovio.zbqt.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

/**
 * 积分赠送页
 */
public class IntegralDonationActivity extends MBaseActivity implements FragmentLoadDataBack {

    private CircleImageView circleImageView;
    private TextView accountTv, integralTv, donationRecordTv, interalDonationTv;
    /**
     * 1 opens on the gift panel and 2 on the history panel; 0 (no extras or no key) or any other
     * value leaves the frame empty with neither tab highlighted.
     */
    private int type;
    private String zbintegral;
    private String lmintegral;
    private LinearLayout interalDonationLl, donationRecordLl;
    private ImageView interalDonationIv, donationRecordIv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral_donation);

        Bundle data = getIntent().getExtras();
        if (data != null) {
            type = data.getInt("type");
            zbintegral = data.getString("zb");
            lmintegral = data.getString("lm");
        }

        circleImageView = (CircleImageView) findView(R.id.donation_head_iv);
        accountTv = (TextView) findView(R.id.donation_account_tv);
        integralTv = (TextView) findView(R.id.donation_balance_tv);

        // Same format as the points page, e.g. "中本分：120    联盟分：35"; missing extras show as "null".
        integralTv.setText("中本分："+ zbintegral +"    联盟分："+ lmintegral);
        accountTv.setText(getUser_2().getUser_name());

        interalDonationLl = (LinearLayout) findView(R.id.donation_integraldonation_ll);
        interalDonationIv = (ImageView) findView(R.id.donation_integraldonation_iv);
        interalDonationTv = (TextView) findView(R.id.donation_integraldonation_tv);
        donationRecordLl = (LinearLayout) findView(R.id.donation_donationrecord_ll);
        donationRecordIv = (ImageView) findView(R.id.donation_donationrecord_iv);
        donationRecordTv = (TextView) findView(R.id.donation_donationrecord_tv);


        if (type==1){
            // replace removes whatever fragment the frame holds, so at most one of the "donation"
            // and "record" tags is present at a time, which the lookups in onClick rely on.
            getSupportFragmentManager().beginTransaction().replace(R.id.donation_framelayout,
                    IntegralDonationFragment.newInstance(null),"donation").commit();
            interalDonationTv.setTextColor(getResources().getColor(R.color.home_redtext));
            interalDonationIv.setImageResource(R.mipmap.icon_integraldonation_press);
        }else if(type==2){
            getSupportFragmentManager().beginTransaction().replace(R.id.donation_framelayout,
                    DonationRecordFragment.newInstance(null),"record").commit();
            donationRecordTv.setTextColor(getResources().getColor(R.color.home_redtext));
            donationRecordIv.setImageResource(R.mipmap.icon_donationrecord_press);
        }

        String user_img = getUser_2().getUser_img();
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

    @Override
    protected void setOnClick() {

        if (Btitle != null) {
            Btitle.setText("转赠积分");
        }

        interalDonationLl.setOnClickListener(this);
        donationRecordLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.donation_integraldonation_ll:
                // A non-null result means the gift panel is already showing, so clicking its tab
                // again does nothing instead of recreating the fragment.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("donation");
                if (fragment==null){
                    interalDonationTv.setTextColor(getResources().getColor(R.color.home_redtext));
                    interalDonationIv.setImageResource(R.mipmap.icon_integraldonation_press);
                    // Both tabs are restyled on each switch: the selected one turns red with its
                    // pressed icon and the other returns to grey with its normal icon.
                    donationRecordTv.setTextColor(getResources().getColor(R.color.grey2));
                    donationRecordIv.setImageResource(R.mipmap.icon_jfjl);

                    getSupportFragmentManager().beginTransaction().replace(R.id.donation_framelayout,
                            IntegralDonationFragment.newInstance(null),"donation").commit();
                }
                break;
            case R.id.donation_donationrecord_ll:
                Fragment dFragment = getSupportFragmentManager().findFragmentByTag("record");
                // Same guard as the gift tab; the restyling and the swap are shared with back()
                // through setToRecord.
                if (dFragment==null){

                    setToRecord();
                }

                break;
        }
    }

    /**
     * 切换到转赠记录
     */
    private void setToRecord(){
        // Mirrors the gift-tab branch of onClick with the two tabs' roles swapped.
        donationRecordTv.setTextColor(getResources().getColor(R.color.home_redtext));
        donationRecordIv.setImageResource(R.mipmap.icon_donationrecord_press);
        interalDonationTv.setTextColor(getResources().getColor(R.color.grey2));
        interalDonationIv.setImageResource(R.mipmap.icon_jfzz);

        getSupportFragmentManager().beginTransaction().replace(R.id.donation_framelayout,
                DonationRecordFragment.newInstance(null),"record").commit();
    }

    @Override
    public void back(String parameter, int tag) {
        // Both arguments are ignored: any call shows the history panel, even if it is already
        // showing, because the tag check in onClick is bypassed here.
        setToRecord();
    }
}
