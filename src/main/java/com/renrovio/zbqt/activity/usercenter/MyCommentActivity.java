/*
 * Hosts two comment lists, pending and done, as pages of a ViewPager bound to a fixed TabLayout.
 * Each page is a MyCommentFragment whose "type" argument is its page index. Activity results that
 * reach this screen are passed on to every attached fragment, so both lists see them.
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
import com.renrovio.zbqt.activity.fragment.MyCommentFragment;
import com.renrovio.zbqt.base.MBaseActivity;

import java.util.List;

/**
 * 我的评价
 */
public class MyCommentActivity extends MBaseActivity {

    private ViewPager viewPager;
    private FragmentAdapter adapter;
    private TabLayout tabLayout;
    /**
     * The array order fixes the page order and each page's type: index 0 is "待评价" and gets type 0,
     * index 1 is "已评价" and gets type 1. getCount follows the array length.
     */
    private String[] titles = {"待评价", "已评价"};

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_comment);

        tabLayout = (TabLayout) findView(R.id.mycomment_tablayout);
        viewPager = (ViewPager) findView(R.id.mycomment_viewpager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));

        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Calling this after setAdapter makes the TabLayout rebuild its tabs from the adapter's
        // getPageTitle, so the tabs added above are replaced by adapter-driven ones.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText("我的评价");
        }
    }

    //评论成功后（CommentActivity 返回 1）两个列表都刷新
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment manager's list may be null or hold null slots, hence both checks. Every
        // fragment gets the same requestCode and resultCode, whichever one started the child
        // activity.
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the manager holds no fragment for that position
     * yet. A new argument bundle therefore matters only on first creation.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // The type is the page index, 0 or 1, matching the titles array.
            bundle.putInt("type", position);
            return MyCommentFragment.newInstance(bundle);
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
