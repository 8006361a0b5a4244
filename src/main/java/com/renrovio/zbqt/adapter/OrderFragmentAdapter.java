/*
 * Renders the signed-in user's order list: each order shows its shop, a nested list of its goods,
 * a count and paid-amount line, and up to three action buttons. onBindItemViewHolder fills the
 * text and nested list, then calls setBtnState, which hides everything optional and re-shows
 * buttons according to the list's fixed type or, for type 0, the per-order statuses read in
 * setState. Each button's click handler acts on the button's current label, so labels set here
 * decide what a tap does. Cancel and confirm-receipt go to the server through the shared loading
 * dialog, and on success the refurbish callback lets the host reload.
 */
package com.renrovio.zbqt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diycoder.library.adapter.BaseAdapter;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.ShopsActivity;
import com.renrovio.zbqt.activity.WebViewActivity;
import com.renrovio.zbqt.activity.usercenter.OrderDetailActivity;
import com.renrovio.zbqt.activity.usercenter.OrderToCommentActivity;
import com.renrovio.zbqt.activity.usercenter.PayOrderActivity;
import com.renrovio.zbqt.callback.OnClickCallBack;
import com.renrovio.zbqt.model.OrderShopsModel;
import com.renrovio.zbqt.utils.LoadDialog;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragmentAdapter extends BaseAdapter<OrderShopsModel,OrderFragmentAdapter.ItemViewHolder> {
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Chooses which buttons setBtnState shows. 0 derives them from each order's statuses, 1 and 3
     * fix them, 2 shows none besides btn2, and 4 shows only a review button when the order is
     * unreviewed.
     */
    private int type;// 0 全部,1 待付款，3 配送中
    private LoadDialog loadDialog;
    /**
     * Read once in the constructor from the USER preferences, defaulting to empty strings. Every
     * cancel and confirm request sends these values, so a login change after construction is not
     * picked up by this instance.
     */
    private String user_id,token_user;
    /**
     * Called only after a cancel or confirm request answers with code "1". It may be null, in
     * which case the user sees just the server message.
     */
    private OnClickCallBack refurbish;

    public void setCallBack(OnClickCallBack refurbish) {
        this.refurbish = refurbish;
    }

    public OrderFragmentAdapter(Activity context, int type) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
        SPUtils sp = new SPUtils(context,"USER");
        user_id = (String) sp.getParam("user_id","");
        token_user = (String) sp.getParam("token_user","");
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve against the list, while
        // attachToRoot false leaves attaching to RecyclerView.
        return new ItemViewHolder( inflater.inflate(R.layout.orderfragment_itemview, parent,false));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        final OrderShopsModel itemData = getItemData(position);
        ItemViewHolder itemHolder = holder;
        itemHolder.shopsTitleTv.setText(itemData.getShop_title());
        // For example, an order_number of 3 gives "共3件商品，实付：", and goodsprice then shows the goods
        // amount after "¥".
        itemHolder.goodscountTv.setText("共"+itemData.getOrder_number()+"件商品，实付：");
        itemHolder.goodsprice.setText("¥"+itemData.getGoods_amount());

        // A new layout manager and goods adapter are built on every bind, so a recycled row never
        // keeps the previous order's goods.
        itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        OrderShopsGoodsAdapter adapter = new OrderShopsGoodsAdapter(context);
        adapter.setHasFooter(false);
        adapter.setDataList(itemData.getGoods_lists());
        itemHolder.recyclerView.setAdapter(adapter);

        // Must follow the text binding because it decides visibility and click behaviour for this
        // position's buttons.
        setBtnState(itemHolder,position);

        // Tapping the shop header opens that shop's page, passing its id and a fixed "which" value
        // of 1.
        itemHolder.shopsRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, ShopsActivity.class);
                Bundle bundler = new Bundle();
                bundler.putString("shopsId",itemData.getShop_id());
                bundler.putInt("which",1);
                it.putExtras(bundler);
                context.startActivity(it);
            }
        });

    }

    /**
     * Starts from a blank state because holders are recycled: btn1, btn3 and the countdown text
     * are hidden first, and each branch re-shows only what applies. btn2 is never hidden here, so
     * it is always available.
     */
    private void setBtnState(final ItemViewHolder itemHolder, final int position) {
        itemHolder.btn3.setVisibility(View.GONE);
        itemHolder.btn1.setVisibility(View.GONE);
        itemHolder.lastTimeTv.setVisibility(View.GONE);
        if(type == 0){
            setState(itemHolder,position);
        }else if(type == 1){//待付款
            itemHolder.btn1.setVisibility(View.VISIBLE);
            itemHolder.btn1.setText("立即支付");
            itemHolder.btn3.setVisibility(View.VISIBLE);
            itemHolder.btn3.setText("取消订单");
        }else if(type == 2){
            // 不显示操作按钮
        }else if(type == 3){//配送中
            itemHolder.btn1.setVisibility(View.VISIBLE);
            itemHolder.btn1.setText("确认收货");
            itemHolder.btn3.setVisibility(View.VISIBLE);
            itemHolder.btn3.setText("查看物流");
            // For example, auto_sh_day "7" gives "还剩7天自动收货". The span runs from index 2 to 2 + 1 +
            // 1 = 4 and colours "7天".
            String auto_sh_day = getItemData(position).getAuto_sh_day();
            SpannableString ss = new SpannableString("还剩"+auto_sh_day+"天自动收货");
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.loginbtn_defaul)),2,(2+auto_sh_day.length()+1),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemHolder.lastTimeTv.setText(ss);
            itemHolder.lastTimeTv.setVisibility(View.VISIBLE);
        }else if(type == 4){
            // A review button appears only when pl_status is exactly "0". Any other value,
            // including null, leaves the row without btn1 or btn3.
            String pl_status = getItemData(position).getPl_status();
            if("0".equals(pl_status)){
                itemHolder.btn3.setVisibility(View.VISIBLE);
                itemHolder.btn3.setText("发布评价");
            }
        }
        // The tag and the listener are both replaced on each bind, and the handler compares the
        // tag with the position captured here before acting.
        itemHolder.btn1.setTag(position);
        itemHolder.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was stored as a boxed Integer by setTag(position), so this cast unboxes
                // it.
                int curPosition = (int) itemHolder.btn1.getTag();
                if(curPosition == position){
                    // The action is picked by comparing the visible label, so any label text
                    // changed above must also be changed in these comparisons.
                    String text = itemHolder.btn1.getText().toString();
                    if("立即支付".equals(text)){
                        Intent it = new Intent(context, PayOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id",getItemData(position).getOrder_id());
                        bundle.putString("order_account",getItemData(position).getGoods_amount());
                        bundle.putString("goods_amount_pay",getItemData(position).getGoods_amount_pay());
                        it.putExtras(bundle);
                        // Request code 1 delivers the payment screen's result to the hosting
                        // Activity's onActivityResult, not to this adapter.
                        context.startActivityForResult(it,1);
                        // overridePendingTransition only applies when called right after
                        // startActivity, so anim() always follows the launch.
                        anim();
                    }else if("确认收货".equals(text)){
                        confirmReceive(getItemData(position).getOrder_id());
                    }
                }
            }
        });
        // btn2 always opens the order detail screen for this order, whatever the list type or
        // status.
        itemHolder.btn2.setTag(position);
        itemHolder.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = (int) itemHolder.btn2.getTag();
                if(curPosition == position) {
                    Intent it = new Intent(context, OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", getItemData(position).getOrder_id());
                    it.putExtras(bundle);
                    context.startActivity(it);
                    anim();
                }
            }
        });
        itemHolder.btn3.setTag(position);
        itemHolder.btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = (int) itemHolder.btn3.getTag();
                if(curPosition == position) {
                    // As with btn1, the label chooses the action: cancel, logistics page, or the
                    // review screen.
                    String text = itemHolder.btn3.getText().toString();
                    if("取消订单".equals(text)){
                        cancelOrder(getItemData(position).getOrder_id());
                    }else if("查看物流".equals(text)){
                        Intent webIntent = new Intent(context, WebViewActivity.class);
                        Bundle webBundle = new Bundle();
                        // The logistics page is a web page whose query string carries this order's
                        // id, shown under the title "物流详情".
                        webBundle.putString("url","http://www.mall.example/mobile/kuaidi_list_app.php?order_id="+getItemData(position).getOrder_id());
                        webBundle.putString("title","物流详情");
                        webIntent.putExtras(webBundle);
                        context.startActivity(webIntent);
                        anim();
                    }else if("发布评价".equals(text)){
                        Intent it = new Intent(context, OrderToCommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", getItemData(position).getOrder_id());
                        it.putExtras(bundle);
                        // Uses the same request code 1 as payment, so the host receives both
                        // results with one code.
                        context.startActivityForResult(it,1);
                        anim();
                    }
                }
            }
        });
    }

    /**
     * Only called from setBtnState for type 0, after btn1, btn3 and the countdown text have been
     * hidden. It reads order_status, then wl_status and pl_status, to pick the same button sets
     * the fixed list types use.
     */
    private void setState(final ItemViewHolder itemHolder, final int position) {
        String order_status = getItemData(position).getOrder_status();//状态
        String wl_status = getItemData(position).getWl_status();//物流状态
        String pl_status = getItemData(position).getPl_status();//评论状态
        if("0".equals(order_status)){//待付款
            itemHolder.btn1.setVisibility(View.VISIBLE);
            itemHolder.btn1.setText("立即支付");
            itemHolder.btn3.setVisibility(View.VISIBLE);
            itemHolder.btn3.setText("取消订单");
        }else if("1".equals(order_status)){//配送中
            // An order in delivery with wl_status other than "1" keeps btn1, btn3 and the
            // countdown hidden, leaving only btn2.
            if("1".equals(wl_status)){// 待收货，有物流信息
                itemHolder.btn1.setVisibility(View.VISIBLE);
                itemHolder.btn1.setText("确认收货");
                itemHolder.btn3.setVisibility(View.VISIBLE);
                itemHolder.btn3.setText("查看物流");
                String auto_sh_day = getItemData(position).getAuto_sh_day();
                SpannableString ss = new SpannableString("还剩"+auto_sh_day+"天自动收货");
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.loginbtn_defaul)),2,(2+auto_sh_day.length()+1),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemHolder.lastTimeTv.setText(ss);
                itemHolder.lastTimeTv.setVisibility(View.VISIBLE);
            }
        }else if("2".equals(order_status)){//交易已经结束
            // A finished order always shows the server's status tip, and it also gets a review
            // button while pl_status is "0".
            itemHolder.lastTimeTv.setText(getItemData(position).getOrder_status_tip());
            itemHolder.lastTimeTv.setVisibility(View.VISIBLE);
            if("0".equals(pl_status)){
                itemHolder.btn3.setVisibility(View.VISIBLE);
                itemHolder.btn3.setText("发布评价");
            }
        }else{
            // Any other order_status, including null, shows only the server tip and btn2.
            itemHolder.lastTimeTv.setText(getItemData(position).getOrder_status_tip());
            itemHolder.lastTimeTv.setVisibility(View.VISIBLE);
        }
        // setBtnState sets the same three listeners again right after this returns, so for type 0
        // these are replaced by its identical handlers.
        itemHolder.btn1.setTag(position);
        itemHolder.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = (int) itemHolder.btn1.getTag();
                if(curPosition == position){
                    String text = itemHolder.btn1.getText().toString();
                    if("立即支付".equals(text)){
                        Intent it = new Intent(context, PayOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id",getItemData(position).getOrder_id());
                        bundle.putString("order_account",getItemData(position).getGoods_amount());
                        bundle.putString("goods_amount_pay",getItemData(position).getGoods_amount_pay());
                        it.putExtras(bundle);
                        context.startActivityForResult(it,1);
                        anim();
                    }else if("确认收货".equals(text)){
                        confirmReceive(getItemData(position).getOrder_id());
                    }
                }
            }
        });
        itemHolder.btn2.setTag(position);
        itemHolder.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = (int) itemHolder.btn2.getTag();
                if(curPosition == position) {
                    Intent it = new Intent(context, OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", getItemData(position).getOrder_id());
                    it.putExtras(bundle);
                    context.startActivity(it);
                    anim();
                }
            }
        });
        itemHolder.btn3.setTag(position);
        itemHolder.btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = (int) itemHolder.btn3.getTag();
                if(curPosition == position) {
                    String text = itemHolder.btn3.getText().toString();
                    if("取消订单".equals(text)){
                        cancelOrder(getItemData(position).getOrder_id());
                    }else if("查看物流".equals(text)){
                        Intent webIntent = new Intent(context, WebViewActivity.class);
                        Bundle webBundle = new Bundle();
                        webBundle.putString("url","http://www.mall.example/mobile/kuaidi_list_app.php?order_id="+getItemData(position).getOrder_id());
                        webBundle.putString("title","物流详情");
                        webIntent.putExtras(webBundle);
                        context.startActivity(webIntent);
                        anim();
                    }else if("发布评价".equals(text)){
                        Intent it = new Intent(context, OrderToCommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", getItemData(position).getOrder_id());
                        it.putExtras(bundle);
                        context.startActivityForResult(it,1);
                        anim();
                    }
                }
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String order_id) {
        // An empty text is passed, so the loading dialog shows no message.
        show("");
        Map<String,String> map = new HashMap<>();
        map.put("order_id",order_id);
        map.put("token_user",token_user);
        map.put("user_id", user_id);
        // The app token comes from MD5.getTokenApp on each call, while the user fields were fixed
        // at construction.
        map.put("token_app", MD5.getTokenApp());
        // The map is sent as query parameters, with app=1 added on top.
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/orders/cancel")
                .params(map)
                .addParams("app","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only closes the dialog; no message is shown and the
                        // list is not reloaded.
                        dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.tlog("info", "respone = " + response);
                        // The dialog is closed before parsing, so a malformed body still leaves no
                        // dialog open.
                        dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only code "1" triggers the reload callback.
                            if("1".equals(json.optString("code"))){
                                if(refurbish != null){
                                    refurbish.click();
                                }
                            }
                            // The server's msg is shown whether or not the request succeeded. A
                            // missing msg yields optString's empty string.
                            MyToast.toast(context,json.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 确认收货
     */
    private void confirmReceive(String order_id) {
        // Same request and response handling as cancelOrder, sent to the confirm-receipt endpoint.
        show("");
        Map<String,String> map = new HashMap<>();
        map.put("order_id",order_id);
        map.put("token_user",token_user);
        map.put("user_id", user_id);
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/orders/sure_sh")
                .params(map)
                .addParams("app","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.tlog("info", "respone = " + response);
                        dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            if("1".equals(json.optString("code"))){
                                if(refurbish != null){
                                    refurbish.click();
                                }
                            }
                            MyToast.toast(context,json.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * One LoadDialog is created lazily and reused. Its text is reset on every call, so the dialog
     * shows whatever text the latest call passed.
     */
    public void show(String text){
        if(loadDialog == null){
            loadDialog = new LoadDialog(context,text);
        }
        loadDialog.setText(text);
        loadDialog.show();
    }

    /**
     * Safe to call before show(): with no dialog yet created it does nothing.
     */
    public void dismiss(){
        if(loadDialog != null){
            loadDialog.dismiss();
        }
    }

    /**
     * Slides the new screen in from the right; it is used after each screen launched from btn1,
     * btn2 and btn3.
     */
    private void anim() {
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * btn1 is bound to the confirm view, btn2 to the finish view and btn3 to the logistics view.
     * The buttons are plain TextViews whose labels are set in setBtnState and setState.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView shopsTitleTv,goodscountTv,goodsprice,lastTimeTv,btn3,btn2,btn1;
        private RecyclerView recyclerView;
        private RelativeLayout shopsRl;

        public ItemViewHolder(View itemView) {
            super(itemView);
            shopsRl = (RelativeLayout) itemView.findViewById(R.id.order_item_intoshops_rl);
            shopsTitleTv = (TextView) itemView.findViewById(R.id.order_item_shopstitle_tv);
            goodscountTv = (TextView) itemView.findViewById(R.id.order_item_goodscount_tv);
            goodsprice = (TextView) itemView.findViewById(R.id.order_item_goodsprice_tv);
            lastTimeTv = (TextView) itemView.findViewById(R.id.order_item_lasttime_tv);
            btn3 = (TextView) itemView.findViewById(R.id.order_item_wuliu_tv);
            btn2 = (TextView) itemView.findViewById(R.id.order_item_finish_tv);
            btn1 = (TextView) itemView.findViewById(R.id.order_item_confirm_tv);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.order_item_recyclerview);
        }
    }
}
