/*
 * Drives a three-part RecyclerView for confirming an order: one header row with the delivery
 * address and the points still unspent, one row per shop with its goods and a points entry, and
 * one bottom row for balance, invoice, delivery time, remarks and payment method. setData must run
 * first, because nearly every method reads model, and it rebuilds integralList so that entry i
 * matches shop row i. Each points or balance edit is checked against getDkMoney, getCurZbf and
 * getCurLmf, which sum integralList while skipping one index, and then calls deduction to redraw
 * the totals and report the payable amount to the callback. getCommit checks the form and builds
 * the request parameters, and commit posts them and hands a successful response to
 * PayPresenterImpl.
 */
package com.renrovio.zbqt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.renrovio.zbqt.activity.AddressActivity;
import com.renrovio.zbqt.activity.ShopsActivity;
import com.renrovio.zbqt.activity.usercenter.MyOrderActivity;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.model.ConfirmOrderGoodsModel;
import com.renrovio.zbqt.model.ConfirmOrderModel;
import com.renrovio.zbqt.model.ConfirmOrderShopsModel;
import com.renrovio.zbqt.model.IntegralUse;
import com.renrovio.zbqt.presenter.PayPresenter;
import com.renrovio.zbqt.presenter.impl.PayPresenterImpl;
import com.renrovio.zbqt.utils.FormatUtil;
import com.renrovio.zbqt.utils.LoadDialog;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;
import com.renrovio.zbqt.view.MyRadioButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance serves as click listener, switch listener and MyRadioButton listener for
 * every row. onClick, onCheckedChanged and click therefore tell their sources apart by view id, so
 * any new view wired to `this` needs its own case in the matching switch.
 */
public class ConfirmOrderAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MyRadioButton.ClickListtener {

    /**
     * Kept as an Activity rather than a plain Context because the adapter starts activities for a
     * result, overrides transitions and finishes the screen after payment.
     */
    private Activity context;

    /**
     * There is exactly one header row at position 0, so shop rows start at 1. Subtracting this
     * count from an adapter position gives the index into both dataList and integralList.
     */
    private int mHeaderCount = 1;

    /**
     * A single bottom row follows the last shop row. isBottomView places it at mHeaderCount plus
     * the shop count.
     */
    private int mBottomCount = 1;

    /**
     * These are the three values getItemViewType returns. onCreateViewHolder maps each one to its
     * own layout and holder class.
     */
    public final static int type_head = 0;
    public final static int type_content = 1;
    public final static int type_bottom = 2;

    private LayoutInflater mInflater;

    /**
     * Cached when the header row is bound. It stays null until then, which is why setAddress and
     * deduction test it before touching the header views.
     */
    private HeaderViewHolder headHolder;
    /**
     * Cached when the bottom row is bound. deduction and getCommit test it for null, but click,
     * addInvoiceView and the listener callbacks use it directly, because they can only fire after
     * that row exists.
     */
    private BottomViewHolder bottomHolder;

    /**
     * Null until setData runs. deduction, getCommit and the invoice popups dereference it without
     * a check, so they depend on setData having been called.
     */
    private ConfirmOrderModel model;

    private List<ConfirmOrderShopsModel> dataList = new ArrayList<>();

    /**
     * Total zbPoint available to the user, parsed from pay_points. Every shop draws from this one
     * pool. Its counterpart lmPoint comes from dhpoint.
     */
    private float zbPoint;
    private float lmPoint;
    //invoice fee
    private float invoicefei;
    /**
     * Goods total for the whole order, parsed from goods_money. It is the base of every
     * curGoods_money calculation.
     */
    private float orderMoney;
    //shipping fee
    private float wuliufei;

    //balance the user chose to spend
    private float userBalance;

    //available balance
    private float balance;

    private String surplus;

    //allowed digits after the decimal point
    private static final int DECIMAL_DIGITS = 2;

    /**
     * An empty value means no delivery address has been chosen, and getCommit refuses to submit in
     * that case.
     */
    private String address_id;

    //points usage per shop
    private List<IntegralUse> integralList = new ArrayList<>();

    /**
     * The amount still owed before points: orderMoney + wuliufei + invoicefei − userBalance, for
     * example 100 + 10 + 6 − 20 = 96. Points checks cap a shop's entry at this value minus the
     * other shops' deductions. It is recomputed whenever one of its four inputs changes.
     */
    private float curGoods_money;

    /**
     * Both popups are built lazily the first time their drop-down text is tapped, and reused after
     * that. firstTv and secondTv serve as their anchors.
     */
    private PopupWindow firstPop;
    private PopupWindow secodePop;
    private TextView firstTv;
    private TextView secondTv;

    /**
     * These invoice form views are assigned only by addInvoiceView, so they stay null until the
     * invoice switch has been turned on once. getCommit reads them only while that switch is
     * checked.
     */
    private TextView taxesTv;
    private LinearLayout zzslayout;
    private EditText personNameEt;
    private EditText nsrsbhEt;
    private EditText companyNameEt;
    private EditText taxpayerNumEt;
    private EditText registAddrEt;
    private EditText regsitPhoneEt;
    private EditText bankEt;
    private EditText bankAccountEt;

    //invoice type 1: plain 2: VAT
    private int inv_type = 1;
    //invoice payee 1: person 2: company
    private int inv_payee_type = 1;
    /**
     * Delivery-time choice, 1, 2 or 3, set by the three MyRadioButton handlers in click and sent
     * as best_time.
     */
    private int best_time = 1;
    //payment 1: Alipay 2: WeChat
    private int pay_id = 2;

    /**
     * Created on the first call to show and reused afterwards.
     */
    private LoadDialog loadDialog;
    /**
     * Optional. deduction passes it the payable amount each time totals change.
     */
    private DeductionCallBack callBack;

