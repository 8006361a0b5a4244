/*
 * Stand-in for the com.diycoder.library RecyclerView helpers, which no registry serves:
 * only the members this app calls.
 */
package com.diycoder.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 带一个头部的列表适配器：位置 0 是头部，其后是数据 item（绑定时的 position 为数据下标），最后是 footer
 */
public abstract class HeaderAdapter<T, HVH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder>
        extends BaseAdapter<T, VH> {

    static final int TYPE_HEADER = -2;

    public HeaderAdapter(Context context) {
        super(context);
    }

    public abstract HVH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(HVH holder, int position);

    public boolean isHeaderView(int position) {
        return position == 0;
    }

    @Override
    int getHeaderCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            onBindHeaderViewHolder((HVH) holder, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
