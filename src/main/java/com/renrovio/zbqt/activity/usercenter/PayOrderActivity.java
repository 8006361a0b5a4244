/*
 * Pays an unpaid order. The order id and amount come from the intent extras, and the two icons set
 * payId to the chosen channel. The pay button sends the order, channel and user tokens to the pay
 * endpoint, then passes the raw response and payId to PayPresenterImpl, with this activity as the
 * PayPresenter. A local broadcast receiver, registered in initView and unregistered in onDestroy,
 * turns the WeChat result into a paySuccess call.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.PayPresenter;
import com.renrovio.zbqt.presenter.impl.PayPresenterImpl;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 订单支付（待付款订单）
 */
public class PayOrderActivity extends MBaseActivity implements PayPresenter {
    private TextView amountTv;
    private ImageView weixinIv;
    private ImageView zhifubaoIv;
    private TextView payBtn;

    private String order_id;
    //支付方式 1:支付宝 2:微信
    private int payId = 2;

    //微信支付后回调广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing errCode reads as -1 and counts as failure. Only 0 is treated as a
            // successful payment.
            if ("wxpay_success".equals(intent.getAction())) {
                int errCode = intent.getIntExtra("errCode", -1);
                paySuccess(errCode == 0);
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_order);
        amountTv = (TextView) findView(R.id.payorder_amount_tv);
        weixinIv = (ImageView) findView(R.id.payorder_weixin_iv);
        zhifubaoIv = (ImageView) findView(R.id.payorder_zhifubao_iv);
        payBtn = (TextView) findView(R.id.payorder_paybtn);

        Bundle bundle = getIntent().getExtras();
        String amount = "";
        if (bundle != null) {
            order_id = bundle.getString("order_id");
            // goods_amount_pay is preferred, and order_account is used when it is null or empty.
            // For example, with only order_account "58.00" the label reads "¥58.00". With no
            // extras at all the label shows "¥" alone.
            amount = bundle.getString("goods_amount_pay");
            if (TextUtils.isEmpty(amount)) {
                amount = bundle.getString("order_account");
            }
        }
        amountTv.setText("¥" + amount);

        IntentFilter filter = new IntentFilter();
        filter.addAction("wxpay_success");
        // This registration is paired with the unregister in onDestroy, so the receiver lives for
        // the whole activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText("订单支付");
        }
        weixinIv.setOnClickListener(this);
        zhifubaoIv.setOnClickListener(this);
        payBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first, so it still sees clicks on its own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.payorder_weixin_iv://微信支付
                // Tapping the channel that is already chosen does nothing. Otherwise the two icons
                // swap their checked state. The initial payId of 2 means WeChat is used until the
                // Alipay icon is tapped.
                if (payId != 2) {
                    payId = 2;
                    weixinIv.setImageResource(R.mipmap.icon_checked);
                    zhifubaoIv.setImageResource(R.mipmap.icon_notcheck);
                }
                break;
            case R.id.payorder_zhifubao_iv://支付宝支付
                if (payId != 1) {
                    payId = 1;
                    weixinIv.setImageResource(R.mipmap.icon_notcheck);
                    zhifubaoIv.setImageResource(R.mipmap.icon_checked);
                }
                break;
            case R.id.payorder_paybtn://立即支付
                pay();
                break;
            default:
                break;
        }
    }

    /**
     * The loading indicator opens before the request and closes in both callbacks. payId goes out
     * as its decimal string, "1" or "2".
     */
    private void pay() {
        User user = getUser_2();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("pay_id", payId + "");
        map.put("user_id", user.getUser_id());
        map.put("token_user", user.getToken_user());
        map.put("token_app", MD5.getTokenApp());
        show("");
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/orders/pay")
                .params(map)
                .addParams("app", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismiss();
                        MyToast.toast(PayOrderActivity.this, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismiss();
                        // payId is read when the response arrives, not when the request was sent.
                        // A fresh presenter is built for every response.
                        new PayPresenterImpl(PayOrderActivity.this, PayOrderActivity.this).pay(response, payId);
                    }
                });
    }

    @Override
    public void paySuccess(boolean isSuccess) {
        if (isSuccess) {
            // Result code 1 tells the caller the order was paid before this screen closes. A
            // failed or unfinished payment only shows a toast and keeps the screen open.
            setResult(1);
            finish();
        } else {
            MyToast.toast(this, "支付未完成");
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            // The receiver is removed before super.onDestroy, so no broadcast reaches a destroyed
            // activity.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
