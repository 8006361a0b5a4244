/*
 * Loads the home screen content: banner, area, notice and category-with-goods data, each through
 * its own request and its own HomeFragmentPresenter callback. The first three use GenericsCallback
 * with JsonGenericsSerializator to turn the body straight into a model object, and they send
 * token_app from MD5.getTokenApp() along with app=1. loadClassify instead sends a caller's
 * parameter map, reads the body as a string and parses it by hand in param into a list of title
 * models, each carrying its goods. The four requests are independent and asynchronous, so their
 * callbacks may arrive in any order.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;

import com.renrovio.zbqt.base.BasePresenter;
import com.renrovio.zbqt.callback.JsonGenericsSerializator;
import com.renrovio.zbqt.model.HomeAdvModel;
import com.renrovio.zbqt.model.HomeAreaRcdMedel;
import com.renrovio.zbqt.model.HomeFragmentItemModel;
import com.renrovio.zbqt.model.HomeFragmentTitleModel;
import com.renrovio.zbqt.model.HomeNoticeMedel;
import com.renrovio.zbqt.presenter.HomeFragmentPresenter;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragmentPresenterImpl extends BasePresenter {

    private HomeFragmentPresenter presenter;

    public HomeFragmentPresenterImpl(HomeFragmentPresenter presenter){
        this.presenter=presenter;
    }

    public void loadFlash(final Context context){
        OkHttpUtils
                .get().url("https://api.shop.example/index.php/first/flash")
                .addParams("token_app",MD5.getTokenApp())
                .addParams("app", "1")
                .build().execute(new GenericsCallback<HomeAdvModel>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
               // A failed banner request only shows a toast; flashBack is not called, so the
               // presenter never receives a null banner.
               MyToast.toast(context,e.getMessage());
            }

            @Override
            public void onResponse(HomeAdvModel response, int id) {
                presenter.flashBack(response);
            }

        });
    }

    public void loadArea(Context context){
        OkHttpUtils
                .get().url("https://api.shop.example/index.php/first/area")
                .addParams("token_app",MD5.getTokenApp())
                .addParams("app", "1")
                .build().execute(new GenericsCallback<HomeAreaRcdMedel>(new JsonGenericsSerializator()) {
            // On failure no callback is made, so areaBack only ever receives a model parsed from a
            // reply.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HomeAreaRcdMedel response, int id) {
                presenter.areaBack(response);
            }

        });
    }

    public void loadNotice(Context context){
        OkHttpUtils
                .get().url("https://api.shop.example/index.php/first/notice_list")
                .addParams("token_app",MD5.getTokenApp())
                .addParams("num", "10")
                .addParams("app", "1")
                .build().execute(new GenericsCallback<HomeNoticeMedel>(new JsonGenericsSerializator()) {
            // As with the area load, a failure produces no noticeBack call at all.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HomeNoticeMedel response, int id) {
                presenter.noticeBack(response);
            }

        });
    }

    /**
     * Sends only the caller's map: unlike the other three loads it adds neither token_app nor
     * app=1, so the caller must supply every parameter the endpoint needs.
     */
    public void loadClassify(Map<String,String> map){
        OkHttpUtils
                .get()
                .url("https://api.shop.example/index.php/first/class_pro")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                       // null tells the presenter that the request failed; a successful request is
                       // also reported through classifyBack, by param.
                       presenter.classifyBack(null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        param(response);
                    }
                });
    }

    private void param(String response) {
        HomeFragmentTitleModel model;
        HomeFragmentItemModel itemModel;
        // Stays null unless code is "1" and data is a non-empty array, so classifyBack(null)
        // covers both a network error and an unusable reply.
        List<HomeFragmentTitleModel> titleList = null;
        try {
            JSONObject json = new JSONObject(response);
            if ("1".equals(json.optString("code"))){
                JSONArray data = json.optJSONArray("data");
                if (data!=null&&data.length()>0){
                    JSONObject obj;
                    JSONObject jb;
                    titleList = new ArrayList<>();
                    for (int i=0;i<data.length();i++){
                        obj = data.optJSONObject(i);
                        model = new HomeFragmentTitleModel();
                        model.setCat_id(obj.optString("cat_id"));
                        model.setCat_name(obj.optString("cat_name"));
                        model.setImgurl(obj.optString("imgurl"));
                        JSONArray lists = obj.optJSONArray("lists");
                        // Goods are attached only for a non-empty lists array; a category without
                        // goods is still added, with its list left unset.
                        if (lists!=null&&lists.length()>0){
                            ArrayList<HomeFragmentItemModel> goodsList = new ArrayList<>();
                            for (int j=0;j<lists.length();j++){
                                jb = lists.optJSONObject(j);
                                itemModel = new HomeFragmentItemModel();
                                itemModel.setGoods_id(jb.optString("goods_id"));
                                itemModel.setGoods_name(jb.optString("goods_name"));
                                itemModel.setImgurl(jb.optString("imgurl"));
                                itemModel.setPrice(jb.optString("price"));
                                goodsList.add(itemModel);
                            }
                            model.setLists(goodsList);
                        }
                        titleList.add(model);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after a JSONException too, with whatever titleList held at that point, so a
        // failure mid-loop delivers the categories added before it.
        presenter.classifyBack(titleList);
    }

}
