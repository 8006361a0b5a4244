/*
 * Lists the user's saved shops one server page at a time, opens a shop's screen on tap, and
 * removes a shop from the saved list. onCreateView wires the XListView, reads the user and starts
 * initData for the current page_index. json parses each reply, appends shops to data and turns
 * load-more off once a page comes back empty or fewer than 20 shops are held. onLoadMore advances
 * page_index and fetches again, and a failed fetch steps the page back. cancelCollect drops one
 * shop on the server and removes its row on success.
 */
package com.renrovio.zbqt.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.ShopsActivity;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.base.listview.XListView;
import com.renrovio.zbqt.model.CollectionShopsModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.impl.IntegralPresenterImpl;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionShopsFragment extends BaseFragment implements XListView.IXListViewListener {

    private  int typeIntegral;
    private IntegralPresenterImpl presenterImpl;
    private XListView listview;
    private CommonAdapter<CollectionShopsModel> adapter;
    private LinearLayout noDataLl;
    private RelativeLayout loadingLayout;
    private User user;
    /**
     * Backing list for the adapter; pages are appended here and cancelCollect removes entries by
     * position.
     */
    List<CollectionShopsModel> data = new ArrayList<>();
    /**
     * Page sent with the next request; onLoadMore increments it, the server's reply replaces it
     * and a failed request steps it back.
     */
    private int page_index = 1;
    private String page_size = "20";


    public static CollectionShopsFragment newInstance(Bundle bundle) {
        CollectionShopsFragment fragment = new CollectionShopsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads "typeIntegral" from the arguments; getInt gives 0 if the key is absent.
            typeIntegral = getArguments().getInt("typeIntegral");
        }
    }

    /**
     * True until the first non-empty page arrives, so the no-data view appears only when nothing
     * has been loaded yet.
     */
    private boolean firstLoad = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.integral_income_view, container, false);
        noDataLl = (LinearLayout) findView(view, R.id.nodata_view);
        loadingLayout = (RelativeLayout) findView(view, R.id.pregressbar_view);
        listview = (XListView) findView(view, R.id.income_listview);
        listview.setAdapter(adapter = new CommonAdapter<CollectionShopsModel>(getActivity(), data, R.layout.collectionshops_itemview) {
            @Override
            public void convert(final ViewHolder helper, final CollectionShopsModel item, final int position) {
                helper.setText(R.id.collectionshops_item_title_tv, item.getShop_title());
                // The address is shown after a fixed text label.
                helper.setText(R.id.collectionshops_item_address_tv, "详细地址："+item.getShop_address());
                // The fetched bitmap goes into whatever view the holder has when the reply
                // arrives.
                OkHttpUtils.get().url(item.getImgurl()).build().execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        ((ImageView) helper.getView(R.id.collectionshops_item_iv)).setImageBitmap(response);
                    }
                });
                helper.getView(R.id.collectionshops_item_cancel_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the row's index in data at bind time; the success callback
                        // removes that index.
                        cancelCollect(item.getShop_id(),position);
                    }
                });

                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("shopsId", item.getShop_id());
                        // Opens the shop screen with the shop id and "which" set to 2.
                        bundle.putInt("which", 2);
                        goTo(getActivity(), ShopsActivity.class, bundle);
                    }
                });
            }
        });
        // Only paging at the bottom is on; onRefresh does nothing.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);

        // user has to be set before initData, which reads its token and id.
        user = getUser();
        loadingLayout.setVisibility(View.VISIBLE);
        initData();
        return view;
    }


    /**
     * Requests page page_index with page_size rows; the spinner is hidden in both callbacks,
     * before the reply is parsed on success.
     */
    public void initData() {

        Map<String, String> map = new HashMap<>();
        map.put("token_user",user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        map.put("page_index",page_index+"");
        map.put("page_size",page_size+"");

        OkHttpUtils.get().url("https://api.shop.example/index.php/user/collect_shop").params(map).addParams("app", "1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                MyToast.toast(getActivity(), e.getMessage());
                loadingLayout.setVisibility(View.GONE);
                // Undoes onLoadMore's increment, so retrying asks for the same page; page 1 is
                // never stepped below.
                if (page_index > 1) {
                    page_index--;
                }
                // Ends the footer's loading state so the list can ask again.
                listview.stopLoadMore();
            }

            @Override
            public void onResponse(String response, int id) {

                loadingLayout.setVisibility(View.GONE);
                json(response);
            }
        });

    }

    /**
     * Only code "1" counts as success; any other code shows the server's msg. An empty reply does
     * nothing, and JSON that fails to parse is only printed.
     */
    private void json(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if ("1".equals(json.optString("code"))) {
                   JSONObject data = json.optJSONObject("data");
                    if(data!=null){
                        // The server's page number replaces the local one, so the next onLoadMore
                        // asks for the page after the one returned.
                        page_index = Integer.parseInt(data.optString("page_index"));
                        ArrayList<CollectionShopsModel> list = new ArrayList<>();
                        JSONArray array = data.optJSONArray("lists");
                        // A missing or empty list ends paging.
                        if(array==null ||array.length()==0){
                            if (firstLoad)
                                noDataLl.setVisibility(View.VISIBLE);
                            listview.setPullLoadEnable(false);
                        }else{
                            for (int i=0;i<array.length();i++){
                                JSONObject jb=array.optJSONObject(i);
                                CollectionShopsModel model = new CollectionShopsModel();
                                model.setShop_id(jb.optString("shop_id"));
                                model.setShop_title(jb.optString("shop_title"));
                                model.setImgurl(jb.optString("imgurl"));
                                model.setShop_address(jb.optString("shop_address"));
                                list.add(model);
                            }
                            this.data.addAll(list);
                            listview.stopLoadMore();
                            adapter.notifyDataSetChanged();
                            firstLoad = false;
                            // Tests the total held: a first page of 12 shops turns load-more off,
                            // while 20 or more keeps it on.
                            if(this.data.size()<20)
                                listview.setPullLoadEnable(false);
                        }
                    }else{
                        if (firstLoad)
                            noDataLl.setVisibility(View.VISIBLE);
                    }
                } else {
                    MyToast.toast(getActivity(), json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Advances the page and fetches it; json appends the new shops.
        page_index++;
        initData();
    }



    /**
     * Sends a removal request with type "2" for one shop; show and dismiss bracket the request and
     * both callbacks close it.
     */
    private void cancelCollect(final String shopsId, final int position) {
        show("请求中...");
        Map<String, String> map = new HashMap<>();
        map.put("shop_id",shopsId);
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("type", "2");
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get().url("https://api.shop.example/index.php/user/collect_shop_add").params(map).addParams("app", "1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismiss();
                MyToast.toast(getActivity(),e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                dismiss();
                MyLog.tlog("info",response);
                try {
                    JSONObject json = new JSONObject(response);
                    // On code "1" the row at the captured position is removed and the list
                    // redrawn; the server's msg is shown either way.
                    if("1".equals(json.optString("code"))){
                        data.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                    MyToast.toast(getActivity(),json.optString("msg"));
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
    }
}
