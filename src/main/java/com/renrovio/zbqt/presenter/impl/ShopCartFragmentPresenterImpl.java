/*
 * Loads the shopping cart with a GET request and flattens the reply into one list of
 * ShopCartItemModel rows for ShopCartFragmentPresenter.loadData. Each shop becomes a header row
 * (store true) followed directly by one row per item in that shop (store false). Every item row
 * carries its shop's shop_id as storeId. loadData adds app=1 to the caller's params; param parses
 * the body and hands over a list, possibly empty, while a network error hands over null. initdata
 * builds a fixed ten-row list in the same header-then-items shape.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.renrovio.zbqt.base.BasePresenter;
import com.renrovio.zbqt.model.ShopCartItemModel;
import com.renrovio.zbqt.presenter.ShopCartFragmentPresenter;
import com.renrovio.zbqt.utils.MyLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartFragmentPresenterImpl extends BasePresenter{
    private ShopCartFragmentPresenter presenter;
    public ShopCartFragmentPresenterImpl(ShopCartFragmentPresenter presenter){
        this.presenter=presenter;
    }

    /**
     * Returns at once; the rows arrive later through presenter.loadData.
     */
    public void loadData(Context context, Map<String, String> params) {
        OkHttpUtils.get().url("https://api.mall.example/index.php/cart/lists").params(params)
                .addParams("app","1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyLog.tlog("info",e.getMessage());
                presenter.loadData(null);
            }

            @Override
            public void onResponse(String response, int id) {
                MyLog.tlog("info",response);
                param(response);
            }
        });

    }

    private void param(String response) {
        // The order of adds is the contract. For data [{shop A, lists [g1, g2]}, {shop B, lists
        // [g3]}] the result is [A, g1, g2, B, g3].
        List<ShopCartItemModel> datas=new ArrayList<>();
        try {
            JSONObject object=new JSONObject(response);
            if("1".equals(object.optString("code"))){
                JSONArray data=object.optJSONArray("data");
                if(data!=null){
                    for(int i=0;i<data.length();i++){
                        JSONObject json=data.optJSONObject(i);
                        ShopCartItemModel model=new ShopCartItemModel();
                        // The header row is added before its items are parsed, so a shop with no
                        // lists still appears as a lone header.
                        model.setStore(true);
                        model.setStoreId(json.optString("shop_id"));
                        model.setStoreName(json.optString("shop_name"));
                        datas.add(model);
                        JSONArray lists=json.optJSONArray("lists");
                        if(lists!=null){
                            for(int j=0;j<lists.length();j++){
                                JSONObject jb=lists.optJSONObject(j);
                                ShopCartItemModel goods=new ShopCartItemModel();
                                // storeId comes from the enclosing shop object json, not from the
                                // item, which ties each item row to the header above it.
                                goods.setStoreId(json.optString("shop_id"));
                                goods.setStore(false);
                                goods.setGoodsId(jb.optString("goods_id"));
                                goods.setGoodsName(jb.optString("goods_name"));
                                // An empty or missing goods_number gives 0. Otherwise optInt
                                // parses it, and a value it cannot read as a number also gives 0.
                                String goods_number=jb.optString("goods_number");
                                int count=0;
                                if(!TextUtils.isEmpty(goods_number)){
                                    count=jb.optInt("goods_number");
                                }
                                goods.setGoodsCount(count);
                                goods.setGoodsUrl(jb.optString("imgurl"));
                                // Price follows the same rule: empty or missing gives 0, otherwise
                                // optDouble with default 0, narrowed to float.
                                String str=jb.optString("price");
                                float price=0;
                                if(!TextUtils.isEmpty(str)){
                                    price=(float) jb.optDouble("price", 0);
                                }
                                goods.setGoodsPrice(price);
                                datas.add(goods);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A code other than "1", a missing data array, or invalid JSON all end here with an empty
        // list.
        presenter.loadData(datas);
    }

    /**
     * Builds ten rows for i = 0..9. Rows 0 and 5 are headers for store ids "1" and "2"; rows 1–4
     * are items of store "1", and rows 6–9 are items of store "2". Each item has id i, count i and
     * price 100; for example, i = 7 gives an item in store "2" with count 7.
     */
    private void initdata() {
        List<ShopCartItemModel> datas=new ArrayList<>();
        for(int i=0;i<10;i++){
            ShopCartItemModel model=new ShopCartItemModel();
            if(i%5==0){
                if(i==0){
                    model.setStoreId("1");
                }else{
                    model.setStoreId("2");
                }
                model.setStore(true);
                model.setStoreName("华为旗舰店"+i);
            }else{
                if(i<5){
                    model.setStoreId("1");
                }else{
                    model.setStoreId("2");
                }
                model.setStore(false);
                model.setGoodsId(i+"");
                model.setGoodsName("华为荣耀"+i+"特惠专卖，中秋促销大实惠"+i);
                model.setGoodsCount(i);
                model.setGoodsPrice(100);
                model.setGoodsUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1492235760278&di=30b5e6bc942ac1bc6ee960bb2739ef74&imgtype=0&src=http%3A%2F%2Fi2.hexunimg.cn%2F2015-12-18%2F181274908.jpg");
            }
            datas.add(model);
        }
        presenter.loadData(datas);
    }
}
