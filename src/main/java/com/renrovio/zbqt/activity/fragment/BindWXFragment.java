/*
 * Fragment screen that shows, binds or unbinds the logged-in user's WeChat payout account. When
 * its view is created it loads the User and queries the current binding with kind code 2. If an
 * account number comes back, it shows that number and switches the button to its unbind label.
 * Tapping the id field starts WeChat authorization, and the resulting openid arrives later as a
 * local broadcast that the registered receiver writes into the field. The commit button posts a
 * bind or an unbind, and the button's current label is the only state that decides which one.
 */
package com.renrovio.zbqt.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.config.Config;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.ConfirmDialog;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;
import com.renrovio.zbqt.view.MyPswEditText;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindWXFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Display-only field holding the openid or the bound account number. Tapping it starts the
     * auth flow, and its trimmed text is what bind() submits as account.
     */
    private TextView openIDTv;
    private Button commitBtn;
    private MyPswEditText pswEt;
    private int type;
    /**
     * Logged-in user, set in onCreateView before initData runs. Its user id and token go into both
     * the query and the binding request.
     */
    private User user;


    /**
     * Factory that attaches the given bundle as the fragment's arguments.
     */
    public static BindWXFragment newInstance(Bundle bundle) {
        BindWXFragment fragment = new BindWXFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // Binding needs the platform payment password. A missing is_zfpwd preference defaults to
        // "0", so a user who never stored that flag also gets the reminder toast. The screen still
        // opens either way.
        String is_zf = (String) new SPUtils(getActivity(),"USER").getParam("is_zfpwd","0");
        if ("0".equals(is_zf)){
            MyToast.toast(getActivity(),"您还未设置平台支付密码，请先到设置页面设置支付密码");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bind_wx_view,container,false);
        openIDTv = (TextView) findView(view,R.id.bind_wx_id_et);
        pswEt = (MyPswEditText) findView(view,R.id.pay_password_et);
        commitBtn = (Button) findView(view,R.id.commitbtn);
        openIDTv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        // Must come before initData, which reads the user's token and id at once.
        user = getUser();
        initData();
        // Lets the openid broadcast from the auth flow reach this view. onDestroy unregisters it.
        registReceive();

        return view;
    }

    /**
     * Queries the existing binding. Code "1" with a non-empty data.account_number fills the field
     * and flips the button to unbind, and any other code toasts the server msg. A body that is not
     * JSON is only logged.
     */
    private void initData(){
        show("");
        Map<String, String> map = new HashMap<>();
        map.put("alipay_or_wechat", "2");//1支付宝 2微信 3银行卡
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/user/chakan")
                .params(map)
                .addParams("app","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.toast(getActivity(),e.getMessage());
                        dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissed before parsing so the loading indicator closes even when the
                        // JSON is bad.
                        dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("code");
                            if ("1".equals(code)) {

                                JSONObject obj = json.optJSONObject("data");
                                if (obj != null){
                                   String weixin = obj.optString("account_number");
                                   // An empty account_number means nothing is bound, so the button
                                   // keeps its layout label.
                                   if (!TextUtils.isEmpty(weixin)){
                                       openIDTv.setText(weixin);
                                       commitBtn.setText("解除绑定");
                                   }
                                }
                            } else {
                                MyToast.toast(getActivity(),json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * The id field starts authorization and the commit button submits. Other views fall through
     * untouched.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bind_wx_id_et:
                bindWXDialog();
                break;
            case R.id.commitbtn:
                bind();
                break;

        }
    }

    /**
     * Asks for confirmation, then sends the auth request. The result does not return through this
     * method, so the loading indicator is closed by a Runnable posted 3 * 1000 = 3000 ms later,
     * whether or not an openid has arrived by then.
     */
    private void bindWXDialog(){
        final ConfirmDialog dialog = new ConfirmDialog(getActivity(),R.style.loading_dialog);
        dialog.setContentTv("即将打开微信，点击确认授权后，获取微信收款信息");
        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                show("请稍后...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 3 * 1000);

                // The app id is registered with the SDK before sendReq. The request's state
                // carries the same app token used in the API calls.
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Config.APP_ID, true);
                api.registerApp(Config.APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = Config.wx_scope;
                req.state = MD5.getTokenApp();
                api.sendReq(req);
            }
        });
        dialog.showDialog();
    }

    /**
     * Handles only the BIND_WX_OPENID action: it puts the openid extra into the id field, ready
     * for bind().
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Config.BIND_WX_OPENID)) {
                String openid = intent.getStringExtra("openid");
                openIDTv.setText(openid);
            }
        }
    };

    private void registReceive() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Config.BIND_WX_OPENID);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    /**
     * Unregistered before super.onDestroy so the receiver stops getting broadcasts once the
     * fragment is torn down.
     */
    @Override
    public void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Checks the openid and then the payment password, stopping at the first empty value with a
     * toast. Otherwise it posts type 2 to the binding endpoint. jie_or_bin is 2 when the button
     * shows the unbind label and 1 otherwise, so a binding loaded by initData is submitted as an
     * unbind.
     */
    private void bind(){
        String openId = openIDTv.getText().toString().trim();
        String psw = pswEt.getText();
        if (TextUtils.isEmpty(openId)){
            MyToast.toast(getActivity(),"请先获取微信OpenId");
        }else if (TextUtils.isEmpty(psw)){
            MyToast.toast(getActivity(),"请输入商城支付密码");
        }else {
            show("");
            Map<String, String> map = new HashMap<>();
            map.put("account", openId);
            if ("解除绑定".equals(commitBtn.getText().toString())) {
                map.put("jie_or_bin", "2");//1为绑定2为解绑
            } else {
                map.put("jie_or_bin", "1");//1为绑定2为解绑
            }
            map.put("password", psw);//支付密码
            map.put("type","2");
            map.put("token_user", user.getToken_user());
            map.put("user_id", user.getUser_id());
            map.put("token_app", MD5.getTokenApp());
            OkHttpUtils.post()
                    .url("https://api.mall.example/index.php/user/binding")
                    .params(map)
                    .addParams("app","1")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyToast.toast(getActivity(),e.getMessage());
                            dismiss();
                        }

                        // Code "1" means the account is now bound, so the button turns to unbind.
                        // Code "2" means it was unbound, so the id and password are cleared and
                        // the button returns to the bind label. The server msg is toasted for
                        // every parsed reply, failures included.
                        @Override
                        public void onResponse(String response, int id) {
                            dismiss();
                            try {
                                JSONObject json = new JSONObject(response);
                                String code = json.optString("code");
                                if ("1".equals(code)) {
                                    commitBtn.setText("解除绑定");
                                } else if ("2".equals(code)) {
                                    commitBtn.setText("提交绑定");
                                    openIDTv.setText("");
                                    pswEt.setText("");
                                }
                                MyToast.toast(getActivity(), json.optString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        }
    }

}
