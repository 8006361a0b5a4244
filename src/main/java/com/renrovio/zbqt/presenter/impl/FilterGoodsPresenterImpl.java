/*
 * Requests a page of filtered goods and turns the JSON reply into a FilterGoodsModel, along with
 * brand and category filter choices that go to the FilterGoodsPresenter through their own
 * callbacks. loadData sends a GET with the caller's parameters and app=1, logs the body and passes
 * it to parse. parse may call backBrand and backCat first, and it ends with presenter.loadData,
 * which receives null when the reply could not be used.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.renrovio.zbqt.model.BrandFilterModel;
import com.renrovio.zbqt.model.ClassifyFilterModel;
import com.renrovio.zbqt.model.FilterGoodsModel;
import com.renrovio.zbqt.presenter.FilterGoodsPresenter;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterGoodsPresenterImpl {

    private FilterGoodsPresenter presenter;

    public FilterGoodsPresenterImpl(FilterGoodsPresenter presenter){
        this.presenter=presenter;
    }

    public void loadData(final Context context, Map<String,String> param){
        OkHttpUtils
                .get().url("https://api.shop.example/index.php/goods/goods_list")
                .params(param)
                .addParams("app", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // null signals the failed request to the presenter before the toast is shown.
                presenter.loadData(null);
                MyToast.toast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                MyLog.tlog("info",response);
                parse(response);
            }
        });
    }

    private void parse(String response) {
        // Stays null unless code is "1" and data is an object.
        FilterGoodsModel model = null;
        try {
            JSONObject json = new JSONObject(response);
            if ("1".equals(json.optString("code"))){
                 JSONObject data = json.optJSONObject("data");
                if (data!=null){
                    model = new FilterGoodsModel();
                    String page = data.optString("page_index");
                    // page_index is converted only when it is non-empty: "3" becomes 3, while a
                    // missing key gives "" and leaves the model's page untouched.
                    if (!TextUtils.isEmpty(page)){
                        model.setPage_index(Integer.parseInt(page));
                    }
                    JSONArray lists = data.optJSONArray("lists");
                    // Unlike the shop lists elsewhere, the goods list is set whenever the array
                    // exists, so an empty array gives an empty list.
                    if (lists!=null){
                        List<FilterGoodsModel.FilterGoodsItemModel> innerList = new ArrayList<>();
                        FilterGoodsModel.FilterGoodsItemModel inner;
                        JSONObject ob;
                        for (int i=0;i<lists.length();i++){
                            ob = lists.optJSONObject(i);
                            inner = new FilterGoodsModel().create();
                            inner.setImgurl(ob.optString("imgurl"));
                            inner.setGoods_id(ob.optString("goods_id"));
                            inner.setGoods_name(ob.optString("goods_name"));
                            inner.setPrice(ob.optString("price"));
                            innerList.add(inner);
                        }
                        model.setData(innerList);
                    }
                    JSONObject selects = data.optJSONObject("selects");
                    // Filter choices go straight to the presenter as they are parsed, so they
                    // arrive before the loadData call at the end.
                    if (selects!=null){
                        JSONArray brand_lists = selects.optJSONArray("brand_lists");
                        if (brand_lists!=null){
                            BrandFilterModel bmodel;
                            List<BrandFilterModel> brandList = new ArrayList<>();
                            for (int j=0;j<brand_lists.length();j++){
                                JSONObject bobj = brand_lists.optJSONObject(j);
                                bmodel = new BrandFilterModel();
                                // getString, unlike optString, throws JSONException when the key
                                // is missing; that skips the rest of the brand and category work,
                                // but the model already holding the goods list is still delivered.
                                bmodel.setBrand_name(bobj.getString("brand_name"));
                                bmodel.setBrand_id(bobj.getString("brand_id"));
                                brandList.add(bmodel);
                            }
                            presenter.backBrand(brandList);
                        }

                        JSONArray cat_lists = selects.optJSONArray("cat_lists");
                        // Built even when cat_lists is absent, but passed to backCat only when the
                        // array exists.
                        ClassifyFilterModel catModel = new ClassifyFilterModel();
                        if (cat_lists!=null){
                            ClassifyFilterModel.ClassifyFilterModelInner inner;
                            List<ClassifyFilterModel.ClassifyFilterModelInner> catList = new ArrayList<>();
                            for (int m=0;m<cat_lists.length();m++){
                                JSONObject catObj = cat_lists.optJSONObject(m);
                                inner = new ClassifyFilterModel().create();
                                inner.setCat_id(catObj.optString("cat_id"));
                                inner.setCat_name(catObj.optString("cat_name"));
                                catList.add(inner);
                            }
                            catModel.setCat_lists(catList);
                            // The category title comes from selects itself, not from an array
                            // item; if it is missing, the throw comes after the list is set and
                            // before backCat runs.
                            catModel.setCat_name(selects.getString("cat_name"));
                            presenter.backCat(catModel);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a JSONException as well, so once a body arrives the presenter always hears
        // back through loadData.
        presenter.loadData(model);
    }
}
