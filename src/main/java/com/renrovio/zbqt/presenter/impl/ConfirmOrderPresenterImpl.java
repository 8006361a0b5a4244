/*
 * Fetches the order confirmation data and submits the order over HTTP, reporting each result to
 * the ConfirmOrderPresenter given to the constructor. loadData sends a GET with the caller's
 * parameters plus app=1. Its success path hands the raw body to json, which builds a
 * ConfirmOrderModel holding a list of shop models, each with its own list of goods models. commit
 * sends a POST the same way but passes the response text through without parsing it. On a network
 * error both methods report null to the presenter and show the exception message as a toast.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;

import com.renrovio.zbqt.model.ConfirmOrderGoodsModel;
import com.renrovio.zbqt.model.ConfirmOrderModel;
import com.renrovio.zbqt.model.ConfirmOrderShopsModel;
import com.renrovio.zbqt.presenter.ConfirmOrderPresenter;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmOrderPresenterImpl {

    /**
     * Receives every result from both requests; it is set once in the constructor and never
     * replaced.
     */
    private ConfirmOrderPresenter presenter;

    public ConfirmOrderPresenterImpl(ConfirmOrderPresenter presenter){
        this.presenter=presenter;
    }

    /**
     * The map supplies the request parameters and app=1 is appended to them; the context is used
     * only for the error toast and is passed on to json.
     */
    public void loadData(final Context context, Map<String,String> map){
        OkHttpUtils
                .get().url("https://api.shop.example/index.php/orders/comein")
                .params(map)
                .addParams("app", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // null tells the presenter that the load failed, and it is reported before the
                // toast is shown.
                presenter.loadBack(null);
                MyToast.toast(context,e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                json(context,response);
            }
        });
    }

    private void json(Context context,String response) {
        // Stays null unless the body parses, code is "1" and data is an object, so loadBack(null)
        // covers every way the reply can be unusable.
        ConfirmOrderModel model = null;
        try {
            JSONObject json = new JSONObject(response);
            // optString turns a numeric 1 into "1", so the check matches whether the server sends
            // the code as a number or as a string.
            if ("1".equals(json.optString("code"))){
                 JSONObject data = json.optJSONObject("data");
                if (data!=null){
                    model = new ConfirmOrderModel();
                    // optString yields an empty string for a missing key, so every field set below
                    // is non-null even when the server leaves it out.
                    model.setAddress(data.optString("address"));
                    model.setAddress_id(data.optString("address_id"));
                    model.setConsignee(data.optString("consignee"));
                    model.setDhpoint(data.optString("dhpoint"));
                    model.setGoods_money(data.optString("goods_money"));
                    model.setMobile(data.optString("mobile"));
                    model.setOrder_money(data.optString("order_money"));
                    model.setPay_points(data.optString("pay_points"));
                    model.setUser_money(data.optString("user_money"));
                    model.setWuliu_money(data.optString("wuliu_money"));
                    model.setShop_fei_pt(data.optString("shop_fei_pt"));
                    model.setShop_fei_zz(data.optString("shop_fei_zz"));
                    model.setNot_commit(data.optString("not_commit"));
                    model.setNot_describe(data.optString("not_describe"));
                    JSONArray lists = data.optJSONArray("lists");
                    // setLists is reached only for a non-empty array, so an empty or absent lists
                    // leaves the model's shop list unset rather than empty.
                    if (lists!=null&&lists.length()>0){
                        ConfirmOrderShopsModel shops;
                        ConfirmOrderGoodsModel goods;
                        List<ConfirmOrderShopsModel> shopsList = new ArrayList<>();
                        // Shops keep the server's order, and each one gets a goods list only when
                        // its own goods_lists is a non-empty array.
                        for (int i=0;i<lists.length();i++){
                            JSONObject shopsObj = lists.optJSONObject(i);
                            shops = new ConfirmOrderShopsModel();
                            shops.setDhpoint_max(shopsObj.optString("dhpoint_max"));
                            shops.setShop_id(shopsObj.optString("shop_id"));
                            shops.setShop_title(shopsObj.optString("shop_title"));
                            shops.setWuliu_fei(shopsObj.optString("wuliu_fei"));
                            shops.setWuliu_fei_freetip(shopsObj.optString("wuliu_fei_freetip"));
                            shops.setUsekind(1);
                            JSONArray goods_lists = shopsObj.optJSONArray("goods_lists");
                            if (goods_lists!=null&&goods_lists.length()>0){
                                List<ConfirmOrderGoodsModel> goodsList = new ArrayList<>();
                                for (int j=0;j<goods_lists.length();j++){
                                    JSONObject goodsObj = goods_lists.optJSONObject(j);
                                    goods = new ConfirmOrderGoodsModel();
                                    goods.setGoods_id(goodsObj.optString("goods_id"));
                                    goods.setGoods_name(goodsObj.optString("goods_name"));
                                    goods.setGoods_number(goodsObj.optString("goods_number"));
                                    goods.setGoods_price(goodsObj.optString("goods_price"));
                                    goods.setImgurl(goodsObj.optString("imgurl"));
                                    goodsList.add(goods);
                                }
                                shops.setGoods_lists(goodsList);
                            }
                            shopsList.add(shops);
                        }
                        model.setLists(shopsList);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Runs on every path out of the try, including after any exception: a failure part-way
        // through still delivers the partly filled model, and a failure before data was read
        // delivers null.
        presenter.loadBack(model);
    }

    /**
     * Posts the caller's map with app=1 and hands the raw response body to commitBack without
     * checking code, so the presenter must read the outcome itself.
     */
    public void commit(final Context context, Map<String,String> map){
        OkHttpUtils
                .post().url("https://api.shop.example/index.php/orders/comein_act")
                .params(map)
                .addParams("app", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // null marks a network failure, which the presenter can tell apart from any
                // response string.
                presenter.commitBack(null);
                MyToast.toast(context,e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                presenter.commitBack(response);
            }
        });
    }
}
