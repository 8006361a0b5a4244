/*
 * Builds the order-confirmation list with one row per shop. Each row shows the shop name,
 * free-shipping tip, freight and an inner list of goods, plus controls for paying part of the
 * order with zbPoint or lmPoint. The user picks a point type, types an amount, or presses use-all.
 * Typed amounts are checked against the goods money left after the other shops' deductions and
 * against the points the other shops have not already used. Accepted amounts are stored per shop
 * in integralUse, and DeductionCallBack is notified so totals can be recomputed. The checks read
 * the balances and money that setPoint stores, which stay 0 until it is called. integralUse is
 * indexed by row position.
 */
package com.renrovio.zbqt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.ShopsActivity;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.model.ConfirmOrderGoodsModel;
import com.renrovio.zbqt.model.ConfirmOrderShopsModel;
import com.renrovio.zbqt.model.IntegralUse;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 确认订单适配器
 *
 */

public class ConfirmOrderAdapter extends CommonAdapter<ConfirmOrderShopsModel> {

    //可用中本分／可用联盟分
    private float zbPoint,lmPoint;

    /**
     * Optional listener told each time a row stores a new deduction amount. Every call site checks
     * it for null.
     */
    private DeductionCallBack callBack;

    /**
     * Goods money that caps the combined money deducted across all shops. Set by setPoint.
     */
    private float curGoods_money;

    private Context context;

    /**
     * Returns the list itself, so the caller and the adapter's checks see the same entries.
     */
    public List<IntegralUse> getIntegralUse() {
        return integralUse;
    }

    /**
     * Per-shop records in row order, each holding the chosen point type (1 for zbPoint, 2 for
     * lmPoint) and the number of points entered. getDkMoney, getCurLmf and getCurZbf sum over it.
     */
    private List<IntegralUse> integralUse = new ArrayList<>();

    public ConfirmOrderAdapter(Context context, List<ConfirmOrderShopsModel> mDatas, int itemLayoutId) {

        super(context, mDatas, itemLayoutId);

        this.context = context;

    }

    /**
     * Stores the user's zbPoint and lmPoint balances and the goods money. Every bind and every
     * input check reads these values.
     */
    public void setPoint(float zbPoint, float lmPoint,float goods_money) {
        this.zbPoint = zbPoint;
        this.lmPoint = lmPoint;
        curGoods_money = goods_money;
    }

