/*
 * Shows one product's screen as three swipeable tabs: goods, details and evaluation. The launching
 * intent's extras bundle is passed unchanged to each tab's fragment. The top-right icon opens a
 * popup menu. Picking a menu entry reopens MainActivity with a "position" extra.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.fragment.GoodsDetailsDetailsFragment;
import com.renrovio.zbqt.activity.fragment.GoodsDetailsEvaluateFragment;
import com.renrovio.zbqt.activity.fragment.GoodsDetailsGoodsFragment;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.ListPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetailsActivity extends MBaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * This array sets how many pages there are (getCount) and what each tab shows (getPageTitle),
     * so its length must match the cases handled in getItem.
     */
    private String[] titles = {"商品", "详情", "评价"};
    private FragmentAdapter adapter;
    /**
     * The extras of the launching intent, shared by all three fragments; getExtras returns null
     * when the intent carried none.
     */
    private Bundle bundle;
    private ListPopWindow menuPop;
    private ImageView rightIv;
    private User user;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_details);
        bundle = getIntent().getExtras();
        tabLayout = findView(R.id.goodsdetails_tablayout);
        viewPager = findView(R.id.goodsdetails_viewpager);


        // In fixed mode the three tabs split the bar width equally instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));

        adapter = new FragmentAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tab list from the adapter's page titles and keeps the
        // selected tab and the current page in sync in both directions.
        tabLayout.setupWithViewPager(viewPager);

        rightIv = findView(R.id.right_iv);
    }

    @Override
    protected void setOnClick() {
        // rightIv must already have been found in initView, otherwise this registration would
        // throw.
        user = getUser_2();
        rightIv.setOnClickListener(this);
    }

    private void initPop(View v) {
        List<String> list = new ArrayList<>();
        list.add("首页");
        list.add("购物车");
        list.add("会员中心");
        menuPop = new ListPopWindow(this, 1,
                list,
                R.mipmap.menu_pop_black2, new ListPopWindow.PopItemClickListener() {
            @Override
            public void itemClick(String content, int position, ListPopWindow listPop) {
                Bundle bd = new Bundle();
                // Maps menu rows to MainActivity positions 0→0, 1→2, 2→4; for example, tapping the
                // third row ("会员中心", position 2) opens MainActivity with position 4, while any
                // other position sends an empty bundle.
                if (position == 0) {
                    bd.putInt("position", 0);
                } else if (position == 1) {
                    bd.putInt("position", 2);
                } else if (position == 2) {
                    bd.putInt("position", 4);
                }
                goTo(MainActivity.class, bd);
            }
        });
        // The popup is anchored to the icon that was tapped.
        menuPop.showPopupWindow(v);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_iv:
                // A new popup, item list and listener are built on every tap rather than reused.
                initPop(v);
                break;
        }
    }

    /**
     * FragmentPagerAdapter keeps each created fragment in the FragmentManager, so getItem runs
     * only when a page's fragment does not exist yet.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for positions outside 0 to 2; getCount keeps the pager from asking for
            // those.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = GoodsDetailsGoodsFragment.newInstance(bundle);
                    break;
                case 1:
                    fragment = GoodsDetailsDetailsFragment.newInstance(bundle);
                    break;
                case 2:
                    fragment = GoodsDetailsEvaluateFragment.newInstance(bundle);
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
