/*
 * Stand-in for the com.diycoder.library RecyclerView helpers, which no registry serves:
 * only the members this app calls.
 */
package com.diycoder.library.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：保存数据集合，子类只需创建和绑定 item；
 * 列表底部带一个加载状态的 footer（"正在加载..." / "没有更多数据了"），可用 setHasFooter(false) 关闭
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_ITEM = 0;
    static final int TYPE_FOOTER = -1;

    private final Context context;
    private final ArrayList<T> dataList = new ArrayList<>();
    private boolean hasFooter = true;
    private boolean hasMoreData;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    /**
     * 把数据追加到适配器的数据集合并刷新
     */
    public void setDataList(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 适配器的数据集合本身，可直接修改（例如刷新前 clear）
     */
    public ArrayList<T> getDataList() {
        return dataList;
    }

    public T getItemData(int position) {
        return dataList.get(position);
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
        notifyDataSetChanged();
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        notifyDataSetChanged();
    }

    /**
     * 数据之前的位置数（HeaderAdapter 中为头部）
     */
    int getHeaderCount() {
        return 0;
    }

    boolean showFooter() {
        return hasFooter && !dataList.isEmpty();
    }

    boolean isFooterPosition(int position) {
        return showFooter() && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + dataList.size() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(context);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(footer);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            ((TextView) holder.itemView).setText(hasMoreData ? "正在加载..." : "没有更多数据了");
        } else {
            onBindItemViewHolder((VH) holder, position - getHeaderCount());
        }
    }

    /**
     * 网格布局时让 footer（和头部）占满一行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
