/*
 * Robolectric tests that launch the shop screens with intent extras, wait for their lists to fill,
 * then check the rows they show and the intents that clicks start. The server data comes from
 * ShopServer.get().state(), which some tests change before launching so that a screen loads empty
 * or incomplete data. The expected values tie the tests to shops "1" to "4" and to user "1" with
 * two collected goods and two collected shops. Private helpers at the end build the extras, fake a
 * GPS fix and bind RecyclerView rows without a layout pass.
 */
package com.renrovio.zbqt;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrovio.zbqt.activity.GoodsDetailsActivity;
import com.renrovio.zbqt.activity.MainActivity;
import com.renrovio.zbqt.activity.PhotoShowActivity;
import com.renrovio.zbqt.activity.ShopsActivity;
import com.renrovio.zbqt.activity.ShopsClassifyActivity;
import com.renrovio.zbqt.activity.ShopsGoodsActivity;
import com.renrovio.zbqt.activity.ShopsWebActivity;
import com.renrovio.zbqt.activity.UnionShopsActivity;
import com.renrovio.zbqt.activity.fragment.CollectionGoodsFragment;
import com.renrovio.zbqt.activity.fragment.CollectionShopsFragment;
import com.renrovio.zbqt.activity.fragment.UnionShopsFragment;
import com.renrovio.zbqt.activity.usercenter.LoginActivity;
import com.renrovio.zbqt.activity.usercenter.MyCollectionActivity;
import com.renrovio.zbqt.stub.ShopServer;
import com.renrovio.zbqt.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shops: browsing, navigation, collecting, my collections and the alliance shops.
 */
public class ShopsTest extends AppTestCase {

