/*
 * Loads the alliance shop list and hands the result to the UnionShopsListPresenter given to the
 * constructor. The caller's params go out together with token_app and app, and parse turns each
 * entry of data.lists into a UnionShopsModel. getData receives null after a network error, a code
 * other than "1", or a body that is not JSON. It receives an empty list when the code is "1" but
 * data or lists is absent.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;

import com.renrovio.zbqt.model.UnionShopsListModel;
import com.renrovio.zbqt.presenter.UnionShopsListPresenter;
import com.renrovio.zbqt.utils.MD5;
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

/**
 * 联盟店列表
 */
public class UnionShopsListPresenterImpl {
    private UnionShopsListPresenter presenter;

    public UnionShopsListPresenterImpl(UnionShopsListPresenter presenter) {
        this.presenter = presenter;
    }

    public void loadData(final Context context, Map<String, String> params) {
        // token_app and app are added on top of the caller's map, so callers supply only the
        // list-specific parameters.
        OkHttpUtils.get().url("https://api.mall.example/index.php/supplier/lists").params(params)
                .addParams("token_app", MD5.getTokenApp())
                .addParams("app", "1").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // null tells the presenter the load failed, separately from an empty
                        // result. The exception message is shown to the user.
                        presenter.getData(null);
                        MyToast.toast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.tlog("info", response);
                        parse(context, response);
                    }
                });
    }

    private void parse(Context context, String response) {
        // The list starts null, so every failure path reports null.
        List<UnionShopsListModel.UnionShopsModel> list = null;
        try {
            JSONObject json = new JSONObject(response);
            if ("1".equals(json.optString("code"))) {
                // The list is created only on code "1", so a success with no entries gives an
                // empty list instead of null.
                list = new ArrayList<>();
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray lists = data.optJSONArray("lists");
                    if (lists != null) {
                        for (int i = 0; i < lists.length(); i++) {
                            JSONObject obj = lists.optJSONObject(i);
                            // Array entries that are not objects are skipped rather than added as
                            // empty shops.
                            if (obj == null) {
                                continue;
                            }
                            UnionShopsListModel.UnionShopsModel model = new UnionShopsListModel.UnionShopsModel();
                            // optString yields "" for a missing key, so each model field is
                            // non-null after parsing.
                            model.setShop_id(obj.optString("shop_id"));
                            model.setShop_title(obj.optString("shop_title"));
                            model.setShop_address(obj.optString("shop_address"));
                            model.setImgurl(obj.optString("imgurl"));
                            list.add(model);
                        }
                    }
                }
            } else {
                // The server's msg is shown to the user, and the list stays null.
                MyToast.toast(context, json.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        // This single exit point means getData runs exactly once per response, whatever the
        // outcome.
        presenter.getData(list);
    }
}
