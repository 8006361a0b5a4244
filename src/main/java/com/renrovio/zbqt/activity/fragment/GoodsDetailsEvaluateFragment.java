/*
 * Shows the reviews for one product, whose goods_id comes from the fragment arguments.
 * onCreateView sets up a RecyclerView with a linear layout manager, the review adapter and a
 * scroll listener, then requests page page_index with a page size of 20. param turns the response
 * into review models, hands them to the adapter, toggles the scroll listener's load-more flag and
 * marks whether more data exists. The listener's load-more only sets the adapter's no-more-data
 * state, so onCreateView's call to intiData is the only request made.
 */
package com.renrovio.zbqt.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.diycoder.library.listener.ScrollListener;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.adapter.GoodsEvaluateAdapter;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.model.GoodsEvaluateModel;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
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

public class GoodsDetailsEvaluateFragment extends BaseFragment {

    private LinearLayout noDataLl;

    private RelativeLayout loadingLayout;
    private String goods_id;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private GoodsEvaluateAdapter adapter;
    private int page_index = 1;

    public static GoodsDetailsEvaluateFragment newInstance(Bundle bundle) {
        GoodsDetailsEvaluateFragment fragment = new GoodsDetailsEvaluateFragment();

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            goods_id = getArguments().getString("goods_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.goodsdetails_evaluatefragment, container, false);
        noDataLl = (LinearLayout) findView(mView, R.id.nodata_view);
        loadingLayout = (RelativeLayout) findView(mView,
                R.id.pregressbar_view);
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findView(mView, R.id.goodsdetail_evaluate_recyclerview);
        manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new GoodsEvaluateAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The listener is stored in scrollListener here because param reads it later; it must be
        // set before intiData's callback runs.
        recyclerView.addOnScrollListener(scrollListener = new MyScrollListener(manager));
        intiData();
        return mView;
    }

    private MyScrollListener scrollListener;
    /**
     * Turns false once any list arrives; after that, a missing list no longer shows the empty
     * view.
     */
    private boolean firstLoad = true;

    private class MyScrollListener extends ScrollListener {
        public MyScrollListener(RecyclerView.LayoutManager manager) {
            super(manager);
        }

        @Override
        public void onLoadMore() {
            // Reaching the end requests no further page; it only marks the adapter as having no
            // more data.
            adapter.setHasMoreData(false);
        }
    }


    private void intiData() {
        Map<String, String> map = new HashMap<String, String>();
        // No user token is sent; the request carries only goods_id, the paging values and the app
        // token.
        map.put("goods_id", goods_id);
        map.put("page_index", page_index + "");
        map.put("page_size", "20");
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get().url("https://api.mall.example/index.php/comment/comment_goods_list").params(map)
                .addParams("app", "1")
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

                // On failure only the loading view is hidden; the empty view stays as it was.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                loadingLayout.setVisibility(View.GONE);
                MyLog.tlog("info", response);
                param(response);
            }

        });

    }


    private void param(String response) {
        List<GoodsEvaluateModel.GoodsEvaluateModelInner> list = new ArrayList<>();
        try {

            JSONObject j = new JSONObject(response);
            if ("1".equals(j.optString("code"))) {
                JSONObject object = j.optJSONObject("data");
                if (object != null) {
                    String p_i = object.optString("page_index");
                    // page_index keeps its old value when the server omits it, so parseInt never
                    // sees an empty string.
                    if (!TextUtils.isEmpty(p_i)) {
                        page_index = Integer.parseInt(p_i);
                    }
                    JSONArray objLists = object.optJSONArray("lists");
                    if (objLists != null) {

                        for (int i = 0; i < objLists.length(); i++) {
                            JSONObject objList = objLists.optJSONObject(i);
                            // Each inner model is built through create() on a fresh outer
                            // GoodsEvaluateModel.
                            GoodsEvaluateModel.GoodsEvaluateModelInner geminner = new GoodsEvaluateModel().create();
                            geminner.setUser_name(objList.optString("user_name"));
                            geminner.setUser_id(objList.optString("user_id"));
                            geminner.setContents(objList.optString("contents"));
                            geminner.setContents_reply(objList.optString("contents_reply"));
                            geminner.setContents_reply_time(objList.optString("contents_reply_time"));
                            geminner.setContents_time(objList.optString("contents_time"));
                            geminner.setImgurl(objList.optString("imgurl"));
                            geminner.setStars(objList.optString("stars"));
                            list.add(geminner);
                        }

                        // The whole page goes to the adapter in one call, even when the array is
                        // empty.
                        adapter.setDataList(list);
                        firstLoad = false;
                        // Flips the listener's loadMore flag each time a list is received.
                        scrollListener.setLoadMore(scrollListener.loadMore ? false : true);
                        // Fewer than 20 reviews, for example 5, means this was the last page.
                        if (list.size() < 20) {
                            adapter.setHasMoreData(false);
                        }

                    } else {
                        // When lists is missing on the first load, the empty view appears; either
                        // way the adapter is marked as having no more data.
                        if (firstLoad) {
                            // 没有数据
                            noDataLl.setVisibility(View.VISIBLE);
                        }
                        adapter.setHasMoreData(false);
                    }
                } else {
                    // A missing data object is handled the same way as a missing list. A code
                    // other than "1" changes nothing beyond the loader already hidden.
                    if (firstLoad) {
                        // 没有数据
                        noDataLl.setVisibility(View.VISIBLE);
                    }
                    adapter.setHasMoreData(false);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
