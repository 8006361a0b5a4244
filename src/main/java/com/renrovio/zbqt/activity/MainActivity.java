/*
 * Acts as the app's tabbed main screen: five fragments share one container, and a tab switch hides
 * every fragment it knows of and shows the chosen one, adding it first under its tag if the
 * fragment manager has none. initView picks the first tab from a "position" extra or adds the home
 * fragment, or after recreation rebinds the restored fragments by tag. setOnClick then wires the
 * tab views and fetches the cart count for a logged-in user. The count badge is refreshed again
 * whenever a "shoping_cart_change" broadcast arrives, and permission results are passed on to
 * every hosted fragment.
 */
package com.renrovio.zbqt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.fragment.ClassifyFragment;
import com.renrovio.zbqt.activity.fragment.HomeFragment;
import com.renrovio.zbqt.activity.fragment.MineFragment;
import com.renrovio.zbqt.activity.fragment.ShoppingCartFragment;
import com.renrovio.zbqt.activity.fragment.UnionShopsFirstFragment;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.callback.OnClickCallBack;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.view.CustomImageText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MBaseActivity implements OnClickCallBack {

    /**
     * Cached fragment per tab, null until first shown; each is looked up under its own tag
     * ("home", "two", "three", "four", "five") so the fields stay tied to the instances the
     * fragment manager holds.
     */
    private HomeFragment homeFragment;
    private ClassifyFragment classifyFragment;
    private ShoppingCartFragment shoppingCartFragment;
    private UnionShopsFirstFragment serviceFragment;
    private MineFragment mineFragment;
    private CustomImageText homePageTab, twoPageTab, threePageTab, fourPageTab, fivePageTab;
    /**
     * Tab last passed to setTabClick, 0 to 4 for real tabs; onClick and click compare against it
     * to skip reselecting the current tab.
     */
    private int index;
    private TextView cartCountTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        homePageTab = findView(R.id.main_homepagetab);
        twoPageTab = findView(R.id.main_twopagetab);
        threePageTab = findView(R.id.main_threepagetab);
        fourPageTab = findView(R.id.main_fourpagetab);
        fivePageTab = findView(R.id.main_fivepagetab);
        cartCountTv = findView(R.id.cartcount_tv);
        // The badge starts hidden and is made visible only by loadCount after the server returns
        // code "1" with a data object.
        cartCountTv.setVisibility(View.GONE);
        // A null bundle means a fresh start, so no fragments exist yet; otherwise the fragment
        // manager has already restored them, and adding new ones would stack duplicates in the
        // container.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getInt returns 0 when the key is missing, which selects home; a value outside 0
                // to 4 matches no case in setTabClick, so no fragment is added and only index
                // changes.
                int position = extras.getInt("position");
                setTabClick(position);
            } else {
                // Without extras the home fragment is added directly and its tab drawn as
                // selected; index keeps its default 0, matching this tab.
                getSupportFragmentManager().beginTransaction().add(R.id.main_framelayout, homeFragment = new HomeFragment(), "home").commit();
                homePageTab.setSelected(R.mipmap.icon_home_press, R.color.loginbtn_defaul);

            }
        } else {
            // Rebind the fields to the restored instances by tag so hideFragment can hide them; a
            // tag never shown before yields null.
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
            classifyFragment = (ClassifyFragment) getSupportFragmentManager().findFragmentByTag("two");
            shoppingCartFragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentByTag("three");
            serviceFragment = (UnionShopsFirstFragment) getSupportFragmentManager().findFragmentByTag("four");
            mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("five");
            // After recreation the home tab is always selected, whatever tab was showing before.
            setTabClick(0);
        }
        // Registered on every initView and removed in onDestroy, so cart changes broadcast while
        // the activity lives refresh the badge.
        registReceive();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a new intent delivered to this existing instance; without extras the current tab
        // is kept.
        if (intent != null && intent.getExtras()!=null){
            int position = intent.getExtras().getInt("position");
            setTabClick(position);
        }
    }

    @Override
    protected void setOnClick() {
        homePageTab.setOnClickListener(this);
        twoPageTab.setOnClickListener(this);
        threePageTab.setOnClickListener(this);
        fourPageTab.setOnClickListener(this);
        fivePageTab.setOnClickListener(this);
        // The cart count request sends the user's tokens, so it is only made here when logged in.
        if (isLogin()) {
            loadCount();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main_homepagetab:
                if (index != 0) {
                    setTabClick(0);
                }
                break;
            case R.id.main_twopagetab:
                if (index != 1) {
                    setTabClick(1);
                }
                break;
            case R.id.main_threepagetab:
                if (index != 2) {
                    setTabClick(2);
                }
                break;
            case R.id.main_fourpagetab:
                if (index != 3) {
                    setTabClick(3);
                }
                break;
            case R.id.main_fivepagetab:
                if (index != 4) {
                    setTabClick(4);
                }
                break;
        }
    }

    /**
     * Selects tab index: it finds or creates that tab's fragment, hides all cached fragments,
     * shows the chosen one and redraws the five tab views.
     */
    public void setTabClick(int index) {
        switch (index) {
            case 0:
                homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
                // The fragment is created only when the manager has none under the tag, so
                // repeated selections reuse one instance and keep its state.
                if (homeFragment == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.main_framelayout, homeFragment = new HomeFragment(), "home").commit();
                }
                // Hiding runs after the add, so a just-added fragment is hidden too; transactions
                // run in commit order, so the show committed next leaves only the chosen fragment
                // visible.
                hideFragment();
                getSupportFragmentManager().beginTransaction().show(homeFragment).commit();

                // Only the chosen tab gets a _press icon and the loginbtn_defaul colour; the rest
                // get their plain icon and main_tabtext.
                homePageTab.setSelected(R.mipmap.icon_home_press, R.color.loginbtn_defaul);
                twoPageTab.setNoneSelected(R.mipmap.icon_classify, R.color.main_tabtext);
                threePageTab.setNoneSelected(R.mipmap.icon_shopcart, R.color.main_tabtext);
                fourPageTab.setNoneSelected(R.mipmap.icon_unionshop, R.color.main_tabtext);
                fivePageTab.setNoneSelected(R.mipmap.icon_mine, R.color.main_tabtext);
                break;
            case 1:
                classifyFragment = (ClassifyFragment) getSupportFragmentManager().findFragmentByTag("two");
                if (classifyFragment == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.main_framelayout, classifyFragment = new ClassifyFragment(), "two").commit();
                }
                hideFragment();
                getSupportFragmentManager().beginTransaction().show(classifyFragment).commit();
                homePageTab.setSelected(R.mipmap.icon_home, R.color.main_tabtext);
                twoPageTab.setNoneSelected(R.mipmap.icon_classify_press, R.color.loginbtn_defaul);
                threePageTab.setNoneSelected(R.mipmap.icon_shopcart, R.color.main_tabtext);
                fourPageTab.setNoneSelected(R.mipmap.icon_unionshop, R.color.main_tabtext);
                fivePageTab.setNoneSelected(R.mipmap.icon_mine, R.color.main_tabtext);
                break;
            case 2:
                shoppingCartFragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentByTag("three");
                if (shoppingCartFragment == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.main_framelayout, shoppingCartFragment = new ShoppingCartFragment(), "three").commit();
                }
                hideFragment();
                getSupportFragmentManager().beginTransaction().show(shoppingCartFragment).commit();
                homePageTab.setSelected(R.mipmap.icon_home, R.color.main_tabtext);
                twoPageTab.setNoneSelected(R.mipmap.icon_classify, R.color.main_tabtext);
                threePageTab.setNoneSelected(R.mipmap.icon_shopcart_press, R.color.loginbtn_defaul);
                fourPageTab.setNoneSelected(R.mipmap.icon_unionshop, R.color.main_tabtext);
                fivePageTab.setNoneSelected(R.mipmap.icon_mine, R.color.main_tabtext);
                break;
            case 3:
                serviceFragment = (UnionShopsFirstFragment) getSupportFragmentManager().findFragmentByTag("four");
                if (serviceFragment == null) {
                    // Tab 3's fragment is built through newInstance with a bundle carrying "which"
                    // = 2 rather than a plain constructor.
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("which", 2);
                    getSupportFragmentManager().beginTransaction().add(R.id.main_framelayout, serviceFragment = UnionShopsFirstFragment.newInstance(mBundle), "four").commit();
                }
                hideFragment();
                getSupportFragmentManager().beginTransaction().show(serviceFragment).commit();
                homePageTab.setSelected(R.mipmap.icon_home, R.color.main_tabtext);
                twoPageTab.setNoneSelected(R.mipmap.icon_classify, R.color.main_tabtext);
                threePageTab.setNoneSelected(R.mipmap.icon_shopcart, R.color.main_tabtext);
                fourPageTab.setNoneSelected(R.mipmap.icon_unionshop_press, R.color.loginbtn_defaul);
                fivePageTab.setNoneSelected(R.mipmap.icon_mine, R.color.main_tabtext);
                break;
            case 4:
                mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("five");
                if (mineFragment == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.main_framelayout, mineFragment = new MineFragment(), "five").commit();
                }
                hideFragment();
                getSupportFragmentManager().beginTransaction().show(mineFragment).commit();
                homePageTab.setSelected(R.mipmap.icon_home, R.color.main_tabtext);
                twoPageTab.setNoneSelected(R.mipmap.icon_classify, R.color.main_tabtext);
                threePageTab.setNoneSelected(R.mipmap.icon_shopcart, R.color.main_tabtext);
                fourPageTab.setNoneSelected(R.mipmap.icon_unionshop, R.color.main_tabtext);
                fivePageTab.setNoneSelected(R.mipmap.icon_mine_press, R.color.loginbtn_defaul);
                break;
        }
        // Stored even when index matched no case, so an out-of-range value still becomes the
        // current index.
        this.index = index;
    }

    /**
     * Hides each non-null cached fragment, one transaction per fragment; fields still null were
     * never shown and need nothing.
     */
    private void hideFragment() {
        if (homeFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(homeFragment).commit();
        }
        if (classifyFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(classifyFragment).commit();
        }
        if (shoppingCartFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(shoppingCartFragment).commit();
        }
        if (serviceFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(serviceFragment).commit();
        }
        if (mineFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mineFragment).commit();
        }
    }

    /**
     * OnClickCallBack hook: jumps to tab 4 and reloads the cart count, doing nothing if tab 4 is
     * already current.
     */
    @Override
    public void click() {
        if (index != 4) {
            setTabClick(4);
            loadCount();
        }
    }

    /**
     * Reloads the cart badge when a broadcast with the cart-change action arrives; the filter in
     * registReceive admits only that action.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("shoping_cart_change")) {
                loadCount();
            }
        }
    };

    /**
     * Registers the receiver for the single cart-change action; the matching unregisterReceiver in
     * onDestroy keeps it from outliving the activity.
     */
    private void registReceive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("shoping_cart_change");
        registerReceiver(receiver, filter);
    }

    /**
     * Fetches the cart item count using the user's token, user id and app token plus app=1;
     * failures are ignored and leave the badge as it was. For example a reply
     * {"code":"1","data":{"num":"3"}} shows the badge with 3, while any other code or a missing
     * data object changes nothing.
     */
    private void loadCount() {
        User user = getUser_2();
        Map<String, String> map = new HashMap<>();
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get().url("https://api.shop.example/index.php/cart/counts")
                .params(map)
                .addParams("app", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = obj.optString("code");
                            if ("1".equals(code)) {
                                JSONObject data = obj.optJSONObject("data");
                                if (data != null) {
                                    String num = data.optString("num");
                                    // The badge shows the server's num string unchanged; a missing
                                    // num gives an empty string, so the badge becomes visible but
                                    // blank.
                                    cartCountTv.setVisibility(View.VISIBLE);
                                    cartCountTv.setText(num);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to every fragment the manager holds, so a fragment that started a
        // request through the activity still sees the result.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
