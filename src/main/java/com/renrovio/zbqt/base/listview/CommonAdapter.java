/*
 * Base ListView adapter that leaves binding to subclasses: getView obtains a recycled or new
 * ViewHolder for the single item layout and passes it, with the item and its position, to convert.
 * A null data list counts as empty.
 */
package com.renrovio.zbqt.base.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView通用适配器，子类只需在convert中绑定每一项的数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private List<T> mDatas;
    private final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount there is no null check; with a null list getCount is 0, so no item is
        // requested.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All rows share one layout, so any recycled row can be rebound.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    /**
     * 设置itemview的具体数据
     *
     * @param helper   该项的ViewHolder
     * @param item     该项的数据
     * @param position 该项的位置
     */
    public abstract void convert(ViewHolder helper, T item, int position);
}
