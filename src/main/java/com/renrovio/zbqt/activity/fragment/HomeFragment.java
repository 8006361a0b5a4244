/*
 * Shows the home feed. On view creation it asks a HomeFragmentPresenterImpl for a flash banner, an
 * area block, a notice and one page of classified goods. The presenter answers through flashBack,
 * areaBack, noticeBack and classifyBack, and each hands its result to HomeRecyclerAdapter. A
 * pull-to-refresh resets page_index to 0 and repeats all four requests, while MyScrollListener
 * raises page_index and asks for the next goods page. The isrefresh flag is shared by onRefresh
 * and classifyBack and decides whether a goods result replaces the adapter's rows and scrolls to
 * the top.
 */
package com.renrovio.zbqt.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.diycoder.library.listener.ScrollListener;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.FilterGoodsActivity;
import com.renrovio.zbqt.activity.MainActivity;
import com.renrovio.zbqt.adapter.HomeRecyclerAdapter;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.callback.IntCallBack;
import com.renrovio.zbqt.callback.OnClickCallBack;
import com.renrovio.zbqt.model.HomeAdvModel;
import com.renrovio.zbqt.model.HomeAreaRcdMedel;
import com.renrovio.zbqt.model.HomeFragmentTitleModel;
import com.renrovio.zbqt.model.HomeGoodsRcdModel;
import com.renrovio.zbqt.model.HomeNoticeMedel;
import com.renrovio.zbqt.presenter.HomeFragmentPresenter;
import com.renrovio.zbqt.presenter.impl.HomeFragmentPresenterImpl;
import com.renrovio.zbqt.scancode.android.CaptureActivity;
import com.renrovio.zbqt.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, HomeFragmentPresenter, IntCallBack {
    private ImageView backIv;
    private ImageView scanIv;
    private RecyclerView recyclerView;
    private RelativeLayout searchRl;
    private List<HomeGoodsRcdModel> goodsModels = new ArrayList<>();
    private HomeRecyclerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private MyScrollListener scrollListener;
    /**
     * Zero-based page counter sent as page_index. onRefresh resets it to 0 and each onLoadMore
     * adds 1, so the third page after a refresh is sent as "2".
     */
    private int page_index = 0;
    /**
     * Starts true so the first goods result also clears the adapter's rows. classifyBack sets it
     * false after every result, so later pages keep the existing rows.
     */
    private boolean isrefresh = true;//判断是否是下拉refresh
    private OnClickCallBack callBack;
    private HomeFragmentPresenterImpl presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be MainActivity, or the cast throws ClassCastException.
        // onActivityResult relies on this reference.
        callBack = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homefragmet, container, false);
        // backIv is bound to home_scan_iv and scanIv to home_login_iv. onClick switches on these
        // ids, not on the field names.
        backIv = (ImageView) findView(view, R.id.home_scan_iv);
        scanIv = (ImageView) findView(view, R.id.home_login_iv);
        searchRl = (RelativeLayout) findView(view, R.id.search_rl);
        backIv.setOnClickListener(this);
        scanIv.setOnClickListener(this);
        searchRl.setOnClickListener(this);
        adapter = new HomeRecyclerAdapter(getActivity());
        // The adapter reports a tab index back through callBack(int), which switches the tab in
        // MainActivity.
        adapter.setCallBack(this);
        refreshLayout = (SwipeRefreshLayout) findView(view, R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findView(view, R.id.home_recycleview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The listener is kept in a field so that classifyBack can turn its load-more trigger on
        // or off.
        recyclerView.addOnScrollListener(scrollListener = new MyScrollListener(manager));
        recyclerView.setAdapter(adapter);
        // The presenter must exist before initData, because every request goes through it.
        presenter = new HomeFragmentPresenterImpl(this);
        initData();
        return view;
    }

    private void initData() {
        // Sends the four requests one after another. flashBack, areaBack and noticeBack each stop
        // the refresh spinner, so whichever of them runs first hides it.
        presenter.loadFlash(getActivity());
        presenter.loadArea(getActivity());
        presenter.loadNotice(getActivity());
        loadMore();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        Map<String, String> map = new HashMap<>();
        // Each goods request carries the app token, app flag 1 and the current page_index as text.
        map.put("token_app", MD5.getTokenApp());
        map.put("app", "1");
        map.put("page_index", String.valueOf(page_index));
        presenter.loadClassify(map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_scan_iv:
                // Tapping home_scan_iv closes the host activity with the left_in/right_out
                // transition.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.home_login_iv:
                goTo(getActivity(), CaptureActivity.class);
                break;
            case R.id.search_rl:
                goTo(getActivity(), FilterGoodsActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        //下拉后显示刷新圆圈
        isrefresh = true;//下拉
        // Goes back to page 0 so that the goods request after a pull starts from the first page.
        // initData then reloads the banner, area and notice as well.
        this.page_index = 0;
        initData();
        //发送通知实时更新购物车
        getActivity().sendBroadcast(new Intent("shoping_cart_change"));
    }

    /**
     * Requests the next goods page each time the library ScrollListener calls onLoadMore.
     * classifyBack turns this on or off through setLoadMore.
     */
    private class MyScrollListener extends ScrollListener {
        public MyScrollListener(RecyclerView.LayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore() {
            page_index++;
            loadMore();
        }
    }

    @Override
    public void flashBack(HomeAdvModel headModel) {
        refreshLayout.setRefreshing(false);
        adapter.setHeadAdv(headModel);
        recyclerView.scrollToPosition(0);//定位到顶部
    }

    @Override
    public void areaBack(HomeAreaRcdMedel headModel) {
        refreshLayout.setRefreshing(false);
        adapter.setHeadArea(headModel);
        recyclerView.scrollToPosition(0);//定位到顶部
    }

    @Override
    public void noticeBack(HomeNoticeMedel headModel) {
        refreshLayout.setRefreshing(false);//停止下拉
        adapter.setHeadNotice(headModel);
        recyclerView.scrollToPosition(0);//定位到顶部
    }

    @Override
    public void classifyBack(List<HomeFragmentTitleModel> goodsList) {
        // Only a refresh or the first load clears the adapter's rows before the new page is
        // applied. Pages added by scrolling skip this.
        if (isrefresh) {
            refreshLayout.setRefreshing(false);
            adapter.getDataList().clear();
        }
        // A null or empty page ends paging by turning off load-more in both the listener and the
        // adapter. An empty refresh therefore leaves the list cleared.
        if (goodsList != null && goodsList.size() >= 1) {
            //可加载更多
            scrollListener.setLoadMore(true);
            adapter.setHasMoreData(true);
            adapter.setDataList(goodsList);
            //判断是否是下拉刷新
            if (isrefresh) {
                recyclerView.scrollToPosition(0);
            }
        } else {
            scrollListener.setLoadMore(false);
            adapter.setHasMoreData(false);
        }
        // Reset after every result, empty or not, so the next page asked for by scrolling is added
        // to the rows already shown.
        isrefresh = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Pauses the header image cycle and the adapter task only when both the header holder
            // and its pager exist.
            if (adapter.getHeadHolder() != null && adapter.getHeadHolder().cycleViewpager != null) {
                adapter.getHeadHolder().cycleViewpager.pushImageCycle();
                adapter.stopTask();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            if (adapter.getHeadHolder() != null) {
                // Restarts the image cycle and adapter task that onPause stopped, once the header
                // holder exists.
                adapter.getHeadHolder().cycleViewpager.startImageCycle();
                adapter.startTask();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.isTop = false;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 10 together with resultCode 10 calls MainActivity's click callback. Any
        // other pair is ignored.
        if (requestCode == 10 && resultCode == 10) {
            callBack.click();
        }
    }

    /**
     * 回调方法
     * 根据标识切换主页面的标签
     */
    @Override
    public void callBack(int index) {
        ((MainActivity) getActivity()).setTabClick(index);
    }
}
