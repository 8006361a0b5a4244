/*
 * Shows the signed-in user's two point balances, name and avatar above a web page of point tips,
 * and opens the detail screen for either balance. initView reads both balances from the launching
 * intent and fills the views. setOnClick uses the buttons found in initView, so it must run after
 * it. onClick forwards the chosen balance and a type code to IntegralDetailedActivity.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.view.CircleImageView;
import com.renrovio.zbqt.view.XWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

/**
 * 我的积分页
 */
public class IntegralActivity extends MBaseActivity {

    private CircleImageView circleImageView;
    private TextView accountTv, integralTv, zbBtn, LmBtn;
    private XWebView webview;
    /**
     * Holds the "zb" extra and stays null when the intent has no extras; the summary line then
     * shows "null" through string concatenation.
     */
    private String zbIntegral;
    private String lmIntegral;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral);

        circleImageView = (CircleImageView) findView(R.id.integral_head_iv);
        accountTv = (TextView) findView(R.id.integral_account_tv);
        integralTv = (TextView) findView(R.id.integral_integral_tv);
        zbBtn = (TextView) findView(R.id.integral_zb_btn);
        LmBtn = (TextView) findView(R.id.integral_lm_btn);
        webview = (XWebView) findView(R.id.integral_webview);

        webview.loadURL("http://www.shop.example/mobile/pageshow.php?act=score_tips");

        Bundle data = getIntent().getExtras();
        if (data != null) {
            zbIntegral = data.getString("zb");
            lmIntegral = data.getString("lm");
        }

        // Both balances share one line, e.g. extras zb "120" and lm "35" give "中本分：120    联盟分：35".
        integralTv.setText("中本分："+zbIntegral+"    联盟分："+lmIntegral);
        accountTv.setText(getUser_2().getUser_name());

        String user_img = getUser_2().getUser_img();
        if (!TextUtils.isEmpty(user_img)) {
            // The avatar loads asynchronously; on error the view is left unchanged.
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
            Btitle.setText("积分明细");
        }
        zbBtn.setOnClickListener(this);
        LmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.integral_zb_btn:
                Bundle zb = new Bundle();
                // Type 2 makes the detail screen show 中本 points and 3 (below) shows 联盟 points; the
                // detail screen reads 1 as the account balance.
                zb.putInt("typeIntegral", 2);
                zb.putString("count", zbIntegral);
                goTo(IntegralDetailedActivity.class, zb);
                break;
            case R.id.integral_lm_btn:
                Bundle lm = new Bundle();
                lm.putInt("typeIntegral", 3);
                lm.putString("count", lmIntegral);
                goTo(IntegralDetailedActivity.class, lm);
                break;
        }
    }
}
