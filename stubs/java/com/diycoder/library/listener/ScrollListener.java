/*
 * Stand-in for the com.diycoder.library RecyclerView helpers, which no registry serves:
 * only the members this app calls.
 */
package com.diycoder.library.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 列表向下滑到最后一项时调用 onLoadMore。
 * loadMore 为 true 表示允许加载更多；触发一次后置为 false，直到调用方用 setLoadMore(true) 重新打开
 */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {

    public boolean loadMore = true;

    private final RecyclerView.LayoutManager layoutManager;

    /**
     * @param layoutManager 列表的布局管理器；为 null 时使用 RecyclerView 当前的布局管理器
     */
    public ScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || !loadMore) {
            return;
        }
        RecyclerView.LayoutManager manager = layoutManager != null ? layoutManager : recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        int lastVisible = -1;
        if (manager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        int itemCount = manager.getItemCount();
        if (itemCount > 0 && lastVisible >= itemCount - 1) {
            loadMore = false;
            onLoadMore();
        }
    }
}
