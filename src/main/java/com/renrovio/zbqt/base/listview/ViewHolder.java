/*
 * Caches an inflated list row and its child views. The holder stores itself as the row's tag so
 * get can recover it from a recycled convertView, and getView looks each id up once with
 * findViewById, then serves it from a SparseArray.
 */
package com.renrovio.zbqt.base.listview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ListView的通用ViewHolder，缓存itemview中的控件
 */
public class ViewHolder {

    private final SparseArray<View> mViews;
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what links a recycled row back to its holder; overwriting the root's tag
        // elsewhere breaks the cast in get.
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder：convertView为空时新建，否则复用
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled row is assumed to come from this class with the same layoutId.
        return (ViewHolder) convertView.getTag();
    }

    /**
     * 通过控件的id获取控件，没有则加入缓存
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id that is not found caches null, so it is looked up again on every call.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 为TextView设置文字
     */
    public ViewHolder setText(int viewId, CharSequence text) {
        // Throws ClassCastException if the id does not name a TextView.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
