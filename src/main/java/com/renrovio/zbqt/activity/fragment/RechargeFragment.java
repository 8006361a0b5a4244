/*
 * Collects a recharge amount, a note and a payment choice, sends them as a charge request with
 * OkHttpUtils, and hands a successful response to PayPresenterImpl to carry out the payment. The
 * amount field keeps at most two digits after the decimal point. A completed payment can be
 * reported through the PayPresenter callback or through a local "wxpay_success" broadcast with
 * errCode 0. Either way, both fields are cleared and RechargeRecordActivity opens with the balance
 * passed in from the arguments. The broadcast receiver is registered when the view is created and
 * unregistered in onDestroy.
 */
package com.renrovio.zbqt.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.usercenter.RechargeRecordActivity;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.PayPresenter;
import com.renrovio.zbqt.presenter.impl.PayPresenterImpl;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.view.ClearableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends BaseFragment implements View.OnClickListener{

    //充值金额
    private ClearableEditText amountEt;
    //备注
    private ClearableEditText beizhuEt;
    //微信
    private ImageView weixinIv;
    //支付宝
    private ImageView zhifubaoIv;
    //充值按钮
    private TextView rechargeBtn;
    //充值记录按钮
    private TextView recordBtn;
    //支付方式
    private int type = 2;

    /**
     * Taken from the "balance" argument and only forwarded to RechargeRecordActivity; nothing here
     * changes it.
     */
    private String balance;

    //微信支付后回调广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("wxpay_success")){
                // A missing errCode reads as -1, so only an explicit 0 counts as success.
                int errCode = intent.getIntExtra("errCode",-1);
                if(errCode == 0){
                    amountEt.setText("");
                    beizhuEt.setText("");
                    Bundle bundle = new Bundle();
                    bundle.putString("balance",balance);
                    bundle.putInt("position",0);
                    // Opens the record screen at position 0 with the balance; onClick and
                    // paySuccess build the same bundle.
                    goTo(getActivity(),RechargeRecordActivity.class,bundle);
                }
            }
        }
    };


    public static RechargeFragment newInstance(Bundle bundle){
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            balance = getArguments().getString("balance");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_view,container,false);
        amountEt = (ClearableEditText)findView(rootView,R.id.recharge_amount_et);
        beizhuEt =(ClearableEditText)findView(rootView,R.id.recharge_beizhu_et);
        weixinIv = (ImageView) findView(rootView,R.id.recharge_weixin_iv);
        zhifubaoIv = (ImageView)findView(rootView,R.id.recharge_zhifubao_iv);
        rechargeBtn = (TextView)findView(rootView,R.id.recharge_recharegebtn);
        recordBtn = (TextView)findView(rootView,R.id.recharge_recharge_record_btn);
        weixinIv.setOnClickListener(this);//设置点击事件
        zhifubaoIv.setOnClickListener(this);//设置点击事件
        rechargeBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        //过滤输入
        amountEt.setFilters(new InputFilter [] {
                new InputFilter(){
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Edits with an empty source, such as deletions, pass through unchanged by
                        // returning null.
                        if (!"".equals(source.toString())) {
                            // Only the current text (dest) is examined: it is split at the dot,
                            // and the part after it decides how much of the new input is kept.
                            String[] splitArray = dest.toString().split("\\.");
                            if(splitArray.length > 1) {
                                String dotValue = splitArray[1];
                                // diff is how far the fraction would exceed two digits after the
                                // new input. With "12.3" the fraction has 1 digit, so diff is
                                // 1+1-2 = 0 and typing is allowed. With "12.34" diff is 1, so a
                                // single typed character becomes subSequence(start, end-1), which
                                // is empty, and the keystroke is rejected.
                                int diff = dotValue.length() + 1 - 2;
                                if (diff > 0) {
                                    return source.subSequence(start, end - diff);
                                }
                            }
                        }
                        // Returning null tells the framework to accept the source as typed.
                        return null;
                    }
                }
        });
        // Registered on each view creation; onDestroy removes the registration.
        registReceive();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.recharge_weixin_iv://微信支付
                // Tapping the option that is already chosen does nothing; otherwise type and both
                // check images change together.
                if(type != 2){
                    type = 2;
                    weixinIv.setImageResource(R.mipmap.icon_checked);
                    zhifubaoIv.setImageResource(R.mipmap.icon_notcheck);
                }
                break;
            case R.id.recharge_zhifubao_iv://支付宝支付
                if(type != 1){
                    type = 1;
                    weixinIv.setImageResource(R.mipmap.icon_notcheck);
                    zhifubaoIv.setImageResource(R.mipmap.icon_checked);
                }
                break;
            case R.id.recharge_recharegebtn://充值按钮
                commit();
                break;
            case R.id.recharge_recharge_record_btn://充值记录按钮
                Bundle bundle = new Bundle();
                bundle.putString("balance",balance);
                bundle.putInt("position",0);
                goTo(getActivity(),RechargeRecordActivity.class,bundle);
                break;
            default:
                break;
        }
    }

    private void commit(){
        String amount = amountEt.getText().toString().trim();
        String beizhu = beizhuEt.getText().toString().trim();
        // An amount that is empty after trimming stops here with a toast and no request. Otherwise
        // the amount is sent as typed, already limited to two decimals by the filter.
        if(TextUtils.isEmpty(amount)){
            MyToast.toast(getActivity(),"请输入充值金额");
        }else{
            // The progress dialog opened here is closed in both onError and onResponse.
            show("");
            User user = getUser();
            Map<String, String> map = new HashMap<>();
            map.put("amount",amount);
            map.put("pay_type",""+type);
            map.put("user_note",beizhu);
            // pay_type carries the chosen method, while this separate "type" parameter is always
            // "1" for this request.
            map.put("type","1");
            map.put("token_user",user.getToken_user());
            map.put("user_id",user.getUser_id());
            map.put("token_app", MD5.getTokenApp());
            OkHttpUtils
                    .get()
                    .url("https://api.shop.example/index.php/user/charge")
                    .params(map)
                    .addParams("app","1")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    MyToast.toast(getActivity(),e.getMessage());
                    dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    // The dialog closes before parsing, so a JSONException still leaves no dialog
                    // on screen; the exception is only printed.
                    dismiss();
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only code "1" continues to payment: the whole response body and the
                        // chosen type go to pay.
                        if("1".equals(json.optString("code"))){
                            PayPresenterImpl payPresenter = new PayPresenterImpl(getActivity(), new PayPresenter() {
                                @Override
                                public void paySuccess(boolean isSuccess) {
                                    if(isSuccess){
                                        amountEt.setText("");
                                        beizhuEt.setText("");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("balance",balance);
                                        bundle.putInt("position",0);
                                        goTo(getActivity(),RechargeRecordActivity.class,bundle);
                                    }
                                }
                            });
                            payPresenter.pay(response,type);
                        }else{
                            // Any other code shows the server's msg text.
                            MyToast.toast(getActivity(),json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void registReceive(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("wxpay_success");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,filter);
    }

    @Override
    public void onDestroy() {
        // receiver is assigned once at construction and never cleared, so this removes the
        // registration made in registReceive.
        if(receiver != null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