    /**
     * Parses the model's numeric strings into the float fields. Float.parseFloat throws on an
     * empty or non-numeric pay_points, dhpoint, goods_money or wuliu_money and on a null one; only
     * user_money is guarded. invoicefei and userBalance are not reset here, so on a later call
     * curGoods_money keeps any invoice fee and balance already chosen.
     */
    public void setData(ConfirmOrderModel model) {
        this.model = model;
        zbPoint = Float.parseFloat(model.getPay_points());
        lmPoint = Float.parseFloat(model.getDhpoint());

        orderMoney = Float.parseFloat(model.getGoods_money());

        String user_money = model.getUser_money();
        if (!TextUtils.isEmpty(user_money)) {
            balance = Float.parseFloat(user_money);
        }

        String wuliu_money = model.getWuliu_money();
        wuliufei = Float.parseFloat(wuliu_money);

        // Computed after balance and wuliufei are parsed, since both feed the points limits used
        // later by the row watchers.
        curGoods_money = orderMoney + wuliufei + invoicefei - userBalance;

        // The shop list is replaced rather than appended to, and the adapter is told to redraw all
        // rows.
        dataList.clear();
        dataList.addAll(model.getLists());
        notifyDataSetChanged();

        // If the header has not been bound yet, this call does nothing. bindHeadHolder then reads
        // the same values from model when the header row is first drawn.
        setAddress(model.getAddress_id(), model.getConsignee(), model.getMobile(), model.getAddress());

        // Rebuilt in the same order as dataList, so integralList index i always belongs to shop
        // row i + mHeaderCount. It starts from each shop's server-supplied integral and usekind.
        integralList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            // Every shop is given the same overall zbPoint and lmPoint totals, not a per-shop
            // share.
            dataList.get(i).setAbleZbf(zbPoint);
            dataList.get(i).setAbleLmf(lmPoint);
            ConfirmOrderShopsModel confirmOrderShopsModel = dataList.get(i);
            IntegralUse use = new IntegralUse();
            use.setShop_id(confirmOrderShopsModel.getShop_id());
            use.setIntegral(confirmOrderShopsModel.getIntegral());
            use.setUserKind(confirmOrderShopsModel.getUsekind());
            integralList.add(use);
        }

    }

    /**
     * Acts only once the header is bound. With a non-empty id it writes the receiver details back
     * into model, so a later rebind of the header shows the new address and not the one from
     * setData. With an empty id it clears address_id and shows the add-address prompt, which makes
     * getCommit refuse to submit.
     */
    public void setAddress(String address_id, String receiverName, String receiverPhone, String receiverAddr) {
        if (headHolder != null) {
            if (!TextUtils.isEmpty(address_id)) {

                model.setConsignee(receiverName);
                model.setMobile(receiverPhone);
                model.setAddress(receiverAddr);
                model.setAddress_id(address_id);

                headHolder.receiverNameTv.setText("\u6536\u8d27\u4eba\uff1a" + receiverName);
                headHolder.receiverPhoneTv.setText(receiverPhone);
                headHolder.receiverAddrTv.setText("\u6536\u8d27\u5730\u5740\uff1a" + receiverAddr);

                headHolder.addAddressLl.setVisibility(View.GONE);
                headHolder.editAddressRl.setVisibility(View.VISIBLE);

                this.address_id = address_id;
            } else {
                headHolder.addAddressLl.setVisibility(View.VISIBLE);
                headHolder.editAddressRl.setVisibility(View.GONE);
                this.address_id = "";
            }
        }
    }

    /**
     * Only stores the activity and its inflater. The list is empty, apart from the header and
     * bottom rows, until setData is called.
     */
    public ConfirmOrderAdapter2(Activity context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);


    }

    /**
     * With three shops, position 0 is the header, positions 1 to 3 are content, and position 4 is
     * the bottom row, matching getItemCount = 1 + 1 + 3 = 5.
     */
    @Override
    public int getItemViewType(int position) {
        return isHeaderView(position) ? type_head : isBottomView(position) ? type_bottom : type_content;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unrecognised view type yields null. Only the three declared types are ever produced
        // by getItemViewType.
        return viewType == type_head ? new HeaderViewHolder(mInflater.inflate(R.layout.confirmorder_headview, parent, false)) :
                viewType == type_content ? new ItemViewHolder((mInflater.inflate(R.layout.confirmorder_itemview2, parent, false))) : viewType == type_bottom ? new BottomViewHolder(mInflater.inflate(R.layout.confirmorder_bottmview, parent, false)) : null;
    }

    /**
     * Stores the header and bottom holders as they are bound, so later code such as deduction,
     * setAddress and the click handlers can update those rows without a rebind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == type_head) {
            headHolder = (HeaderViewHolder) holder;
            bindHeadHolder(headHolder, position);
        } else if (type_content == getItemViewType(position)) {
            ItemViewHolder itemholder = (ItemViewHolder) holder;
            bindItemHoler(itemholder, position);
        } else if (type_bottom == getItemViewType(position)) {
            bottomHolder = (BottomViewHolder) holder;
            bindBottomHoler(bottomHolder, position);
        }

    }

    /**
     * Refreshes address_id from model on every bind, then shows the unspent points. Passing −1 to
     * getCurZbf and getCurLmf excludes no shop, so all recorded usage is subtracted. For example,
     * zbPoint 500 with kind-1 shops using 120 and 80 shows 300.
     */
    private void bindHeadHolder(final HeaderViewHolder holder, final int position) {
        if (model != null) {
            address_id = model.getAddress_id();

            if (!TextUtils.isEmpty(address_id)) {
                holder.addAddressLl.setVisibility(View.GONE);
                holder.editAddressRl.setVisibility(View.VISIBLE);
                holder.receiverNameTv.setText("\u6536\u8d27\u4eba\uff1a" + model.getConsignee());
                holder.receiverPhoneTv.setText(model.getMobile());
                holder.receiverAddrTv.setText("\u6536\u8d27\u5730\u5740\uff1a" + model.getAddress());
            }
            holder.useableZbfTv.setText(FormatUtil.numFormat(zbPoint - (getCurZbf(-1))) + "\u5206");
            holder.useableLmfTv.setText(FormatUtil.numFormat(lmPoint - (getCurLmf(-1))) + "\u5206");

        }
        // Both areas route to onClick, which opens the address screen with request code 10 to edit
        // or 11 to add.
        holder.addAddressLl.setOnClickListener(this);
        holder.editAddressRl.setOnClickListener(this);
    }


    /**
     * Binds one shop row: its name and shipping text, its goods list, the two points panels and
     * their entry fields, the fill-maximum button and the link to the shop page. position is
     * captured by every listener created here, and position − mHeaderCount is the shop's index in
     * integralList.
     */
    private void bindItemHoler(final ItemViewHolder holder, final int position) {
        final ConfirmOrderShopsModel shops = getItemData(position);


        final List<ConfirmOrderGoodsModel> goods_lists = shops.getGoods_lists();

        holder.shopsNameTv.setText(shops.getShop_title());
        // Shows the largest number of lm points this shop accepts, which the lm watcher and the
        // fill-maximum button also enforce.
        holder.maxLmfTv.setText(shops.getDhpoint_max() + "\u5206");

        // The free-shipping tip is wrapped in parentheses when present. Otherwise the text is
        // cleared so a recycled row shows nothing stale.
        if (!TextUtils.isEmpty(shops.getWuliu_fei_freetip())) {
            holder.mysmTv.setText("(" + shops.getWuliu_fei_freetip() + ")");
        } else {
            holder.mysmTv.setText("");
        }

        if (!TextUtils.isEmpty(shops.getWuliu_fei())) {
            SpannableString ss = new SpannableString("\u8fd0\u8d39\uff1a\u00a5" + shops.getWuliu_fei());
            // Greys the first three characters, the text before the price.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.yfTv.setText(ss);
        } else {
            holder.yfTv.setText("");
        }

        // A fresh nested adapter is created on every bind. Its convert starts one HTTP GET per
        // goods image, and onError does nothing, so a failed load leaves whatever bitmap the item
        // view already had.
        holder.listview.setAdapter(new CommonAdapter<ConfirmOrderGoodsModel>(context, goods_lists, R.layout.confirmorder_goods_itemview) {
            @Override
            public void convert(final ViewHolder helper, ConfirmOrderGoodsModel item, int position) {
                helper.setText(R.id.confirmorder_goods_itemview_goodsname_tv, item.getGoods_name());
                helper.setText(R.id.confirmorder_goods_itemview_goodsprice_tv, "\u00a5" + item.getGoods_price());
                helper.setText(R.id.confirmorder_goods_itemview_count_tv, "x" + item.getGoods_number());

                OkHttpUtils.get().url(item.getImgurl()).build().execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        ((ImageView) helper.getView(R.id.confirmorder_goods_itemview_iv)).setImageBitmap(response);
                    }
                });
            }
        });

        // Returning false lets the click still reach the OnClickListener below, while the
        // container takes focus first.
        holder.usezbfLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //take focus so the edit texts inside the RecyclerView lose it
                holder.usezbfLl.setFocusable(true);
                holder.usezbfLl.setFocusableInTouchMode(true);
                holder.usezbfLl.requestFocus();
                return false;
            }
        });
        // Toggles the zb panel and always collapses the lm panel, so at most one kind is shown.
        // Both the shop model and its integralList entry switch to kind 1, which is what
        // getDkMoney and getCommit read.
        holder.usezbfLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.zbflayout.getVisibility() == View.VISIBLE) {
                    holder.usezbfLl.setBackgroundResource(R.drawable.around_greyline);
                    holder.usezbfTv.setTextColor(Color.parseColor("#333333"));
                    holder.usezbfIv.setImageResource(R.mipmap.icon_arrow);
                    holder.leftzbfIv.setImageResource(R.mipmap.icon_jfzz_black);
                    holder.zbflayout.setVisibility(View.GONE);
                } else {
                    holder.usezbfLl.setBackgroundResource(R.drawable.top_line_red);
                    holder.usezbfTv.setTextColor(Color.parseColor("#ec1f4a"));
                    holder.usezbfIv.setImageResource(R.mipmap.icon_arr_down_red);
                    holder.leftzbfIv.setImageResource(R.mipmap.icon_integraldonation_press);
                    holder.zbflayout.setVisibility(View.VISIBLE);
                }

                holder.uselmfLl.setBackgroundResource(R.drawable.around_greyline);
                holder.uselmfTv.setTextColor(Color.parseColor("#333333"));
                holder.uselmfIv.setImageResource(R.mipmap.icon_arrow);
                holder.leftlmfIv.setImageResource(R.mipmap.icon_jfzz_black);
                holder.lmflayout.setVisibility(View.GONE);

                // integralList is indexed by the row position captured at bind time minus the
                // header count.
                shops.setUsekind(1);
                integralList.get(position - mHeaderCount).setUserKind(1);
                //clear the other field only when it holds points: its watcher sets this shop's points to 0
                if (holder.uselmfEt.length() > 0) {
                    holder.uselmfEt.setText("");
                }
            }
        });
        holder.uselmfLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //take focus so the edit texts inside the RecyclerView lose it
                holder.uselmfLl.setFocusable(true);
                holder.uselmfLl.setFocusableInTouchMode(true);
                holder.uselmfLl.requestFocus();
                return false;
            }
        });
        holder.uselmfLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.lmflayout.getVisibility() == View.VISIBLE) {
                    holder.uselmfLl.setBackgroundResource(R.drawable.around_greyline);
                    holder.uselmfTv.setTextColor(Color.parseColor("#333333"));
                    holder.uselmfIv.setImageResource(R.mipmap.icon_arrow);
                    holder.leftlmfIv.setImageResource(R.mipmap.icon_jfzz_black);
                    holder.lmflayout.setVisibility(View.GONE);

                } else {
                    holder.uselmfLl.setBackgroundResource(R.drawable.top_line_red);
                    holder.uselmfTv.setTextColor(Color.parseColor("#ec1f4a"));
                    holder.uselmfIv.setImageResource(R.mipmap.icon_arr_down_red);
                    holder.leftlmfIv.setImageResource(R.mipmap.icon_integraldonation_press);
                    holder.lmflayout.setVisibility(View.VISIBLE);
                }
                holder.usezbfLl.setBackgroundResource(R.drawable.around_greyline);
                holder.usezbfTv.setTextColor(Color.parseColor("#333333"));
                holder.usezbfIv.setImageResource(R.mipmap.icon_arrow);
                holder.leftzbfIv.setImageResource(R.mipmap.icon_jfzz_black);
                holder.zbflayout.setVisibility(View.GONE);

                // Mirror of the zb click handler. It selects kind 2 and clears the zb field only
                // when it holds text, and that field's watcher then records 0 points for this
                // shop.
                shops.setUsekind(2);
                integralList.get(position - mHeaderCount).setUserKind(2);
                if (holder.usezbfEt.length() > 0) {
                    holder.usezbfEt.setText("");
                }
            }
        });


        // This shop's goods total, used as the ceiling for zb points. An empty price counts as 0
        // and an empty number as 1, so 2 × 12.5 plus a blank-count item at 30 gives 55.
        // Integer.parseInt throws on a non-integer count such as "1.5".
        float goodsPrice=0;
        for (ConfirmOrderGoodsModel goods : goods_lists) {
            String price = goods.getGoods_price();
            price=TextUtils.isEmpty(price)?"0":price;

            String number = goods.getGoods_number();
            number=TextUtils.isEmpty(number)?"1":number;

            float price_f = Float.parseFloat(price);
            int num = Integer.parseInt(number);
            goodsPrice += num * price_f;
        }

        // Copied to a final local so the anonymous watcher below can capture it.
        final float finalGoodsPrice = goodsPrice;

        // Each bind adds another watcher to a possibly recycled EditText, and older watchers stay
        // attached. The tag holds the latest bound position, and each watcher acts only when the
        // tag equals the position it captured, so watchers from earlier bindings ignore the edit.
        holder.usezbfEt.setTag(position);
        holder.usezbfEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int curPositon = (int) holder.usezbfEt.getTag();
                if (curPositon == position) {
                    String str = editable.toString().trim();

                    if (!TextUtils.isEmpty(str)) {
                        // A lone decimal point is left in the field unparsed until a digit
                        // follows.
                        if (str.equals("."))
                            return;
                        // A leading "00" is cut back to "0". That setText re-enters this watcher
                        // with the shorter text.
                        if (str.equals("00")) {
                            holder.usezbfEt.setText(editable.subSequence(0, editable.length() - 1));
                            return;
                        }
                        float integral = Float.parseFloat(str);


                        // First check: the points, counted one to one as money, must not exceed
                        // curGoods_money minus what the other shops already deduct. With
                        // curGoods_money 96 and others deducting 30 the cap is 66, so 70 is
                        // refused. Dropping the last character re-runs the watcher on the shorter
                        // value.
                        if (integral > curGoods_money - getDkMoney(position - mHeaderCount)) {

                            MyLog.tlog("info", "\u79ef\u5206\u62b5\u6263=" + getDkMoney(position - mHeaderCount));

                            MyToast.toast(context, "\u8d85\u51fa\u5b9e\u4ed8\u91d1\u989d");
                            if (str.length() >= 1) {
                                holder.usezbfEt.setText(str.subSequence(0, str.length() - 1));
                                return;
                            }
                        } else if (integral > zbPoint - getCurZbf(position - mHeaderCount)) {
                            MyToast.toast(context, "\u8d85\u8fc7\u4e86\u53ef\u7528\u4e2d\u672c\u5206");
                            if (str.length() >= 1) {
                                holder.usezbfEt.setText(str.subSequence(0, str.length() - 1));
                                return;
                            }
                        } else if (integral > finalGoodsPrice) {
                            MyToast.toast(context, "\u8d85\u8fc7\u4e86\u672c\u5546\u5bb6\u5546\u54c1\u603b\u989d");
                            if (str.length() >= 1) {
                                holder.usezbfEt.setText(str.subSequence(0, str.length() - 1));
                                return;
                            }
                        } else {
                            // Only a value passing all three checks is recorded, and deduction
                            // then redraws the totals and the header's remaining points.
                            holder.kdkzbfTv.setText(str);
                            integralList.get(position - mHeaderCount).setIntegral(integral);
                            deduction();
                        }


                    } else {
                        // An empty field records 0 points for this shop.
                        holder.kdkzbfTv.setText("0");
                        integralList.get(position - mHeaderCount).setIntegral(0f);
                        deduction();
                    }

                    // Moves the cursor to the end. This is reached only when no check removed a
                    // character.
                    holder.usezbfEt.setSelection(editable.length());
                }
            }
        });
        // Limits input to DECIMAL_DIGITS places after the point by looking at the whole current
        // text, not at where the insertion happens. For "12.3" the split gives a fraction of
        // length 1 and diff = 1 + 1 − 2 = 0, so the input is kept. For "12.34" diff is 1 and one
        // typed character is dropped. "12." splits to one part, so it is not limited. Returning
        // null accepts the input unchanged, and deletions always pass.
        holder.usezbfEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                int curPositon = (int) holder.usezbfEt.getTag();
                if (curPositon == position) {

                    if ("".equals(source.toString())) {
                        return null;
                    }
                    String dvalue = dest.toString();
                    String[] splitArray = dvalue.split("\\.");
                    if (splitArray.length > 1) {
                        String dotValue = splitArray[1];
                        int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                        if (diff > 0) {
                            return source.subSequence(start, end - diff);
                        }
                    }
                }
                return null;
            }
        }});

        holder.uselmfEt.setTag(position);
        // Same per-position tag guard as the zb watcher, but for lm points, which are worth one
        // unit of money per five points.
        holder.uselmfEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int curPositon = (int) holder.uselmfEt.getTag();
                if (curPositon == position) {
                    String str = editable.toString().trim();

                    if (!TextUtils.isEmpty(str)) {
                        if (str.equals("."))
                            return;
                        if (str.equals("00")) {
                            holder.uselmfEt.setText(editable.subSequence(0, editable.length() - 1));
                            return;
                        }
                        float integral = Float.parseFloat(str);

                        // Money check uses points divided by 5. With a cap of 66, 400 points means
                        // 80 and is refused, while 300 points means 60 and passes to the next
                        // check.
                        if (integral / 5 > curGoods_money - getDkMoney(position - mHeaderCount)) {

                            MyLog.tlog("info", "\u79ef\u5206\u62b5\u6263=" + getDkMoney(position - mHeaderCount));

                            MyToast.toast(context, "\u8d85\u51fa\u5b9e\u4ed8\u91d1\u989d");
                            if (str.length() >= 1) {
                                holder.uselmfEt.setText(str.subSequence(0, str.length() - 1));
                                return;
                            }
                        } else {
                            // Per-shop cap from dhpoint_max. Parsing throws if the server sends it
                            // empty.
                            String dhpoint_max = shops.getDhpoint_max();
                            float maxlmf = Float.parseFloat(dhpoint_max);
                            if (integral > maxlmf) {
                                MyToast.toast(context, "\u8d85\u8fc7\u6700\u5927\u53ef\u62b5\u6263\u8054\u76df\u5206");
                                if (str.length() >= 1) {
                                    holder.uselmfEt.setText(str.subSequence(0, str.length() - 1));
                                    return;
                                }
                            } else if (integral > lmPoint - getCurLmf(position - mHeaderCount)) {
                                MyToast.toast(context, "\u8054\u76df\u5206\u4e0d\u8db3");
                                if (str.length() > 1) {
                                    holder.uselmfEt.setText(str.subSequence(0, str.length() - 1));
                                    return;
                                }
                            } else {
                                // Shows the money value of the accepted points, for example 150
                                // points as 30.
                                holder.kdklmfTv.setText(FormatUtil.numFormat(integral / 5) + "");
                                integralList.get(position - mHeaderCount).setIntegral(integral);
                                deduction();
                            }
                        }


                    } else {
                        // Clearing the field records 0 lm points for this shop and redraws the
                        // totals.
                        holder.kdklmfTv.setText("0");
                        integralList.get(position - mHeaderCount).setIntegral(0f);
                        deduction();
                    }

                    holder.uselmfEt.setSelection(editable.length());
                }
            }
        });
        // Same two-decimal limit as the zb filter, guarded by the same tag check.
        holder.uselmfEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                int curPositon = (int) holder.uselmfEt.getTag();
                if (curPositon == position) {
                    if ("".equals(source.toString())) {
                        return null;
                    }
                    String dvalue = dest.toString();
                    String[] splitArray = dvalue.split("\\.");

                    if (splitArray.length > 1) {
                        String dotValue = splitArray[1];
                        int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                        if (diff > 0) {
                            return source.subSequence(start, end - diff);
                        }
                    }
                }
                return null;
            }
        }});

        // Fills the lm field with the largest amount allowed. The setText calls below also fire
        // the lm watcher, which checks and records the value again.
        holder.allUse.setTag(position);
        holder.allUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = (int) holder.allUse.getTag();
                if (curPosition == position) {
                    //use as many alliance points as allowed
                    String dhpoint_max = shops.getDhpoint_max();
                    float maxlmf = Float.parseFloat(dhpoint_max);
                    float curlmf = lmPoint - (getCurLmf(position - mHeaderCount));
                    //what is left to pay once the other shops' points are taken off
                    float leftMoney = curGoods_money - getDkMoney(position - mHeaderCount);
                    // If the shop cap's money value fits in what is left, the result is the
                    // smaller of the cap and the unspent pool. Otherwise it is the smaller of
                    // leftMoney × 5 and the pool. For example, cap 200, pool 150 and leftMoney 66
                    // give 200 / 5 = 40 < 66, then 200 > 150, so 150 points worth 30 are used.
                    if (maxlmf / 5 < leftMoney) {
                        if (maxlmf < curlmf) {
                            // The cap's original string goes into the field, while the other
                            // branches write float text such as "150.0".
                            holder.uselmfEt.setText(dhpoint_max);
                            holder.kdklmfTv.setText(maxlmf / 5 + "");
                            integralList.get(position - mHeaderCount).setIntegral(maxlmf);
                        } else {
                            holder.uselmfEt.setText(curlmf + "");
                            holder.kdklmfTv.setText(curlmf / 5 + "");
                            integralList.get(position - mHeaderCount).setIntegral(curlmf);
                        }
                    } else {

                        if ((leftMoney) * 5 < curlmf) {
                            holder.uselmfEt.setText((leftMoney) * 5 + "");
                            holder.kdklmfTv.setText((leftMoney) + "");
                            integralList.get(position - mHeaderCount).setIntegral((leftMoney) * 5);
                        }
                        else {
                            holder.uselmfEt.setText(curlmf + "");
                            holder.kdklmfTv.setText(curlmf / 5 + "");
                            integralList.get(position - mHeaderCount).setIntegral(curlmf);
                        }

                    }
                    deduction();
                }
            }
        });

        // Opens the shop page with this shop's id and a which value of 1.
        holder.shopsRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, ShopsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("shopsId", shops.getShop_id());
                bundle.putInt("which", 1);
                it.putExtras(bundle);
                context.startActivity(it);
            }
        });
    }

    /**
     * Fills the static totals and wires the bottom row's controls. The invoice fee starts at 0
     * here, and deduction replaces it once a switch or an entry changes. The listeners below go
     * through bottomHolder, which onBindViewHolder has just set to this same holder.
     */
    private void bindBottomHoler(BottomViewHolder holder, int position) {
        if (model != null) {
            holder.balanceTv.setText("(\u53ef\u7528\u4f59\u989d\uff1a\u00a5" + model.getUser_money() + ")");

            SpannableString ss = new SpannableString("\u5546\u54c1\u603b\u989d\uff1a\u00a5" + model.getGoods_money());
            // Greys the first five characters, the text before the amount. The next two spans grey
            // four and six characters in the same way.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.totalPriceTv.setText(ss);

            SpannableString tr = new SpannableString("+\u8fd0\u8d39\uff1a\u00a5" + model.getWuliu_money());
            tr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.transportPriceTv.setText(tr);

            SpannableString invoice = new SpannableString("+\u53d1\u7968\u7a0e\u8d39\uff1a\u00a5" + 0);
            invoice.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.invoicePriceTv.setText(invoice);

        }
        bottomHolder.switchBtn.setOnCheckedChangeListener(this);

        bottomHolder.taxesSwitch.setOnCheckedChangeListener(this);

        bottomHolder.sendTimeRl.setOnClickListener(this);

        bottomHolder.gzrRb.setListener(this);
        bottomHolder.zmRb.setListener(this);
        bottomHolder.allRb.setListener(this);

        bottomHolder.remarksRl.setOnClickListener(this);

        bottomHolder.weixinIv.setOnClickListener(this);
        bottomHolder.zhifubaoIv.setOnClickListener(this);

        // Added on every bind of the bottom row, so a rebound row carries more than one balance
        // watcher.
        bottomHolder.balanceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // userBalance takes the typed value before it is checked. When a check then trims
                // the text, the re-entered watcher overwrites userBalance with the shorter value.
                String str = s.toString().trim();

                if (!TextUtils.isEmpty(str) && !".".equals(str)) {
                    userBalance = Float.parseFloat(str);
                    float money = Float.parseFloat(str);
                    // Limit is the full charge minus all points deductions, with −1 excluding no
                    // shop. For example, 100 + 10 + 6 − 30 allows at most 86.
                    if (money > orderMoney + wuliufei + invoicefei - getDkMoney(-1)) {

                        MyLog.tlog("info", "\u8ba2\u5355\u5b9e\u4ed8\u91d1\u989d" + (orderMoney + wuliufei + invoicefei - getDkMoney(-1)));

                        MyToast.toast(context, "\u8d85\u51fa\u4e86\u5b9e\u4ed8\u91d1\u989d");
                        if (str.length() >= 1) {
                            bottomHolder.balanceEt.setText(s.subSequence(0, s.length() - 1));
                            return;
                        }
                    } else if (money > balance) {
                        MyToast.toast(context, "\u8d85\u51fa\u4e86\u53ef\u7528\u4f59\u989d");
                        if (str.length() >= 1) {
                            bottomHolder.balanceEt.setText(s.subSequence(0, s.length() - 1));
                            return;
                        }
                    } else {
                        // deduction reads the balance straight from the field, so calling it
                        // before curGoods_money is updated does not change what it shows.
                        deduction();
                        curGoods_money = orderMoney + wuliufei + invoicefei - userBalance;
                    }
                } else {
                    // An empty field or a lone decimal point counts as no balance used.
                    deduction();
                    userBalance = 0;
                    curGoods_money = orderMoney + wuliufei + invoicefei - userBalance;

                }
                bottomHolder.balanceEt.setSelection(s.length());

            }
        });
        // Same two-decimal rule as the points fields, without a tag check because there is only
        // one bottom row.
        bottomHolder.balanceEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {


                CharSequence sequence = null;
                if ("".equals(source.toString())) {
                    return null;
                }
                String dvalue = dest.toString();
                String[] splitArray = dvalue.split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                    if (diff > 0) {
                        sequence = source.subSequence(start, end - diff);
                    }
                }

                return sequence;
            }
        }});
    }

    /**
     * Keeps the three delivery-time buttons mutually exclusive and records which one is chosen as
     * best_time.
     */
    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.confirmorder_gzr_rb:
                bottomHolder.gzrRb.setCheck(true);
                bottomHolder.zmRb.setCheck(false);
                bottomHolder.allRb.setCheck(false);
                best_time = 1;
                break;
            case R.id.confirmorder_zm_rb:
                bottomHolder.gzrRb.setCheck(false);
                bottomHolder.zmRb.setCheck(true);
                bottomHolder.allRb.setCheck(false);
                best_time = 2;
                break;
            case R.id.confirmorder_all_rb:
                bottomHolder.gzrRb.setCheck(false);
                bottomHolder.zmRb.setCheck(false);
                bottomHolder.allRb.setCheck(true);
                best_time = 3;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the header row's address views, the add and edit areas whose visibility flips on
     * address_id, and the two remaining-points texts.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout addAddressLl;
        private RelativeLayout editAddressRl;
        private TextView receiverNameTv;
        private TextView receiverPhoneTv;
        private TextView receiverAddrTv;
        private TextView useableZbfTv;
        private TextView useableLmfTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            addAddressLl = (LinearLayout) itemView.findViewById(R.id.confirmorder_addaddress_ll);
            editAddressRl = (RelativeLayout) itemView.findViewById(R.id.confirmorder_alertaddress_rl);
            receiverNameTv = (TextView) itemView.findViewById(R.id.confirmorder_receiver_name_tv);
            receiverPhoneTv = (TextView) itemView.findViewById(R.id.confirmorder_receiver_phone_tv);
            receiverAddrTv = (TextView) itemView.findViewById(R.id.confirmorder_receiver_address_tv);

            useableZbfTv = (TextView) itemView.findViewById(R.id.confirmorder_itemview_usablezbf_tv);
            useableLmfTv = (TextView) itemView.findViewById(R.id.confirmorder_itemview_usablelmf_tv);

        }
    }

    /**
     * Views of one shop row. Its EditTexts keep their text and watchers when the holder is
     * recycled, which is why the watchers check the position tag.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout shopsRl;
        private TextView shopsNameTv;
        private TextView mysmTv;
        private TextView maxLmfTv;

        public TextView allUse;
        private TextView yfTv;

        private ListView listview;

        private LinearLayout usezbfLl;
        private LinearLayout uselmfLl;
        private TextView usezbfTv;
        private TextView uselmfTv;
        private ImageView usezbfIv;
        private ImageView uselmfIv;
        private ImageView leftzbfIv;
        private ImageView leftlmfIv;
        private LinearLayout zbflayout;
        private LinearLayout lmflayout;
        private EditText usezbfEt;
        private EditText uselmfEt;
        private TextView kdkzbfTv;
        private TextView kdklmfTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            shopsRl = (RelativeLayout) itemView.findViewById(R.id.confirmorder_itemview_shops_rl);
            shopsNameTv = (TextView) itemView.findViewById(R.id.confirmorder_itemview_shopname_tv);
            mysmTv = (TextView) itemView.findViewById(R.id.confirmorder_itemview_my_tv);
            maxLmfTv = (TextView) itemView.findViewById(R.id.confirmorder_itemview_maxlmf_tv);
            allUse = (TextView) itemView.findViewById(R.id.confirmorder_itemview_userall_tv);
            yfTv = (TextView) itemView.findViewById(R.id.confirmorder_itemview_yf_tv);
            listview = (ListView) itemView.findViewById(R.id.confirmorder_itemview_listview);

            usezbfLl = (LinearLayout) itemView.findViewById(R.id.confirmorder_itemview_userzbf_ll);
            uselmfLl = (LinearLayout) itemView.findViewById(R.id.confirmorder_itemview_userlmf_ll);
            usezbfTv = (TextView) itemView.findViewById(R.id.confirmorder_itemview_userzbf_tv);
            uselmfTv = (TextView) itemView.findViewById(R.id.confirmorder_itemview_userlmf_tv);

            usezbfIv = (ImageView) itemView.findViewById(R.id.confirmorder_itemview_userzbf_iv);
            uselmfIv = (ImageView) itemView.findViewById(R.id.confirmorder_itemview_userlmf_iv);
            leftzbfIv = (ImageView) itemView.findViewById(R.id.zbf_img);
            leftlmfIv = (ImageView) itemView.findViewById(R.id.lmf_img);

            zbflayout = (LinearLayout) itemView.findViewById(R.id.item_zbf_layout);
            lmflayout = (LinearLayout) itemView.findViewById(R.id.item_lmf_layout);

            usezbfEt = (EditText) itemView.findViewById(R.id.confirmorder_itemview_usezbf_et);
            uselmfEt = (EditText) itemView.findViewById(R.id.confirmorder_itemview_uselmf_et);

            kdkzbfTv = (TextView) itemView.findViewById(R.id.confirmorder_itemview_kdkzbf_tv);
            kdklmfTv = (TextView) itemView.findViewById(R.id.confirmorder_itemview_kdklmf_tv);

        }
    }

    /**
     * Views of the single bottom row: balance, invoice container, delivery time, remarks, payment
     * choice and the summary texts that deduction rewrites.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {
        private Switch switchBtn;
        private LinearLayout balanceLl;
        private TextView balanceTv;
        private EditText balanceEt;

        private Switch taxesSwitch;

        private FrameLayout invoiceLayout;

        private RelativeLayout sendTimeRl;
        private ImageView sendTimeIv;

        private LinearLayout sendTimeLl;

        private MyRadioButton gzrRb;
        private MyRadioButton zmRb;
        private MyRadioButton allRb;

        private RelativeLayout remarksRl;
        private ImageView remarksIv;
        private EditText remarksEt;
        private ImageView weixinIv;
        private ImageView zhifubaoIv;
        private TextView totalPriceTv;
        private TextView transportPriceTv;
        private TextView invoicePriceTv;
        private TextView IntegralPriceTv;
        private TextView balancePriceTv;

        public BottomViewHolder(View itemView) {
            super(itemView);

            // The dash_line view is switched to a software layer before the other views are looked
            // up.
            itemView.findViewById(R.id.dash_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            switchBtn = (Switch) itemView.findViewById(R.id.confirmorder_usebalance_switch);
            balanceLl = (LinearLayout) itemView.findViewById(R.id.confirmorder_userbalance_ll);
            balanceTv = (TextView) itemView.findViewById(R.id.confirmorder_balance_tv);
            balanceEt = (EditText) itemView.findViewById(R.id.confirmorder_userbalance_et);

            taxesSwitch = (Switch) itemView.findViewById(R.id.confirmorder_taxes_switch);
            invoiceLayout = (FrameLayout) itemView.findViewById(R.id.confirmorder_invoice_detail_ll);
            sendTimeRl = (RelativeLayout) itemView.findViewById(R.id.confirmorder_sendtime_rl);

            sendTimeIv = (ImageView) itemView.findViewById(R.id.confirmorder_sendtime_iv);
            sendTimeLl = (LinearLayout) itemView.findViewById(R.id.confirmorder_sendtime_detail_ll);

            gzrRb = (MyRadioButton) itemView.findViewById(R.id.confirmorder_gzr_rb);
            zmRb = (MyRadioButton) itemView.findViewById(R.id.confirmorder_zm_rb);
            allRb = (MyRadioButton) itemView.findViewById(R.id.confirmorder_all_rb);

            remarksRl = (RelativeLayout) itemView.findViewById(R.id.confirmorder_remark_rl);
            remarksIv = (ImageView) itemView.findViewById(R.id.confirmorder_remark_iv);
            remarksEt = (EditText) itemView.findViewById(R.id.confirmorder_remark_et);

            weixinIv = (ImageView) itemView.findViewById(R.id.confirmorder_weixin_iv);
            zhifubaoIv = (ImageView) itemView.findViewById(R.id.confirmorder_zhifubao_iv);

            totalPriceTv = (TextView) itemView.findViewById(R.id.confirmorder_totalprice_tv);
            transportPriceTv = (TextView) itemView.findViewById(R.id.confirmorder_transportprice_tv);
            invoicePriceTv = (TextView) itemView.findViewById(R.id.confirmorder_invoiceprice_tv);
            IntegralPriceTv = (TextView) itemView.findViewById(R.id.confirmorder_jfdk_tv);
            balancePriceTv = (TextView) itemView.findViewById(R.id.confirmorder_yedk_tv);


        }
    }

    /**
     * True only for position 0 while one header is configured.
     */
    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    /**
     * The bottom row sits just past the last shop. With two shops that is position 3.
     */
    public boolean isBottomView(int position) {
        return mBottomCount != 0 && position == (mHeaderCount + getContentItemCount());
    }

    public int getContentItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemCount() {
        // Header and bottom rows are always counted, so with no shops the list still has two rows.
        return mHeaderCount + mBottomCount + getContentItemCount();
    }

    /**
     * Converts an adapter position to a dataList index. Calling it with the header or bottom
     * position throws IndexOutOfBoundsException.
     */
    public ConfirmOrderShopsModel getItemData(int position) {

        return dataList.get(position - mHeaderCount);
    }

    /**
     * Rebuilds the invoice form each time the invoice switch turns on, so text typed into the
     * earlier form is discarded. It also reassigns the fields getCommit reads. The fee label shows
     * the plain-invoice fee, matching inv_type being reset to 1 by the caller.
     */
    private void addInvoiceView() {
        bottomHolder.invoiceLayout.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.invoice_view, bottomHolder.invoiceLayout, false);

        firstTv = (TextView) view.findViewById(R.id.invoice_view_firstdrop_tv);
        secondTv = (TextView) view.findViewById(R.id.invoice_view_seconddrop_tv);
        taxesTv = (TextView) view.findViewById(R.id.invoice_view_taxes_tv);
        firstTv.setOnClickListener(this);
        secondTv.setOnClickListener(this);

        if (model != null) {
            taxesTv.setText("\u7a0e\u8d39\uff1a\u00a5" + model.getShop_fei_pt());
        }
        zzslayout = (LinearLayout) view.findViewById(R.id.invoice_view_addedtaxinvoice_ll);
        personNameEt = (EditText) view.findViewById(R.id.invoice_view_plaininvoice_et);
        nsrsbhEt = (EditText) view.findViewById(R.id.invoice_view_nsrsbh_et);
        companyNameEt = (EditText) view.findViewById(R.id.invoice_view_companyname_et);
        taxpayerNumEt = (EditText) view.findViewById(R.id.invoice_view_taxpayernums_et);
        registAddrEt = (EditText) view.findViewById(R.id.invoice_view_registaddress_et);
        regsitPhoneEt = (EditText) view.findViewById(R.id.invoice_view_registphone_et);
        bankEt = (EditText) view.findViewById(R.id.invoice_view_bank_et);
        bankAccountEt = (EditText) view.findViewById(R.id.invoice_view_account_et);

        bottomHolder.invoiceLayout.addView(view);
    }


    /**
     * Address taps start AddressActivity for a result. Editing passes type 1, the current
     * address_id and request code 10, while adding passes type 2 and request code 11. The activity
     * receives the result and can feed it back through setAddress.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmorder_alertaddress_rl:
                Intent itt = new Intent(context, AddressActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 1);
                bundle2.putString("address_id", address_id);
                itt.putExtras(bundle2);
                context.startActivityForResult(itt, 10);
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.confirmorder_addaddress_ll:
                Intent it = new Intent(context, AddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                it.putExtras(bundle);
                context.startActivityForResult(it, 11);
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.confirmorder_sendtime_rl:
                //take focus so the edit texts inside the RecyclerView lose it
                bottomHolder.sendTimeRl.setFocusable(true);
                bottomHolder.sendTimeRl.setFocusableInTouchMode(true);
                bottomHolder.sendTimeRl.requestFocus();
                if (bottomHolder.sendTimeLl.getVisibility() == View.VISIBLE) {
                    bottomHolder.sendTimeLl.setVisibility(View.GONE);
                    bottomHolder.sendTimeIv.setImageResource(R.mipmap.icon_arrow);
                } else {
                    bottomHolder.sendTimeLl.setVisibility(View.VISIBLE);
                    bottomHolder.sendTimeIv.setImageResource(R.mipmap.icon_down_arr);
                }
                break;

            case R.id.confirmorder_remark_rl:
                //take focus so the edit texts inside the RecyclerView lose it
                bottomHolder.remarksRl.setFocusable(true);
                bottomHolder.remarksRl.setFocusableInTouchMode(true);
                bottomHolder.remarksRl.requestFocus();
                if (bottomHolder.remarksEt.getVisibility() == View.VISIBLE) {
                    bottomHolder.remarksEt.setVisibility(View.GONE);
                    bottomHolder.remarksIv.setImageResource(R.mipmap.icon_arrow);
                } else {
                    bottomHolder.remarksEt.setVisibility(View.VISIBLE);
                    bottomHolder.remarksIv.setImageResource(R.mipmap.icon_down_arr);
                }
                break;
            // pay_id is 2 or 1, sent with the order and passed to the pay presenter. A tap on the
            // method already chosen changes nothing.
            case R.id.confirmorder_weixin_iv:
                if (pay_id != 2) {
                    pay_id = 2;
                    bottomHolder.weixinIv.setImageResource(R.mipmap.icon_checked);
                    bottomHolder.zhifubaoIv.setImageResource(R.mipmap.icon_notcheck);
                }
                break;
            case R.id.confirmorder_zhifubao_iv:
                if (pay_id != 1) {
                    pay_id = 1;
                    bottomHolder.zhifubaoIv.setImageResource(R.mipmap.icon_checked);
                    bottomHolder.weixinIv.setImageResource(R.mipmap.icon_notcheck);
                }
                break;
            // These two ids belong to the invoice form, which exists only after addInvoiceView has
            // run.
            case R.id.invoice_view_firstdrop_tv:
                initFirstPop();
                break;
            case R.id.invoice_view_seconddrop_tv:
                initSecondPop();
                break;


        }
    }

    /**
     * Handles both switches, then recomputes curGoods_money and redraws totals whichever one
     * changed. Turning the balance switch off clears the field, which also triggers the balance
     * watcher. Turning invoicing on charges the plain fee and resets to a plain invoice. For
     * example, a fee of 6 makes 100 + 10 + 6 − 0 = 116.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.confirmorder_usebalance_switch:
                bottomHolder.switchBtn.setFocusable(true);
                bottomHolder.switchBtn.setFocusableInTouchMode(true);
                bottomHolder.switchBtn.requestFocus();
                if (b) {
                    bottomHolder.balanceLl.setVisibility(View.VISIBLE);
                } else {
                    bottomHolder.balanceLl.setVisibility(View.GONE);
                    bottomHolder.balanceEt.setText("");
                    userBalance = 0;
                }
                break;
            case R.id.confirmorder_taxes_switch:
                bottomHolder.taxesSwitch.setFocusable(true);
                bottomHolder.taxesSwitch.setFocusableInTouchMode(true);
                bottomHolder.taxesSwitch.requestFocus();
                if (b) {
                    // Parsing throws if shop_fei_pt is empty. The same value is shown by
                    // addInvoiceView.
                    invoicefei = Float.parseFloat(model.getShop_fei_pt());
                    inv_type = 1;
                    addInvoiceView();
                    bottomHolder.invoiceLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomHolder.invoiceLayout.setVisibility(View.GONE);
                    invoicefei = 0;
                }

                break;
        }
        curGoods_money = orderMoney + wuliufei + invoicefei - userBalance;
        deduction();
    }


    /**
     * The payee choice. A person forces a plain invoice, shows the name field and hides the tax-id
     * field. A company keeps the current invoice type: VAT shows the company block with the VAT
     * fee, and plain shows both the name and tax-id fields with the plain fee. Either choice
     * recomputes curGoods_money and the totals.
     */
    public void initFirstPop() {
        if (firstPop == null) {
            final List<String> poplist = new ArrayList<>();
            poplist.add("\u4e2a\u4eba");
            poplist.add("\u5355\u4f4d");

            firstPop = new PopupWindow(context);
            final ListView popListview = (ListView) LayoutInflater.from(context).inflate(R.layout.listview, null);

            firstPop.setContentView(popListview);
            // The width is taken from firstTv once, when the popup is first built.
            firstPop.setWidth(firstTv.getWidth());
            firstPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            firstPop.setFocusable(true);
            firstPop.setOutsideTouchable(true);
            //transparent background so outside touches dismiss the popup
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            firstPop.setBackgroundDrawable(dw);
            // Applies the settings above to the popup before it is first shown.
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
                    if ("\u4e2a\u4eba".equals(str)) {
                        inv_payee_type = 1;
                        inv_type = 1;
                        secondTv.setText("\u666e\u901a\u53d1\u7968");
                        zzslayout.setVisibility(View.GONE);
                        personNameEt.setVisibility(View.VISIBLE);
                        personNameEt.setHint("\u4e2a\u4eba\u59d3\u540d(\u5fc5\u586b)");
                        nsrsbhEt.setVisibility(View.GONE);

                        invoicefei = Float.parseFloat(model.getShop_fei_pt());

                    } else {
                        //company
                        inv_payee_type = 2;
                        if (inv_type == 2) {
                            zzslayout.setVisibility(View.VISIBLE);
                            personNameEt.setVisibility(View.GONE);
                            nsrsbhEt.setVisibility(View.GONE);
                            invoicefei = Float.parseFloat(model.getShop_fei_zz());
                        } else {
                            personNameEt.setHint("\u5355\u4f4d\u540d\u79f0(\u5fc5\u586b)");
                            zzslayout.setVisibility(View.GONE);
                            personNameEt.setVisibility(View.VISIBLE);
                            nsrsbhEt.setVisibility(View.VISIBLE);
                            invoicefei = Float.parseFloat(model.getShop_fei_pt());
                        }
                    }
                    taxesTv.setText("\u7a0e\u8d39\uff1a\u00a5" + FormatUtil.numFormat(invoicefei));
                    curGoods_money = orderMoney + wuliufei + invoicefei - userBalance;
                    deduction();
                }
            });
        }
        // Tapping the drop-down text again closes an open popup instead of showing a second one.
        if (firstPop.isShowing()) {
            firstPop.dismiss();
        } else {
            firstPop.showAsDropDown(firstTv);
        }
    }

    /**
     * The invoice-type choice. Plain keeps the payee and shows the tax-id field only for a
     * company. VAT forces the company payee and updates the payee text. Each choice sets
     * invoicefei to the matching fee and recomputes curGoods_money and the totals.
     */
    public void initSecondPop() {
        if (secodePop == null) {
            final List<String> poplist = new ArrayList<>();
            poplist.add("\u666e\u901a\u53d1\u7968");
            poplist.add("\u589e\u503c\u7a0e\u53d1\u7968");

            secodePop = new PopupWindow(context);
            final ListView popListview = (ListView) LayoutInflater.from(context).inflate(R.layout.listview, null);

            secodePop.setContentView(popListview);
            secodePop.setWidth(secondTv.getWidth());
            secodePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            secodePop.setFocusable(true);
            secodePop.setOutsideTouchable(true);
            //transparent background so outside touches dismiss the popup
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
                    if ("\u666e\u901a\u53d1\u7968".equals(str)) {
                        if (inv_payee_type == 2) {
                            nsrsbhEt.setVisibility(View.VISIBLE);
                        } else {
                            nsrsbhEt.setVisibility(View.GONE);
                        }

                        inv_type = 1;
                        zzslayout.setVisibility(View.GONE);
                        personNameEt.setVisibility(View.VISIBLE);
                        invoicefei=Float.parseFloat(model.getShop_fei_pt());


                    } else {
                        //VAT invoice is only issued to a company
                        inv_type = 2;
                        inv_payee_type = 2;
                        firstTv.setText("\u5355\u4f4d");
                        zzslayout.setVisibility(View.VISIBLE);
                        personNameEt.setVisibility(View.GONE);
                        invoicefei=Float.parseFloat(model.getShop_fei_zz());
                    }
                    taxesTv.setText("\u7a0e\u8d39\uff1a\u00a5" + FormatUtil.numFormat(invoicefei));
                    curGoods_money = orderMoney + wuliufei + invoicefei - userBalance;
                    deduction();
                }
            });
        }
        // Toggles like the payee popup: a second tap on the anchor closes it.
        if (secodePop.isShowing()) {
            secodePop.dismiss();
        } else {
            secodePop.showAsDropDown(secondTv);
        }

    }

    /**
     * Payable = order_money + invoice fee − points money − balance typed. For example, 110 + 6 −
     * 30 − 20 = 66. It reads order_money, not curGoods_money. The invoice fee and balance are read
     * from the switches and the field, so before the bottom row is bound both count as 0 and the
     * callback still receives a value. It finishes by refreshing the header's remaining points.
     */
    public void deduction() {
        String order_money = model.getOrder_money();
        float realMoney = Float.parseFloat(order_money);
        float invoiceNum = 0f;
        float addPrice = getDkMoney(-1);
        float balances = 0f;
        if (bottomHolder != null) {

            // The fee follows the current invoice type only while the switch is on. Otherwise the
            // label shows 0.
            if (bottomHolder.taxesSwitch.isChecked()) {
                if (inv_type == 1) {
                    invoiceNum = Float.parseFloat(model.getShop_fei_pt());

                } else {
                    invoiceNum = Float.parseFloat(model.getShop_fei_zz());
                }
            }
            SpannableString invoice = new SpannableString("+\u53d1\u7968\u7a0e\u8d39\uff1a\u00a5" + FormatUtil.numFormat(invoiceNum));
            invoice.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomHolder.invoicePriceTv.setText(invoice);

            SpannableString inte = new SpannableString("-\u79ef\u5206\u62b5\u6263\uff1a\u00a5" + FormatUtil.numFormat(addPrice));
            inte.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomHolder.IntegralPriceTv.setText(inte);


            // The balance is read from the field's text, not from userBalance, and counts only
            // while the balance switch is on.
            if (bottomHolder.switchBtn.isChecked()) {
                String balanstr = bottomHolder.balanceEt.getText().toString().trim();
                if (!TextUtils.isEmpty(balanstr) && !".".equals(balanstr)) {
                    balances = Float.parseFloat(balanstr);
                }
            }
            SpannableString balanss = new SpannableString("-\u4f59\u989d\u62b5\u6263\uff1a\u00a5" + FormatUtil.numFormat(balances));
            balanss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomHolder.balancePriceTv.setText(balanss);

        }
        if (callBack != null) {
            float money = realMoney + invoiceNum - addPrice - balances;
            callBack.deduction(money);
        }
        // Passing −1 excludes no shop, so the header shows the pool minus everything recorded so
        // far.
        if (headHolder != null) {
            headHolder.useableZbfTv.setText(FormatUtil.numFormat(zbPoint - (getCurZbf(-1))) + "\u5206");
            headHolder.useableLmfTv.setText(FormatUtil.numFormat(lmPoint - (getCurLmf(-1))) + "\u5206");
        }

    }

    //money deducted by points of all shops except the one at the given index (kind 2 counts five points per unit)
    public float getDkMoney(int position) {
        float addPrice = 0;

        // With shops recorded as kind 1 with 20, kind 2 with 150, and kind 1 with 10,
        // getDkMoney(1) is 30 and getDkMoney(−1) is 20 + 30 + 10 = 60. An entry whose kind is
        // neither 1 nor 2 adds nothing.
        for (int i = 0; i < integralList.size(); i++) {
            IntegralUse shops = integralList.get(i);
            String shop_id = shops.getShop_id();
            int usekind = shops.getUserKind();
            float integral = shops.getIntegral();
            if (i != position) {
                if (usekind == 1) {
                    addPrice += integral;
                } else if (usekind == 2) {
                    addPrice += integral / 5;
                }
            }
        }
        return addPrice;
    }


    /**
     * Sums the lm points of kind-2 entries, skipping the given index. With −1 it is the total used
     * across all shops.
     */
    public float getCurLmf(int position) {
        float lmfpoint = 0;
        for (int i = 0; i < integralList.size(); i++) {
            IntegralUse shops = integralList.get(i);
            int usekind = shops.getUserKind();
            float integral = shops.getIntegral();
            if (position != i && usekind == 2) {
                lmfpoint += integral;
            }
        }
        return lmfpoint;
    }

    /**
     * Same as getCurLmf for kind-1 entries. The watchers subtract it from zbPoint to find what
     * this shop may still take.
     */
    public float getCurZbf(int position) {
        float zbfpoint = 0;
        for (int i = 0; i < integralList.size(); i++) {
            IntegralUse shops = integralList.get(i);
            int usekind = shops.getUserKind();
            float integral = shops.getIntegral();
            if (position != i && usekind == 1) {
                zbfpoint += integral;
            }
        }
        return zbfpoint;
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops. First comes the
     * address, then the model's not_commit flag, whose text the server supplies, then the invoice
     * fields and the balance. Only then are the tokens added, the loading dialog shown and the
     * request posted.
     */
    public void getCommit() {
        if (TextUtils.isEmpty(address_id)) {
            MyToast.toast(context, "\u8bf7\u586b\u5199\u6536\u8d27\u5730\u5740");

        } else {
            String not_commit = model.getNot_commit();
            if ("1".equals(not_commit)) {
                MyToast.toast(context, model.getNot_describe());
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("address_id", address_id);
                map.put("best_time", best_time + "");

                // Goods ids of every shop are joined with hyphens. For ids 11, 12 and 30 the
                // result is "11-12-30", with the trailing hyphen removed.
                StringBuilder sb = new StringBuilder();
                String goods_ids="";
                for (int i = 0; i < dataList.size(); i++) {
                    // This local model shadows the field only inside the loop. The invoice fee
                    // lookups further down read the field again.
                    ConfirmOrderShopsModel model = dataList.get(i);
                    List<ConfirmOrderGoodsModel> goods_lists = model.getGoods_lists();
                    for (int j = 0; j < goods_lists.size(); j++) {
                        sb.append(goods_lists.get(j).getGoods_id() + "-");
                    }
                }
                if(sb.length()>0){
                    goods_ids=sb.substring(0,sb.length()-1);
                }
                map.put("goods_ids", goods_ids);


                // Without a bound bottom row, no invoice, balance or remark parameters are sent.
                if (bottomHolder != null) {
                    if (bottomHolder.taxesSwitch.isChecked()) {
                        map.put("inv_payee_type", inv_payee_type + "");
                        map.put("inv_type", inv_type + "");
                        if (inv_type == 2) {
                            map.put("inv_fei", model.getShop_fei_zz());
                        } else {
                            map.put("inv_fei", model.getShop_fei_pt());
                        }

                        // For a company VAT invoice, all six fields are required. Each is checked
                        // in turn, and the first empty one aborts the submission.
                        if (inv_type == 2 && inv_payee_type == 2) {
                            String companyName = companyNameEt.getText().toString().trim();
                            if (TextUtils.isEmpty(companyName)) {
                                MyToast.toast(context, "\u8bf7\u586b\u5199\u5355\u4f4d\u540d\u79f0");
                                return;
                            }

                            String taxpayerNum = taxpayerNumEt.getText().toString().trim();
                            if (TextUtils.isEmpty(taxpayerNum)) {
                                MyToast.toast(context, "\u8bf7\u586b\u5199\u7eb3\u7a0e\u4eba\u8bc6\u522b\u53f7");
                                return;
                            }
                            String registAddr = registAddrEt.getText().toString().trim();
                            if (TextUtils.isEmpty(registAddr)) {
                                MyToast.toast(context, "\u8bf7\u586b\u5199\u6ce8\u518c\u5730\u5740");
                                return;
                            }
                            String regsitPhone = regsitPhoneEt.getText().toString().trim();
                            if (TextUtils.isEmpty(regsitPhone)) {
                                MyToast.toast(context, "\u8bf7\u586b\u5199\u6ce8\u518c\u7535\u8bdd");
                                return;
                            }
                            String bank = bankEt.getText().toString().trim();
                            if (TextUtils.isEmpty(bank)) {
                                MyToast.toast(context, "\u8bf7\u586b\u5199\u5f00\u6237\u94f6\u884c");
                                return;
                            }
                            String bankAccount = bankAccountEt.getText().toString().trim();
                            if (TextUtils.isEmpty(bankAccount)) {
                                MyToast.toast(context, "\u8bf7\u586b\u5199\u94f6\u884c\u5e10\u53f7");
                                return;
                            }
                            map.put("vat_inv_company_name", companyNameEt.getText().toString().trim());
                            map.put("vat_inv_taxpayer_id", taxpayerNumEt.getText().toString().trim());
                            map.put("vat_inv_registration_address", registAddrEt.getText().toString().trim());
                            map.put("vat_inv_registration_phone", regsitPhoneEt.getText().toString().trim());
                            map.put("vat_inv_deposit_bank", bankEt.getText().toString().trim());
                            map.put("vat_inv_bank_account", bankAccountEt.getText().toString().trim());

                        } else {
                            String personName = personNameEt.getText().toString().trim();
                            String nsrsbh = nsrsbhEt.getText().toString().trim();

                            if (TextUtils.isEmpty(personName)) {
                                if (inv_payee_type == 1) {
                                    MyToast.toast(context, "\u8bf7\u586b\u5199\u4e2a\u4eba\u59d3\u540d");
                                } else {
                                    MyToast.toast(context, "\u8bf7\u586b\u5199\u5355\u4f4d\u540d\u79f0");
                                }
                                return;
                            }
                            map.put("fp_name", personName);

                            if (inv_payee_type == 2) {
                                if (TextUtils.isEmpty(nsrsbh)) {
                                    MyToast.toast(context, "\u8bf7\u586b\u5199\u7eb3\u7a0e\u4eba\u8bc6\u522b\u53f7");
                                    return;
                                }
                                map.put("vat_inv_taxpayer_id", nsrsbh);
                            }

                        }

                    }

                    // With the balance switch on, the typed text is sent as is under surplus and
                    // must not be empty.
                    if (bottomHolder.switchBtn.isChecked()) {
                        String balance = bottomHolder.balanceEt.getText().toString().trim();
                        if (TextUtils.isEmpty(balance)) {
                            MyToast.toast(context, "\u8bf7\u586b\u5199\u4f7f\u7528\u7684\u4f59\u989d");
                            return;
                        }
                        map.put("surplus", balance);
                    }


                    map.put("postscript", bottomHolder.remarksEt.getText().toString().trim());
                }
                // One entry per shop in the form shop-zb-lm, joined with underscores. A kind-1
                // shop 7 with 20 gives "7-20.0-0", and a kind-2 shop 9 with 150 gives "9-0-150.0",
                // making "7-20.0-0_9-0-150.0". Kinds other than 1 and 2 are left out, and the
                // whole parameter is omitted when no entry remains.
                StringBuilder jfSB = new StringBuilder();
                for (int i = 0; i < integralList.size(); i++) {
                    IntegralUse integralUse = integralList.get(i);
                    String shop_id = integralUse.getShop_id();
                    int usekind = integralUse.getUserKind();
                    float integral = integralUse.getIntegral();
                    if (usekind == 1) {
                        jfSB.append(shop_id + "-" + integral + "-" + 0 + "_");
                    } else if (usekind == 2) {
                        jfSB.append(shop_id + "-" + 0 + "-" + integral + "_");
                    }
                }

                String jf_dec = "";
                if (jfSB.length() > 0) {
                    jf_dec = jfSB.substring(0, jfSB.length() - 1);
                    map.put("jf_dec", jf_dec);
                }

                map.put("pay_id", pay_id + "");
                // The user id and user token come from the "USER" shared preferences and default
                // to empty strings. The app token comes from MD5.getTokenApp.
                SPUtils spUtils = new SPUtils(context, "USER");

                map.put("user_id", (String) spUtils.getParam("user_id", ""));
                map.put("token_user", (String) spUtils.getParam("token_user", ""));
                map.put("token_app", MD5.getTokenApp());
                //tokens are kept out of the log
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("token_user");
                logMap.remove("token_app");
                MyLog.tlog("info", "\u63d0\u4ea4\u7684\u8ba2\u5355\u53c2\u6570\uff1a" + logMap.toString());

                // The dialog shown here is closed by commit's callbacks on both error and
                // response.
                show("\u63d0\u4ea4\u4e2d...");
                commit(map);
            }
        }
    }

    /**
     * Posts the parameters plus app=1. A code other than "1" shows the server msg and stops. Code
     * "1" with pay_money 0 counts as already paid and opens MyOrderActivity. Code "1" with any
     * other amount or with no data object, and a reply that fails to parse as JSON, all go on to
     * the pay presenter as long as the response text is not empty. A missing pay_money shows a
     * toast and stops.
     */
    public void commit(Map<String, String> map) {
        OkHttpUtils.post().url("https://api.shop.example/index.php/orders/comein_act").params(map).addParams("app", "1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismiss();
                // The exception message is shown to the user as is.
                MyToast.toast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                dismiss();

                try {
                    JSONObject json = new JSONObject(response);
                    if ("1".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            String moneyStr = data.optString("pay_money");
                            if (TextUtils.isEmpty(moneyStr)) {
                                MyToast.toast(context, "\u652f\u4ed8\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                                return;
                            }
                            // Throws NumberFormatException if pay_money is not numeric. The
                            // callback does not catch that exception.
                            float money = Float.parseFloat(moneyStr);
                            //nothing left to pay: the order is already settled
                            if (money == 0) {
                                MyToast.toast(context, "\u652f\u4ed8\u6210\u529f");
                                Intent it = new Intent(context, MyOrderActivity.class);
                                context.startActivity(it);
                                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                context.finish();
                                return;
                            }

                        }
                    } else {
                        MyToast.toast(context, json.optString("msg"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(response)) {

                    // The raw response and the chosen pay_id go to the presenter. Either outcome
                    // finishes this screen and opens MyOrderActivity, and a failed payment adds
                    // position 1 to the extras.
                    PayPresenterImpl payPresenter = new PayPresenterImpl(context, new PayPresenter() {
                        @Override
                        public void paySuccess(boolean isSuccess) {
                            if (isSuccess) {
                                Intent it = new Intent(context, MyOrderActivity.class);
                                context.startActivity(it);
                                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                context.finish();
                            } else {
                                Intent it = new Intent(context, MyOrderActivity.class);
                                Bundle bundle1 = new Bundle();
                                bundle1.putInt("position", 1);
                                it.putExtras(bundle1);
                                context.startActivity(it);
                                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                context.finish();
                            }
                        }
                    });
                    payPresenter.pay(response, pay_id);

                    // Sent as soon as payment starts, not after its outcome, so listeners for this
                    // action refresh the cart while payment is still pending.
                    context.sendBroadcast(new Intent("shoping_cart_change"));
                }


            }
        });
    }


    /**
     * The dialog is built once with the first text. Later calls replace the text only when it is
     * non-empty, so an empty text keeps the previous message.
     */
    public void show(String text) {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(context, text);
        }

        if (!TextUtils.isEmpty(text)) {
            loadDialog.setText(text);
        }
        loadDialog.show();
    }

    /**
     * Safe to call before show, since it does nothing while no dialog has been created.
     */
    public void dismiss() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * A null callback is allowed, and deduction then only redraws the views.
     */
    public void setCallBack(DeductionCallBack callBack) {

        this.callBack = callBack;
    }

    /**
     * Receives the payable amount from deduction: order money plus the invoice fee, minus points
     * money and the balance used.
     */
    public interface DeductionCallBack {

        void deduction(float money);
    }


}
