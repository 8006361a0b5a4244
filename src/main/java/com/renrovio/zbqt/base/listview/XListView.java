/*
 * ListView with a pull-down refresh header and a load-more footer, both plain TextViews.
 * onTouchEvent grows the header by the damped finger distance while the list is at its top, and on
 * release either starts a refresh, if the header passed about 60 dp, or collapses it. Loading more
 * starts on a footer tap or when scrolling reaches the end of a list with data, and is ignored
 * while disabled or already loading. mPullRefreshing and mPullLoading allow one request of each
 * kind at a time until the owner calls stopRefresh or stopLoadMore.
 */
package com.renrovio.zbqt.base.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头部和加载更多底部的ListView
 * 头部占了一个位置，所以item点击时的position要减1
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final int REFRESH_HEIGHT = 60;// 松开即可刷新的高度(dp)
    /**
     * Finger travel is divided by this: a 90 px drag grows the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;// 下拉时的阻尼

    private TextView mHeaderView;// 头部文字
    private TextView mFooterView;// 底部文字
    /**
     * Threshold in pixels: 60 dp at density 3 is 180 px.
     */
    private int mRefreshHeight;

    private IXListViewListener mListViewListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mPullRefreshing = false;// 正在刷新
    private boolean mPullLoading = false;// 正在加载
    /**
     * -1 means no gesture is being tracked.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        float density = getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (REFRESH_HEIGHT * density);

        // 头部：外层高度自适应，里面文字的高度随下拉改变
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText("下拉刷新");
        // The inner text starts at height 0, hiding the header; the wrap-content outer layout
        // follows its height.
        headerLayout.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so it takes no item clicks, and it shifts every data position
        // by one.
        addHeaderView(headerLayout, null, false);

        // 底部：点击或滑到底部时加载更多
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setText("点击加载更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);

        // The list is its own scroll listener; another setOnScrollListener call would replace it
        // and stop automatic loading.
        setOnScrollListener(this);
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Disabling drops an in-progress refresh without notifying the listener.
            mPullRefreshing = false;
            setHeaderHeight(0);
            mHeaderView.setText("下拉刷新");
        }
    }

    /**
     * 是否可以加载更多，不可以时底部显示没有更多了
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Any change also clears the loading flag; disabling after the last page leaves the footer
        // showing the no-more text.
        mPullLoading = false;
        mFooterView.setText(enable ? "点击加载更多" : "没有更多了");
    }

    /**
     * 刷新结束
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is running.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
            mHeaderView.setText("下拉刷新");
        }
    }

    /**
     * 加载更多结束
     */
    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setText(mEnablePullLoad ? "点击加载更多" : "没有更多了");
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Pushing up past zero collapses the header rather than giving it a negative height.
        if (height < 0) {
            height = 0;
        }
        android.view.ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // A 100 px header with the finger moving up 36 px gets delta -20 and becomes 80 px.
        setHeaderHeight((int) delta + getHeaderHeight());
        mHeaderView.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新" : "下拉刷新");
        // Keeps the header row in view while it grows.
        setSelection(0);// 下拉时保持在顶部
    }

    private void startRefresh() {
        mPullRefreshing = true;
        // The header stays at the threshold height for as long as the refresh runs.
        setHeaderHeight(mRefreshHeight);
        mHeaderView.setText("正在刷新...");
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Blocks repeated requests from the footer and from each scroll callback.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose down event never reached this view.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 第一行在顶部时，下拉拉出头部
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // At density 3, a 360 px drag makes a 200 px header, past 180 px, so releasing
                    // starts a refresh.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Every action besides down and move, including up and cancel, ends the pull.
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > mRefreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event always goes on to the ListView so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 有数据且滑到了底部时加载更多
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Header and footer count as items, so one data row is needed: with 1 header, 10 rows
            // and 1 footer, first visible 5 plus 7 visible reaches 12 and loading starts.
            startLoadMore();
        }
    }

    /**
     * 下拉刷新和加载更多的监听
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
