/*
 * Robolectric tests that drive the category, goods list, goods detail, cart, buy-now and favourite
 * screens, then check both the widgets shown and the records held in ShopServer's state. Each test
 * launches an activity through the AppTestCase helpers and lets asynchronous loading finish,
 * either by polling with await or by idling the main looper. It then clicks views and inspects the
 * Intent the activity started or the toast it showed. Tests that change carts or favourites call
 * login first and expect user "1". The expected names, counts and prices depend on the goods,
 * categories and shops already in the stub state.
 */
package com.renrovio.zbqt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrovio.zbqt.activity.ClassifySearchActivity;
import com.renrovio.zbqt.activity.ConfirmOrderActivity2;
import com.renrovio.zbqt.activity.FilterGoodsActivity;
import com.renrovio.zbqt.activity.GoodsDetailsActivity;
import com.renrovio.zbqt.activity.MainActivity;
import com.renrovio.zbqt.activity.ShopsActivity;
import com.renrovio.zbqt.activity.fragment.GoodsDetailsEvaluateFragment;
import com.renrovio.zbqt.activity.fragment.GoodsDetailsGoodsFragment;
import com.renrovio.zbqt.activity.usercenter.LoginActivity;
import com.renrovio.zbqt.adapter.FilterGoodsAdapter;
import com.renrovio.zbqt.stub.ShopServer;
import com.renrovio.zbqt.stub.State;
import com.renrovio.zbqt.view.NumberAddSubView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 分类、分类搜索、商品列表与筛选、商品详情、加入购物车、立即购买、收藏商品
 */
public class GoodsTest extends AppTestCase {