    @Test
    public void browseShopCategoriesAndGoods() {
        // Shop "1" is opened with which 1; the classify intent later carries that same 1, so the
        // value travels from screen to screen.
        ShopsActivity shop = launch(ShopsActivity.class, shopExtras("1", 1));
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.shopsactivity_recyclerview);
        // Both conditions are needed: four adapter items and a non-empty header name, so the
        // assertion on the name never reads the header before it is filled.
        await(() -> list.getAdapter().getItemCount() == 4 && text(shop.findViewById(android.R.id.content), R.id.shops_headview_name_tv).length() > 0);
        assertEquals("中本优选旗舰店", text(shop.findViewById(android.R.id.content), R.id.shops_headview_name_tv));
        View food = row(list, 1);
        assertEquals("精选美食", text(food, R.id.shops_titleview_tv));
        // Row 1 holds its own horizontal RecyclerView of goods; row() is used again on that inner
        // list to get the first goods cell.
        View rice = row((RecyclerView) food.findViewById(R.id.shops_itemview_recycleview), 0);
        assertEquals("五常大米5kg", text(rice, R.id.shops_itemview_name_tv));
        assertEquals("¥59.90", text(rice, R.id.shops_itemview_price_tv));
        rice.performClick();
        // nextStarted pops intents in the order they were started, so each click is checked
        // straight after it is made.
        Intent details = nextStarted(shop);
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("goods_id"));

        click(shop, R.id.classify_btn);
        Intent classify = nextStarted(shop);
        assertEquals(ShopsClassifyActivity.class.getName(), classify.getComponent().getClassName());
        assertEquals("1", classify.getStringExtra("shopsId"));
        assertEquals(1, classify.getIntExtra("which", 0));
        // Launching the captured intent itself, rather than building new extras, checks that
        // ShopsClassifyActivity works with exactly what ShopsActivity sent.
        ShopsClassifyActivity classes = launch(classify);
        RecyclerView catList = (RecyclerView) classes.findViewById(R.id.shopsclassify_recyclerview);
        await(() -> catList.getAdapter().getItemCount() == 3);
        View digital = row(catList, 1);
        assertEquals("数码家电", text(digital, R.id.shopsclassify_item_name_tv));
        digital.performClick();
        Intent goodsIntent = nextStarted(classes);
        assertEquals("102", goodsIntent.getStringExtra("cat_id"));
        assertEquals("数码家电", goodsIntent.getStringExtra("cat_name"));
        assertEquals("1", goodsIntent.getStringExtra("shop_id"));
        // The goods intent keeps which 1 from the shop screen, while goodsExtras below always puts
        // 2.
        assertEquals(1, goodsIntent.getIntExtra("which", 0));

        ShopsGoodsActivity goods = launch(goodsIntent);
        RecyclerView goodsList = (RecyclerView) goods.findViewById(R.id.shopsgoods_recyclerview);
        // The loop after this reads rows 0 to 3, so the expected list needs at least four goods in
        // category "102" of shop "1".
        await(() -> goodsList.getAdapter().getItemCount() > 1);
        // 最新上架的在前
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(text(row(goodsList, i), R.id.shops_itemview_name_tv));
        }
        assertEquals(Arrays.asList("轻薄笔记本电脑14英寸", "智能手机X20", "蓝牙K歌麦克风", "车载手机支架"), names);
        row(goodsList, 0).performClick();
        // Clicking the first row, the newest laptop, must open goods id "13".
        assertEquals("13", nextStarted(goods).getStringExtra("goods_id"));
    }

    @Test
    public void allianceShopGoodsOpenThePhotoViewer() {
        // which 2 makes the shop screen open a goods grid whose cells start PhotoShowActivity
        // instead of GoodsDetailsActivity.
        ShopsActivity shop = launch(ShopsActivity.class, shopExtras("1", 2));
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.shopsactivity_recyclerview);
        await(() -> list.getAdapter().getItemCount() == 4);
        RecyclerView grid = (RecyclerView) row(list, 1).findViewById(R.id.shops_itemview_recycleview);
        row(grid, 1).performClick();
        Intent photos = nextStarted(shop);
        assertEquals(PhotoShowActivity.class.getName(), photos.getComponent().getClassName());
        // The clicked cell index (1) becomes the "position" extra; the viewer shows it as the page
        // title "(2/2)" and as ViewPager item 1.
        assertEquals(1, photos.getIntExtra("position", -1));
        PhotoShowActivity viewer = launch(photos);
        assertEquals("有机坚果礼盒(2/2)", text(viewer.findViewById(android.R.id.content), R.id.title_tv));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photoshow_viewpager)).getCurrentItem());
    }

    @Test
    public void shopErrorsAndSingleBanner() {
        // 不存在的店铺：提示并显示无数据
        ShopsActivity missing = launch(ShopsActivity.class, shopExtras("99", 1));
        // No row waiting is possible for an unknown shop id, so the test waits for the toast and
        // then checks the no-data view.
        awaitToast("商家不存在");
        assertEquals(View.VISIBLE, missing.findViewById(R.id.nodata_view).getVisibility());

        // 只有一张广告图的店铺（两个分类）不循环轮播
        ShopServer.get().state().shop("2").shop_tel = "";
        // The server state was changed just before this launch, so the loaded shop "2" has an
        // empty phone number and the phone click below gets the missing-phone toast.
        ShopsActivity shop = launch(ShopsActivity.class, shopExtras("2", 1));
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.shopsactivity_recyclerview);
        await(() -> list.getAdapter().getItemCount() == 3);
        // The ViewPager is searched inside cycleviewpager because it is one of that view's
        // descendants, not a view with its own id.
        ViewPager banner = findPager((ViewGroup) shop.findViewById(R.id.cycleviewpager));
        assertEquals(1, banner.getAdapter().getCount());

        click(shop, R.id.shops_phone_ll);
        assertEquals("未获取到商家电话", ShadowToast.getTextOfLatestToast());
        // Category "404" of shop "4" has no goods, so the screen shows the no-data view instead of
        // rows.
        ShopsGoodsActivity empty = launch(ShopsGoodsActivity.class, goodsExtras("404", "空分类", "4"));
        await(() -> empty.findViewById(R.id.nodata_view).getVisibility() == View.VISIBLE);
        // Inside offline the request fails; the check is that the progress cover is hidden after
        // the failure, not left spinning.
        offline(() -> {
            ShopsGoodsActivity failed = launch(ShopsGoodsActivity.class, goodsExtras("102", "数码家电", "1"));
            awaitToast("网络连接失败");
            assertEquals(View.GONE, failed.findViewById(R.id.pregressbar_view).getVisibility());
        });
    }

    @Test
    public void navigateToShop() {
        // The device fix must exist before the click, since the map URL below starts with these
        // two values.
        locateAt(113.2644, 23.1291);
        ShopsActivity shop = launch(ShopsActivity.class, shopExtras("4", 2));
        // The address text is filled only once the shop data has loaded; clicking before that
        // would act on an empty shop.
        await(() -> text(shop.findViewById(android.R.id.content), R.id.shops_lmd_addr_tv).length() > 0);
        click(shop, R.id.shops_lmd_layout);
        // The map intent is started after an asynchronous step, so the test waits for it instead
        // of popping at once.
        await(() -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent map = nextStarted(shop);
        assertEquals(ShopsWebActivity.class.getName(), map.getComponent().getClassName());
        // Worked example: the device fix (113.2644, 23.1291) appears as lon and lat as passed, and
        // shop "4" appears as lon2=113.270800 and lat2=23.125600 with six decimals.
        assertEquals("http://www.shop-map.example/mobile/map_app.html?lon=113.2644&lat=23.1291&lon2=113.270800&lat2=23.125600",
                map.getStringExtra("url"));
        ShopsWebActivity web = launch(map);
        assertEquals("店铺导航", text(web.findViewById(android.R.id.content), R.id.title_tv));
    }

    @Test
    public void navigationFailures() {
        // 店铺没有位置
        ShopsActivity noPlace = launch(ShopsActivity.class, shopExtras("2", 2));
        // Shop "2" has no position, so the navigation click must toast and start nothing, which
        // assertNull confirms.
        await(() -> text(noPlace.findViewById(android.R.id.content), R.id.shops_lmd_addr_tv).length() > 0);
        click(noPlace, R.id.shops_lmd_layout);
        assertEquals("商家暂未设置位置信息", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(noPlace));

        // 未允许定位：申请权限，被拒绝时提示
        ShopsActivity shop = launch(ShopsActivity.class, shopExtras("4", 2));
        await(() -> text(shop.findViewById(android.R.id.content), R.id.shops_lmd_addr_tv).length() > 0);
        click(shop, R.id.shops_lmd_layout);
        // The click asked for the location permission instead of navigating, because no permission
        // was granted in this test yet.
        ShadowActivity.PermissionsRequest request = shadowOf(shop).getLastRequestedPermission();
        assertEquals(6, request.requestCode);
        // The test delivers the permission result itself by calling the callback with the same
        // request code the activity used.
        shop.onRequestPermissionsResult(6, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("定位权限申请失败，请到设置中设置允许", ShadowToast.getTextOfLatestToast());

        // 允许了定位但没有位置
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is also granted on the application first, so the system state agrees with
        // the GRANTED result; no GPS fix was set, so locating still fails.
        shop.onRequestPermissionsResult(6, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitToast("定位失败，请检查是否允许了定位权限");
        // Activity.requestPermissions starts an intent with this action, so the only started
        // intent is that earlier request; the next assertNull shows no map page followed.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(shop).getAction());
        assertNull(nextStarted(shop));
    }

    @Test
    public void collectAndUncollectShop() {
        // While logged out, the collect button starts LoginActivity for result instead of sending
        // a request.
        ShopsActivity loggedOut = launch(ShopsActivity.class, shopExtras("4", 2));
        await(() -> text(loggedOut.findViewById(android.R.id.content), R.id.shops_lmd_addr_tv).length() > 0);
        click(loggedOut, R.id.collection_btn);
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivityForResult().intent.getComponent().getClassName());

        login();
        State.User user = ShopServer.get().state().user("1");
        ShopsActivity shop = launch(ShopsActivity.class, shopExtras("4", 2));
        await(() -> text(shop.findViewById(android.R.id.content), R.id.shops_lmd_addr_tv).length() > 0);
        // Shop "4" starts out not collected for user "1", so the first click adds it and the
        // second removes it again.
        click(shop, R.id.collection_btn);
        awaitToast("收藏成功");
        assertTrue(user.collect_shops.contains("4"));
        click(shop, R.id.collection_btn);
        awaitToast("已取消收藏");
        assertFalse(user.collect_shops.contains("4"));

        // 已收藏的店铺，第一次点击就是取消
        ShopsActivity collected = launch(ShopsActivity.class, shopExtras("1", 2));
        // Shop "1" is already in user "1"'s collect_shops, so the button starts in the collected
        // state.
        await(() -> text(collected.findViewById(android.R.id.content), R.id.shops_lmd_addr_tv).length() > 0);
        click(collected, R.id.collection_btn);
        // The wait is on the server list, not the toast, so the later toast assertion reads the
        // toast shown after removal.
        await(() -> !user.collect_shops.contains("1"));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // After removing "1" only "3" is left, so the user began with shops "1" and "3" collected
        // and the earlier "4" was fully removed.
        assertEquals(Arrays.asList("3"), user.collect_shops);
    }

    @Test
    public void myCollectionsShowAndRemove() {
        login();
        State.User user = ShopServer.get().state().user("1");
        MyCollectionActivity activity = launch(MyCollectionActivity.class, null);
        ListView goods = fragmentList(activity, CollectionGoodsFragment.class);
        ListView shops = fragmentList(activity, CollectionShopsFragment.class);
        // ListView adapter counts include header and footer views, so exactly two data rows are
        // expected in each fragment's list.
        await(() -> goods.getAdapter().getCount() == goods.getHeaderViewsCount() + 2 + goods.getFooterViewsCount()
                && shops.getAdapter().getCount() == shops.getHeaderViewsCount() + 2 + shops.getFooterViewsCount());

        // 后收藏的在前
        View mask = row(goods, 0);
        // The newest collected goods item, id "10", is row 0; after it is cancelled the remaining
        // id "1" moves up to row 0.
        assertEquals("玻尿酸补水面膜10片", text(mask, R.id.collectiongoods_item_title_tv));
        mask.performClick();
        assertEquals("10", nextStarted(activity).getStringExtra("goods_id"));
        mask.findViewById(R.id.collectiongoods_item_cancel_tv).performClick();
        awaitToast("已取消收藏");
        assertEquals(Arrays.asList("1"), user.collect_goods);
        // The row is bound again after the cancel, so this checks that the adapter's data changed,
        // not an old view.
        assertEquals("五常大米5kg", text(row(goods, 0), R.id.collectiongoods_item_title_tv));

        View pharmacy = row(shops, 0);
        assertEquals("康寿大药房", text(pharmacy, R.id.collectionshops_item_title_tv));
        assertEquals("详细地址：广东省广州市天河区天河北路120号", text(pharmacy, R.id.collectionshops_item_address_tv));
        pharmacy.performClick();
        Intent shopIntent = nextStarted(activity);
        assertEquals(ShopsActivity.class.getName(), shopIntent.getComponent().getClassName());
        // Collected shop rows open ShopsActivity with which 2 and the shop id, here "3" for the
        // pharmacy.
        assertEquals("3", shopIntent.getStringExtra("shopsId"));
        assertEquals(2, shopIntent.getIntExtra("which", 0));
        pharmacy.findViewById(R.id.collectionshops_item_cancel_tv).performClick();
        await(() -> !user.collect_shops.contains("3"));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // Cancelling "3" leaves ["1"], the same seed data that collectAndUncollectShop expects.
        assertEquals(Arrays.asList("1"), user.collect_shops);
    }

    @Test
    public void emptyCollectionsShowNoData() {
        login();
        State.User user = ShopServer.get().state().user("1");
        // Both lists are cleared before launch, so the first load of each fragment returns
        // nothing.
        user.collect_goods.clear();
        user.collect_shops.clear();
        MyCollectionActivity activity = launch(MyCollectionActivity.class, null);
        View goods = fragment(activity, CollectionGoodsFragment.class).getView();
        View shops = fragment(activity, CollectionShopsFragment.class).getView();
        await(() -> goods.findViewById(R.id.nodata_view).getVisibility() == View.VISIBLE
                && shops.findViewById(R.id.nodata_view).getVisibility() == View.VISIBLE);

        // the loading cover goes when the requests fail
        offline(() -> {
            MyCollectionActivity failed = launch(MyCollectionActivity.class, null);
            View shopsPage = fragment(failed, CollectionShopsFragment.class).getView();
            // Only the shops page is checked here; its progress cover must be GONE once the
            // request fails.
            await(() -> shopsPage.findViewById(R.id.pregressbar_view).getVisibility() == View.GONE);
        });
    }

    @Test
    public void allianceTabListsShopsAndOpensCategories() {
        Bundle extras = new Bundle();
        extras.putInt("position", 3);
        // The "position" extra 3 makes MainActivity show the alliance tab, whose list is
        // xlistview.
        MainActivity main = launch(MainActivity.class, extras);
        ListView list = (ListView) main.findViewById(R.id.xlistview);
        // The check uses >= because the list may also hold footer views beyond the four shops and
        // the header.
        await(() -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + 4);
        View first = row(list, 0);
        assertEquals("中本优选旗舰店", text(first, R.id.unionshops_itemview_name_tv));
        assertEquals("详细地址：广东省广州市天河区体育西路1号", text(first, R.id.unionshops_itemview_addr_tv));
        first.performClick();
        Intent shop = nextStarted(main);
        assertEquals(ShopsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopsId"));
        assertEquals(2, shop.getIntExtra("which", 0));

        click(main, R.id.headview_shi_ci);
        Intent food = nextStarted(main);
        assertEquals(UnionShopsActivity.class.getName(), food.getComponent().getClassName());
        // The food category button sends type_s "42" and the title "联盟店" for UnionShopsActivity.
        assertEquals("42", food.getStringExtra("type_s"));
        assertEquals("联盟店", food.getStringExtra("title"));
        // The fix is set before the launch, because this screen is launched with a device location
        // available.
        locateAt(113.2644, 23.1291);
        UnionShopsActivity foodShops = launch(food);
        assertEquals("联盟店", text(foodShops.findViewById(android.R.id.content), R.id.title_tv));
        RecyclerView rows = (RecyclerView) foodShops.findViewById(R.id.filter_goods_recyclerview);
        // Only shop "4" is in category "42", so the list settles at one title.
        await(() -> titles(rows).size() == 1);
        assertEquals(Arrays.asList("老街坊餐厅"), titles(rows));
        row(rows, 0).performClick();
        Intent opened = nextStarted(foodShops);
        assertEquals("4", opened.getStringExtra("shopsId"));
        assertEquals(2, opened.getIntExtra("which", 0));
    }

    @Test
    public void allianceShopsSortSearchAndNearby() {
        locateAt(113.2644, 23.1291);
        Bundle all = new Bundle();
        // which 2 with "search" true opens the full alliance list with the search bar; the default
        // order is by time ascending.
        all.putInt("which", 2);
        all.putString("title", "联盟店");
        all.putBoolean("search", true);
        UnionShopsActivity activity = launch(UnionShopsActivity.class, all);
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.filter_goods_recyclerview);
        await(() -> titles(rows).size() == 4);
        // 默认按时间升序
        assertEquals(Arrays.asList("中本优选旗舰店", "好生活百货", "康寿大药房", "老街坊餐厅"), titles(rows));
        click(activity, R.id.filtergoods_sales_rl);
        // A first sales click reverses the order; a second click restores it.
        await(() -> titles(rows).get(0).equals("老街坊餐厅"));
        assertEquals(Arrays.asList("老街坊餐厅", "康寿大药房", "好生活百货", "中本优选旗舰店"), titles(rows));
        click(activity, R.id.filtergoods_sales_rl);
        await(() -> titles(rows).get(0).equals("中本优选旗舰店"));
        assertEquals(Arrays.asList("中本优选旗舰店", "好生活百货", "康寿大药房", "老街坊餐厅"), titles(rows));
        // 人气沿用当前的降序
        click(activity, R.id.filtergoods_popularity_rl);
        // Popularity keeps the descending order from the last sales click, so only the pharmacy
        // moves up to second place.
        await(() -> titles(rows).get(1).equals("康寿大药房"));
        assertEquals(Arrays.asList("中本优选旗舰店", "康寿大药房", "好生活百货", "老街坊餐厅"), titles(rows));

        type(activity, R.id.search_et, "药房");
        click(activity, R.id.search_iv);
        await(() -> titles(rows).size() == 1);
        assertEquals(Arrays.asList("康寿大药房"), titles(rows));
        type(activity, R.id.search_et, "没有这家");
        click(activity, R.id.search_iv);
        // A search with no match shows a toast and empties the list instead of keeping the
        // pharmacy row.
        awaitToast("没有搜索到该联盟店！");
        assertTrue(titles(rows).isEmpty());
        // a pull to refresh that fails stops its spinner
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout);
        // setRefreshing(true) is set first so that the assertFalse after the block proves the
        // failed refresh turned the spinner off; without it the check would pass trivially.
        offline(() -> {
            refresh.setRefreshing(true);
            fragment(activity, UnionShopsFragment.class).onRefresh();
        });
        assertFalse(refresh.isRefreshing());

        // 附近商圈：按距离排序，没有位置的店铺不在其中
        Bundle nearby = new Bundle();
        nearby.putInt("which", 2);
        nearby.putString("title", "附近商圈");
        nearby.putBoolean("nearby", true);
        // "nearby" true lists shops by distance from the fix set earlier in this test.
        UnionShopsActivity near = launch(UnionShopsActivity.class, nearby);
        RecyclerView nearRows = (RecyclerView) near.findViewById(R.id.filter_goods_recyclerview);
        await(() -> titles(nearRows).size() == 3);
        // Shop "4" (113.2708, 23.1256) is closest to (113.2644, 23.1291) and comes first; the shop
        // without a position is left out, giving three rows.
        assertEquals(Arrays.asList("老街坊餐厅", "中本优选旗舰店", "康寿大药房"), titles(nearRows));
    }

    @Test
    public void allianceShopsWithoutLocation() {
        // Permission is granted but no GPS fix is set, so locating fails even though the
        // permission check passes.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Bundle nearby = new Bundle();
        nearby.putInt("which", 2);
        nearby.putString("title", "附近商圈");
        nearby.putBoolean("nearby", true);
        UnionShopsActivity activity = launch(UnionShopsActivity.class, nearby);
        awaitToast("定位失败，请检查是否允许了定位权限");
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.filter_goods_recyclerview);
        // The list stays empty after the failure; the screen does not fall back to listing all
        // shops.
        assertTrue(titles(rows).isEmpty());
    }

    /**
     * Keys "shopsId" and "which" match the extras that list rows send to ShopsActivity, as the
     * tests above check.
     */
    private static Bundle shopExtras(String shopsId, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("shopsId", shopsId);
        bundle.putInt("which", which);
        return bundle;
    }

    /**
     * "which" is always 2 here, unlike the classify flow, which passes on the shop screen's 1.
     */
    private static Bundle goodsExtras(String catId, String catName, String shopId) {
        Bundle bundle = new Bundle();
        bundle.putString("cat_id", catId);
        bundle.putString("cat_name", catName);
        bundle.putString("shop_id", shopId);
        bundle.putInt("which", 2);
        return bundle;
    }

    /** 设备最近一次的 GPS 位置，并允许定位 */
    private static void locateAt(double longitude, double latitude) {
        // Longitude comes before latitude in the parameters, matching the lon and lat order in the
        // map URL.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        // The fix is time-stamped with the current time rather than left at zero.
        location.setTime(System.currentTimeMillis());
        // The provider is switched on and given a last-known fix; no location updates are sent
        // afterwards.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** A row of a RecyclerView as its adapter creates and binds it. */
    private static View row(RecyclerView list, int position) {
        // Binding straight through the adapter works even if the RecyclerView has not laid out
        // that position, and click listeners set in bind become active on the returned view.
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created with the position's own view type, so adapters with several
        // layouts give the matching view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Collects the name text of each alliance shop row, in adapter order, as the sort and search
     * checks compare it.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Items with a negative view type are skipped; for example, four shop rows and one
            // negative-typed item give four titles.
            if (adapter.getItemViewType(i) >= 0) {
                titles.add(text(row(list, i), R.id.unionshops_itemview_name_tv));
            }
        }
        return titles;
    }

    private static ListView fragmentList(Activity activity, Class<? extends Fragment> cls) {
        // Both collection fragments keep their list under the id income_listview, so one lookup
        // serves both.
        return (ListView) fragment(activity, cls).getView().findViewById(R.id.income_listview);
    }

    /**
     * Depth-first search in child order that returns the first ViewPager found, or null if the
     * subtree has none.
     */
    private static ViewPager findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewPager) {
                return (ViewPager) child;
            }
            // A nested group is searched once as a test and, when it has a pager, again to return
            // it; both searches give the same pager.
            if (child instanceof ViewGroup && findPager((ViewGroup) child) != null) {
                return findPager((ViewGroup) child);
            }
        }
        return null;
    }
}
