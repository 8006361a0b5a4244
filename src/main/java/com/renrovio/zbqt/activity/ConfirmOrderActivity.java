/*
 * Drives an order confirmation screen. It loads order data for the goods ids passed in the
 * launching intent, fills a per-shop list and a price summary, and lets the user choose an
 * address, a delivery time, an invoice, a balance amount and a payment method before submitting.
 * Data goes from initdata through the presenter into loadBack, which stores the model, seeds the
 * adapter's IntegralUse list and calls setView. Later edits (balance text, invoice switch or
 * pop-ups, adapter callbacks) recompute the payable figure through deduction and getDkMoney, and
 * these handlers read model, so they expect a successful load first. commit reads the same shared
 * fields and the IntegralUse list to build the submit parameters, and the server reply is handed
 * to a payment presenter in commitBack.
 */
package com.renrovio.zbqt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.usercenter.MyOrderActivity;
import com.renrovio.zbqt.adapter.ConfirmOrderAdapter;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.model.AddressModel;
import com.renrovio.zbqt.model.ConfirmOrderModel;
import com.renrovio.zbqt.model.ConfirmOrderShopsModel;
import com.renrovio.zbqt.model.IntegralUse;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.ConfirmOrderPresenter;
import com.renrovio.zbqt.presenter.PayPresenter;
import com.renrovio.zbqt.presenter.impl.ConfirmOrderPresenterImpl;
import com.renrovio.zbqt.presenter.impl.PayPresenterImpl;
import com.renrovio.zbqt.utils.FormatUtil;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.view.MyRadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, switch, custom radio button, presenter and adapter deduction callback, so
 * every listener registered in setOnClick routes back into methods of this class.
 */
