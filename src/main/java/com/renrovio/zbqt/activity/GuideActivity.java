/*
 * Full-screen first-run guide that pages through three images, with a row of dots marking the
 * current page. Touch events are inspected before the pager sees them to spot a quick leftward
 * swipe on the last page. The first such swipe only shows a hint. The second writes isfirst=false
 * to the "firstuse" preferences and closes the guide. IndexActivity reads that flag on start to
 * decide whether to open this screen again.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.adapter.ViewPagerAdapter;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 向导Activity
 */
public class GuideActivity extends MBaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager vp;

    private ViewPagerAdapter pagerAdapter;
    private List<View> layoutList;
    /**
     * The number of entries sets both the page count and the dot count, and the last index marks
     * the final page used by the swipe check.
     */
    private Integer[] drawables = new Integer[]{R.mipmap.guide_1,
            R.mipmap.guide_2, R.mipmap.guide_3};
    /**
     * Dot i belongs to page i, in the same order as drawables.
     */
    private List<ImageView> imgViews = new ArrayList<ImageView>();// 放置滑动的小点点的集合
    private LinearLayout pointLayout;// 滑动的小点点布局
    /**
     * Updated by onPageSelected and read by the swipe check to know whether the last page is
     * showing.
     */
    private int currentpos = 0;
    /**
     * Becomes true after the first qualifying swipe on the last page and is never reset here, so
     * after paging back and returning, one more swipe exits.
     */
    private boolean swipedOnLastPage;
    /**
     * startX, startY and downTime record where and when the finger went down, so ACTION_UP can
     * measure the gesture.
     */
    private float startX;
    private float startY;
    private long downTime;
    private String which;
    private ImageView pointimg1, pointimg2, pointimg3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        currentpos = arg0;
        // Highlights only the selected dot; for example, selecting page 1 paints dot 1 white and
        // dots 0 and 2 black.
        for (int i = 0; i < imgViews.size(); i++) {

            if (i == arg0) {
                imgViews.get(arg0).setImageResource(R.drawable.white_point_press);
            } else {
                imgViews.get(i).setImageResource(R.drawable.black_point_defaul);
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws, so this call
        // has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        layoutList = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        pointLayout = findView(R.id.point_layout);
        for (int i = 0; i < drawables.length; i++) {
            // Inflated without a parent, so the item's root layout params are not applied until
            // the pager attaches the view.
            View view = inflater.inflate(R.layout.gallery_item, null);

            ImageView imageView = view.findViewById(R.id.gallery_image);

            imageView.setImageResource(drawables[i]);
            layoutList.add(view);
            ImageView imgView = new ImageView(this);
            // 设置默认的点点，在ViewPager滑动的时候需要改变的
            if (i == 0) {
                imgView.setImageResource(R.drawable.white_point_press);

            } else {
                imgView.setImageResource(R.drawable.black_point_defaul);
            }

            // Each dot is 8dp square, but setMargins takes raw pixels, so the 10-pixel gaps do not
            // scale with screen density.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(DeviceUtil.dip2px(this, 8), DeviceUtil.dip2px(this, 8));
            layout.setMargins(10, 0, 10, 0);
            imgView.setLayoutParams(layout);
            pointLayout.addView(imgView);
            imgViews.add(imgView);

        }
        vp = findView(R.id.viewpager);

        pagerAdapter = new ViewPagerAdapter(layoutList);
        vp.setAdapter(pagerAdapter);
        // currentpos is still 0 here, so the guide opens on the first image, matching the white
        // first dot.
        vp.setCurrentItem(currentpos);

        vp.addOnPageChangeListener(this);
    }

    @Override
    protected void setOnClick() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Overriding dispatch lets the gesture check see every touch, even those the ViewPager
        // consumes for its own paging.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                startX = event.getX();
                startY = event.getY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP://抬起
                //移动后的值
                float endY = event.getY();
                float endx = event.getX();
                long upTime = System.currentTimeMillis();

                // Qualifies only if leftward, more horizontal than vertical, over 100 px and under
                // 200 ms; for example, down at (600,300) and up at (450,320) after 150 ms gives dx
                // 150 > dy 20, 150 > 100 and 150 < 200.
                if (startX > endx && Math.abs(startX - endx) > Math.abs(startY - endY) && (startX - endx) > 100
                        && (upTime - downTime) < 200) {
                    if (currentpos == drawables.length - 1) {
                        if (swipedOnLastPage) {
                            //第二次左滑进入首页，并记录为非首次进入应用
                            SPUtils sputils = new SPUtils(this, "firstuse");
                            // Storing false makes IndexActivity skip this guide on later launches.
                            sputils.putParam("isfirst", false);
                            finish();
                            // Called after finish so the slide animation applies to this
                            // activity's exit.
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);

                            // Returning true consumes the ACTION_UP so the pager does not also
                            // handle it.
                            return true;
                        } else {
                            swipedOnLastPage = true;
                            MyToast.toast(GuideActivity.this, "再次左滑进入商城");
                        }
                    }
                }
                break;
        }
        if (currentpos == drawables.length - 1) {
        }
        // All other events, including swipes that do not qualify, go through the normal dispatch
        // so paging still works.
        return super.dispatchTouchEvent(event);

    }
}
