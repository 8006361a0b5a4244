/*
 * Shows the user's orders in five swipeable tabs, each an OrderFragment whose type from 0 (all) to
 * 4 (completed) equals its position. An intent extra "position" chooses the opening tab. Fragments
 * report order counts through back, which rewrites the tab labels, and results of started
 * activities are passed on to every attached fragment.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.fragment.OrderFragment;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.callback.FragmentLoadDataBack;

import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends MBaseActivity implements FragmentLoadDataBack {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentAdapter adapter;

    /**
     * Order matters: the index is the page position, the fragment type and the slot in back's
     * count string.
     */
    private String[] titles = new String[]{"全部", "待付款", "待发货", "待收货", "已完成"};
    private int curPosition;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_order);
        tabLayout = (TabLayout) findView(R.id.myorder_tablayout);
        viewPager = (ViewPager) findView(R.id.myorder_viewpager);
        // A limit of 5 keeps every other page alive, so all five fragments are created up front
        // and are never destroyed while swiping.
        viewPager.setOffscreenPageLimit(5); //预加载
        // setupWithViewPager below rebuilds the tabs from the adapter's getPageTitle, so the
        // titles array is what labels them.
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[3]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[4]));
        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing "position" reads as 0, the all-orders tab.
            curPosition = bundle.getInt("position");
            viewPager.setCurrentItem(curPosition);
        }
    }


    @Override
    protected void setOnClick() {
        if (Btitle != null)
            Btitle.setText("我的订单");
    }

    /**
     * count is a '|'-separated list in tab order; for example "12|3|2|4|3" labels the first tab
     * 全部(12). A string without '|' leaves the labels unchanged, and type is not used.
     */
    @Override
    public void back(String count, int type) {
        String[] counts = count.split("\\|");
        if (counts.length > 1) {
            tabLayout.getTabAt(0).setText(titles[0] + "(" + counts[0] + ")");
            tabLayout.getTabAt(1).setText(titles[1] + "(" + counts[1] + ")");
            tabLayout.getTabAt(2).setText(titles[2] + "(" + counts[2] + ")");
            tabLayout.getTabAt(3).setText(titles[3] + "(" + counts[3] + ")");
            tabLayout.getTabAt(4).setText(titles[4] + "(" + counts[4] + ")");
        }
    }


    /**
     * super is not called; every fragment the manager holds gets the result, and each one decides
     * whether the request code is its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0: //全部
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    fragment = OrderFragment.newInstance(bundle);
                    break;

                case 1: //待付款
                    bundle = new Bundle();
                    bundle.putInt("type", 1);
                    fragment = OrderFragment.newInstance(bundle);
                    break;

                case 2: //待发货
                    bundle = new Bundle();
                    bundle.putInt("type", 2);
                    fragment = OrderFragment.newInstance(bundle);
                    break;

                case 3: //待收货
                    bundle = new Bundle();
                    bundle.putInt("type", 3);
                    fragment = OrderFragment.newInstance(bundle);
                    break;

                case 4: //已完成
                    bundle = new Bundle();
                    bundle.putInt("type", 4);
                    fragment = OrderFragment.newInstance(bundle);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
