/*
 * Fetches a list of user entries, each with an id and a name, together with three count fields,
 * and builds a MyMemberModel for the MyMemberPresener. loadData sends a GET with the caller's map
 * and app=1, logs the body and passes it to param. param builds the model only when the reply has
 * a data object, and a network error reports null.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;

import com.renrovio.zbqt.model.MyMemberModel;
import com.renrovio.zbqt.presenter.MyMemberPresener;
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

public class MyMemberPresenerImpl {

    private MyMemberPresener presener;

    public MyMemberPresenerImpl(MyMemberPresener presener){
        this.presener=presener;
    }

    public void loadData(Map<String,String> map, Context context) {
        OkHttpUtils
                .get().url("https://api.shop.example/index.php/user/user_list")
                .params(map)
                .addParams("app", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error reports null without any toast.
                presener.loadData(null);
            }

            @Override
            public void onResponse(String response, int id) {
                MyLog.tlog("info",response);
                param(response);
            }
        });
    }

    private void param(String response) {
        MyMemberModel model = null;
        try {
            JSONObject json = new JSONObject(response);
            // code is not checked, so any reply that contains a data object is turned into a
            // model.
            JSONObject data = json.optJSONObject("data");
            if (data!=null){
                model = new MyMemberModel();
                model.setUser_num1(data.optString("user_num1"));
                model.setUser_num2(data.optString("user_num2"));
                model.setUser_num3(data.optString("user_num3"));
                JSONArray array = data.optJSONArray("lists");
                // The list is attached only when the lists array exists; an absent array leaves
                // the model's list unset.
                List<MyMemberModel.MyMemberModelInner> list = new ArrayList<>();
                MyMemberModel.MyMemberModelInner inner;
                if (array!=null){
                    JSONObject jb;
                    for (int i=0;i<array.length();i++){
                        inner = new MyMemberModel().create();
                        jb = array.optJSONObject(i);
                        inner.setUser_id(jb.optString("user_id"));
                        inner.setUser_name(jb.optString("user_name"));
                        list.add(inner);
                    }
                    model.setLists(list);
                }
            }else {
                presener.loadData(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            presener.loadData(null);
        }
        presener.loadData(model);
    }

}
