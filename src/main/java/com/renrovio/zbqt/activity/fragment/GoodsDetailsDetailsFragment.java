/*
 * Shows a product's HTML description in a WebView. The goods id comes from the fragment arguments
 * in onCreate and is sent with an app token to the goods details endpoint as soon as the view is
 * inflated. The response callback hides the loading view and hands the body to param, which either
 * loads the description or shows the no-data view. Both callbacks touch the views, so onCreateView
 * must assign them before the request starts.
 */
package com.renrovio.zbqt.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页的"详情"：商品描述（HTML）
 */
public class GoodsDetailsDetailsFragment extends BaseFragment {

    private LinearLayout noDataLl;
    private RelativeLayout loadingLayout;
    private WebView webView;
    private String goods_id;

    /**
     * The bundle is expected to carry "goods_id". If the key is missing, goods_id stays null and
     * the request still goes out with that value.
     */
    public static GoodsDetailsDetailsFragment newInstance(Bundle bundle) {
        GoodsDetailsDetailsFragment fragment = new GoodsDetailsDetailsFragment();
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
        View view = inflater.inflate(R.layout.goodsdetails_detailsfragment, container, false);
        noDataLl = (LinearLayout) findView(view, R.id.nodata_view);
        loadingLayout = (RelativeLayout) findView(view, R.id.pregressbar_view);
        // The loading view is shown before the request starts so it covers the whole wait. Each of
        // the two callbacks hides it again.
        loadingLayout.setVisibility(View.VISIBLE);
        webView = (WebView) findView(view, R.id.goodsdetails_details_webview);
        // This runs only after every view is found, because the request callbacks use
        // loadingLayout, noDataLl and webView.
        initData();
        return view;
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/goods/details")
                .params(map)
                .addParams("app", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network failure swaps the loading view for the no-data view, and
                        // nothing retries the request.
                        loadingLayout.setVisibility(View.GONE);
                        noDataLl.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        loadingLayout.setVisibility(View.GONE);
                        MyLog.tlog("info", s);
                        param(s);
                    }
                });
    }

    /**
     * The description is taken from data.goods_desc only when code is "1". Any other code, a
     * missing or null field, or a body that is not JSON leaves goods_desc as "", so the no-data
     * view is shown.
     */
    private void param(String s) {
        String goods_desc = "";
        try {
            JSONObject obj = new JSONObject(s);
            if ("1".equals(obj.optString("code"))) {
                JSONObject data = obj.optJSONObject("data");
                // The isNull check matters because optString on a JSON null returns the text
                // "null", which would otherwise be loaded as the description.
                if (data != null && !data.isNull("goods_desc")) {
                    goods_desc = data.optString("goods_desc");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Trimming first means a description made only of whitespace counts as empty.
        if (TextUtils.isEmpty(goods_desc.trim())) {
            //没有商品描述
            noDataLl.setVisibility(View.VISIBLE);
        } else {
            //图片按屏幕宽度缩放
            String html = "<style>img{max-width:100%;height:auto;}</style>" + goods_desc;
            // The prepended style caps image width at the WebView width. The base URL lets
            // relative image and link paths in the description resolve against that host.
            webView.loadDataWithBaseURL("http://www.mall.example/", html, "text/html", "utf-8", null);
        }
    }
}
