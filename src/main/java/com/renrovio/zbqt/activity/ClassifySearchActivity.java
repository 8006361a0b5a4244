/*
 * Searches categories by a typed keyword and shows the matches in a four-column grid. A search
 * starts either from the search button (onClick) or from the keyboard's send or Enter key
 * (onEditorAction). Both paths reject blank input, then call search, which sends the keyword to
 * the server. parse turns the JSON array into ClassifyTwoDataModel rows in the shared datas list
 * and hands it to the adapter. Tapping a cell opens FilterGoodsActivity for that category's
 * cat_id.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.adapter.ClassifyTwoRecyclerAdapter;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.ClassifyTwoDataModel;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类搜索
 */
public class ClassifySearchActivity extends MBaseActivity implements ClassifyTwoRecyclerAdapter.ItemClickListener,TextView.OnEditorActionListener{
    private RecyclerView recyclerView;
    private ClassifyTwoRecyclerAdapter adapter;
    private EditText keyEt;
    private ImageView searchBtn;
    /**
     * Shared result list; the adapter is given this same list in initView and again after each
     * successful search, and itemClick indexes into it.
     */
    List<ClassifyTwoDataModel> datas = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_classify_search);

        recyclerView = findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The second argument is passed as given; its meaning is inside
        // ClassifyTwoRecyclerAdapter.
        adapter = new ClassifyTwoRecyclerAdapter(this, 1);
        adapter.setDataList(datas);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this); //点击事件
        adapter.setHasFooter(false); //底部view

        keyEt = findView(R.id.classify_search_et);
        searchBtn = findView(R.id.classify_search_searchbtn);
    }

    @Override
    protected void setOnClick() {
        if(Btitle != null){
            Btitle.setText("分类搜索");
        }
        keyEt.setOnEditorActionListener(this);
        searchBtn.setOnClickListener(this);
    }

    /**
     * item点击
     * @param position
     */
    @Override
    public void itemClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("cat_id", datas.get(position).getCat_id()); //模型分类id
        goTo(FilterGoodsActivity.class, bundle);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first; this switch only adds the search button.
        super.onClick(view);
        switch (view.getId()){
            case R.id.classify_search_searchbtn:
                String key = keyEt.getText().toString().trim();
                // The keyword is trimmed first, so input made only of spaces also counts as empty
                // and shows the prompt.
                if(TextUtils.isEmpty(key)){
                    MyToast.toast(this, "请输入分类关键字");
                    return;
                }
                search(key);
                break;
        }
    }

    /**
     * 搜索
     */
    public void search(String key){
        // A progress display opens here and is closed in both onError and onResponse, so it cannot
        // stay open after the request ends.
        show("搜索中...");
        Map<String, String> map = new HashMap<>();
        map.put("cat_name", key);
        map.put("token_app", MD5.getTokenApp());

        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/category/lists_search")
                .params(map)
                .addParams("app", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.toast(ClassifySearchActivity.this, e.getMessage());
                        dismiss();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        dismiss();
                        parse(response);
                    }
                });
    }
    private void parse(String json){
        try {
            JSONObject js = new JSONObject(json);
            if("1".equals(js.optString("code"))){
                JSONArray array = js.optJSONArray("data");
                // Old results are replaced only when the new array has rows; an empty or missing
                // array leaves the previous grid on screen.
                if(array != null && array.length() > 0){
                    // Both lists are cleared before refilling; if the adapter holds the same list
                    // object, the second clear does nothing more.
                    datas.clear();
                    adapter.getDataList().clear();
                    for(int i = 0; i < array.length(); i++){
                        JSONObject obt = array.optJSONObject(i);
                        ClassifyTwoDataModel model = new ClassifyTwoDataModel();
                        model.setCat_id(obt.optString("cat_id"));
                        model.setCat_name(obt.optString("cat_name"));
                        model.setImgurl(obt.optString("imgurl"));
                        datas.add(model);
                    }
                    adapter.setDataList(datas);
                }
            }else { //接口请求错误，弹出错误信息
                MyToast.toast(this, js.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Matches the IME send action or a hardware Enter key; because && binds tighter than ||,
        // the event null check only guards the key-code test.
        if(actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
            // the soft keyboard's send action may arrive without a key event
            switch (event == null ? KeyEvent.ACTION_UP : event.getAction()){
                // With a real key event, only key-up searches, so one Enter press does not send
                // two requests; key-down is still consumed below.
                case KeyEvent.ACTION_UP:
                    String key = keyEt.getText().toString().trim();
                    if(TextUtils.isEmpty(key)){
                        MyToast.toast(this, "请输入分类关键字");
                        break;
                    }
                    search(key);
                    break;
            }
            // Returns true for both down and up of a matched action, so the default editor action
            // does not also run.
            handled = true;
        }
        return handled;
    }
}
