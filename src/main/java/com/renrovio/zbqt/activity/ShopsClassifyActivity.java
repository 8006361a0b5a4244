/*
 * Loads the category list of the shop named by the "shopsId" extra from the supplier/category
 * endpoint and hands it, with the shop id, to ShopsClassifyAdapter for display in a vertical list.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.adapter.ShopsClassifyAdapter;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.callback.JsonGenericsSerializator;
import com.renrovio.zbqt.model.ShopsClassifyModel;
import com.renrovio.zbqt.utils.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 店铺商品分类
 */

public class ShopsClassifyActivity extends MBaseActivity {

    private ShopsClassifyAdapter adapter;
    private String shopsId;
    private RecyclerView recyclerView;
    private int which;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shops_classify);
        // Both extras must be present, because getExtras() is dereferenced directly; "which" is
        // passed to the adapter.
        shopsId = this.getIntent().getExtras().getString("shopsId");
        which = this.getIntent().getExtras().getInt("which");
        adapter = new ShopsClassifyAdapter(this,which);
        recyclerView = (RecyclerView) findView(R.id.shopsclassify_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        initData();
    }

    @Override
    protected void setOnClick() {
        // Btitle may be null, so the title is only set when the base layout provides it.
        if(Btitle!=null) Btitle.setText("分类");
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", shopsId);
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/supplier/category")
                .params(map)
                .build()
                .execute(new GenericsCallback<ShopsClassifyModel>(new JsonGenericsSerializator()) {
                    // Request failures are ignored, and the list stays empty.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(ShopsClassifyModel response, int id) {
                        // An empty or missing data list leaves the adapter untouched.
                        if (response.getData() != null && response.getData().size() > 0) {
                            adapter.setList(response.getData(), shopsId);
                        }
                    }
                });
    }
}
