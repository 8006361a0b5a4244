/*
 * Shows one shop's page: a list whose header and goods arrive through the ShopsPresenter callbacks
 * after initData hands the shop id to ShopsPresenterImpl, with a title bar that fades in as the
 * list scrolls. The share, collect and category buttons use state that getHeadData fills in: share
 * fields and the isCollect flag. That flag is read by the scroll listener, getHeadData and the
 * collect request, so all three must agree on which icon shows. Location requests start from the
 * adapter through click(), go to LocationUtil, and come back to the Handler, which passes the
 * coordinates to the adapter.
 */
package com.renrovio.zbqt.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.usercenter.LoginActivity;
import com.renrovio.zbqt.adapter.ShopsAdapter;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.callback.OnClickCallBack;
import com.renrovio.zbqt.model.ShopsClassifyItem;
import com.renrovio.zbqt.model.ShopsModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.ShopsPresenter;
import com.renrovio.zbqt.presenter.impl.ShopsPresenterImpl;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.renrovio.zbqt.utils.LocationUtil;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.ShareDialogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺部分商品
 */

public class ShopsActivity extends MBaseActivity implements ShopsPresenter, OnClickCallBack {

    private RelativeLayout titleRl;
    private ImageView shareIv, collectIv, classifyIv;
    private RecyclerView recyclerView;
    private ShopsAdapter adapter;
    private User user;
    private String shopsId;
    /**
     * Running total of vertical scroll in pixels, built by adding each dy in onScrolled and
     * compared against height to pick the title bar's look.
     */
    public int totalDy;
    private ShopsPresenterImpl presenterImpl;
    /**
     * Scroll distance at which the title bar becomes fully opaque; set in initView from the screen
     * width.
     */
    private int height;
    /**
     * 0 means the shop is not collected and any other value means it is; set by getHeadData and
     * flipped by a successful collect request.
     */
    private int isCollect = 0;
    private ShareDialogUtil shareDialogUtil;
    private String share_url, share_title, share_dec;
    /**
     * Passed on unchanged to ShopsAdapter and to ShopsClassifyActivity.
     */
    private int which;
    private LocationUtil locationUtil;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shops);
        // user stays null unless logged in, so initData only adds user_id when isLogin() holds,
        // and collect is only reached after that check.
        if (this.isLogin()) user = this.getUser_2();
        // The intent must carry extras holding "shopsId" and "which", because getExtras() is
        // dereferenced directly.
        shopsId = this.getIntent().getExtras().getString("shopsId");
        which = getIntent().getExtras().getInt("which");

        int screenwidth = DeviceUtil.getScreenWidth(this);
        // For example, a 1080-pixel-wide screen gives 1080 / 2.52 = 428.57, cast down to 428.
        height = (int) (screenwidth / 2.52);
        titleRl = (RelativeLayout) findView(R.id.shopsactivity_title_rl);

        recyclerView = (RecyclerView) findView(R.id.shopsactivity_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The listener reads height and the icon views, so the list only scrolls after all of
        // these are set in this method.
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new ShopsAdapter(this, which);
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);

        shareIv = (ImageView) findView(R.id.share_btn);
        collectIv = (ImageView) findView(R.id.collection_btn);
        classifyIv = (ImageView) findView(R.id.classify_btn);
        // LocationUtil is given the handler, so location results arrive in handleMessage below.
        locationUtil = new LocationUtil(this, handler);

        presenterImpl = new ShopsPresenterImpl(this);
        initData();
    }

    /**
     * Builds the shop request and hands it to the presenter, which answers through getHeadData and
     * getGoodsData; it runs again after a login so that user_id is sent.
     */
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", shopsId);
        if (isLogin()) map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        presenterImpl.loadData(this, map);
    }

    @Override
    protected void setOnClick() {
        // The progress overlay stays visible until getHeadData or getGoodsData hides it.
        progressBarRl.setVisibility(View.VISIBLE);
        shareIv.setOnClickListener(this);
        collectIv.setOnClickListener(this);
        classifyIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share_btn:
                // The dialog is built on the first tap with whatever share fields getHeadData has
                // set by then, and the same instance is reused on later taps.
                if (shareDialogUtil == null)
                    shareDialogUtil = new ShareDialogUtil(this, share_url, share_title, share_dec);
                shareDialogUtil.showDialog();
                break;
            case R.id.collection_btn:
                // Logged-out users go to LoginActivity with request code 10, which
                // onActivityResult handles.
                if (isLogin()) collect();
                else goToForResult(LoginActivity.class, 10);
                break;
            case R.id.classify_btn:
                Bundle bundle = new Bundle();
                bundle.putString("shopsId", shopsId);
                bundle.putInt("which", which);
                goTo(ShopsClassifyActivity.class, bundle);
                break;
        }
    }

    /**
     * Sends a collect or uncollect request depending on isCollect, and swaps the icon only when
     * the server reports success.
     */
    private void collect() {
        show("请求中...");
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", shopsId);
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        // isCollect 0 sends type "1" (collect); any other value sends type "2" (remove).
        map.put("type", isCollect == 0 ? "1" : "2");
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/user/collect_shop_add")
                .params(map)
                .addParams("app", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismiss();
                        MyToast.toast(ShopsActivity.this, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismiss();
                        MyLog.tlog("info", response);
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            String code = json.optString("code");
                            // Only code "1" changes isCollect and the icon; the server's msg is
                            // shown as a toast whatever the code.
                            if ("1".equals(code)) {
                                if (isCollect == 0) {
                                    isCollect = 1;
                                    collectIv.setImageResource(R.mipmap.rating_select);
                                } else {
                                    // The icon shown after removal depends on the scroll position,
                                    // using the same threshold as the scroll listener: the white
                                    // icon over the transparent bar, the dark icon once the bar is
                                    // opaque.
                                    if (totalDy < height)
                                        collectIv.setImageResource(R.mipmap.icon_collect2_white);
                                    else
                                        collectIv.setImageResource(R.mipmap.icon_collect2);
                                    isCollect = 0;
                                }
                            }
                            MyToast.toast(ShopsActivity.this, json.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // totalDy starts at 0 and is only changed here, so it tracks the net offset from the
            // top.
            totalDy += dy;
            MyLog.tlog("info", "滚动 ：" + totalDy);
            if (totalDy < height) {
                // Alpha grows linearly with the scroll; for example, totalDy 214 with height 428
                // gives 255 × 0.5 = 127. mutate() gives this view its own drawable state, so the
                // alpha change does not reach other users of the same background.
                titleRl.getBackground().mutate().setAlpha((int) (255f * ((float) totalDy / (float) height)));
                shareIv.setImageResource(R.mipmap.icon_share_white);
                // The collected icon is left alone; only the uncollected icon switches between its
                // white and dark variants.
                if (isCollect == 0)
                    collectIv.setImageResource(R.mipmap.icon_collect2_white);
                classifyIv.setImageResource(R.mipmap.icon_classify_white);
                backbtn.setImageResource(R.mipmap.icon_back_white);
            } else {
                // Past the threshold the bar is fully opaque and every icon switches to its dark
                // variant.
                titleRl.getBackground().mutate().setAlpha(255);
                shareIv.setImageResource(R.mipmap.icon_share);
                if (isCollect == 0)
                    collectIv.setImageResource(R.mipmap.icon_collect2);
                classifyIv.setImageResource(R.mipmap.icon_classify);
                backbtn.setImageResource(R.mipmap.back_icon);
            }
        }
    };

    @Override
    public void getHeadData(ShopsModel shopsModel) {
        // A null model means nothing loaded, so the no-data view is shown and the share fields
        // stay null.
        progressBarRl.setVisibility(View.GONE);
        if (shopsModel == null)
            noDataLl.setVisibility(View.VISIBLE);
        else {
            adapter.setHeadData(shopsModel);
            share_url = shopsModel.getShare_url();
            share_title = shopsModel.getShare_title();
            share_dec = shopsModel.getShare_dec();
            // The collect state comes from the server here, and the icon is reset to the white
            // uncollected variant or the selected one.
            isCollect = shopsModel.getIs_collect();
            if (isCollect == 0) {
                collectIv.setImageResource(R.mipmap.icon_collect2_white);
            } else
                collectIv.setImageResource(R.mipmap.rating_select);
        }
    }

    @Override
    public void getGoodsData(ArrayList<ShopsClassifyItem> datas) {
        progressBarRl.setVisibility(View.GONE);
        // Hands the goods to the adapter and returns the list to its first position.
        adapter.setData(datas);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                // loginResult comes from the base activity; on a successful login the user is
                // reloaded and the page is requested again with user_id.
                if (loginResult == resultCode) {
                    //登录返回,执行刷新操作
                    user = this.getUser_2();
                    initData();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (shareDialogUtil != null) shareDialogUtil.dismiss();
        // headHolder is only non-null once the adapter has bound its header, so the cycle view
        // pager is only touched in that case.
        if (adapter.headHolder != null)
            adapter.headHolder.cycleViewPager.pushImageCycle();
        super.onDestroy();

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the "定位中..." dialog opened in click() whether or not a location came back.
            dismiss();
            BDLocation bdLocation = (BDLocation) msg.obj;
            if (bdLocation != null) {
                double longitude = bdLocation.getLongitude();
                double latitude = bdLocation.getLatitude();
                // The coordinates are handed to the adapter, which asked for them through click().
                adapter.setLocationBack(longitude, latitude);
            } else
                MyToast.toast(ShopsActivity.this, "定位失败，请检查是否允许了定位权限");
        }
    };

    @Override
    public void click() {
        show("定位中...");
        locationUtil.location();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On request code 6, a granted first permission retries the location request; otherwise a
        // toast asks the user to allow it in settings.
        switch (requestCode) {
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationUtil.location();
                } else
                    MyToast.toast(ShopsActivity.this, "定位权限申请失败，请到设置中设置允许");
                break;
        }
    }
}