    @Override
    public void convert(final ViewHolder helper, final ConfirmOrderShopsModel item, final int position) {

        helper.setText(R.id.confirmorder_itemview_shopname_tv, item.getShop_title());

        //可用中本分
        helper.setText(R.id.confirmorder_itemview_usablezbf_tv, zbPoint + "分");

        //可用联盟分
        helper.setText(R.id.confirmorder_itemview_usablelmf_tv, lmPoint + "分");

        //包邮提示
        helper.setText(R.id.confirmorder_itemview_my_tv, item.getWuliu_fei_freetip());

        //联盟分最高定义抵扣
        helper.setText(R.id.confirmorder_itemview_maxlmf_tv, item.getDhpoint_max() + "分");

        //设置单个商铺运费
        SpannableString ss = new SpannableString("运费：¥" + item.getWuliu_fei());

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.grey3));

        // Greys only the first three characters, the label 运费：, leaving the ¥ sign and the amount
        // in the default colour.
        ss.setSpan(colorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView yf_tv = helper.getView(R.id.confirmorder_itemview_yf_tv);

        yf_tv.setText(ss);

        //设置该商铺所要订购的商品
        ListView listview = helper.getView(R.id.confirmorder_itemview_listview);

        // A new inner adapter is made on every bind, listing the shop's goods with name, price,
        // quantity and a downloaded picture.
        listview.setAdapter(new CommonAdapter<ConfirmOrderGoodsModel>(context, item.getGoods_lists(), R.layout.confirmorder_goods_itemview) {


            @Override
            public void convert(ViewHolder helper, ConfirmOrderGoodsModel item, int position) {

                helper.setText(R.id.confirmorder_goods_itemview_goodsname_tv, item.getGoods_name());

                helper.setText(R.id.confirmorder_goods_itemview_goodsprice_tv, "¥" + item.getGoods_price());

                helper.setText(R.id.confirmorder_goods_itemview_count_tv, "x" + item.getGoods_number());

                OkHttpUtils
                        .get()
                        .url(item.getImgurl())
                        .build()
                        .execute(new BitmapCallback() {

                                     @Override
                                     public void onError(Call call, Exception e, int id) {


                                     }

                                     @Override
                                     public void onResponse(Bitmap response, int id) {

                                         // The image view is looked up through the inner row's
                                         // holder only after the bitmap arrives.
                                         ImageView iv = helper.getView(R.id.confirmorder_goods_itemview_iv);

                                         iv.setImageBitmap(response);

                                     }

                                 }

                        );

            }

        });

        //获取焦点，避免EditText获取焦点
        helper.getView(R.id.confirmorder_itemview_userzbf_ll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Making the container focusable and requesting focus on touch pulls focus away
                // from the row's EditText. Returning false leaves the touch unconsumed, so the
                // click listener below still runs.
                helper.getView(R.id.confirmorder_itemview_userzbf_ll).setFocusable(true);

                helper.getView(R.id.confirmorder_itemview_userzbf_ll).setFocusableInTouchMode(true);

                helper.getView(R.id.confirmorder_itemview_userzbf_ll).requestFocus();

                return false;

            }
        });

        //使用积分抵扣（中本分）
        helper.getView(R.id.confirmorder_itemview_userzbf_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //改变布局状态
                helper.getView(R.id.confirmorder_itemview_userzbf_ll).setBackgroundResource(R.drawable.top_line_red);

                ((TextView) helper.getView(R.id.confirmorder_itemview_userzbf_tv)).setTextColor(Color.parseColor("#ec1f4a"));

                helper.getView(R.id.confirmorder_itemview_userlmf_ll).setBackgroundResource(R.drawable.around_greyline);

                ((TextView) helper.getView(R.id.confirmorder_itemview_userlmf_tv)).setTextColor(Color.parseColor("#333333"));

                //显示中本分布局，隐藏联盟分布局
                helper.getView(R.id.item_zbf_layout).setVisibility(View.VISIBLE);

                helper.getView(R.id.item_lmf_layout).setVisibility(View.GONE);

                //重置联盟分输入框内容
                ((EditText)helper.getView(R.id.confirmorder_itemview_uselmf_et)).setText("");

                //点击使用中本分
                item.setUsekind(1);

                // The choice is saved on the model and in integralUse at this row's position,
                // since the limit sums read only integralUse. Clearing the lmf box just above
                // fires that box's watcher, which stores 0 for this row before the type becomes 1.
                integralUse.get(position).setUserKind(1);

            }

        });

        //获取焦点，避免EditText获取焦点
        helper.getView(R.id.confirmorder_itemview_userlmf_ll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                helper.getView(R.id.confirmorder_itemview_userlmf_ll).setFocusable(true);

                helper.getView(R.id.confirmorder_itemview_userlmf_ll).setFocusableInTouchMode(true);

                helper.getView(R.id.confirmorder_itemview_userlmf_ll).requestFocus();

                return false;

            }
        });

        //使用积分抵扣（联盟分）
        helper.getView(R.id.confirmorder_itemview_userlmf_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //改变布局状态
                helper.getView(R.id.confirmorder_itemview_userzbf_ll).setBackgroundResource(R.drawable.around_greyline);

                ((TextView) helper.getView(R.id.confirmorder_itemview_userzbf_tv)).setTextColor(Color.parseColor("#333333"));

                helper.getView(R.id.confirmorder_itemview_userlmf_ll).setBackgroundResource(R.drawable.top_line_red);

                ((TextView) helper.getView(R.id.confirmorder_itemview_userlmf_tv)).setTextColor(Color.parseColor("#ec1f4a"));

                //隐藏中本分布局，显示联盟分布局
                helper.getView(R.id.item_zbf_layout).setVisibility(View.GONE);

                helper.getView(R.id.item_lmf_layout).setVisibility(View.VISIBLE);

                //重置中本分EditText内容
                ((EditText)helper.getView(R.id.confirmorder_itemview_usezbf_et)).setText("");

                item.setUsekind(2);

                // Clearing the zbf box above fires its watcher, which resets this row's stored
                // amount to 0 before the type becomes 2.
                integralUse.get(position).setUserKind(2);
            }

        });


        // The tag records the position this EditText was last bound to. convert adds a new watcher
        // on every bind, and a watcher captured at a different position sees a mismatching tag and
        // does nothing.
        final EditText edit = (EditText) helper.getView(R.id.confirmorder_itemview_usezbf_et);

        edit.setTag(position);

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                int curPositon = (int) edit.getTag();

                if (curPositon == position) {

                    String str = s.toString().trim();

                    if (!TextUtils.isEmpty(str)) {

                        // Input is read as a whole number of points.
                        int i = Integer.parseInt(str);

                        MyLog.tlog("info", "str = " + str);

                        MyLog.tlog("info", "integral = " + i);

                        // When the text parses to zero, as with "0" or "00", the last character is
                        // removed. That fires this watcher again with shorter text, and "0"
                        // becomes "", which takes the empty branch and stores 0.
                        if (i == 0) {

                            edit.setText(s.subSequence(0, s.length() - 1));

                            return;

                        }

                        // zbPoint count one to one against money. Example: with goods money 100
                        // and other shops deducting 30, at most 70 is left, so typing 80 is
                        // refused.
                        if (i > curGoods_money - getDkMoney(position)) {

                            MyLog.tlog("info", "积分抵扣=" + (getDkMoney(position)));

                            MyToast.toast(context, "超过订单金额");

                            // Only multi-digit input is trimmed. A single over-limit digit stays
                            // in the box but is not stored.
                            if (str.length() > 1) {

                                edit.setText(str.subSequence(0, str.length() - 1));

                                return;

                            }

                        } else if (i > zbPoint - getCurZbf(position)) {

                            // Reached when the money check passes but the amount exceeds the
                            // zbPoint balance minus what other rows use. Example: a balance of 50
                            // with 20 used elsewhere allows at most 30.
                            MyToast.toast(context, "超过了可用中本分");

                            if (str.length() > 1) {

                                edit.setText(str.subSequence(0, str.length() - 1));

                                return;

                            }

                        } else {

                            //用户使用中本分抵扣
                            TextView kdk_tv = (TextView) helper.getView(R.id.confirmorder_itemview_kdkzbf_tv);

                            kdk_tv.setText(str);

                            // Stores the accepted amount for this row and notifies the listener.
                            integralUse.get(position).setIntegral(i);

                            if (callBack != null) { callBack.deduction(); }

                        }

                    } else {

                        //用户使用中本分抵扣
                        ((TextView) helper.getView(R.id.confirmorder_itemview_kdkzbf_tv)).setText("0");

                        // Empty input resets both the shown deduction and this row's stored amount
                        // to 0.
                        integralUse.get(position).setIntegral(0);

                        if (callBack != null) { callBack.deduction(); }

                    }

                    // Keeps the cursor at the end after any trim or reset.
                    edit.setSelection(s.length());

                }

            }

        });


        final EditText editLMF = (EditText) helper.getView(R.id.confirmorder_itemview_uselmf_et);

        // Same tag scheme as the zbf box, so only watchers for the latest bound position act.
        editLMF.setTag(position);

        editLMF.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                int curPositon = (int) editLMF.getTag();

                if (curPositon == position) {

                    String str = s.toString().trim();

                    if (!TextUtils.isEmpty(str)) {

                        // The money check below turns points into money by integer division by
                        // five. So 24 points count as 4, and with 10 of money left, 54 points pass
                        // while 55 are refused.
                        int i = Integer.parseInt(str);

                        if (i == 0) {

                            editLMF.setText(s.subSequence(0, s.length() - 1));

                            return;

                        }

                        //大于订单金额
                        if ((i / 5) > curGoods_money - getDkMoney(position)) {

                            MyLog.tlog("info", "积分抵扣=" + (getDkMoney(position)));

                            MyToast.toast(context, "超过订单金额");

                            if (str.length() > 1) {

                                editLMF.setText(str.subSequence(0, str.length() - 1));

                                return;

                            }

                        } else if ((i) > lmPoint - getCurLmf(position)) {

                            //大于最大联盟分
                            MyToast.toast(context, "超过了最大联盟分");

                            if (str.length() > 1) {

                                editLMF.setText(str.subSequence(0, str.length() - 1));

                                return;

                            }

                        } else {

                            //输入的是联盟分，5联盟分抵扣1
                            TextView kdk_tv = (TextView) helper.getView(R.id.confirmorder_itemview_kdklmf_tv);

                            // Shows the money value with the remainder dropped; for example, 27
                            // points show as 5.
                            kdk_tv.setText((i / 5) + "");

                            //传递的是联盟分数
                            integralUse.get(position).setIntegral(i);

                            if (callBack != null) { callBack.deduction(); }

                        }

                    } else {

                        TextView kdk_tv = (TextView) helper.getView(R.id.confirmorder_itemview_kdklmf_tv);

                        kdk_tv.setText("0");

                        //传递的是联盟分数
                        integralUse.get(position).setIntegral(0);

                        if (callBack != null) { callBack.deduction(); }

                    }

                    editLMF.setSelection(s.length());

                }

            }

        });

        //全部用掉
        final TextView allUse = helper.getView(R.id.confirmorder_itemview_userall_tv);

        // Same tag scheme, so only the listener for the latest bound position acts.
        allUse.setTag(position);

        allUse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int curPosition = (int) allUse.getTag();

                if (curPosition == position) {

                    String dhpoint_max = item.getDhpoint_max();

                    // dhpoint_max is the shop's ceiling for lmPoint. The box is filled with the
                    // lower of that ceiling and the balance; for example, a ceiling of 200 with a
                    // balance of 150 fills 150 and shows 30.0. Setting the box text first fires
                    // its watcher, which runs its own checks. The setIntegral call after it then
                    // overwrites the stored amount directly.
                    float maxlmf = Float.parseFloat(dhpoint_max);

                    //最大联盟分小于可用联盟分
                    if (maxlmf < lmPoint) {

                        ((EditText)helper.getView(R.id.confirmorder_itemview_uselmf_et)).setText(dhpoint_max);

                        ((TextView) helper.getView(R.id.confirmorder_itemview_kdklmf_tv)).setText((maxlmf / 5) + "");

                        integralUse.get(position).setIntegral((int)maxlmf);

                    } else {

                        //最大联盟分大于可用联盟分
                        ((EditText)helper.getView(R.id.confirmorder_itemview_uselmf_et)).setText((int) lmPoint + "");

                        ((TextView) helper.getView(R.id.confirmorder_itemview_kdklmf_tv)).setText(lmPoint / 5.0f + "");

                        // Stores the balance as a float, while the box shows it cut to an int.
                        integralUse.get(position).setIntegral(lmPoint);

                    }

                    if (callBack != null) { callBack.deduction(); }

                }

            }

        });

        //进入商铺
        helper.getView(R.id.confirmorder_itemview_shops_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opens the shop page, passing the shop id under the key shopsId.
                Intent it = new Intent(context, ShopsActivity.class);

                Bundle bundle = new Bundle();

                bundle.putString("shopsId", item.getShop_id());

                it.putExtras(bundle);

                context.startActivity(it);

            }

        });

    }

    public void setCallBack(DeductionCallBack callBack) {

        this.callBack = callBack;

    }

    /**
     * 返回除该商铺外其他所有商铺的抵扣金额（包括联盟分和中本分折合的金额）
     *
     * @param position 商铺下标
     * @return
     */
    public double getDkMoney(int position) {

        // Sums the money deducted by every other row. zbPoint count one to one and lmPoint at five
        // per unit in floating point; for example, 20 zbPoint and 50 lmPoint elsewhere give 20 +
        // 10 = 30. Rows of any other type add nothing.
        double addPrice = 0;

        for (int i = 0; i < integralUse.size(); i++) {

            IntegralUse shops = integralUse.get(i);

            String shop_id = shops.getShop_id();

            int usekind = shops.getUserKind();

            double integral = shops.getIntegral();

            // Skipping the current row lets a shop retype its own amount without its previous
            // value counting against it.
            if (i == position) { continue; }

            if (usekind == 1) {//使用中本分抵扣

                addPrice += integral;

            } else if (usekind == 2) {//使用联盟分抵扣

                addPrice += (integral / 5);

            }

        }

        return addPrice;

    }

    /**
     * 返回除该商铺外其他商铺所使用的联盟分
     *
     * @param position
     * @return
     */
    public float getCurLmf(int position) {

        // Adds up the points stored by other rows of type 2. Example: a balance of 300 with 120
        // used elsewhere leaves 180 for this row.
        float lmfpoint = 0;

        //获取除该商铺外其他商铺所使用的联盟分数
        for (int i = 0; i < integralUse.size(); i++) {

            IntegralUse shops = integralUse.get(i);

            int usekind = shops.getUserKind();

            double integral = shops.getIntegral();

            if (position == i) { continue ;}

            if (usekind == 2) {//使用联盟分抵扣

                lmfpoint += integral;

            }

        }

        return lmfpoint;

    }

    /**
     * 返回除该商铺外其他商铺所使用的中本分
     *
     * @param position
     * @return
     */
    public float getCurZbf(int position) {

        // Adds up the points stored by other rows of type 1, so the zbPoint balance is shared
        // across shops.
        float zbfpoint = 0;

        //获取除该商铺外其他商铺所使用的中本分数
        for (int i = 0; i < integralUse.size(); i++) {

            IntegralUse shops = integralUse.get(i);

            int usekind = shops.getUserKind();

            double integral = shops.getIntegral();

            //跳过当前商铺
            if (position == i) { continue; }

            if (usekind == 1) {//使用中本分抵扣

                zbfpoint += integral;

            }

        }

        return zbfpoint;

    }

    /**
     * Single-method listener fired after any row stores a new amount, including resets to 0 and
     * use-all.
     */
    public interface DeductionCallBack {

        /**
         * 抵扣积分变化时回调
         */
        public void deduction();

    }

}
