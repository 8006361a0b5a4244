/*
 * Shows the members the user referred, split over three tabs backed by a ViewPager. The adapter
 * gives each tab a MyMemberFragment whose "type" equals the page index 0, 1 or 2. The fragments
 * report a count through back(), which adds it to that tab's title. Tapping the fall-into row
 * opens MyMemberFallIntoActivity with an empty memberId and the name "我".
 */
package com.renrovio.zbqt.activity.usercenter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.MyMemberFallIntoActivity;
import com.renrovio.zbqt.activity.fragment.MyMemberFragment;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.callback.FragmentLoadDataBack;

/**
 * 我的会员
 */
public class MyMemberActivity extends MBaseActivity implements FragmentLoadDataBack {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles={"一级","二级","三级"};
    private FragmentAdapter adapter;
    private RelativeLayout myfallintoLayout;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_member);
        tabLayout= (TabLayout) findView(R.id.mymember_tablayout);
        viewPager= (ViewPager) findView(R.id.mymember_viewpager);
        myfallintoLayout= (RelativeLayout) findView(R.id.mymember_myfallinto_rl);

        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));

        adapter=new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Rebuilds the tabs from the adapter's page titles, so tab i shows page i, which holds the
        // fragment of type i. back() relies on this to find the right tab.
        tabLayout.setupWithViewPager(viewPager);


        // With three pages, a limit of 3 keeps the two pages that are off screen attached instead
        // of destroying their fragments.
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    protected void setOnClick() {
        if (Btitle!=null){
            Btitle.setText("我推荐的会员");
        }

        myfallintoLayout.setOnClickListener(this);
    }

    @Override
    public void back(String count, int type) {
        tabLayout.getTabAt(type).setText(titles[type]+"("+count+")");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.mymember_myfallinto_rl:
                Bundle bundle=new Bundle();
                bundle.putString("memberId","");
                bundle.putString("memberName","我");
                goTo(MyMemberFallIntoActivity.class,bundle);
                break;

        }
    }


    private class FragmentAdapter extends FragmentPagerAdapter{

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position from 0 to 2 gets a new fragment whose "type" equals the position. Any
            // other position returns null, which getCount keeps from being requested.
            Fragment fragment=null;
            Bundle bundle=null;
            switch (position){
                case 0:
                    bundle=new Bundle();
                    bundle.putInt("type",0);
                    fragment=MyMemberFragment.newInstance(bundle);
                    break;
                case 1:
                    bundle=new Bundle();
                    bundle.putInt("type",1);
                    fragment=MyMemberFragment.newInstance(bundle);
                    break;
                case 2:
                    bundle=new Bundle();
                    bundle.putInt("type",2);
                    fragment=MyMemberFragment.newInstance(bundle);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from titles, so titles and the cases in getItem must stay the
            // same length.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
