/*
 * Starts a payment from the server's order response. pay parses the JSON, checks the code, and
 * passes the payload to the WeChat or Alipay branch chosen by payType. Any failure before a
 * payment is launched ends the same way: an optional toast of the server message and
 * paySuccess(false). The WeChat branch reports only a launch failure itself. The Alipay branch
 * runs the SDK on a new thread and reports either outcome on the UI thread.
 */
package com.renrovio.zbqt.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.renrovio.zbqt.config.Config;
import com.renrovio.zbqt.presenter.PayPresenter;
import com.renrovio.zbqt.utils.MyToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付：根据下单接口返回的支付参数调起支付宝或微信支付
 */
public class PayPresenterImpl {
    /**
     * These must match the payType callers pass to pay; any other value falls through to
     * paySuccess(false).
     */
    private static final int PAY_ALIPAY = 1;//支付宝
    private static final int PAY_WECHAT = 2;//微信

    private Activity activity;
    private PayPresenter presenter;

    public PayPresenterImpl(Activity activity, PayPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * 支付
     *
     * @param response 下单接口返回的json
     * @param payType  1:支付宝 2:微信
     */
    public void pay(String response, int payType) {
        // Starts empty, so a response that cannot be parsed shows no toast. It is read before the
        // code check so a failing response can still show the server's text; for example
        // {"code":"0","msg":"x"} toasts x and reports false.
        String msg = "";
        try {
            JSONObject json = new JSONObject(response);
            msg = json.optString("msg");
            // optString turns a numeric 1 into "1", so both forms pass. Each branch returns after
            // launching, so the fallback below runs only when no payment was started.
            if ("1".equals(json.optString("code"))) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    if (payType == PAY_WECHAT) {
                        JSONObject wxpay = data.optJSONObject("wxpay");
                        if (wxpay != null) {
                            wxPay(wxpay);
                            return;
                        }
                    } else if (payType == PAY_ALIPAY) {
                        String orderInfo = data.optString("alipay");
                        if (!TextUtils.isEmpty(orderInfo)) {
                            aliPay(orderInfo);
                            return;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(msg)) {
            MyToast.toast(activity, msg);
        }
        presenter.paySuccess(false);
    }

    /**
     * 微信支付，结果由微信回调后通过"wxpay_success"广播通知
     */
    private void wxPay(JSONObject wxpay) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Config.APP_ID);
        PayReq req = new PayReq();
        req.appId = wxpay.optString("appid");
        req.partnerId = wxpay.optString("partnerid");
        req.prepayId = wxpay.optString("prepayid");
        req.packageValue = wxpay.optString("package");
        req.nonceStr = wxpay.optString("noncestr");
        req.timeStamp = wxpay.optString("timestamp");
        req.sign = wxpay.optString("sign");
        // A false return leads to the install-WeChat toast and a failure report; when it returns
        // true, nothing is reported here.
        if (!api.sendReq(req)) {
            MyToast.toast(activity, "请先安装微信");
            presenter.paySuccess(false);
        }
    }

    /**
     * 支付宝支付，需在子线程中调用
     */
    private void aliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread. The result is
        // then posted to the UI thread before the toast and the presenter call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                // A null result map leaves resultStatus null, which takes the failure branch.
                final String resultStatus = result == null ? null : result.get("resultStatus");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 9000：支付成功
                        if ("9000".equals(resultStatus)) {
                            MyToast.toast(activity, "支付成功");
                            presenter.paySuccess(true);
                        } else {
                            MyToast.toast(activity, "支付失败");
                            presenter.paySuccess(false);
                        }
                    }
                });
            }
        }).start();
    }
}
