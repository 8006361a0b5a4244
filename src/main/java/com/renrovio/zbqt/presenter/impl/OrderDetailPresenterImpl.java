/*
 * Fetches one order's detail with a GET request and turns the JSON reply into an OrderDetailModel
 * for OrderDetailPresenter.loadBack. loadData adds app=1 to the caller's params and fires the
 * request. The library callback then routes the body through param, the only place the model is
 * built. The presenter gets null on a network error and null when the reply's code is not "1" or
 * data is missing; otherwise it gets the filled model. The reply's single shop object is wrapped
 * in a one-element list to fill the model's lists field.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;

import com.renrovio.zbqt.model.OrderDetailModel;
import com.renrovio.zbqt.model.OrderDetailShopsModel;
import com.renrovio.zbqt.model.OrderShopsGoodsModel;
import com.renrovio.zbqt.presenter.OrderDetailPresenter;
import com.renrovio.zbqt.utils.MyLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailPresenterImpl {
    /**
     * Receives the result; set once in the constructor and read from the network callbacks.
     */
    private OrderDetailPresenter presenter;
    public OrderDetailPresenterImpl(OrderDetailPresenter presenter){
        this.presenter=presenter;
    }

    /**
     * params supplies the query fields for the order. The call returns at once, and the result
     * arrives later through presenter.loadBack.
     */
    public void loadData(Map<String, String> params, final Context context) {
        OkHttpUtils.get().url("https://api.mall.example/index.php/orders/views")
                .params(params).addParams("app", "1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request reports null, the same value a reply that could not be turned
                // into a model produces, so the receiver cannot tell the two apart.
                presenter.loadBack(null);
            }

            @Override
            public void onResponse(String response, int id) {
                MyLog.tlog("info",response);
                param(response);
            }
        });
    }

    /**
     * Builds the model only when code equals "1" and data is an object; otherwise model stays
     * null. That includes a body that is not valid JSON, since the JSONObject constructor is the
     * only call here that throws JSONException. Every scalar field is read with optString, so a
     * missing key becomes an empty string rather than an error.
     */
    private void param(String response) {
        OrderDetailModel model=null;
        try {
            JSONObject object=new JSONObject(response);
            if("1".equals(object.optString("code"))){
                JSONObject data=object.optJSONObject("data");
                if(data!=null){
                    model=new OrderDetailModel();
                    model.setAdd_time(data.optString("add_time"));
                    model.setAddress(data.optString("address"));
                    model.setConsignee(data.optString("consignee"));
                    model.setFp_name(data.optString("fp_name"));
                    model.setFp_type(data.optString("fp_type"));
                    model.setGoods_amount(data.optString("goods_amount"));
                    model.setMobile(data.optString("mobile"));
                    model.setMoney_fee(data.optString("money_fee"));
                    model.setMoney_goods(data.optString("money_goods"));
                    model.setMoney_jf(data.optString("money_jf"));
                    model.setMoney_real(data.optString("money_real"));
                    model.setMoney_self(data.optString("money_self"));
                    model.setMoney_ship(data.optString("money_ship"));
                    model.setOrder_id(data.optString("order_id"));
                    model.setOrder_number(data.optString("order_number"));
                    model.setOrder_sn(data.optString("order_sn"));
                    model.setOrder_status(data.optString("order_status"));
                    model.setOrder_status_tip(data.optString("order_status_tip"));
                    model.setPay_time(data.optString("pay_time"));
                    model.setPl_status(data.optString("pl_status"));
                    model.setPostscript(data.optString("postscript"));
                    model.setShip_tip(data.optString("ship_tip"));
                    model.setPay_way_tip(data.optString("pay_way_tip"));
                    model.setWl_status(data.optString("wl_status"));
                    model.setWl_status_tips(data.optString("wl_status_tips"));
                    // lists is read as a single JSON object, not an array. When present it becomes
                    // one OrderDetailShopsModel inside a fresh one-element list; when absent, the
                    // model's lists is left unset.
                    JSONObject shopsObj=data.optJSONObject("lists");
                    if(shopsObj!=null){
                        ArrayList<OrderDetailShopsModel>lists=new ArrayList<>();
                        OrderDetailShopsModel shops=new OrderDetailShopsModel();
                        shops.setGoods_zong(shopsObj.optString("goods_zong"));
                        shops.setZong_price(shopsObj.optString("zong_price"));
                        shops.setShop_id(shopsObj.optString("shop_id"));
                        shops.setShop_name(shopsObj.optString("shop_name"));
                        //商品列表
                        JSONArray goods=shopsObj.optJSONArray("goods");
                        // An absent or empty goods array leaves the shop's goods unset rather than
                        // set to an empty list.
                        if(goods!=null&&goods.length()>0){
                            ArrayList<OrderShopsGoodsModel> goodsList=new ArrayList<>();
                            for(int j=0;j<goods.length();j++){
                                JSONObject obj=goods.optJSONObject(j);
                                OrderShopsGoodsModel goodsModel=new OrderShopsGoodsModel();
                                goodsModel.setGoods_number(obj.optString("goods_number"));
                                goodsModel.setGoods_id(obj.optString("goods_id"));
                                goodsModel.setGoods_name(obj.optString("goods_name"));
                                goodsModel.setImgurl(obj.optString("imgurl"));
                                // Here the unit price comes from the key price, while the
                                // order-list reply in OrderPresenterImpl reads it from
                                // goods_price.
                                goodsModel.setGoods_price(obj.optString("price"));
                                goodsList.add(goodsModel);
                            }
                            shops.setGoods(goodsList);
                        }
                        lists.add(shops);
                        model.setLists(lists);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed after the try block so that a parse failure still reports, with model null.
        presenter.loadBack(model);
    }
}
