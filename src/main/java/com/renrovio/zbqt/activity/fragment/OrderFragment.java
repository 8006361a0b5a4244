/*
 * Shows one kind of order, chosen by the "type" argument, in a paged RecyclerView with
 * swipe-to-refresh. Every load goes through intiData, which hides the empty view and asks the
 * presenter for page page_index of 20. loadBack works out the total page count from the count
 * string, fills the adapter, and passes the count string up to the hosting activity. Swipe
 * refresh, the adapter's click callback and a 1/1 activity result all set isRefurbish and restart
 * from page 1, so loadBack clears the old rows before adding new ones. MyScrollListener requests
 * further pages only while page_index stays within totalPage.
 */
package com.renrovio.zbqt.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.renrovio.zbqt.activity.usercenter.MyOrderActivity;
import com.renrovio.zbqt.adapter.OrderFragmentAdapter;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.callback.FragmentLoadDataBack;
import com.renrovio.zbqt.callback.OnClickCallBack;
import com.renrovio.zbqt.model.OrderShopsModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.OrderPresenter;
import com.renrovio.zbqt.presenter.impl.OrderPresenterImpl;
import com.renrovio.zbqt.utils.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends BaseFragment implements OrderPresenter, OnClickCallBack, SwipeRefreshLayout.OnRefreshListener {
    //订单类型
    private int type;
    //RecycleView
    private RecyclerView recyclerView;
    //布局管理器
    private LinearLayoutManager manager;
    //适配器
    private OrderFragmentAdapter adapter;
    //当前请求页
    private int page_index = 1;
    //Presenter
    private OrderPresenterImpl presenterImpl;
    //空布局
    private LinearLayout noDataLl;
    //加载布局
    private RelativeLayout loadingLayout;
    //回调加载数据
    private FragmentLoadDataBack dataBack;
    //刷新
    private SwipeRefreshLayout refreshLayout;
    //刷新判断
    private boolean isRefurbish = false;
    //总页数
    private int totalPage;
    //滑动监听器
    private MyScrollListener scrollListener;

    private User user;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MyOrderActivity or this cast throws ClassCastException.
        dataBack = (MyOrderActivity)context;
    }

    public static OrderFragment newInstance(Bundle bundle){
        OrderFragment orderFragment = new OrderFragment();
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            type = getArguments().getInt("type");
        }
        presenterImpl = new OrderPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.orderfragment_view,container,false);
        //初始化View
        noDataLl = (LinearLayout) findView(view,R.id.nodata_view);
        loadingLayout = (RelativeLayout)findView(view,R.id.pregressbar_view);
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout = (SwipeRefreshLayout) findView(view,R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView)findView(view,R.id.orderfragment_recyclerview);
        //初始化Adapter实例,并跟RecycleView绑定
        manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new OrderFragmentAdapter(getActivity(),type);
        adapter.setCallBack(this);
        // More data is assumed until a short page or the page limit says otherwise.
        adapter.setHasMoreData(true);
        recyclerView.addOnScrollListener(scrollListener = new MyScrollListener(manager));
        recyclerView.setAdapter(adapter);
        user = getUser();
        //初始化数据
        page_index = 1;
        intiData();
        return view;
    }

    private void intiData(){
        noDataLl.setVisibility(View.GONE);
        Map<String,String> map = new HashMap<>();
        map.put("page_index",page_index+"");
        map.put("page_size","20");
        // The same type is sent to the server and later picks this list's entry out of the count
        // string.
        map.put("type",type+"");
        map.put("token_user",user.getToken_user());
        map.put("user_id",user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        presenterImpl.loadData(getActivity(),map);
    }

    @Override
    public void loadBack(List<OrderShopsModel> orderList,String count) {
        //设置总页数
        if(!TextUtils.isEmpty(count)){
            // count holds '|'-separated totals, one per order type, and this fragment reads the
            // entry at its own type. For example, with "45|3|0" and type 0, page is 45; 45 % 20 is
            // 5, so totalPage is 45 / 20 + 1 = 3.
            String [] str = count.split("\\|");
            int page = Integer.parseInt(str[type]);
            if(page%20==0){
                totalPage = page/20;
            }else{
                totalPage = page/20+1;
            }
        }
        // The dialog and loading layout are closed whether or not orderList is null.
        dismiss();
        loadingLayout.setVisibility(View.GONE);
        if(orderList != null){

            // On a refresh the old rows are cleared before the new page is added. An empty refresh
            // first reports "0|0|0|0|0" to the host, and the real count string is still reported
            // afterwards below.
            if(isRefurbish){
                refreshLayout.setRefreshing(false);
                isRefurbish = false;
                adapter.getDataList().clear();
                if(orderList.size() == 0){
                    noDataLl.setVisibility(View.VISIBLE);
                    if(dataBack != null){
                        dataBack.back("0|0|0|0|0",type);
                    }
                }
            }
            if(orderList.size() == 0){
                noDataLl.setVisibility(View.VISIBLE);
            }else{
                adapter.setDataList(orderList);
                //判断是否到达数据量最后
                if(orderList.size() < 20){
                    // Fewer than 20 rows marks the last page.
                    adapter.setHasMoreData(false);
                }
            }
            if(dataBack != null){
                // After every non-null result, the host gets the raw count string along with this
                // fragment's type.
                dataBack.back(count,type);
            }
        }
    }

    @Override
    public void click() {
        // Adapter callback: restarts from page 1 behind the progress dialog, replacing the current
        // rows.
        isRefurbish = true;
        page_index = 1;
        show("");
        intiData();
    }

    @Override
    public void onRefresh() {
        // Swipe refresh shows its own indicator, so no dialog is opened; loadBack stops the
        // indicator.
        page_index = 1;
        isRefurbish = true;
        intiData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1&&resultCode==1){
            isRefurbish = true;
            page_index = 1;
            show("");
            intiData();
        }
    }

    private class MyScrollListener extends ScrollListener{

        public MyScrollListener(RecyclerView.LayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore() {
            //当前页加1
            page_index = page_index+1;
            // page_index is incremented before this check. With totalPage 3, scrolling past page 3
            // moves it to 4 and only marks the adapter as having no more data.
            if(page_index<=totalPage){
                intiData();
                // After a further page is requested, the listener's loadMore flag is flipped.
                scrollListener.setLoadMore(!scrollListener.loadMore);
            }else{
                adapter.setHasMoreData(false);
            }
        }
    }
}