public class ConfirmOrderActivity extends MBaseActivity implements CompoundButton.OnCheckedChangeListener,
        MyRadioButton.ClickListtener, ConfirmOrderPresenter, ConfirmOrderAdapter.DeductionCallBack {

    private Switch switchBtn, taxesSwitch;
    private LinearLayout balanceLl;
    private TextView balanceTv, totalPriceTv, transportPriceTv, invoicePriceTv, IntegralPriceTv, realPriceTv,
            receiverNameTv, receiverPhoneTv, receiverAddrTv;
    private EditText balanceEt, remarksEt;

    private ListView listView;
    private ConfirmOrderAdapter adapter;

    private MyRadioButton gzrRb, zmRb, allRb;
    private LinearLayout sendTimeLl, addAddressLl;
    private RelativeLayout sendTimeRl, remarksRl, editAddressRl;
    private ImageView sendTimeIv, remarksIv;
    private FrameLayout invoiceLayout;

    private Button commitBtn;
    private ImageView weixinIv, zhifubaoIv;

    // 发票信息控件
    private LinearLayout zzslayout;
    private EditText personNameEt, companyNameEt, taxpayerNumEt, registAddrEt, regsitPhoneEt, bankEt, bankAccountEt;
    private TextView firstTv, secondTv, taxesTv;
    private Context context;

    /**
     * Backing list shared with the adapter. loadBack clears and refills this same instance, so the
     * adapter, which was given this reference, sees the new rows.
     */
    private List<ConfirmOrderShopsModel> list = new ArrayList<ConfirmOrderShopsModel>();
    /**
     * Latest server response. It is null until loadBack runs and stays null after a null response,
     * so handlers that read it expect a successful load.
     */
    private ConfirmOrderModel model;
    private User user;
    /**
     * goods_ids comes from the launching intent's extras. address_id starts null and is set by
     * setView from the model or by an address pick in onActivityResult, and commit refuses to
     * submit while it is empty.
     */
    private String goods_ids = "", address_id;
    /**
     * Codes sent with the order. inv_type 1 or 2 picks the plain or VAT invoice fee,
     * inv_payee_type 1 or 2 follows the first pop-up, best_time 1 to 3 follows the three radio
     * buttons, and pay_id 2 or 1 follows the two payment icons, with 2 as the default.
     */
    private int inv_type = 1, inv_payee_type = 1, best_time = 1, pay_id = 2;
    private String surplus;
    /**
     * Both pop-ups are built on first use and then reused, so their item lists and listeners are
     * created only once.
     */
    private PopupWindow firstPop, secodePop;
    private ConfirmOrderPresenterImpl presenterImpl;
    /**
     * Amounts and points parsed from the model. invoicefei tracks the fee chosen in the pop-ups,
     * userBalance holds the last parsed balance entry, and balance holds the available balance
     * used as a cap.
     */
    private float zbpoint, lmpoint, orderMoney, wuliufei, invoicePrice, IntegralPrice, totalPrice, transportPrice,
            invoicefei, userBalance, balance;

    /**
     * Binds every widget and connects the adapter to the shared list. Click and change listeners
     * are attached separately in setOnClick.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_confirm_order);

        // Hardware-accelerated drawing may not render dash path effects, so the dashed divider is
        // drawn in a software layer.
        findView(R.id.dash_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        context = this;

        listView = (ListView) findView(R.id.confirmorder_listivew);

        listView.setSelected(true);

        // The activity registers itself as the adapter's DeductionCallBack, so point changes made
        // in the list reach deduction here.
        adapter = new ConfirmOrderAdapter(this, list, R.layout.confirmorder_itemview);

        adapter.setCallBack(this);

        listView.setAdapter(adapter);

        switchBtn = (Switch) findView(R.id.confirmorder_usebalance_switch);
        balanceLl = (LinearLayout) findView(R.id.confirmorder_userbalance_ll);
        balanceTv = (TextView) findView(R.id.confirmorder_balance_tv);
        balanceEt = (EditText) findView(R.id.confirmorder_userbalance_et);

        taxesSwitch = (Switch) findView(R.id.confirmorder_taxes_switch);

        invoiceLayout = (FrameLayout) findView(R.id.confirmorder_invoice_detail_ll);

        sendTimeRl = (RelativeLayout) findView(R.id.confirmorder_sendtime_rl);
        sendTimeIv = (ImageView) findView(R.id.confirmorder_sendtime_iv);
        sendTimeLl = (LinearLayout) findView(R.id.confirmorder_sendtime_detail_ll);
        gzrRb = (MyRadioButton) findView(R.id.confirmorder_gzr_rb);
        zmRb = (MyRadioButton) findView(R.id.confirmorder_zm_rb);
        allRb = (MyRadioButton) findView(R.id.confirmorder_all_rb);

        remarksRl = (RelativeLayout) findView(R.id.confirmorder_remark_rl);
        remarksIv = (ImageView) findView(R.id.confirmorder_remark_iv);
        remarksEt = (EditText) findView(R.id.confirmorder_remark_et);

        weixinIv = (ImageView) findView(R.id.confirmorder_weixin_iv);
        zhifubaoIv = (ImageView) findView(R.id.confirmorder_zhifubao_iv);

        totalPriceTv = (TextView) findView(R.id.confirmorder_totalprice_tv);
        transportPriceTv = (TextView) findView(R.id.confirmorder_transportprice_tv);
        invoicePriceTv = (TextView) findView(R.id.confirmorder_invoiceprice_tv);
        IntegralPriceTv = (TextView) findView(R.id.confirmorder_jfdk_tv);
        realPriceTv = (TextView) findView(R.id.confirmorder_realprice_tv);

        addAddressLl = (LinearLayout) findView(R.id.confirmorder_addaddress_ll);
        editAddressRl = (RelativeLayout) findView(R.id.confirmorder_alertaddress_rl);
        receiverNameTv = (TextView) findView(R.id.confirmorder_receiver_name_tv);
        receiverPhoneTv = (TextView) findView(R.id.confirmorder_receiver_phone_tv);
        receiverAddrTv = (TextView) findView(R.id.confirmorder_receiver_address_tv);

        commitBtn = (Button) findView(R.id.confirmorder_commitbtn);
    }

    /**
     * Rebuilds the invoice form each time the invoice switch turns on, replacing any earlier form.
     * The fields are rebound to the new views, so the pop-up handlers, which read these fields,
     * update the current form.
     */
    private void addInvoiceView() {
        invoiceLayout.removeAllViews();
        // Inflating with the parent but attachToRoot false applies the container's layout params.
        // addView then attaches the view at the end of this method.
        View invoiceView = getLayoutInflater().inflate(R.layout.invoice_view, invoiceLayout, false);
        firstTv = (TextView) invoiceView.findViewById(R.id.invoice_view_firstdrop_tv);
        secondTv = (TextView) invoiceView.findViewById(R.id.invoice_view_seconddrop_tv);
        taxesTv = (TextView) invoiceView.findViewById(R.id.invoice_view_taxes_tv);
        firstTv.setOnClickListener(this);
        secondTv.setOnClickListener(this);
        // model is still null if the switch is flipped before loading finishes. The fee label then
        // keeps its inflated text.
        if (model != null) {
            taxesTv.setText("税费：¥" + model.getShop_fei_pt());
        }
        zzslayout = (LinearLayout) invoiceView.findViewById(R.id.invoice_view_addedtaxinvoice_ll);
        personNameEt = (EditText) invoiceView.findViewById(R.id.invoice_view_plaininvoice_et);
        companyNameEt = (EditText) invoiceView.findViewById(R.id.invoice_view_companyname_et);
        taxpayerNumEt = (EditText) invoiceView.findViewById(R.id.invoice_view_taxpayernums_et);
        registAddrEt = (EditText) invoiceView.findViewById(R.id.invoice_view_registaddress_et);
        regsitPhoneEt = (EditText) invoiceView.findViewById(R.id.invoice_view_registphone_et);
        bankEt = (EditText) invoiceView.findViewById(R.id.invoice_view_bank_et);
        bankAccountEt = (EditText) invoiceView.findViewById(R.id.invoice_view_account_et);
        invoiceLayout.addView(invoiceView);
    }

    /**
     * Builds the load request from goods_ids, the user's tokens and address_id, when one is set.
     * The presenter answers through loadBack. user and presenterImpl must be set before the first
     * call, which setOnClick does.
     */
    private void initdata() {
        Map<String, String> map = new HashMap<String, String>();

        map.put("goods_ids", goods_ids);
        // Without an address_id the key is left out instead of being sent empty. setView then
        // adopts whatever address id the loaded model carries.
        if (!TextUtils.isEmpty(address_id)) {
            map.put("address_id", address_id);
        }
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());

        presenterImpl.loadData(this, map);
    }

    /**
     * Registers all listeners, then reads the user, creates the presenter and starts the first
     * load. The load comes last because initdata reads user and presenterImpl.
     */
    @Override
    protected void setOnClick() {
        if (Btitle != null)
            Btitle.setText("确认订单");

        commitBtn.setOnClickListener(this);

        switchBtn.setOnCheckedChangeListener(this);
        taxesSwitch.setOnCheckedChangeListener(this);

        sendTimeRl.setOnClickListener(this);
        gzrRb.setListener(this);
        zmRb.setListener(this);
        allRb.setListener(this);

        remarksRl.setOnClickListener(this);

        weixinIv.setOnClickListener(this);
        zhifubaoIv.setOnClickListener(this);

        addAddressLl.setOnClickListener(this);
        editAddressRl.setOnClickListener(this);

        // Keeps the balance entry within both the payable total and the available balance,
        // refreshing the totals on each accepted edit.
        balanceEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty string and a lone dot are skipped because Float.parseFloat would reject
                // them.
                String str = s.toString();
                if (!TextUtils.isEmpty(str) && !".".equals(str)) {
                    ConfirmOrderActivity.this.userBalance = Float.parseFloat(str);
                }

                // The first cap is the order amount plus freight plus invoice fee minus the points
                // deduction. For example, 100 + 10 + 5 - 8 leaves 107, so typing 108 is refused.
                if (!TextUtils.isEmpty(str) && !".".equals(str)) {
                    float money = Float.parseFloat(str);
                    if (money > (orderMoney + wuliufei + invoicefei - getDkMoney())) {
                        MyLog.tlog("info", "订单实付金额" + (orderMoney + wuliufei + invoicefei - getDkMoney()));
                        MyToast.toast(context, "超出了订单金额");

                        // Dropping the last character calls setText, which runs this watcher again
                        // on the shorter text. The early return leaves cursor placement to that
                        // nested call. A single over-limit character is not removed.
                        if (str.length() > 1) {
                            balanceEt.setText(s.subSequence(0, s.length() - 1));
                            return;
                        }
                    } else if (money > balance) {
                        MyToast.toast(context, "超出了可用余额");
                        if (str.length() > 1) {
                            balanceEt.setText(s.subSequence(0, s.length() - 1));
                            return;
                        }
                    } else {
                        // An accepted amount refreshes the labels and passes the adapter order
                        // plus freight plus invoice fee minus userBalance.
                        deduction();
                        adapter.setPoint(zbpoint, lmpoint,
                                (orderMoney + wuliufei + invoicefei - userBalance));
                    }
                } else {
                    // Empty text or a lone dot takes the same refresh path. userBalance keeps its
                    // previous value here unless the balance switch has zeroed it.
                    deduction();
                    adapter.setPoint(zbpoint, lmpoint,
                            (orderMoney + wuliufei + invoicefei - userBalance));
                }
                // 设置光标在最后
                balanceEt.setSelection(s.length());
            }
        });

        // The loading indicator stays visible until loadBack hides it.
        progressBarRl.setVisibility(View.VISIBLE);

        // The caller must start this screen with extras that contain goods_ids, because getExtras
        // is dereferenced directly.
        goods_ids = getIntent().getExtras().getString("goods_ids");

        user = getUser_2();
        presenterImpl = new ConfirmOrderPresenterImpl(this);
        initdata();
    }

    /**
     * Passes each click to the base class first, then dispatches by view id. The list covers the
     * views registered in setOnClick and the invoice form's two drop-down labels.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Request codes 10 and 11 must match the checks in onActivityResult. Code 10 opens the
            // address list with type 1, and code 11 opens the add-address form with type 2.
            case R.id.confirmorder_alertaddress_rl:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 1);// 地址列表
                goToForResult(AddressActivity.class, 10, bundle2);
                break;
            case R.id.confirmorder_addaddress_ll:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);// 添加地址
                goToForResult(AddressActivity.class, 11, bundle);
                break;
            case R.id.confirmorder_sendtime_rl:
                // Focus moves onto the row, off any edit field, before the panel is toggled. An
                // open panel shows icon_down_arr and a closed one shows icon_arrow.
                sendTimeRl.setFocusable(true);
                sendTimeRl.setFocusableInTouchMode(true);
                sendTimeRl.requestFocus();
                if (sendTimeLl.getVisibility() == View.VISIBLE) {
                    sendTimeLl.setVisibility(View.GONE);
                    sendTimeIv.setImageResource(R.mipmap.icon_arrow);
                } else {
                    sendTimeLl.setVisibility(View.VISIBLE);
                    sendTimeIv.setImageResource(R.mipmap.icon_down_arr);
                }
                break;
            case R.id.confirmorder_remark_rl:
                remarksRl.setFocusable(true);
                remarksRl.setFocusableInTouchMode(true);
                remarksRl.requestFocus();
                if (remarksEt.getVisibility() == View.VISIBLE) {
                    remarksEt.setVisibility(View.GONE);
                    remarksIv.setImageResource(R.mipmap.icon_arrow);
                } else {
                    remarksEt.setVisibility(View.VISIBLE);
                    remarksIv.setImageResource(R.mipmap.icon_down_arr);
                }
                break;
            case R.id.confirmorder_weixin_iv:
                // Choosing the method that is already selected does nothing. pay_id is later sent
                // with the order and passed to the pay call in commitBack.
                if (pay_id != 2) {
                    pay_id = 2;
                    weixinIv.setImageResource(R.mipmap.icon_checked);
                    zhifubaoIv.setImageResource(R.mipmap.icon_notcheck);
                }
                break;
            case R.id.confirmorder_zhifubao_iv:
                if (pay_id != 1) {
                    pay_id = 1;
                    zhifubaoIv.setImageResource(R.mipmap.icon_checked);
                    weixinIv.setImageResource(R.mipmap.icon_notcheck);
                }
                break;
            case R.id.confirmorder_commitbtn:
                commit();
                break;
            case R.id.invoice_view_firstdrop_tv:
                initFirstPop();
                break;
            case R.id.invoice_view_seconddrop_tv:
                initSecondPop();
                break;
            default:
                break;
        }
    }

    /**
     * 提交订单
     */
    private void commit() {

        // Validates the form and assembles the submit request. Each failed check shows a toast and
        // returns without sending, so only a complete map reaches presenterImpl.commit, whose
        // reply arrives in commitBack.
        if (TextUtils.isEmpty(address_id)) {
            MyToast.toast(this, "请填写收货地址");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("address_id", address_id);
            map.put("best_time", best_time + "");
            map.put("goods_ids", goods_ids);
            // Invoice keys are added only while the invoice switch is on. The fee sent is the
            // model's VAT fee for inv_type 2 and the plain fee otherwise, and reading model
            // requires a successful load.
            if(taxesSwitch.isChecked()){
                // 是否需要发票
                map.put("inv_payee_type", inv_payee_type + "");
                map.put("inv_type", inv_type + "");
                if (inv_type == 2) {
                    map.put("inv_fei", model.getShop_fei_zz());
                } else {
                    map.put("inv_fei", model.getShop_fei_pt());
                }

                // The six VAT fields are required only for a company payee with a VAT invoice.
                // They are checked in form order, so the first empty one is the one reported.
                if (inv_type == 2 && inv_payee_type == 2) {// 单位名称、纳税人识别号、注册地址、注册电话、开户银行、银行账号
                    String companyName = companyNameEt.getText().toString().trim();
                    if (TextUtils.isEmpty(companyName)) {
                        MyToast.toast(this, "请填写单位名称");
                        return;
                    }
                    String taxpayerNum = taxpayerNumEt.getText().toString().trim();
                    if (TextUtils.isEmpty(taxpayerNum)) {
                        MyToast.toast(this, "请填写纳税人识别号");
                        return;
                    }

                    String registAddr = registAddrEt.getText().toString().trim();
                    if (TextUtils.isEmpty(registAddr)) {
                        MyToast.toast(this, "请填写注册地址");
                        return;
                    }
                    String regsitPhone = regsitPhoneEt.getText().toString().trim();
                    if (TextUtils.isEmpty(regsitPhone)) {
                        MyToast.toast(this, "请填写注册电话");
                        return;
                    }
                    String bank = bankEt.getText().toString().trim();
                    if (TextUtils.isEmpty(bank)) {
                        MyToast.toast(this, "请填写开户银行");
                        return;
                    }
                    String bankAccount = bankAccountEt.getText().toString().trim();
                    if (TextUtils.isEmpty(bankAccount)) {
                        MyToast.toast(this, "请填写银行帐号");
                        return;
                    }

                    map.put("vat_inv_company_name", companyNameEt.getText().toString().trim());
                    map.put("vat_inv_taxpayer_id", taxpayerNumEt.getText().toString().trim());
                    map.put("vat_inv_registration_address", registAddrEt.getText().toString().trim());
                    map.put("vat_inv_registration_phone", regsitPhoneEt.getText().toString().trim());
                    map.put("vat_inv_deposit_bank", bankEt.getText().toString().trim());
                    map.put("vat_inv_bank_account", bankAccountEt.getText().toString().trim());
                } else {
                    // Every other invoice combination needs just the single name field. The toast
                    // wording depends on inv_payee_type.
                    String personName = personNameEt.getText().toString().trim();
                    if (TextUtils.isEmpty(personName)) {
                        if (inv_payee_type == 1) {
                            MyToast.toast(this, "请填写个人姓名");
                        } else
                            MyToast.toast(this, "请填写单位姓名");
                        return;
                    }
                    map.put("fp_name", personName);
                }
            }

            // The entered balance is sent as typed, after trimming. Its limits were already
            // enforced by the text watcher.
            if (switchBtn.isChecked()) {// 使用余额
                String balance = balanceEt.getText().toString().trim();
                if (TextUtils.isEmpty(balance)) {
                    MyToast.toast(this, "请填写使用的余额");
                    return;
                }
                map.put("surplus", balance);
            }

            // 积分抵扣：店铺id-积分-0 或 店铺id-0-积分，以"_"分隔
            StringBuilder jfSB = new StringBuilder();
            // Each IntegralUse of kind 1 or 2 adds one segment. For shop 7 with kind 1 and 30.0
            // points this appends 7-30.0-0_. Entries of any other kind are skipped.
            for (int i = 0; i < adapter.getIntegralUse().size(); i++) {
                IntegralUse integralUse = adapter.getIntegralUse().get(i);
                String shop_id = integralUse.getShop_id();
                int usekind = integralUse.getUserKind();
                float integral = integralUse.getIntegral();
                if (usekind == 1) {
                    jfSB.append( shop_id + "-" + integral + "-" + 0 + "_" );
                } else if (usekind == 2) {
                    jfSB.append( shop_id +"-" + 0 + "-" + integral + "_");
                }
            }

            // The trailing underscore is cut off. When no entry qualifies, the key is left out.
            if (jfSB.length() > 0) {
                String jf_dec = jfSB.substring(0, jfSB.length() - 1);
                map.put("jf_dec", jf_dec);
            }

            map.put("pay_id", pay_id + "");
            map.put("postscript", remarksEt.getText().toString().trim());
            map.put("user_id", user.getUser_id());
            map.put("token_user", user.getToken_user());
            map.put("token_app", MD5.getTokenApp());

            // This show call pairs with the dismiss call at the start of commitBack.
            show("提交中...");
            presenterImpl.commit(this, map);
        }
    }

    // switch改变事件
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch moves focus onto itself first, then shows or hides its section and
        // recomputes the totals through deduction.
        switch (buttonView.getId()) {
            case R.id.confirmorder_usebalance_switch:
                switchBtn.setFocusable(true);
                switchBtn.setFocusableInTouchMode(true);
                switchBtn.requestFocus();
                if (isChecked) {
                    balanceLl.setVisibility(View.VISIBLE);
                    deduction();
                } else {
                    // Clearing the text runs the watcher once. userBalance is then zeroed, and
                    // deduction runs again with the switch off, so no balance is subtracted.
                    balanceLl.setVisibility(View.GONE);
                    balanceEt.setText("");
                    userBalance = 0;
                    deduction();
                }
                break;
            case R.id.confirmorder_taxes_switch:
                taxesSwitch.setFocusable(true);
                taxesSwitch.setFocusableInTouchMode(true);
                taxesSwitch.requestFocus();
                if (isChecked) {
                    // Switching invoices on always starts from the plain invoice type and a
                    // freshly inflated form.
                    inv_type = 1;
                    addInvoiceView();
                    deduction();
                    invoiceLayout.setVisibility(View.VISIBLE);
                } else {
                    // Switching off only hides the form. deduction ignores invoice fees while the
                    // switch is off, but the form's fields and codes keep their values.
                    invoiceLayout.setVisibility(View.GONE);
                    deduction();
                }
                break;
            default:
                break;
        }
    }

    // 第一个下拉弹窗
    public void initFirstPop() {
        // Builds the payee pop-up once, sized to firstTv's width at that moment. After that, each
        // call toggles the pop-up open or closed below firstTv.
        if (firstPop == null) {
            final List<String> poplist = new ArrayList<String>();
            poplist.add("个人");
            poplist.add("单位");
            firstPop = new PopupWindow(this);
            ListView popListview = (ListView) getLayoutInflater().inflate(R.layout.listview, null);

            firstPop.setContentView(popListview);
            // 设置宽度
            firstPop.setWidth(firstTv.getWidth());
            // 设置高度
            firstPop.setHeight(LayoutParams.WRAP_CONTENT);
            // 设置弹窗外可点击
            firstPop.setFocusable(true);
            firstPop.setOutsideTouchable(true);
            // 设置弹窗的背景
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            firstPop.setBackgroundDrawable(dw);
            firstPop.update();

            popListview.setAdapter(new CommonAdapter<String>(context, poplist, R.layout.listpop_itemview) {

                @Override
                public void convert(ViewHolder helper, String item, int position) {
                    helper.setText(R.id.listpop_itemview_tv, item);
                }
            });

            popListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String str = poplist.get(position);
                    firstTv.setText(str);
                    firstPop.dismiss();
                    // A personal payee forces a plain invoice and the name field. A company payee
                    // keeps the current invoice type, showing the VAT form for type 2 or a
                    // company-name field for type 1.
                    if ("个人".equals(str)) {
                        inv_payee_type = 1;
                        inv_type = 1;
                        secondTv.setText("普通发票");
                        zzslayout.setVisibility(View.GONE);
                        personNameEt.setVisibility(View.VISIBLE);
                        personNameEt.setHint("个人姓名(必填)");
                        // The fee strings come from model and must parse as numbers. invoicefei
                        // then feeds the fee label and the amount passed to the adapter.
                        invoicefei = Float.parseFloat(model.getShop_fei_pt());
                    } else {
                        inv_payee_type = 2;
                        if (inv_type == 2) {
                            zzslayout.setVisibility(View.VISIBLE);
                            personNameEt.setVisibility(View.GONE);
                            invoicefei = Float.parseFloat(model.getShop_fei_zz());
                        } else {
                            personNameEt.setHint("单位名称(必填)");
                            zzslayout.setVisibility(View.GONE);
                            personNameEt.setVisibility(View.VISIBLE);
                            invoicefei = Float.parseFloat(model.getShop_fei_pt());
                        }
                    }
                    taxesTv.setText("税费：¥" + FormatUtil.numFormat(invoicefei));

                    // The adapter receives order plus freight plus the new fee minus userBalance,
                    // for example 100 + 10 + 5 - 20 = 95, before deduction refreshes the labels.
                    adapter.setPoint(zbpoint, lmpoint,
                            (orderMoney + wuliufei + invoicefei
                                    - userBalance));// 设置积分
                    deduction();

                }
            });
        }

        if (firstPop.isShowing()) {
            firstPop.dismiss();
        } else {
            firstPop.showAsDropDown(firstTv);
        }
    }

    // 第二个下拉弹窗
    public void initSecondPop() {
        // Works like the payee pop-up, but for the invoice type. A VAT choice also switches the
        // payee to company, so commit then checks the six VAT fields.
        if (secodePop == null) {
            final List<String> poplist = new ArrayList<String>();
            poplist.add("普通发票");
            poplist.add("增值税发票");
            secodePop = new PopupWindow(this);
            ListView popListview = (ListView) getLayoutInflater().inflate(R.layout.listview, null);

            secodePop.setContentView(popListview);
            // 设置宽度
            secodePop.setWidth(secondTv.getWidth());
            // 设置高度
            secodePop.setHeight(LayoutParams.WRAP_CONTENT);
            // 设置弹窗外可点击
            secodePop.setFocusable(true);
            secodePop.setOutsideTouchable(true);
            // 设置弹窗的背景
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            secodePop.setBackgroundDrawable(dw);

            popListview.setAdapter(new CommonAdapter<String>(context, poplist, R.layout.listpop_itemview) {

                @Override
                public void convert(ViewHolder helper, String item, int position) {
                    helper.setText(R.id.listpop_itemview_tv, item);
                }
            });

            popListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String str = poplist.get(position);
                    secondTv.setText(str);
                    secodePop.dismiss();

                    // A plain invoice keeps the current payee and its label, and only swaps the
                    // VAT form for the name field.
                    if ("普通发票".equals(str)) {
                        inv_type = 1;
                        zzslayout.setVisibility(View.GONE);
                        personNameEt.setVisibility(View.VISIBLE);
                        invoicefei = Float.parseFloat(model.getShop_fei_pt());
                    } else {
                        inv_type = 2;
                        inv_payee_type = 2;
                        firstTv.setText("单位");
                        zzslayout.setVisibility(View.VISIBLE);
                        personNameEt.setVisibility(View.GONE);
                        invoicefei = Float.parseFloat(model.getShop_fei_zz());
                    }
                    taxesTv.setText("税费：¥" + FormatUtil.numFormat(invoicefei));
                    adapter.setPoint(zbpoint, lmpoint,
                            (orderMoney + wuliufei + invoicefei
                                    - userBalance));// 设置积分
                    deduction();// 实付金额变动
                }
            });
        }

        if (secodePop.isShowing()) {
            secodePop.dismiss();
        } else {
            secodePop.showAsDropDown(secondTv);
        }

    }

    /**
     * Exactly one of the three delivery-time buttons ends up checked, and best_time becomes 1, 2
     * or 3 to match. commit sends that value later.
     */
    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.confirmorder_gzr_rb:
                gzrRb.setCheck(true);
                zmRb.setCheck(false);
                allRb.setCheck(false);
                best_time = 1;
                break;
            case R.id.confirmorder_zm_rb:
                gzrRb.setCheck(false);
                zmRb.setCheck(true);
                allRb.setCheck(false);
                best_time = 2;
                break;
            case R.id.confirmorder_all_rb:
                gzrRb.setCheck(false);
                zmRb.setCheck(false);
                allRb.setCheck(true);
                best_time = 3;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An address picked from the list returns with request and result code 10 and carries the
        // chosen id. The order is then reloaded so prices and the address block match the new
        // address.
        if (requestCode == 10 && resultCode == 10) {

            if (data != null) {// 选中地址回调
                address_id = data.getStringExtra("address_id");
                show("");
                initdata();
            }
        } else if (requestCode == 11 && resultCode == 11) {
            show("");
            initdata();
        }
    }

    @Override
    public void commitBack(String json) {
        // A non-empty reply is handed, with pay_id, to the payment presenter. Only a successful
        // payment opens the order list and closes this screen. The cart broadcast goes out as soon
        // as the reply arrives, whether or not payment later succeeds.
        dismiss();
        if (!TextUtils.isEmpty(json)) {
            new PayPresenterImpl(ConfirmOrderActivity.this, new PayPresenter() {
                @Override
                public void paySuccess(boolean isSuccess) {
                    if (isSuccess) {
                        goTo(MyOrderActivity.class);
                        finish();
                    }
                }
            }).pay(json, pay_id);// 支付
            sendBroadcast(new Intent("shoping_cart_change"));// 通知购物车刷新
        }

    }

    @Override
    public void loadBack(ConfirmOrderModel model) {
        // Runs after each load. A null model shows the no-data view. Otherwise the amounts are
        // parsed, the points list and shop rows are rebuilt, and setView redraws the summary.
        dismiss();
        this.model = model;
        progressBarRl.setVisibility(View.GONE);
        if (model == null) {
            noDataLl.setVisibility(View.VISIBLE);
        } else {

            // Each of these model strings must parse as a number. Only the available balance is
            // guarded against empty text, and in that case balance keeps its previous value.
            zbpoint = Float.parseFloat(model.getPay_points());// 直播积分
            lmpoint = Float.parseFloat(model.getDhpoint());// 兑换积分
            orderMoney = Float.parseFloat(model.getGoods_money());// 订单金额
            String user_money = model.getUser_money();// 可用余额
            if (!TextUtils.isEmpty(user_money))
                this.balance = Float.parseFloat(user_money);
            wuliufei = Float.parseFloat(model.getWuliu_money());// 运费

            // invoicefei and userBalance still hold any values set before this load.
            adapter.setPoint(zbpoint, lmpoint,
                    (orderMoney + wuliufei + invoicefei - userBalance));// 设置积分

            List<ConfirmOrderShopsModel> lists = model.getLists();// 商品列表

            // 保存用户可用积分
            adapter.getIntegralUse().clear();
            // The cleared IntegralUse list is rebuilt with one entry per shop row, copying the
            // shop id, points and kind. getDkMoney and commit therefore start from the server's
            // values after every load.
            for (int i = 0; i < lists.size(); i++) {
                ConfirmOrderShopsModel confirmOrderShopsModel = lists.get(i);
                IntegralUse use = new IntegralUse();
                use.setShop_id(confirmOrderShopsModel.getShop_id());
                use.setIntegral(confirmOrderShopsModel.getIntegral());
                use.setUserKind(confirmOrderShopsModel.getUsekind());
                adapter.getIntegralUse().add(use);
            }

            // The shared list is refilled in place, so the adapter's reference stays valid before
            // notifyDataSetChanged.
            list.clear();
            list.addAll(lists);

            adapter.notifyDataSetChanged();

            addAddressLl.setFocusable(true);
            addAddressLl.setFocusableInTouchMode(true);
            addAddressLl.requestFocus();

            setView();

        }
    }

    /**
     * Copies the address and amounts into the header and summary. It overwrites address_id with
     * the model's value, even a null one. It switches from the add prompt to the address row only
     * when that id is non-empty, and never switches back.
     */
    public void setView() {
        address_id = model.getAddress_id();// 地址id

        if (!TextUtils.isEmpty(address_id)) {
            addAddressLl.setVisibility(View.GONE);
            editAddressRl.setVisibility(View.VISIBLE);
        }

        balanceTv.setText("(可用余额：¥" + FormatUtil.numFormat(balance) + ")");
        receiverNameTv.setText("收货人：" + model.getConsignee());// 收货人
        receiverPhoneTv.setText(model.getMobile());// 电话
        receiverAddrTv.setText("收货地址：" + model.getAddress());// 地址

        // Each summary line colours its label prefix grey3. The end index counts characters, so 0
        // to 5 covers the five-character label before the currency sign, and the other lines use 4
        // or 6 to fit their own labels.
        SpannableString ss = new SpannableString("商品总额：¥" + FormatUtil.numFormat(orderMoney));
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceTv.setText(ss);

        SpannableString tr = new SpannableString("+运费：¥" + FormatUtil.numFormat(wuliufei));
        tr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        transportPriceTv.setText(tr);

        // The invoice line starts at zero and the payable line at the model's order_money.
        // deduction later replaces both.
        SpannableString invoice = new SpannableString("+发票税费：¥0.0");
        invoice.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        invoicePriceTv.setText(invoice);

        SpannableString real = new SpannableString(
                "实付金额：¥" + FormatUtil.numFormat(Float.parseFloat(model.getOrder_money())));
        real.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        realPriceTv.setText(real);
    }

    @Override
    public void onBackPressed() {
        // Back skips the default handling and goes through back, which finishes the activity and
        // then calls animExit(2).
        back();
    }

    private void back() {
        finish();
        animExit(2);
    }

    @Override
    public void deduction() {
        // --------------------------- 实付金额变动 -------------------------
        float balances = 0;

        // Payable equals order_money plus the selected invoice fee, minus the points deduction and
        // the typed balance. For example, 115 + 5 - 8 - 20 gives 92. This method reads model, so
        // it needs a loaded model.
        String order = model.getOrder_money();
        float realMoney = Float.parseFloat(order);
        float invoiceNum = 0;
        // The fee comes from model rather than invoicefei, so it depends only on the switch and
        // inv_type. With the switch off it stays 0.
        if(taxesSwitch.isChecked()){
            if( inv_type==1){
                invoiceNum = Float.parseFloat(model.getShop_fei_pt());
            }else {
                invoiceNum = Float.parseFloat(model.getShop_fei_zz());
            }
        }
        // 发票税费改变
        SpannableString invoice = new SpannableString(
                "+发票税费：¥" + FormatUtil.numFormat(invoiceNum));
        invoice.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        invoicePriceTv.setText(invoice);

        // 积分抵扣改变 -------- ui
        float addPrice = getDkMoney();

        SpannableString inte = new SpannableString(
                "-积分抵扣：¥" + FormatUtil.numFormat(addPrice));
        inte.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        IntegralPriceTv.setText(inte);

        // 使用余额改变
        if (switchBtn.isChecked()) {
            // The balance is read from the edit text, not from userBalance. An empty entry or a
            // lone dot counts as 0.
            String balanstr = balanceEt.getText().toString().trim();
            if (!TextUtils.isEmpty(balanstr) && !".".equals(balanstr)) {
                balances = Float.parseFloat(balanstr);
            }
        }


        SpannableString real = new SpannableString(
                "实付金额：¥" + FormatUtil.numFormat(realMoney + invoiceNum - addPrice - balances));
        real.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        realPriceTv.setText(real);

    }

    /**
     * Sums the points deduction over the adapter's IntegralUse entries. Kind 1 adds its points as
     * they are, kind 2 adds a fifth of them, and other kinds add nothing. For example, a kind 1
     * entry with 10 and a kind 2 entry with 50 give 10 + 10 = 20.
     */
    public float getDkMoney() {
        float addPrice = 0;
        for (int i = 0; i < adapter.getIntegralUse().size(); i++) {
            IntegralUse shops = adapter.getIntegralUse().get(i);
            shops.getShop_id();
            int usekind = shops.getUserKind();
            // 积分
            float integral = shops.getIntegral();

            MyLog.tlog("info", usekind + " ------- " +integral );

            if (usekind == 1) {
                addPrice += integral;
            } else if (usekind == 2) {
                addPrice += (integral / 5);
            }
        }
        return addPrice;
    }

}
