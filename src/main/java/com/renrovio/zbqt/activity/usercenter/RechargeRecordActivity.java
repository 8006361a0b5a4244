/*
 * Shows recharge and withdrawal records as two RechargeRecordFragment pages in a ViewPager bound
 * to a fixed TabLayout. The page to open first comes from the "position" extra (0 for recharge, 1
 * for withdrawal). It is selected only after the adapter is attached.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.fragment.RechargeRecordFragment;
import com.renrovio.zbqt.base.MBaseActivity;

/**
 * 充值、提现记录
 */
public class RechargeRecordActivity extends MBaseActivity {

    private ViewPager viewPager;
    private FragmentAdapter adapter;
    private TabLayout tabLayout;
    private String[] titles = {"充值记录", "提现记录"};
    //0：充值 1：提现
    private int position;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_record);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so the recharge page is the default.
            position = bundle.getInt("position");
        }

        tabLayout = (TabLayout) findView(R.id.rechargerecord_tablayout);
        viewPager = (ViewPager) findView(R.id.rechargerecord_viewpager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));

        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Selecting the page must follow setAdapter, because before that there are no pages.
        // ViewPager clamps an out-of-range index to a valid page.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText("充值提现记录");
        }
    }

    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Each fragment receives its own page index under "position", 0 or 1.
            bundle.putInt("position", position);
            return RechargeRecordFragment.newInstance(bundle);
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
