/*
 * Shows income and expenditure history for one balance in two swipeable tabs, under the user's
 * avatar, name and the balance passed in. The caller's "typeIntegral" (1 account, 2 中本, 3 联盟)
 * picks the title and balance label in setOnClick. Each page fragment also receives that value
 * when the adapter creates it. Counts passed to back() are appended to the matching tab title.
 * setOnClick uses views found in initView, so it must run after it.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.fragment.IntegralExpenditureFragment;
import com.renrovio.zbqt.activity.fragment.IntegralIncomeFragment;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.callback.FragmentLoadDataBack;
import com.renrovio.zbqt.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

/**
 * 积分详细页
 */
public class IntegralDetailedActivity extends MBaseActivity implements FragmentLoadDataBack {

    private CircleImageView circleImageView;
    private TextView accountTv, integralTv;
    private TabLayout tabLayout;
    private ImageView rightIv;
    private ViewPager viewPager;
    private FragmentAdapter adapter;
    /**
     * Set in setOnClick from the intent and copied into each page fragment when the adapter
     * creates it, so a fragment created before it is set would receive 0.
     */
    private int typeIntegral;
    /**
     * Order matters: index 0 is the income page and index 1 the expenditure page, both in the
     * adapter and in back().
     */
    private String[] titles = {"收入", "支出"};

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral_detailed);


        circleImageView = (CircleImageView) findView(R.id.integral_head_iv);
        accountTv = (TextView) findView(R.id.integral_account_tv);
        integralTv = (TextView) findView(R.id.integral_integral_tv);
        tabLayout = (TabLayout) findView(R.id.integraldetails_tablayout);
        viewPager = (ViewPager) findView(R.id.integraldetails_viewpager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));

        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the two tabs
        // added above are replaced by tabs with the same titles.
        tabLayout.setupWithViewPager(viewPager);



        String user_img = getUser_2().getUser_img();
        if (!TextUtils.isEmpty(user_img)) {
            OkHttpUtils.get().url(user_img).build().execute(new BitmapCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(Bitmap response, int id) {
                    circleImageView.setImageBitmap(response);
                }
            });
        }
    }

    @Override
    protected void setOnClick() {
        Bundle data = getIntent().getExtras();
        // This screen must be launched with extras, since getExtras is dereferenced directly.
        typeIntegral = data.getInt("typeIntegral");
        String count = data.getString("count");

        if (Btitle != null) {
            // Any other type leaves the title and balance text unchanged, and the whole block,
            // balance label included, is skipped when Btitle is null.
            if (typeIntegral==2){
                Btitle.setText("中本积分明细");
                integralTv.setText("中本分："+count);
            }else if(typeIntegral==3){
                Btitle.setText("联盟积分明细");
                integralTv.setText("联盟分："+ count);
            }else if(typeIntegral==1){
                Btitle.setText("账户明细");
                integralTv.setText("当前可用余额："+ "\u00a5" + count);
            }
        }
        accountTv.setText(getUser_2().getUser_name());
    }

    @Override
    public void back(String parameter, int tag) {
        // Tag 1 targets the income tab and tag 2 the expenditure tab, e.g. back("12", 1) renames
        // tab 0 to "收入(12)"; other tags are ignored.
        if (tag==1){
            tabLayout.getTabAt(0).setText(titles[0]+"("+parameter+")");
        }else if(tag==2){
            tabLayout.getTabAt(1).setText(titles[1]+"("+parameter+")");
        }
    }

    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 would return null, but the pager only requests
            // positions below getCount, which is 2.
            BaseFragment fragment = null;
            switch (position){
                case 0:
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("typeIntegral",typeIntegral);
                    fragment = IntegralIncomeFragment.newInstance(bundle1);
                    break;
                case 1:
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("typeIntegral",typeIntegral);
                    fragment = IntegralExpenditureFragment.newInstance(bundle2);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the titles array, so adding a page needs both a title and a
            // case in getItem.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
