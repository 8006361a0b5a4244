/*
 * Serves a fixed list of pre-built page views to a ViewPager. Each page object is the View itself,
 * so isViewFromObject compares by identity. Pages are added to and removed from the container by
 * position.
 */
package com.renrovio.zbqt.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> layoutList;

    public ViewPagerAdapter(List<View> layoutList) {
        this.layoutList = layoutList;
    }

    /**
     * Page count follows the list size at call time; the list is held by reference, not copied.
     */
    public int getCount() {
        // 这个返回值是适配器有多少页需要展示。
        return this.layoutList.size();
    }

    public boolean isViewFromObject(View v, Object o) {
        // 判断当前的view是否是由这个适配器生成出来的。
        return v == o;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // 得到需要浏览页的View，并且把该View添加到容器之中。
        ((ViewGroup)container).addView(layoutList.get(position));
        // Returns the same View that was added, which is what makes the identity check in
        // isViewFromObject match.
        return layoutList.get(position);
    }

    /**
     * Removes the view by position from the list rather than using the object argument; the
     * container is cast to ViewPager.
     */
    public void destroyItem(View container, int position, Object object) {
        // 解除由这个适配器生成的页面View。该方法在ViewPager移除位于指定位置的View的时候调用。
        ((ViewPager) container).removeView(layoutList.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

}
