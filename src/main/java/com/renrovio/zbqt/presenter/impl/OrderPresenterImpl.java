/*
 * Loads the user's order list with a GET request and converts the JSON reply into OrderShopsModel
 * entries, each holding its goods as OrderShopsGoodsModel items. loadData adds app=1 to the
 * caller's params, and onResponse passes the body to json. json parses it and calls
 * OrderPresenter.loadBack with the list and the shop_count string. On network failure loadBack
 * gets null and an empty count, and the exception message is shown as a toast.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;

import com.renrovio.zbqt.model.OrderShopsGoodsModel;
import com.renrovio.zbqt.model.OrderShopsModel;
import com.renrovio.zbqt.presenter.OrderPresenter;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderPresenterImpl {
    private OrderPresenter presenter;

    public OrderPresenterImpl(OrderPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns at once; results come back through presenter.loadBack from the callback. context is
     * kept for the error toast.
     */
    public void loadData(final Context context, Map<String, String> params) {
        OkHttpUtils.get().url("https://api.mall.example/index.php/orders/lists")
                .params(params)
                .addParams("app", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Null here differs from the parse path, which passes a list, possibly empty.
                presenter.loadBack(null,"");
                MyToast.toast(context,e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                json(context,response);
            }
        });
    }

    /**
     * list starts empty and count starts as an empty string. A reply whose code is not "1", or
     * that lacks data or lists, therefore yields an empty list and "" rather than null. For
     * example {"code":"1","data":{"shop_count":"3","lists":[]}} gives an empty list with count
     * "3".
     */
    private void json(final Context context, String response) {
        List<OrderShopsModel> list=new ArrayList<>();
        String count="";
        try {
            JSONObject json=new JSONObject(response);
            if("1".equals(json.optString("code"))){
                JSONObject data=json.optJSONObject("data");
                if(data!=null){
                    count=data.optString("shop_count");
                    JSONArray lists=data.optJSONArray("lists");
                    if(lists!=null&&lists.length()!=0){
                        for(int i=0;i<lists.length();i++){
                            JSONObject obj=lists.optJSONObject(i);
                            OrderShopsModel model=new OrderShopsModel();
                            model.setAdd_time(obj.optString("add_time"));
                            model.setAuto_sh_day(obj.optString("auto_sh_day"));
                            model.setGoods_amount(obj.optString("goods_amount"));
                            model.setGoods_amount_pay(obj.optString("goods_amount_pay"));
                            model.setIssh_status(obj.optString("issh_status"));
                            model.setOrder_id(obj.optString("order_id"));
                            model.setOrder_number(obj.optString("order_number"));
                            model.setOrder_sn(obj.optString("order_sn"));
                            model.setOrder_status(obj.optString("order_status"));
                            model.setOrder_status_tip(obj.optString("order_status_tip"));
                            model.setPl_status(obj.optString("pl_status"));
                            model.setShop_id(obj.optString("shop_id"));
                            model.setShop_title(obj.optString("shop_title"));
                            model.setWl_status(obj.optString("wl_status"));
                            JSONArray goods_lists=obj.optJSONArray("goods_lists");
                            // An order with no goods array, or an empty one, is still added, with
                            // its goods_lists left unset.
                            if(goods_lists!=null&&goods_lists.length()!=0){
                                List<OrderShopsGoodsModel> goodsList=new ArrayList<>();
                                for(int j=0;j<goods_lists.length();j++){
                                    JSONObject object=goods_lists.optJSONObject(j);
                                    OrderShopsGoodsModel goods=new OrderShopsGoodsModel();
                                    goods.setGoods_price(object.optString("goods_price"));
                                    goods.setGoods_id(object.optString("goods_id"));
                                    goods.setGoods_name(object.optString("goods_name"));
                                    goods.setGoods_number(object.optString("goods_number"));
                                    goods.setImgurl(object.optString("imgurl"));
                                    goodsList.add(goods);
                                }
                                model.setGoods_lists(goodsList);
                            }
                            list.add(model);
                        }
                    }
                }
            }
        }catch (Exception e){}
        // The empty catch above swallows any exception from parsing, so entries added before it
        // and the count read so far are still delivered.
        presenter.loadBack(list,count);
    }
}
