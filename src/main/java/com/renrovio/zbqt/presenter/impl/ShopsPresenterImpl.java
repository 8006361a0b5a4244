/*
 * Loads a shop's home page with a GET request and splits the reply into two results for
 * ShopsPresenter. One is the shop header (a ShopsModel with its banner images); the other is the
 * list of categories with their goods. loadData adds app=1 to the caller's params, and onResponse
 * passes the body to parse. parse builds both results, then calls getGoodsData followed by
 * getHeadData. A network error calls only getHeadData(null) and toasts the exception message;
 * getGoodsData is not called on that path.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;

import com.renrovio.zbqt.model.HomeAdvModel;
import com.renrovio.zbqt.model.ShopsClassifyItem;
import com.renrovio.zbqt.model.ShopsGoodsItem;
import com.renrovio.zbqt.model.ShopsModel;
import com.renrovio.zbqt.presenter.ShopsPresenter;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopsPresenterImpl {
    private ShopsPresenter presenter;
    public ShopsPresenterImpl(ShopsPresenter presenter) {
        this.presenter=presenter;
    }

    /**
     * Returns at once; context is kept for the toasts on both error paths.
     */
    public void loadData(final Context context, Map<String, String> params) {
        OkHttpUtils.get().url("https://api.mall.example/index.php/supplier/home").params(params)
                .addParams("app","1").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        presenter.getHeadData(null);
                        MyToast.toast(context,e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.tlog("info",response);
                        parse(context,response);
                    }
                });
    }

    private void parse(Context context, String response) {
        // shops stays null unless code is "1" and data is an object. clasifyList starts empty, so
        // failures deliver an empty category list and a null header.
        ShopsModel shops=null;
        ArrayList<ShopsClassifyItem>clasifyList=new ArrayList<>();
        try {
            JSONObject json=new JSONObject(response);
            if("1".equals(json.optString("code"))){
                JSONObject data=json.optJSONObject("data");
                if(data!=null) {
                    shops = new ShopsModel();
                    shops.setImgurl(data.optString("imgurl"));
                    shops.setShop_address(data.optString("shop_address"));
                    shops.setShop_tel(data.optString("shop_tel"));
                    shops.setShop_title(data.optString("shop_title"));
                    shops.setShop_id(data.optString("shop_id"));
                    shops.setJingdu(data.optString("jingdu"));
                    shops.setWeidu(data.optString("weidu"));
                    // is_collect is read as an int, so a missing or non-numeric value becomes 0.
                    shops.setIs_collect(data.optInt("is_collect"));
                    shops.setShare_url(data.optString("share_url"));
                    shops.setShare_title(data.optString("share_title"));
                    shops.setShare_dec(data.optString("share_dec"));
                    // Banner entries keep only imgurl; an absent or empty flash array leaves the
                    // flash list unset.
                    JSONArray flash=data.optJSONArray("flash");
                    if(flash!=null&&flash.length()>0){
                        ArrayList<HomeAdvModel.AdvModel>flashList=new ArrayList<>();
                        for(int i=0;i<flash.length();i++){
                            JSONObject obj=flash.optJSONObject(i);
                            HomeAdvModel.AdvModel model=new HomeAdvModel().creat();
                            model.setImgurl(obj.optString("imgurl"));
                            flashList.add(model);
                        }
                        shops.setFlashList(flashList);
                    }
                    // Categories go into clasifyList, not onto shops, so they reach the presenter
                    // separately through getGoodsData.
                    JSONArray lists = data.optJSONArray("lists");
                    if (lists != null && lists.length() > 0) {
                        for (int i = 0; i < lists.length(); i++) {
                            ShopsClassifyItem model = new ShopsClassifyItem();
                            JSONObject obj = lists.optJSONObject(i);
                            model.setCat_id(obj.optString("cat_id"));
                            model.setCat_name(obj.optString("cat_name"));
                            JSONArray goods_lists = obj.optJSONArray("goods_lists");
                            // A category with no goods is still added, with its goods_lists left
                            // unset.
                            if (goods_lists != null && goods_lists.length() > 0) {
                                ArrayList<ShopsGoodsItem> goodsList = new ArrayList<>();
                                for (int j = 0; j < goods_lists.length(); j++) {
                                    JSONObject jb = goods_lists.optJSONObject(j);
                                    ShopsGoodsItem item = new ShopsGoodsItem();
                                    item.setGoods_id(jb.optString("goods_id"));
                                    item.setGoods_name(jb.optString("goods_name"));
                                    item.setImgurl(jb.optString("imgurl"));
                                    item.setPrice(jb.optString("price"));
                                    goodsList.add(item);
                                }
                                model.setGoods_lists(goodsList);
                            }
                            clasifyList.add(model);
                        }
                    }
                }
            }else{
                // A code other than "1" shows the server's msg; both callbacks below still run,
                // with empty results.
                MyToast.toast(context,json.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Categories are delivered before the header on every parse outcome, including invalid
        // JSON, which leaves the list empty and the header null.
        presenter.getGoodsData(clasifyList);
        presenter.getHeadData(shops);
    }

}
