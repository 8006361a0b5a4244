package com.renrovio.zbqt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrovio.zbqt.config.Config;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调：授权登录（绑定微信收款用）和分享
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (!WXAPIFactory.createWXAPI(this, Config.APP_ID).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            //授权成功，用code换取openid
            getOpenId(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void getOpenId(String code) {
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/user/wx_openid")
                .addParams("code", code)
                .addParams("token_app", MD5.getTokenApp())
                .addParams("app", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.toast(WXEntryActivity.this, e.getMessage());
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.optJSONObject("data");
                            String openid = data == null ? "" : data.optString("openid");
                            if ("1".equals(json.optString("code")) && !TextUtils.isEmpty(openid)) {
                                LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(new Intent(Config.BIND_WX_OPENID).putExtra("openid", openid));
                            } else {
                                MyToast.toast(WXEntryActivity.this, json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyToast.toast(WXEntryActivity.this, e.getMessage());
                        }
                        finish();
                    }
                });
    }
}
