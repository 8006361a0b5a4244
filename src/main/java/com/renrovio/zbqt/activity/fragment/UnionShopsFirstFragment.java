/*
 * Shows a paged list of union shops under a header holding a search bar, a scaled top image, ten
 * category buttons and a web view with a JavaScript bridge. onCreateView builds the header and the
 * row adapter, then setOnClick wires listeners and starts the first load through initData. Each
 * load-more bumps page_index and requests again, and getData appends the results, turning off
 * further loading once a short page arrives. Header taps open UnionShopsActivity with a bundle,
 * while row taps and page script calls open ShopsActivity with a shop id.
 */
package com.renrovio.zbqt.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.ShopsActivity;
import com.renrovio.zbqt.activity.UnionShopsActivity;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.base.listview.XListView;
import com.renrovio.zbqt.model.UnionShopsListModel;
import com.renrovio.zbqt.presenter.UnionShopsListPresenter;
import com.renrovio.zbqt.presenter.impl.UnionShopsListPresenterImpl;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.view.CustomImageText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class UnionShopsFirstFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, UnionShopsListPresenter{
    private ImageView imageView;
    private RelativeLayout searchRl;
    private CustomImageText shiCi, yiCi, zhuCi, xingCi, yuCi, leCi, yongCi, jianCi, meiCi, fuCi;
    private XListView listView;
    private WebView webView;

    /**
     * Backing list shared with the adapter; getData only appends to it and nothing clears it, so
     * pages accumulate in order.
     */
    List<UnionShopsListModel.UnionShopsModel> datas = new ArrayList<>();
    private CommonAdapter<UnionShopsListModel.UnionShopsModel> adapter;
    /**
     * Sent as sort_asc in every request built by initData.
     */
    private String sort_asc = "1";
    private String sort_flag = "1";
    /**
     * Starts at 1 for the first load; onLoadMore increments before requesting, so the first scroll
     * to the bottom asks for page 2.
     */
    private int page_index = 1;
    private UnionShopsListPresenterImpl presenterImpl;

    public static UnionShopsFirstFragment newInstance(Bundle args) {
        UnionShopsFirstFragment fragment = new UnionShopsFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unionshops_first_fragment, container, false);

        View head = inflater.inflate(R.layout.unionsshops_first_headview, null);
        searchRl = (RelativeLayout) findView(head, R.id.unionshops_first_search_rl);
        imageView = (ImageView) findView(head, R.id.unionshops_first_topimg_iv);
        // top image keeps a 1280x433 aspect ratio across the screen width
        ViewGroup.LayoutParams param = imageView.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives
        // 1080*433/1280 = 365 after truncation.
        param.height = DeviceUtil.getScreenWidth(getActivity()) * 433 / 1280;
        imageView.setLayoutParams(param);
        shiCi = (CustomImageText) head.findViewById(R.id.headview_shi_ci);
        yiCi = (CustomImageText) head.findViewById(R.id.headview_yi_ci);
        zhuCi = (CustomImageText) head.findViewById(R.id.headview_zhu_ci);
        xingCi = (CustomImageText) head.findViewById(R.id.headview_xing_ci);
        yuCi = (CustomImageText) head.findViewById(R.id.headview_yu_ci);
        leCi = (CustomImageText) head.findViewById(R.id.headview_le_ci);
        yongCi = (CustomImageText) head.findViewById(R.id.headview_yong_ci);
        jianCi = (CustomImageText) head.findViewById(R.id.headview_jian_ci);
        meiCi = (CustomImageText) head.findViewById(R.id.headview_mei_ci);
        fuCi = (CustomImageText) head.findViewById(R.id.headview_fu_ci);
        webView = (WebView) findView(head, R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        // Exposes JSInterface to the page under the name "hello", so page script can call
        // hello.javaMethod with a shop index.
        webView.addJavascriptInterface(new JSInterface(), "hello");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl("https://www.mall.example/mobile/storead_app.php");

        listView = (XListView) findView(view,R.id.xlistview);
        // The header is added before setAdapter, which older ListView versions require for headers
        // to show.
        listView.addHeaderView(head);
        // Only bottom loading is used; onRefresh is left empty, so pull-to-refresh stays off.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter = new CommonAdapter<UnionShopsListModel.UnionShopsModel>(getActivity(), datas, R.layout.unionshops_itemview) {
            @Override
            public void convert(final ViewHolder helper, final UnionShopsListModel.UnionShopsModel item, final int position) {
                helper.setText(R.id.unionshops_itemview_name_tv, item.getShop_title());
                helper.setText(R.id.unionshops_itemview_addr_tv, "详细地址：" + item.getShop_address());
                final ImageView imageView = helper.getView(R.id.unionshops_itemview_iv);
                // Clearing the recycled bitmap and tagging the view with this item's URL lets a
                // late download for an earlier item be told apart.
                imageView.setImageBitmap(null);
                imageView.setTag(item.getImgurl());
                if (!TextUtils.isEmpty(item.getImgurl())) {
                    OkHttpUtils.get().url(item.getImgurl()).build().execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(Bitmap response, int id) {
                            // If the row was recycled for another item while the download ran, the
                            // tag no longer matches and the bitmap is dropped.
                            if (item.getImgurl().equals(imageView.getTag())) {
                                imageView.setImageBitmap(response);
                            }
                        }
                    });
                }
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("shopsId", item.getShop_id());
                        bundle.putInt("which", 2);
                        goTo(getActivity(), ShopsActivity.class, bundle);
                    }
                });
            }
        });
        setOnClick();
        return view;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        page_index++;
        initData();
    }

    @Override
    public void getData(List<UnionShopsListModel.UnionShopsModel> datas) {
        // Stopping the footer first resets it even when a null list arrives.
        listView.stopLoadMore();
        if (datas != null) {
            // A page shorter than the requested size of 20 is taken as the last: 13 items disable
            // loading, while exactly 20 keep it on until a later short or empty page.
            if (datas.size() < 20) {
                listView.setPullLoadEnable(false);
            }
            this.datas.addAll(datas);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Besides wiring listeners this starts the first data load, so it must run after every header
     * view has been assigned in onCreateView.
     */
    protected void setOnClick() {
        searchRl.setOnClickListener(this);
        shiCi.setOnClickListener(this);
        yiCi.setOnClickListener(this);
        zhuCi.setOnClickListener(this);
        xingCi.setOnClickListener(this);
        yuCi.setOnClickListener(this);
        leCi.setOnClickListener(this);
        yongCi.setOnClickListener(this);
        jianCi.setOnClickListener(this);
        meiCi.setOnClickListener(this);
        fuCi.setOnClickListener(this);
        initData();
    }

    public void initData() {
        Map<String, String> map = new HashMap<>();
        // type is fixed at 1 and page_size at 20, matching the short-page check in getData.
        map.put("type", 1 + "");
        map.put("page_index", "" + page_index);
        map.put("page_size", 20 + "");
        map.put("sort_asc", sort_asc);
        map.put("token_app", MD5.getTokenApp());
        // A new presenter is made per request; its result comes back through getData.
        presenterImpl = new UnionShopsListPresenterImpl(this);
        presenterImpl.loadData(getActivity(), map);
    }

    @Override
    public void onClick(View v) {
        // Every header tap sends which=2 and the title; the search bar adds a search flag and each
        // category button adds its own type_s code, while any other id still navigates with just
        // the shared keys.
        Bundle bundle = new Bundle();
        bundle.putInt("which", 2);
        bundle.putString("title", "联盟店");
        switch (v.getId()) {
            case R.id.unionshops_first_search_rl:
                bundle.putBoolean("search", true);
                break;
            case R.id.headview_shi_ci:
                bundle.putString("type_s", "42");
                break;
            case R.id.headview_yi_ci:
                bundle.putString("type_s", "33");
                break;
            case R.id.headview_zhu_ci:
                bundle.putString("type_s", "34");
                break;
            case R.id.headview_xing_ci:
                bundle.putString("type_s", "35");
                break;
            case R.id.headview_yu_ci:
                bundle.putString("type_s", "36");
                break;
            case R.id.headview_le_ci:
                bundle.putString("type_s", "37");
                break;
            case R.id.headview_yong_ci:
                bundle.putString("type_s", "38");
                break;
            case R.id.headview_jian_ci:
                bundle.putString("type_s", "39");
                break;
            case R.id.headview_mei_ci:
                bundle.putString("type_s", "40");
                break;
            case R.id.headview_fu_ci:
                bundle.putString("type_s", "41");
                break;
        }
        goTo(getActivity(), UnionShopsActivity.class, bundle);
    }

    public class JSInterface {
        @JavascriptInterface
        public void javaMethod(int index) {
            Bundle bundle = new Bundle();
            bundle.putInt("which", 2);
            bundle.putString("shopsId", index+"");
            goTo(getActivity(), ShopsActivity.class, bundle);
        }
    }
}
