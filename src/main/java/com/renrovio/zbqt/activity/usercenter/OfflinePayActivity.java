/*
 * Lets the user pay a merchant a typed amount by splitting it between platform points, account
 * balance and a third-party payment chosen with two icons. Three text watchers keep the shared
 * fields amount, userPonits and userBalance in step with their inputs. Each watcher rejects any
 * entry that would exceed the amount or what the user holds, and each calls deduction to refresh
 * the remaining sum on the pay button. setOnClick must run before paying, since it loads the
 * merchant, points and balance from the intent and registers the broadcast receiver. pay posts the
 * order and then reaches OfflineSuccessActivity in one of three ways: directly when nothing is
 * left to pay, through the presenter callback, or through the local wxpay_success broadcast.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.PayPresenter;
import com.renrovio.zbqt.presenter.impl.PayPresenterImpl;
import com.renrovio.zbqt.utils.FormatUtil;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.view.MyPswEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class OfflinePayActivity extends MBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private TextView balanceTv,zbfTv,payeeTv,payBtn;
    private EditText amountEt,zbfEt,userBalanceEt;
    private MyPswEditText paypswEt;
    private Switch mSwitch;
    private LinearLayout balanceLinearlayout;
    private ImageView wxIv,zfbIv;
    private String mobile,shop_name,cid,order_sn,dhpoint;//手机号、收款商家名、推广码由上一个界面传入；订单号、兑换积分由下单接口返回
    private float amount;//表单输入的应付款
    private float pay_points;//平台积分
    private float balance;//余额
    /**
     * deduction and the cents check in pay subtract this directly from amount, so each point
     * counts as one unit of currency.
     */
    private float userPonits;//积分使用数
    private float userBalance;//账户余额使用数
    private float usableZBF;//可用中本分
    private float usableBalance;//可用余额
    private int payType = 2;//1:支付宝 2:微信

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_offline_pay);
        balanceTv = (TextView) findView(R.id.offline_balance_tv);
        zbfTv = (TextView) findView(R.id.offline_zbf_tv);
        payeeTv = (TextView) findView(R.id.offline_payee_tv);
        amountEt = (EditText) findView(R.id.offline_amount_et);
        zbfEt = (EditText) findView(R.id.offline_userzbf_et);
        userBalanceEt = (EditText) findView(R.id.offline_userbalance_et);
        paypswEt = (MyPswEditText) findView(R.id.offline_paypsw_et);
        mSwitch = (Switch) findView(R.id.offline_usebalance_switch);
        balanceLinearlayout = (LinearLayout) findView(R.id.offline_userbalance_linearlayout);
        wxIv = (ImageView) findView(R.id.offline_weixin_iv);
        zfbIv = (ImageView) findView(R.id.offline_zhifubao_iv);
        payBtn = (TextView) findView(R.id.offline_paybtn);


        // Any change to the amount clears both deduction fields. Their own watchers then fire with
        // empty text and, while the amount is non-empty, reset userPonits and userBalance to 0
        // before deduction runs here.
        amountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();
                // Empty text or a lone dot counts as 0 because parseFloat throws on both. Any
                // other text is parsed as it stands.
                if (TextUtils.isEmpty(value) || ".".equals(value)){
                    amount = 0f;
                }else {
                    amount = Float.parseFloat(value);
                }
                zbfEt.setText("");
                userBalanceEt.setText("");
                deduction();
            }
        });
        // Limits decimals by looking only at the text already present (dest). Once it has k of 2
        // or more digits after its first dot, the inserted source loses its last k−1 characters.
        // Example: dest "12.34" with "5" typed gives k=2, so the source shrinks to empty and the
        // key is dropped. An empty source, as on deletion, always passes.
        amountEt.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (!"".equals(source.toString())){
                            String[] splitArray = dest.toString().split("\\.");
                            if(splitArray.length>1){
                                String dotValue = splitArray[1];
                                int diff = dotValue.length()+1-2;
                                if(diff > 0){
                                    return source.subSequence(start, end-diff);
                                }
                            }
                        }
                        return null;
                    }
                }
        });
        zbfEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();
                String amountStr = amountEt.getText().toString().trim();
                // Points cannot be entered before an amount. The warning shows and the last
                // character is removed, which re-enters this watcher with the shorter text.
                if (TextUtils.isEmpty(amountStr) || ".".equals(amountStr)){
                    MyToast.toast(OfflinePayActivity.this,"请先输入需支付的金额");
                    if (value.length() >= 1) {
                        zbfEt.setText(editable.subSequence(0, editable.length() - 1));
                    }
                }else {
                    amount = Float.parseFloat(amountStr);
                    if (!TextUtils.isEmpty(value) && !".".equals(value)) {
                        // userPonits is set before the checks. When a check fails, the setText
                        // below re-enters this watcher, which overwrites it with the shortened
                        // value.
                        userPonits = Float.parseFloat(value);
                        float money = Float.parseFloat(value);
                        // Compares whole cents rather than floats. Points may cover at most the
                        // amount minus the balance already used. Example: amount 100, balance 30,
                        // typing "80" gives 8000 > 7000, so the text falls back to "8", which
                        // passes.
                        if (Math.round(money * 100) > Math.round(amount * 100) - Math.round(userBalance * 100)) {
                            MyToast.toast(OfflinePayActivity.this, "超出了需支付的金额");
                            if (value.length() >= 1) {
                                zbfEt.setText(editable.subSequence(0, editable.length() - 1));
                                // Returning skips setSelection, because the nested call has
                                // already handled the shortened text.
                                return;
                            }
                        } else if (money > pay_points) {
                            MyToast.toast(OfflinePayActivity.this, "超出了可用中本分");
                            if (value.length() >= 1) {
                                zbfEt.setText(editable.subSequence(0, editable.length() - 1));
                                return;
                            }
                        } else {
                            deduction();
                        }
                    }else {
                        // Empty text or a lone dot means no points are used.
                        userPonits = 0;
                        deduction();
                    }
                    // Moves the cursor to the end of the accepted text.
                    zbfEt.setSelection(editable.length());
                }

            }
        });
        zbfEt.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (!"".equals(source.toString())){
                            String[] splitArray = dest.toString().split("\\.");
                            if(splitArray.length>1){
                                String dotValue = splitArray[1];
                                int diff = dotValue.length()+1-2;
                                if(diff > 0){
                                    return source.subSequence(start, end-diff);
                                }
                            }
                        }
                        return null;
                    }
                }
        });
        userBalanceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();
                String amountStr = amountEt.getText().toString().trim();
                // Same rule as the points field: no balance can be entered before an amount.
                if (TextUtils.isEmpty(amountStr) || ".".equals(amountStr)){
                    MyToast.toast(OfflinePayActivity.this,"请先输入需支付的金额");
                    if (value.length() >= 1) {
                        userBalanceEt.setText(editable.subSequence(0, editable.length() - 1));
                    }
                }else {
                    amount = Float.parseFloat(amountStr);
                    if (!TextUtils.isEmpty(value) && !".".equals(value)) {
                        userBalance = Float.parseFloat(value);
                        float money = Float.parseFloat(value);
                        // Mirrors the points check. Balance may cover at most the amount minus the
                        // points already used, counted in cents.
                        if (Math.round(money * 100) > Math.round(amount * 100) - Math.round(userPonits * 100)) {
                            MyToast.toast(OfflinePayActivity.this, "超出了需支付的金额");
                            if (value.length() >= 1) {
                                userBalanceEt.setText(editable.subSequence(0, editable.length() - 1));
                                return;
                            }
                        } else if (money > balance) {
                            MyToast.toast(OfflinePayActivity.this, "超出了可用余额");
                            if (value.length() >= 1) {
                                userBalanceEt.setText(editable.subSequence(0, editable.length() - 1));
                                return;
                            }
                        } else {
                            deduction();
                        }
                    }else {
                        // Empty text or a lone dot means no balance is used.
                        userBalance = 0f;
                        deduction();
                    }

                    userBalanceEt.setSelection(editable.length());
                }

            }
        });
        // Same decimal limit as the amount field.
        userBalanceEt.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (!"".equals(source.toString())){
                            String[] splitArray = dest.toString().split("\\.");
                            if(splitArray.length>1){
                                String dotValue = splitArray[1];
                                int diff = dotValue.length()+1-2;
                                if(diff > 0){
                                    return source.subSequence(start, end-diff);
                                }
                            }
                        }
                        return null;
                    }
                }
        });
    }
    /**
     * Shows the sum left for third-party payment (amount minus points minus balance) on the
     * button. Example: 100 − 20 − 30 shows 50, formatted by FormatUtil.numFormat. It reads only
     * the shared fields, so callers must update them first.
     */
    private void deduction() {
        float realpay = amount - userPonits - userBalance;
        payBtn.setText("立即支付 (实付："+"\u00a5"+ FormatUtil.numFormat(realpay)+")");
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null){
            Btitle.setText("线下支付");
        }
        mSwitch.setOnCheckedChangeListener(this);
        wxIv.setOnClickListener(this);
        zfbIv.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        // Needs extras in which pay_points and balance are numeric strings, because parseFloat
        // throws on missing or non-numeric values. cid may be absent, since pay checks it before
        // sending.
        Bundle extras = getIntent().getExtras();
        mobile = extras.getString("mobile");
        shop_name = extras.getString("shop_name");
        String pay_pointsstr = extras.getString("pay_points");
        String balancestr = extras.getString("balance");
        cid = extras.getString("cid");
        pay_points = Float.parseFloat(pay_pointsstr);
        balance = Float.parseFloat(balancestr);
        zbfTv.setText(FormatUtil.numFormat(pay_points)+"分");
        balanceTv.setText(FormatUtil.numFormat(balance)+"元");
        payeeTv.setText("收款商家："+shop_name);
        //注册广播
        registReceive();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // payType, shown by the checked icon, is later sent as pay_id and passed to the presenter.
        // Tapping the method already selected changes nothing.
        switch (view.getId()){
            case R.id.offline_weixin_iv://选中微信支付
                if (payType != 2){
                    payType = 2;
                    wxIv.setImageResource(R.mipmap.icon_checked);
                    zfbIv.setImageResource(R.mipmap.icon_notcheck);
                }
                break;
            case R.id.offline_zhifubao_iv://选中支付宝
                if (payType != 1){
                    payType = 1;
                    wxIv.setImageResource(R.mipmap.icon_notcheck);
                    zfbIv.setImageResource(R.mipmap.icon_checked);
                }
                break;
            case R.id.offline_paybtn://立即支付
                pay();
                break;
        }
    }

    /**
     * 支付
     */
    private void pay(){
        // Only the amount text is required. The points text is not checked, and userPonits holds
        // whatever the points watcher last accepted.
        String amountstr = amountEt.getText().toString().trim();
        zbfEt.getText().toString().trim();
        // This local balance is the typed balance text and hides the field holding the available
        // balance. It is used only for the empty check.
        String balance = userBalanceEt.getText().toString().trim();
        String paypsw = paypswEt.getText();
        if (TextUtils.isEmpty(amountstr)){
            MyToast.toast(this,"请输入支付总金额");
        }else {
            // With the balance switch on, both a balance amount and the payment password are
            // needed.
            if (mSwitch.isChecked()){//选中了余额按钮
                if (TextUtils.isEmpty(balance)) {
                    MyToast.toast(this,"请输入要使用的账户余额");
                    return;
                }
                if (TextUtils.isEmpty(paypsw)) {
                    MyToast.toast(this,"请输入支付密码");
                    return;
                }
            }
            User user = getUser_2();
            final Map<String,String> map = new HashMap<>();
            map.put("amount",amountstr);
            if (mSwitch.isChecked()){//选中了余额按钮
                // Sends the parsed userBalance kept by the watcher, not the raw text.
                map.put("user_money",userBalance+"");
                map.put("safe_pwd",paypsw);
            }
            if (userPonits != 0){//积分不为0才传形参
                map.put("pay_points",userPonits+"");
            }
            // cid is sent only when the launching screen supplied a non-empty value.
            if (!TextUtils.isEmpty(cid)){
                map.put("cid",cid);
            }
            map.put("pay_id",payType+"");
            map.put("user_name",mobile);
            map.put("user_id",user.getUser_id());
            map.put("token_user",user.getToken_user());
            map.put("token_app", MD5.getTokenApp());
            // show and dismiss bracket the request, and both callbacks call dismiss.
            show("");
            OkHttpUtils.post().url("https://api.shop.example/index.php/user/pay_store_act").params(map).addParams("app","1").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // On a request error only dismiss runs, and no message is shown.
                    dismiss();
                }

                @Override
                public void onResponse(String s, int i) {
                    dismiss();
                    try {
                        JSONObject json = new JSONObject(s);
                        // Only code "1" counts as success. Any other code shows the server's msg.
                        if ("1".equals(json.optString("code"))){
                            JSONObject data = json.optJSONObject("data");
                            if (data != null){
                                // order_sn and dhpoint are kept in fields because the success
                                // screen may be opened later, from the presenter callback or the
                                // broadcast receiver.
                                order_sn = data.optString("order_sn");
                                dhpoint = data.optString("dhpoint");
                                // Example: amount 100 with balance 60 and points 40 gives 10000 −
                                // 6000 − 4000 = 0, so no third-party step runs.
                                if (Math.round(amount * 100) - Math.round(userBalance * 100) - Math.round(userPonits * 100) == 0) {//三方支付金额为0，不用调三方支付
                                    Bundle bundle = new Bundle();
                                    bundle.putFloat("amount", amount);
                                    bundle.putString("shop_name", shop_name);
                                    bundle.putString("order_no", order_sn);
                                    bundle.putString("points", dhpoint);
                                    goTo(OfflineSuccessActivity.class, bundle);
                                    finish();
                                }else {//三方支付金额不为0，调三方支付
                                    // The presenter receives the whole response text and payType,
                                    // and reports back through paySuccess. A wxpay_success
                                    // broadcast handled by receiver also leads to the success
                                    // screen.
                                    PayPresenterImpl payPresenter = new PayPresenterImpl(OfflinePayActivity.this, new PayPresenter() {
                                        @Override
                                        public void paySuccess(boolean flag) {
                                            // A false flag leaves the user on this screen.
                                            if (flag){
                                                Bundle bundle = new Bundle();
                                                bundle.putFloat("amount", amount);
                                                bundle.putString("shop_name", shop_name);
                                                bundle.putString("order_no", order_sn);
                                                bundle.putString("points", dhpoint);
                                                goTo(OfflineSuccessActivity.class, bundle);
                                                finish();
                                            }
                                        }
                                    });
                                    payPresenter.pay(s,payType);
                                }
                            }
                        }else {
                            MyToast.toast(OfflinePayActivity.this,json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged, and the user sees no message.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b){//显示余额布局
            balanceLinearlayout.setVisibility(View.VISIBLE);
        }else {//隐藏余额布局
            balanceLinearlayout.setVisibility(View.GONE);
            // Clearing the text fires the balance watcher. The explicit zero also covers that
            // watcher's empty-amount branch, which leaves userBalance unchanged.
            userBalanceEt.setText("");
            userBalance = 0;
        }
    }
    //注册广播
    private void registReceive(){
        // Registered with LocalBroadcastManager, so only broadcasts sent within this app reach it.
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("wxpay_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filter);
    }
    /**
     * Opens the success screen when a wxpay_success broadcast reports errCode 0. A missing errCode
     * defaults to −1 and is ignored, like any other non-zero code.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("wxpay_success")){
                int errCode = intent.getIntExtra("errCode",-1);
                if (errCode == 0){//微信支付成功
                    Bundle bundle = new Bundle();
                    bundle.putFloat("amount",amount);
                    bundle.putString("shop_name",shop_name);
                    bundle.putString("order_no",order_sn);
                    bundle.putString("points",dhpoint);
                    goTo(OfflineSuccessActivity.class,bundle);
                    finish();
                }
            }
        }

    };
    //注销广播
    @Override
    protected void onDestroy() {
        // receiver is assigned when the activity is constructed and never reassigned, so this
        // check always passes.
        if (receiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }



}