    @Test
    public void browseCategories() {
        // The "position" extra 1 opens MainActivity on its category page. The first-level list
        // must load 3 entries with entry 0 marked, and the second-level grid must hold 6 cells.
        MainActivity main = launch(MainActivity.class, extras("position", 1));
        ListView one = main.findViewById(R.id.classify_lv);
        await(() -> one.getAdapter().getCount() == 3);
        assertTrue(checked(one, 0));
        RecyclerView two = main.findViewById(R.id.recyclerview);
        assertEquals(6, two.getAdapter().getItemCount());

        // Choosing entry 1 must move the marker and rebuild the grid. Cell 0 becomes an "全部" cell
        // carrying the first-level name, and cell 2 is an ordinary subcategory.
        tapCategory(one, 1);
        RecyclerView two2 = main.findViewById(R.id.recyclerview);
        assertEquals(6, two2.getAdapter().getItemCount());
        View all = two2.getLayoutManager().findViewByPosition(0);
        assertEquals("全部", text(all, R.id.twoitem_tv));
        assertEquals("品质生活", text(all, R.id.twoitem_name_tv));
        assertEquals("日用百货", text(two2.getLayoutManager().findViewByPosition(2), R.id.twoitem_tv));
        assertTrue(checked(one, 1));
        assertFalse(checked(one, 0));
        // 再点已选中的一级分类，仍保持选中
        tapCategory(one, 1);
        assertTrue(checked(one, 1));

        RecyclerView two3 = main.findViewById(R.id.recyclerview);
        // Both the "全部" cell and a subcategory cell start an activity carrying a cat_id, expected
        // to be "591" and "600". Only the second one's target class is checked.
        two3.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals("591", nextStarted(main).getStringExtra("cat_id"));
        two3.getLayoutManager().findViewByPosition(2).performClick();
        Intent next = nextStarted(main);
        assertEquals(FilterGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("600", next.getStringExtra("cat_id"));
    }

    @Test
    public void searchCategories() {
        // A search with an empty box must be refused with a toast, before any query is typed.
        ClassifySearchActivity search = launch(ClassifySearchActivity.class, null);
        click(search, R.id.classify_search_searchbtn);
        assertEquals("请输入分类关键字", ShadowToast.getTextOfLatestToast());

        type(search, R.id.classify_search_et, "乐");
        ((EditText) search.findViewById(R.id.classify_search_et)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView grid = search.findViewById(R.id.recyclerview);
        await(() -> grid.getAdapter().getItemCount() == 2);
        // 再搜一次，只显示这一次的结果
        type(search, R.id.classify_search_et, "美");
        ((EditText) search.findViewById(R.id.classify_search_et)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The second search also yields 2 cells, so the wait keys on the first cell's text.
        // Waiting on the count alone would already pass on the first search's results.
        await(() -> "美食餐饮".equals(text(grid.getLayoutManager().findViewByPosition(0), R.id.twoitem_tv)));
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("美容美妆", text(grid.getLayoutManager().findViewByPosition(1), R.id.twoitem_tv));

        grid.getLayoutManager().findViewByPosition(1).performClick();
        Intent next = nextStarted(search);
        assertEquals(FilterGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("602", next.getStringExtra("cat_id"));
    }

    @Test
    public void sortGoodsBothWays() {
        FilterGoodsActivity list = launch(FilterGoodsActivity.class, extras("cat_id", "590"));
        awaitFirst(list, "五常大米5kg");   // 默认最新、升序
        assertEquals(8, goods(list).getAdapter().getItemCount() - 1);

        // Each sortBy waits for the expected first name. The sequence expects a second click on
        // the same header to reverse the order, and a click on a new header to keep the current
        // direction, as the popularity step after sales-descending shows.
        sortBy(list, R.id.filtergoods_sales_rl, "乳胶枕（一对）");        // 销量升序
        sortBy(list, R.id.filtergoods_sales_rl, "维生素C咀嚼片");         // 销量降序
        sortBy(list, R.id.filtergoods_popularity_rl, "车载手机支架");     // 人气，沿用降序
        sortBy(list, R.id.filtergoods_popularity_rl, "乳胶枕（一对）");   // 人气升序
        sortBy(list, R.id.filtergoods_price_rl, "维生素C咀嚼片");         // 价格升序
        sortBy(list, R.id.filtergoods_price_rl, "家用电子血压计");        // 价格降序
        sortBy(list, R.id.filtergoods_newest_rl, "老街坊双人特惠套餐券"); // 最新降序
        sortBy(list, R.id.filtergoods_newest_rl, "五常大米5kg");          // 最新升序
        assertEquals(8, goods(list).getAdapter().getItemCount() - 1);

        // After the full round the order is back to newest ascending, so row 0 must open goods
        // "1".
        goods(list).getLayoutManager().findViewByPosition(0).performClick();
        Intent next = nextStarted(list);
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("goods_id"));
    }

    @Test
    public void searchAndFilterGoods() {
        FilterGoodsActivity list = launch(FilterGoodsActivity.class, extras("cat_id", "590"));
        awaitFirst(list, "五常大米5kg");

        // 软键盘的发送动作不带按键事件
        type(list, R.id.search_et, "礼盒");
        ((EditText) list.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The send action must narrow the list to one goods and leave the soft keyboard hidden.
        awaitFirst(list, "有机坚果礼盒");
        assertEquals(1, goods(list).getAdapter().getItemCount() - 1);
        assertFalse(shadowOf((InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        type(list, R.id.search_et, "手表");
        click(list, R.id.search_iv);
        // A query with no match must show the toast and leave 0 rows, so the extra row is absent
        // when nothing is found.
        awaitToast("没有搜索到商品！");
        assertEquals(0, goods(list).getAdapter().getItemCount());

        // An empty query sent through the search icon restores the unfiltered list instead of
        // being refused.
        type(list, R.id.search_et, "");
        click(list, R.id.search_iv);
        awaitFirst(list, "五常大米5kg");

        // 筛选：品牌、分类、价格区间
        click(list, R.id.right_iv);
        // The filter sheet is taken as the latest Dialog, and its controls are located by their
        // shown text or hint through find.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("生活服务", ((TextView) find(root, "生活服务")).getText().toString());
        // clickItem selects the grid cells for brand "中本优选" and category "美食餐饮". Together with the
        // 60 to 200 price range, 2 goods are expected, the second priced ¥98.00.
        clickItem(find(root, "中本优选"));
        clickItem(find(root, "美食餐饮"));
        ((EditText) find(root, "最低价")).setText("60");
        ((EditText) find(root, "最高价")).setText("200");
        find(root, "确定").performClick();
        // Idling runs the posted dismissal and reload work before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        awaitFirst(list, "有机坚果礼盒");
        RecyclerView rv = goods(list);
        assertEquals(2, rv.getAdapter().getItemCount() - 1);
        assertEquals("老街坊双人特惠套餐券", text(rv.getLayoutManager().findViewByPosition(1), R.id.filtergoods_item_name_tv));
        assertEquals("¥98.00", text(rv.getLayoutManager().findViewByPosition(1), R.id.filtergoods_item_price_tv));

        // 重置后全部显示
        click(list, R.id.right_iv);
        // The root from the first showing is used again, so this relies on the filter button
        // reshowing the same dialog. Reset then confirm must bring back 8 goods plus the extra
        // row, 9 in all.
        find(root, "重置").performClick();
        find(root, "确定").performClick();
        await(() -> goods(list).getAdapter().getItemCount() == 9);
    }

    @Test
    public void goodsPages() {
        // Twenty goods in category "600" are added with rising prices and add_time values, giving
        // one more page than a single load shows.
        State st = ShopServer.get().state();
        for (int i = 0; i < 20; i++) {
            State.Goods g = new State.Goods();
            g.goods_id = String.valueOf(100 + i);
            g.goods_name = "加购商品" + i;
            g.cat_id = "600";
            g.shop_id = "2";
            g.brand_id = "2";
            g.shop_price = 10 + i;
            g.goods_number = 10;
            g.add_time = 1800000000L + i;
            g.imgurl = "";
            st.goods.add(g);
        }
        // Launched with no extras, the first load gives 21 rows (20 goods plus the extra row).
        // Scrolling far down must fetch the next page and reach 36 rows, 35 goods. Data index 34
        // is expected to be "加购商品19", the added goods with the largest add_time.
        FilterGoodsActivity list = launch(FilterGoodsActivity.class, null);
        await(() -> goods(list).getAdapter().getItemCount() == 21);
        goods(list).scrollBy(0, 100000);
        await(() -> goods(list).getAdapter().getItemCount() == 36);
        assertEquals("加购商品19", ((FilterGoodsAdapter) goods(list).getAdapter())
                .getDataList().get(34).getGoods_name());
    }

    @Test
    public void goodsDetails() {
        // the shop's buttons before the goods have come
        ShopServer.hold();
        // release sits in finally so the server is let go even when an assertion in the held block
        // fails.
        try {
            // The activity is built directly with setup(), which runs create, start and resume.
            // Clicks made before the goods reply must give the phone toast and start nothing for
            // the shop button.
            GoodsDetailsActivity early = Robolectric.buildActivity(GoodsDetailsActivity.class,
                    new Intent(context(), GoodsDetailsActivity.class).putExtras(extras("goods_id", "1"))).setup().get();
            View earlyPage = fragment(early, GoodsDetailsGoodsFragment.class).getView();
            earlyPage.findViewById(R.id.goodsdetails_connectshop_ll).performClick();
            assertEquals("未获取到商家电话", ShadowToast.getTextOfLatestToast());
            earlyPage.findViewById(R.id.goodsdetails_intoshop_ll).performClick();
            assertNull(nextStarted(early));
        } finally {
            ShopServer.release();
        }

        GoodsDetailsActivity details = launch(GoodsDetailsActivity.class, extras("goods_id", "1"));
        View page = fragment(details, GoodsDetailsGoodsFragment.class).getView();
        // Once loaded, the page must show the price, review count, buyers, stock and shop name of
        // goods "1".
        await(() -> text(page, R.id.goodsdetails_explain_tv).equals("五常大米5kg"));
        assertEquals("¥59.90", text(page, R.id.goodsdetails_price_tv));
        assertEquals("2人评价", text(page, R.id.goodsdetails_comment_tv));
        assertEquals("320人已购", text(page, R.id.goodsdetails_buy_tv));
        assertEquals("库存200件", text(page, R.id.goodsdetails_stock_tv));
        assertEquals("中本优选旗舰店", text(page, R.id.goodsdetails_shopname_tv));

        // The parameter row opens a dialog with the goods number, brand and stock. It is dismissed
        // so later dialog lookups see fresh ones.
        page.findViewById(R.id.goodsdetails_paraml_rl).performClick();
        View param = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("ZB000001", text(param, R.id.param_dialog_num_tv));
        assertEquals("中本优选", text(param, R.id.param_dialog_brand_tv));
        assertEquals("200", text(param, R.id.param_dialog_stock_tv));
        ShadowDialog.getLatestDialog().dismiss();

        // The contact button must start a dial Intent with a tel: URI. The shop button must open
        // ShopsActivity with shopsId "1" and an int extra "which" of 1.
        page.findViewById(R.id.goodsdetails_connectshop_ll).performClick();
        assertEquals("tel:020-88880001", nextStarted(details).getDataString());
        page.findViewById(R.id.goodsdetails_intoshop_ll).performClick();
        Intent shop = nextStarted(details);
        assertEquals(ShopsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopsId"));
        assertEquals(1, shop.getIntExtra("which", 0));

        ((ViewPager) details.findViewById(R.id.goodsdetails_viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View comments = fragment(details, GoodsDetailsEvaluateFragment.class).getView();
        RecyclerView rv = comments.findViewById(R.id.goodsdetail_evaluate_recyclerview);
        await(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("米很香，煮饭很好吃，会回购。",
                text(rv.getLayoutManager().findViewByPosition(0), R.id.goodevaluate_itemview_content_tv));

        // reviews answered without stars or a reply; a row that showed a reply shows the next review
        GoodsDetailsActivity other = launch(GoodsDetailsActivity.class, extras("goods_id", "1"));
        View otherPage = fragment(other, GoodsDetailsGoodsFragment.class).getView();
        await(() -> text(otherPage, R.id.goodsdetails_explain_tv).equals("五常大米5kg"));
        // answered is given a JSON body with two reviews, the first with 5 stars and a reply and
        // the second with empty stars and reply. The page switch that loads reviews runs inside
        // it. Two reviews plus the extra row make the 3 rows awaited below.
        answered("{\"code\":\"1\",\"data\":{\"page_index\":\"1\",\"lists\":["
                + "{\"user_name\":\"张三\",\"contents\":\"好吃\",\"contents_reply\":\"谢谢惠顾\",\"stars\":\"5\",\"imgurl\":\"\"},"
                + "{\"user_name\":\"李四\",\"contents\":\"还行\",\"contents_reply\":\"\",\"stars\":\"\",\"imgurl\":\"\"}]}}", () -> {
            ((ViewPager) other.findViewById(R.id.goodsdetails_viewpager)).setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
        });
        RecyclerView reviews = fragment(other, GoodsDetailsEvaluateFragment.class).getView().findViewById(R.id.goodsdetail_evaluate_recyclerview);
        await(() -> reviews.getAdapter().getItemCount() == 3);
        RecyclerView.ViewHolder first = reviews.findViewHolderForAdapterPosition(0);
        assertEquals("回复：谢谢惠顾", text(first.itemView, R.id.goodevaluate_itemview_reply_tv));
        // Binding position 1 into the holder that showed review 0 checks that a reused row clears
        // the earlier reply text instead of keeping it.
        reviews.getAdapter().onBindViewHolder(first, 1);
        assertEquals("还行", text(first.itemView, R.id.goodevaluate_itemview_content_tv));
        assertEquals("", text(first.itemView, R.id.goodevaluate_itemview_reply_tv));
    }

    @Test
    public void missingGoodsShowsNoData() {
        // Goods id "999" is absent from the stub state, so the page must toast and show its
        // no-data view.
        GoodsDetailsActivity details = launch(GoodsDetailsActivity.class, extras("goods_id", "999"));
        awaitToast("商品不存在或已下架");
        View page = fragment(details, GoodsDetailsGoodsFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.nodata_view).getVisibility());
    }

    @Test
    public void addToCart() {
        login();
        MainActivity main = launch(MainActivity.class, extras("position", 0));
        // The cart badge starts at "3" for the logged-in user.
        await(() -> text(main.getWindow().getDecorView(), R.id.cartcount_tv).equals("3"));
        GoodsDetailsActivity details = launch(GoodsDetailsActivity.class, extras("goods_id", "5"));
        View page = fragment(details, GoodsDetailsGoodsFragment.class).getView();
        await(() -> text(page, R.id.goodsdetails_explain_tv).equals("车载手机支架"));
        NumberAddSubView count = page.findViewById(R.id.goodsdetails_count_subview);
        // Two clicks on child 2 and one on child 0 give a net of one step up over the starting
        // quantity. The assertions expect the goods "5" cart line to hold 4 and the badge to go
        // from 3 to 5, so 2 units are added to the existing line.
        count.getChildAt(2).performClick();
        count.getChildAt(2).performClick();
        count.getChildAt(0).performClick();
        page.findViewById(R.id.goodsdetails_addcart_bt).performClick();
        awaitToast("加入购物车成功");
        assertEquals(4, ShopServer.get().state().user("1").cartLine("5").goods_number);
        await(() -> text(main.getWindow().getDecorView(), R.id.cartcount_tv).equals("5"));
    }

    @Test
    public void addToCartOverStockIsRefused() {
        login();
        GoodsDetailsActivity details = launch(GoodsDetailsActivity.class, extras("goods_id", "13"));
        View page = fragment(details, GoodsDetailsGoodsFragment.class).getView();
        await(() -> text(page, R.id.goodsdetails_explain_tv).equals("轻薄笔记本电脑14英寸"));
        NumberAddSubView count = page.findViewById(R.id.goodsdetails_count_subview);
        // Fifteen taps on child 2 for goods "13" push the quantity past its stock, so adding must
        // be refused and no cart line created.
        for (int i = 0; i < 15; i++) {
            count.getChildAt(2).performClick();
        }
        page.findViewById(R.id.goodsdetails_addcart_bt).performClick();
        awaitToast("库存不足");
        assertNull(ShopServer.get().state().user("1").cartLine("13"));

        // 立即购买失败时不提示，也不进入确认订单
        ShadowToast.reset();
        page.findViewById(R.id.goodsdetails_buy_bt).performClick();
        // Buy-now shows a dialog during its request. The wait for it to close ensures the request
        // has finished before checking for no toast and no started activity.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(nextStarted(details));
    }

    @Test
    public void buyNow() {
        login();
        GoodsDetailsActivity details = launch(GoodsDetailsActivity.class, extras("goods_id", "5"));
        View page = fragment(details, GoodsDetailsGoodsFragment.class).getView();
        await(() -> text(page, R.id.goodsdetails_explain_tv).equals("车载手机支架"));
        page.findViewById(R.id.goodsdetails_buy_bt).performClick();
        // The order screen starts only after the asynchronous reply, so the test polls for a
        // started Intent before reading it.
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent next = nextStarted(details);
        assertEquals(ConfirmOrderActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("goods_ids"));
        // 立即购买按所选数量重设购物车中的数量
        assertEquals(1, ShopServer.get().state().user("1").cartLine("5").goods_number);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void collectAndUncollect() {
        login();
        GoodsDetailsActivity details = launch(GoodsDetailsActivity.class, extras("goods_id", "2"));
        View page = fragment(details, GoodsDetailsGoodsFragment.class).getView();
        await(() -> text(page, R.id.goodsdetails_explain_tv).equals("有机坚果礼盒"));
        // Goods "2" starts uncollected. Each click must toggle the icon resource and the user's
        // collect_goods set together.
        assertEquals(R.mipmap.icon_collect, collectIcon(page));

        page.findViewById(R.id.goodsdetails_collect_bt).performClick();
        awaitToast("收藏成功");
        assertEquals(R.mipmap.icon_collect_press, collectIcon(page));
        assertTrue(ShopServer.get().state().user("1").collect_goods.contains("2"));

        page.findViewById(R.id.goodsdetails_collect_bt).performClick();
        awaitToast("已取消收藏");
        assertEquals(R.mipmap.icon_collect, collectIcon(page));
        assertFalse(ShopServer.get().state().user("1").collect_goods.contains("2"));
    }

    @Test
    public void loggedOutIsAskedToLogIn() {
        GoodsDetailsActivity details = launch(GoodsDetailsActivity.class, extras("goods_id", "1"));
        View page = fragment(details, GoodsDetailsGoodsFragment.class).getView();
        await(() -> text(page, R.id.goodsdetails_explain_tv).equals("五常大米5kg"));
        assertEquals(R.mipmap.icon_collect, collectIcon(page));
        Intent login = null;
        // Collect, add-to-cart and buy must each start LoginActivity when logged out. The user's
        // cart must stay at 2 lines.
        for (int id : new int[]{R.id.goodsdetails_collect_bt, R.id.goodsdetails_addcart_bt, R.id.goodsdetails_buy_bt}) {
            page.findViewById(id).performClick();
            login = nextStarted(details);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        }
        assertEquals(2, ShopServer.get().state().user("1").cart.size());

        // 登录返回后重新加载：显示已收藏和购物车数量
        login();
        // The result code 10 is delivered against the last login Intent, and the page is expected
        // to reload with badge "3" and the pressed collect icon.
        shadowOf(details).receiveResult(login, 10, null);
        await(() -> text(page, R.id.goodsdetails_cartcount_tv).equals("3"));
        await(() -> collectIcon(page) == R.mipmap.icon_collect_press);
    }

    private static void tapCategory(ListView one, int position) {
        // The position is also passed as the item id. Idling runs the click's posted work before
        // callers check markers.
        one.performItemClick(one.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(ListView one, int position) {
        // A first-level row counts as chosen when its marker image is visible.
        return one.getChildAt(position).findViewById(R.id.onedata_item_iv).getVisibility() == View.VISIBLE;
    }

    private static RecyclerView goods(Activity list) {
        return list.findViewById(R.id.filter_goods_recyclerview);
    }

    private static void awaitFirst(Activity list, String name) {
        await(() -> {
            // Row 0 can be null while the list is still loading or empty, so it is checked before
            // its text is read.
            View first = goods(list).getLayoutManager().findViewByPosition(0);
            return first != null && name.equals(text(first, R.id.filtergoods_item_name_tv));
        });
    }

    private static void sortBy(Activity list, int id, String first) {
        click(list, id);
        awaitFirst(list, first);
    }

    private static int collectIcon(View page) {
        ImageView iv = page.findViewById(R.id.goodsdetails_collect_bt).findViewById(R.id.imagetext_image);
        // Robolectric records the resource id a drawable was loaded from, so the icon is compared
        // by mipmap id.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    /** 点击筛选项所在的格子 */
    private static void clickItem(View item) {
        // Climbs from the label to the direct child of its GridView, because the cell, not the
        // label, takes the click. The label must sit inside a GridView.
        View cell = item;
        while (!(cell.getParent() instanceof GridView)) {
            cell = (View) cell.getParent();
        }
        // performClick returns true only when a click listener ran, so this also asserts that the
        // cell is wired.
        assertTrue(cell.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
