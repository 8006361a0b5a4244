/*
 * Image banner: a ViewPager filling a FrameLayout, with a row of round dot indicators overlaid at
 * the bottom. setData builds one ImageView per ad, padded with copies of the last and first ad
 * when cycling, asks the listener to load each image, and resets pager and dots. Auto-rotation
 * loops between runnable and handler: the runnable posts WHEEL or WHEEL_WAIT depending on how
 * recently the user let go, and the handler advances a page and re-posts the runnable after time
 * milliseconds. The page listener maps padded positions back to real ones, jumping without
 * animation once scrolling stops. Call setCycle before setData, since the padding is decided
 * there.
 */
package com.renrovio.zbqt.activity.adv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovio.zbqt.model.HomeAdvModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播控件：ViewPager加底部指示器
 * 循环时在首尾各多放一张(最后一张和第一张)，滑到它们时跳回对应的真实位置
 */
public class CycleViewPager extends FrameLayout {

    /**
     * Handler message codes: WHEEL advances one page, WHEEL_WAIT only reschedules the next check.
     */
    private static final int WHEEL = 100;// 转动
    private static final int WHEEL_WAIT = 101;// 等待

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;// 指示器
    /**
     * Pages in adapter order; with cycling it holds count + 2 views, so its indices are one ahead
     * of the matching infos indices.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private List<View> indicators = new ArrayList<>();
    private List<HomeAdvModel.AdvModel> infos;
    private ImageCycleViewListener mImageCycleViewListener;
    private int time = 5000;// 默认轮播时间
    /**
     * Adapter index of the real page the pager should rest on; with cycling it stays within
     * 1..count.
     */
    private int currentPosition = 0;// 轮播当前位置
    private boolean isScrolling = false;// 滚动框是否滚动着
    private boolean isCycle = false;// 是否循环
    private boolean isWheel = false;// 是否轮播
    private long releaseTime = 0;// 手指松开、页面不滚动时间，防止手机松开后短时间进行切换
    private CycleViewPagerHandler handler;

    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // When wheeling is off or there are no pages, nothing is posted, so the rotation loop
            // stops here until restarted.
            if (isWheel && imageViews.size() > 0) {
                long now = System.currentTimeMillis();
                // 检测上一次滑动时间与本次之间是否有触击(手滑动)操作，有的话等待下次轮播
                if (now - releaseTime > time - 500) {
                    // With the default 5000 ms, a release 3000 ms ago fails 3000 > 4500, so this
                    // tick only waits and the next check comes another 5000 ms later.
                    handler.sendEmptyMessage(WHEEL);
                } else {
                    handler.sendEmptyMessage(WHEEL_WAIT);
                }
            }
        }
    };

    public CycleViewPager(Context context) {
        super(context);
        init(context);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CycleViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        // Added first so the indicator row added next is drawn over the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dip2px(8);
        addView(indicatorLayout, lp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With 3 ads and cycling, imageViews is [copy of ad 2, ad 0, ad 1, ad 2, copy of
                // ad 0] and max is 4; landing on 0 sets currentPosition 3, landing on 4 sets 1,
                // and the dot index is currentPosition - 1.
                int max = imageViews.size() - 1;
                currentPosition = position;
                if (isCycle) {
                    if (position == 0) {// 滚动到第一张(最后一张的副本)时换到最后一张
                        currentPosition = max - 1;
                    } else if (position == max) {// 滚动到最后一张(第一张的副本)时换到第一张
                        currentPosition = 1;
                    }
                    position = currentPosition - 1;
                }
                // Without cycling the adapter index is already the dot index.
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // isScrolling stops the handler from advancing while the user drags.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {// viewPager在滚动
                    isScrolling = true;
                    return;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {// viewPager滚动结束
                    // Marks the release so the runnable waits a full interval before the next
                    // automatic move.
                    releaseTime = System.currentTimeMillis();
                    // 跳到真实位置，不要动画
                    if (viewPager.getCurrentItem() != currentPosition) {
                        // Moves from a padding copy to its real page without animation; doing it
                        // only when idle avoids cutting into a running scroll.
                        viewPager.setCurrentItem(currentPosition, false);
                    }
                }
                // Settling also ends up here, clearing the dragging flag.
                isScrolling = false;
            }
        });

        handler = new CycleViewPagerHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHEEL && imageViews.size() != 0) {
                    if (!isScrolling) {
                        // Without cycling, (2 + 1) % 3 sends a three-page banner from the last
                        // page back to 0 with a backward scroll; with cycling, a step onto the
                        // trailing copy is followed by the idle jump back to index 1.
                        viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size(), true);
                    }
                    releaseTime = System.currentTimeMillis();
                    // Removing before posting keeps at most one pending tick of this runnable.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                } else if (msg.what == WHEEL_WAIT && imageViews.size() != 0) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                }
            }
        };
    }

    /**
     * 设置轮播暂停时间，即每张图停留的毫秒数
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * 是否循环，默认不循环
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * 是否自动轮播，默认不轮播
     */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        if (!isWheel) {
            // Disabling cancels the pending tick; enabling posts nothing, so rotation restarts
            // only through setData or startImageCycle.
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * 设置轮播的数据，每张图的tag是它的地址，图片由listener.displayImage加载
     */
    public void setData(List<HomeAdvModel.AdvModel> list, ImageCycleViewListener listener) {
        // The old tick is cancelled before the page list is rebuilt underneath it.
        handler.removeCallbacks(runnable);
        infos = list;
        // The listener must be in place before createImageView runs, because that is where
        // displayImage is called.
        mImageCycleViewListener = listener;
        imageViews.clear();
        indicators.clear();
        indicatorLayout.removeAllViews();

        // When cycling, callers pass a non-empty list, since the leading copy reads index count -
        // 1.
        int count = list.size();
        if (isCycle) {
            // 循环时多放最后一张和第一张
            imageViews.add(createImageView(count - 1));
            for (int i = 0; i < count; i++) {
                imageViews.add(createImageView(i));
            }
            imageViews.add(createImageView(0));
        } else {
            for (int i = 0; i < count; i++) {
                imageViews.add(createImageView(i));
            }
        }

        // 只有一张图时不显示指示器
        if (count > 1) {
            // Dots are 6 dp wide with 3 dp margins on each side, 12 dp per dot.
            int size = dip2px(6);
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                // Each dot gets its own GradientDrawable so setIndicator can cast its background
                // and recolor it alone.
                dot.setBackground(drawable);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = lp.rightMargin = size / 2;
                indicatorLayout.addView(dot, lp);
                indicators.add(dot);
            }
        }

        // A fresh adapter makes the pager re-read the page count; this is the inner
        // ViewPagerAdapter, not the one in the adapter package.
        viewPager.setAdapter(new ViewPagerAdapter());
        // Index 1 is the first real page when cycling, index 0 otherwise.
        currentPosition = isCycle ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        // Dot 0 is marked directly rather than left to a page-selected callback.
        setIndicator(0);

        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * position indexes infos, so a padding copy reports the real ad and its real index when
     * clicked.
     */
    private ImageView createImageView(final int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = infos.get(position).getImgurl();
        imageView.setTag(url);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageCycleViewListener != null) {
                    mImageCycleViewListener.onImageClick(infos.get(position), position, v);
                }
            }
        });
        if (mImageCycleViewListener != null) {
            mImageCycleViewListener.displayImage(url, imageView, position);
        }
        return imageView;
    }

    /**
     * 设置指示器选中的位置
     */
    private void setIndicator(int selectedPosition) {
        for (int i = 0; i < indicators.size(); i++) {
            GradientDrawable drawable = (GradientDrawable) indicators.get(i).getBackground();
            // The selected dot is opaque white and the rest half-transparent white; with a single
            // image there are no dots and nothing changes.
            drawable.setColor(i == selectedPosition ? Color.WHITE : Color.parseColor("#80ffffff"));
        }
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        handler.removeCallbacks(runnable);
    }

    /**
     * 开始轮播
     */
    public void startImageCycle() {
        // Removing first means repeated calls never stack several pending ticks.
        handler.removeCallbacks(runnable);
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    private int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to nearest: 6 dp at density 2.625 is 15.75, giving
        // 16 instead of 15.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 页面适配器，返回对应的ImageView
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each prebuilt ImageView belongs to exactly one slot, so destroyItem only detaches it
            // and it can be added back later.
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 轮播控件的监听
     */
    public interface ImageCycleViewListener {

        /**
         * 点击图片
         */
        void onImageClick(HomeAdvModel.AdvModel info, int position, View imageView);

        /**
         * 加载图片，imageView的tag是图片地址
         */
        void displayImage(String imageURL, ImageView imageView, int position);
    }
}
