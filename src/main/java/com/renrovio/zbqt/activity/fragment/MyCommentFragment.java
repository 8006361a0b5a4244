/*
 * Shows the signed-in user's comment list in pages of 20, loading either items still waiting for a
 * comment or ones already commented, depending on the "type" argument. Each request goes through
 * initData, which builds the paging and token parameters and calls the presenter. Results come
 * back through loadDataBack, which fills the adapter and decides whether more pages exist.
 * Scrolling near the end triggers MyScrollListener, which bumps page_index and requests again. A
 * 1/1 result from a started activity resets paging, clears the rows and reloads from page 1.
 */
package com.renrovio.zbqt.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.diycoder.library.listener.ScrollListener;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.adapter.MyCommentFragmentAdapter;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.model.MyCommentModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.CommentPresenter;
import com.renrovio.zbqt.presenter.impl.CommentPresenterImpl;
import com.renrovio.zbqt.utils.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCommentFragment extends BaseFragment implements CommentPresenter{
    /**
     * Read from the "type" argument; 0 selects the not-yet-commented list, any other value the
     * commented list.
     */
    private int type;
    //加载布局
    private RelativeLayout loadingLayout;
    //空布局
    private LinearLayout noDataLl;
    //展示RecyclerView
    private RecyclerView recyclerView;
    //当前请求页
    private int page_index = 1;
    //第一次加载
    private boolean firstLoad = true;
    //是否刷新
    private boolean isrefule;
    //布局管理器
    private LinearLayoutManager manager;
    //Presenter
    private CommentPresenterImpl presenter;
    //Adapter
    private MyCommentFragmentAdapter adapter;
    //RecycleView滑动监听器
    private MyScrollListener scrollListener;

    /**
     * Fetched in onCreateView before the first request; initData reads its token and id on every
     * page load, so it must be set before initData runs.
     */
    private User user;


    public static MyCommentFragment newInstance(Bundle bundle){
        MyCommentFragment myCommentFragment = new MyCommentFragment();
        myCommentFragment.setArguments(bundle);
        return myCommentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commentfragment_view,container,false);
        noDataLl = (LinearLayout)findView(view,R.id.nodata_view);
        loadingLayout = (RelativeLayout)findView(view,R.id.pregressbar_view);
        recyclerView = (RecyclerView)findView(view,R.id.orderfragment_recyclerview);
        manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter gets the same type so it can render rows for the selected list.
        adapter = new MyCommentFragmentAdapter(getActivity(),type);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener = new MyCommentFragment.MyScrollListener(manager));
        loadingLayout.setVisibility(View.VISIBLE);
        user = getUser();
        initData();
        return view;
    }

    public void initData(){
        Map<String,String> map = new HashMap<>();
        map.put("page_index",page_index+"");
        map.put("page_size","20");
        map.put("token_user",user.getToken_user());
        map.put("user_id",user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        // A fresh presenter is built on every request, each bound to this fragment as its
        // callback.
        presenter = new CommentPresenterImpl(this);
        if(type == 0){//待评论
            presenter.loadDataNotComment(getActivity(),map);
        }else{//已评论
            presenter.loadDataComment(getActivity(),map);
        }
    }

    @Override
    public void loadDataBack(List<MyCommentModel> list) {
        loadingLayout.setVisibility(View.GONE);
        // A null or empty page means the end of the data. The empty view appears only when nothing
        // has loaded yet, so an empty later page leaves the existing rows visible.
        if(list == null || list.size() == 0){
            adapter.setHasMoreData(false);
            if(firstLoad){
                noDataLl.setVisibility(View.VISIBLE);
            }
        }else{
            //当前是不是第一次加载
            if(!firstLoad){
                // After any non-empty page past the first, the listener's loadMore flag is
                // flipped.
                scrollListener.setLoadMore(!scrollListener.loadMore);
            }
            //数据适配和刷新
            adapter.setDataList(list);
            //修改第一次加载状态值
            firstLoad = false;
            //判断是否还有更多数据
            if(list.size() < 20){
                // A page shorter than the requested page_size of 20 is taken as the last one: for
                // example, 13 rows stop further loading, while exactly 20 keeps it on.
                adapter.setHasMoreData(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result code both 1 trigger a full reload. The paging state is reset in this
        // order so that the reload runs as a first load at page 1 with an empty list.
        if(requestCode==1&&resultCode==1){
            firstLoad = true;
            scrollListener.setLoadMore(true);
            adapter.getDataList().clear();
            page_index = 1;
            initData();
        }
    }

    private class MyScrollListener extends ScrollListener{

        public MyScrollListener(RecyclerView.LayoutManager layoutManager) {
            super(layoutManager);
        }

        /**
         * Advances to the next page and requests it; page_index is shared with initData, so the
         * request carries the new value.
         */
        @Override
        public void onLoadMore() {
            //当前页加1
            page_index+=1;
            //初始化数据
            initData();
        }
    }
}
