/*
 * Fetches the user's log list and builds an IntegralModel from the JSON reply for the
 * IntegralPresenter. loadData sends a GET with the caller's map and app=1. json parses the body,
 * shows the server's msg as a toast when the reply cannot be used, and ends by calling
 * presenter.loadData, passing null when nothing could be built.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;

import com.renrovio.zbqt.model.IntegralModel;
import com.renrovio.zbqt.presenter.IntegralPresenter;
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

public class IntegralPresenterImpl {

    private IntegralPresenter presenter;

    public IntegralPresenterImpl(IntegralPresenter presenter){
        this.presenter=presenter;
    }

    public void loadData(final Context context, Map<String,String> map){
        OkHttpUtils
                .get().url("https://api.shop.example/index.php/user/log_list")
                .params(map)
                .addParams("app", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyToast.toast(context, e.getMessage());
                presenter.loadData(null);
            }

            @Override
            public void onResponse(String response, int id) {
                json(context, response);
            }
        });
    }

    private void json(Context context, String response) {
        // Stays null unless code is "1" and data is an object.
        IntegralModel model = null;
        try {
            JSONObject json = new JSONObject(response);
            if ("1".equals(json.optString("code"))){
                 JSONObject data = json.optJSONObject("data");
                if (data!=null){
                    model = new IntegralModel();
                    model.setCur_number(data.optString("cur_number"));
                    // page_index is kept as a string here, with no numeric conversion.
                    model.setPage_index(data.optString("page_index"));
                    model.setNums_in(data.optString("nums_in"));
                    model.setNums_out(data.optString("nums_out"));
                    JSONArray array = data.optJSONArray("lists");
                    // Created before the array check, so setList always receives a list; an absent
                    // lists gives an empty list rather than none.
                    List<IntegralModel.IntegralModelInner> list = new ArrayList<>();
                    IntegralModel.IntegralModelInner inner;
                    if (array!=null){
                        JSONObject jb;
                        for (int i=0;i<array.length();i++){
                            jb = array.optJSONObject(i);
                            inner = new IntegralModel().create();
                            inner.setChange_desc(jb.optString("change_desc"));
                            inner.setChange_num(jb.optString("change_num"));
                            inner.setChange_time(jb.optString("change_time"));
                            list.add(inner);
                        }
                    }
                    model.setList(list);
                }else {
                    // When code is "1" but data is missing, the server's msg is shown and model
                    // stays null.
                    MyToast.toast(context, json.optString("msg"));
                }
            }else {
                // Any code other than "1" shows the server's msg; a reply without msg gives an
                // empty toast text, because optString returns "".
                MyToast.toast(context, json.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after a JSONException as well, with the model as far as it got, or null if the body
        // was not JSON.
        presenter.loadData(model);
    }
}
