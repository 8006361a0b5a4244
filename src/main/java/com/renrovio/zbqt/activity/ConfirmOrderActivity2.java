/*
 * Loads the order preview for the goods passed in and shows its items and the amount to pay,
 * through ConfirmOrderPresenterImpl. setOnClick reads goods_ids and the user and creates the
 * presenter before initdata, since initdata uses all three. A chosen address is sent back through
 * onActivityResult and triggers a reload. ConfirmOrderAdapter2 reports deductions through
 * deduction, which redraws the total. A local broadcast with the payment result routes the user to
 * MyOrderActivity. The receiver is registered in setOnClick and removed in onDestroy.
 */
package com.renrovio.zbqt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.usercenter.MyOrderActivity;
import com.renrovio.zbqt.adapter.ConfirmOrderAdapter2;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.ConfirmOrderModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.ConfirmOrderPresenter;
import com.renrovio.zbqt.presenter.impl.ConfirmOrderPresenterImpl;
import com.renrovio.zbqt.utils.FormatUtil;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认订单
 */
public class ConfirmOrderActivity2 extends MBaseActivity implements ConfirmOrderPresenter, ConfirmOrderAdapter2.DeductionCallBack{
    /**
     * Comma- or id-list string taken from the intent extra; sent unchanged to the server.
     */
    private String goods_ids = "";
    private ConfirmOrderPresenterImpl presenterImpl;
    private User user;
    private RecyclerView recyclerView;
    private ConfirmOrderAdapter2 adapter2;

    private int inv_type = 1;
    private int inv_payee_type = 1;
    private int best_time = 1;
    private int pay_id = 2;
    /**
     * Empty means no address was chosen, so initdata leaves the parameter out and the server picks
     * its own.
     */
    private String address_id = "";

    private TextView realPriceTv;
    private Button commitBtn;
    private Context context;
    private ConfirmOrderModel model;

    private String surplus;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_confirm_order2);

        context = this;
        recyclerView = findView(R.id.confirmorder_recyclerview);
        adapter2 = new ConfirmOrderAdapter2(this);
        adapter2.setCallBack(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter2);

        realPriceTv = findView(R.id.confirmorder_realprice_tv);
        commitBtn = findView(R.id.confirmorder_commitbtn);
    }

    /**
     * Rebuilds the full request every time, so a reload after an address change sends the same
     * goods plus the new address_id.
     */
    private void initdata(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("goods_ids", goods_ids);
        if(!TextUtils.isEmpty(address_id)){
            map.put("address_id", address_id);
        }
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());

        presenterImpl.loadData(this, map);
    }

    @Override
    protected void setOnClick() {
        if(Btitle != null){
            Btitle.setText("确认订单");
        }
        commitBtn.setOnClickListener(this);

        progressBarRl.setVisibility(View.VISIBLE);

        goods_ids = getIntent().getExtras().getString("goods_ids");
        user = getUser_2();
        presenterImpl = new ConfirmOrderPresenterImpl(this);

        initdata();
        registReceive();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.confirmorder_commitbtn:
                // Commit work is passed to the adapter, which holds the order rows and the user's
                // choices.
                adapter2.getCommit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // && binds tighter than ||, so this reads request 11 with any result, or request 10 with
        // result 10. For example, request 11 with null data does nothing, and neither does the
        // else-if.
        if (requestCode == 11 || requestCode == 10 && resultCode == 10){
            if(data != null){
                address_id = data.getStringExtra("address_id");
                show("");
                initdata();
            }
        } else if (requestCode == 11 || requestCode == 10) {
            if (resultCode == 11) {
                address_id = data != null ? data.getStringExtra("address_id") : "";
                show("");
                initdata();
            }
        }
    }

    @Override
    public void loadBack(ConfirmOrderModel model) {
        // Closes the progress shown by an address-triggered reload, and hides the initial
        // full-screen progress bar.
        dismiss();
        this.model = model;
        progressBarRl.setVisibility(View.GONE);
        if(model == null){
            noDataLl.setVisibility(View.VISIBLE);
        }else {
            //是否可以结算
            String not_commit = model.getNot_commit();
            // A not_commit of "1" dims the button to alpha 100 of 255 and shows the reason.
            // mutate() keeps the alpha change from spreading to other views that share the same
            // drawable.
            if("1".equals(not_commit)){
                commitBtn.getBackground().mutate().setAlpha(100);
                MyToast.toast(this, model.getNot_describe());
            }else {
                commitBtn.getBackground().mutate().setAlpha(255);
            }

            adapter2.setData(model);

            //实付金额
            SpannableString real = new SpannableString("实付金额：¥" + model.getOrder_money());
            // The first 5 characters are the label "实付金额：", so only the label turns grey and the
            // price keeps the default colour.
            real.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            realPriceTv.setText(real);
        }

    }

    @Override
    public void commitBack(String json) {

    }

    @Override
    public void onBackPressed() {
        back();
    }
    private void back(){
        finish();
        animExit(2);
    }

    @Override
    public void deduction(float realMoney) {
        // The sign is stripped after formatting, so a negative amount shows as its absolute value;
        // for example, a formatted "-12.50" is shown as "12.50".
        String money = FormatUtil.numFormat(realMoney).replace("-", "");
        //实付金额
        SpannableString real = new SpannableString("实付金额：¥" + money);
        real.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        realPriceTv.setText(real);
    }

    /**
     * 微信支付结果
     */
    private void registReceive(){
        IntentFilter filer = new IntentFilter();
        filer.addAction("wxpay_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filer);
    }
    /**
     * errCode 0 means success and opens the order list with no extras; any other code, including a
     * missing one (-1), opens it with position 1. The screen finishes either way.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("wxpay_success")){
                int errCode = intent.getIntExtra("errCode", -1);

                if(errCode == 0){
                    goTo(MyOrderActivity.class);
                    finish();
                }else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("position", 1);
                    goTo(MyOrderActivity.class, bundle1);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Must match the registration in registReceive, or the local broadcast manager would keep
        // a reference to this finished activity.
        if(receiver !=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
