/*
 * Hosts a UnionShopsFragment built from the launch extras and puts the extras' "title" in the
 * title bar. Permission results that reach the activity are forwarded to the fragment.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.fragment.UnionShopsFragment;
import com.renrovio.zbqt.base.MBaseActivity;

/**
 * 联盟店列表（附近商圈、搜索、分类）
 */
public class UnionShopsActivity extends MBaseActivity {

    private UnionShopsFragment fragment;
    private String title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_union_shops);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
        }
        // The fragment receives the same extras the title was read from, so everything the caller
        // put in the intent reaches the list.
        fragment = UnionShopsFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.unionshops_framelayout, fragment).commit();
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            // title stays null when the intent carried no extras.
            Btitle.setText(title);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding uses the fragment created in initView, so this relies on initView having run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //定位权限由列表页处理
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
