/*
 * Shows the user's favourites as two swipeable tabs, saved goods and saved shops, each backed by
 * its own fragment. initView builds the tabs and ties them to a ViewPager whose adapter creates
 * the fragments. setOnClick only sets the screen title.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.fragment.CollectionGoodsFragment;
import com.renrovio.zbqt.activity.fragment.CollectionShopsFragment;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.base.MBaseActivity;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends MBaseActivity {

    private ViewPager viewPager;
    private FragmentAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Index 0 is goods and index 1 shops; getItem, getCount and getPageTitle all follow this order
     * and size.
     */
    private String[] titles = {"收藏的宝贝", "收藏的店铺"};

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_collection);

        tabLayout = (TabLayout) findView(R.id.mycollection_tablayout);
        viewPager = (ViewPager) findView(R.id.mycollection_viewpager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));

        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from getPageTitle, so the titles shown come from
        // titles through the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText("我的收藏");
        }
    }

    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    Bundle bundle1 = new Bundle();
                    // Each page gets an empty bundle, since no arguments are passed to either
                    // fragment.
                    fragment = CollectionGoodsFragment.newInstance(bundle1);
                    break;
                case 1:
                    Bundle bundle2 = new Bundle();
                    fragment = CollectionShopsFragment.newInstance(bundle2);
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
