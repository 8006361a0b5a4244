/*
 * Shows the goods of one shop category as a two-column grid, loaded twenty per request from
 * supplier/goods_list. Each response is parsed into ShopsGoodsItem objects and given to the
 * adapter, and firstLoad and page_index decide between the no-data view and the end-of-list state.
 * Paging is driven by the ScrollListener: its onLoadMore raises page_index and calls initData
 * again.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.diycoder.library.listener.ScrollListener;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.adapter.ShopsGoodsAdapter;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.ShopsGoodsItem;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺商品具体分类页面
 */

public class ShopsGoodsActivity extends MBaseActivity {

    private String cat_id, shop_id, cat_name, classifyId;
    private ShopsGoodsAdapter adapter;
    private int which;
    /**
     * One-based page number sent as page_index; it is raised by onLoadMore before each later
     * request.
     */
    private int page_index = 1;
    /**
     * Stays true until a page with items has been parsed; it decides whether an empty result shows
     * the no-data view and whether the listener's loadMore flag is flipped.
     */
    private boolean firstLoad = true;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shops_goods);
        cat_id = getIntent().getStringExtra("cat_id");
        shop_id = getIntent().getStringExtra("shop_id");
        cat_name = getIntent().getStringExtra("cat_name");
        // "which" defaults to 2 when the intent does not carry it.
        which=getIntent().getIntExtra("which",2);
        classifyId=getIntent().getStringExtra("classifyId");
        adapter = new ShopsGoodsAdapter(this, which);
        // The adapter starts out expecting more data, and parse turns this off after a short or
        // empty result.
        adapter.setHasMoreData(true);
        // Two items per row.
        manager = new GridLayoutManager(this, 2);
        recyclerView = (RecyclerView) findView(R.id.shopsgoods_recyclerview);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(scrollListener);

        initData();
    }

    @Override
    protected void setOnClick() {
        if(Btitle!=null) Btitle.setText(cat_name);
        progressBarRl.setVisibility(View.VISIBLE);
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("cat_id", cat_id);
        map.put("page_index", "" + page_index);
        // The page size of 20 matches the size check in parse.
        map.put("page_size", "20");
        map.put("shop_id", shop_id);
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/supplier/goods_list")
                .params(map)
                .addParams("app", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.toast(ShopsGoodsActivity.this, e.getMessage());
                        progressBarRl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.tlog("info", response);
                        parse(response);
                    }
                });

    }

    private void parse(String response) {
        // The progress overlay is hidden for every successful HTTP response, whatever its content.
        progressBarRl.setVisibility(View.GONE);
        JSONObject json;
        try {
            json = new JSONObject(response);
            String code = json.optString("code");
            if ("1".equals(code)) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray lists = data.optJSONArray("lists");
                    JSONObject object;
                    ArrayList<ShopsGoodsItem> list = new ArrayList<>();
                    if (lists != null && lists.length() > 0) {
                        for (int i = 0; i < lists.length(); i++) {
                            // Each entry copies only goods_id, goods_name, price and imgurl, using
                            // optString, so a missing key is read as an empty string.
                            ShopsGoodsItem inner = new ShopsGoodsItem();
                            object = lists.optJSONObject(i);
                            inner.setGoods_id(object.optString("goods_id"));
                            inner.setGoods_name(object.optString("goods_name"));
                            inner.setPrice(object.optString("price"));
                            inner.setImgurl(object.optString("imgurl"));
                            list.add(inner);
                        }
                        adapter.setDataList(list);
                        if (!firstLoad) {
                            // On each page after the first, the listener's loadMore flag is
                            // flipped after the adapter gets the new items; the first page leaves
                            // it as it is.
                            scrollListener.setLoadMore(!scrollListener.loadMore);
                        }
                        firstLoad = false;
                        // The check reads the adapter's whole list, not this page; for example, a
                        // first page of 12 items turns hasMoreData off.
                        if (adapter.getDataList().size() < 20) {
                            //没有更多数据
                            adapter.setHasMoreData(false);
                        }

                    } else {
                        //没有数据
                        if (firstLoad) noDataLl.setVisibility(View.VISIBLE);
                        adapter.setHasMoreData(false);
                    }
                } else {
                    if (firstLoad) noDataLl.setVisibility(View.VISIBLE);
                    adapter.setHasMoreData(false);
                }
            } else
                MyToast.toast(this, json.optString("msg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each onLoadMore asks for the next page by raising page_index and calling initData again.
     */
    private ScrollListener scrollListener = new ScrollListener(manager) {
        @Override
        public void onLoadMore() {
            page_index++;
            initData();
        }
    };
}
