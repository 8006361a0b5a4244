/*
 * Shows a paged two-column grid of goods. The user can re-query it by pull-to-refresh, scrolling
 * for more, a keyword search, a filter dialog or four sort buttons. Each action first changes the
 * shared query fields (page, keyword, filter ids, price range, sort column and direction). It then
 * calls initData, which turns those fields into a parameter map for the presenter. The presenter
 * answers through loadData, backBrand and backCat. The flags clickSort, firstLoad and isSearch are
 * set before a request and read and reset in loadData, so loadData knows whether to replace or
 * append the list.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diycoder.library.listener.ScrollListener;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.adapter.FilterGoodsAdapter;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.callback.OnClickCallBack;
import com.renrovio.zbqt.model.BrandFilterModel;
import com.renrovio.zbqt.model.ClassifyFilterModel;
import com.renrovio.zbqt.model.FilterGoodsModel;
import com.renrovio.zbqt.presenter.FilterGoodsPresenter;
import com.renrovio.zbqt.presenter.impl.FilterGoodsPresenterImpl;
import com.renrovio.zbqt.utils.FilterDialog;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品过滤
 *
 */

public class FilterGoodsActivity extends MBaseActivity implements SwipeRefreshLayout.OnRefreshListener, FilterGoodsPresenter,TextView.OnEditorActionListener{

    private SwipeRefreshLayout refreshLayout;//刷新控件
    private GridLayoutManager manager;//布局管理器
    private FilterGoodsPresenterImpl presenterImpl;//逻辑类
    private RecyclerView recyclerView;//RecyView
    private FilterGoodsAdapter adapter;//适配器

    /**
     * The four sort buttons. Each has an up and a down arrow below, and after any sort tap exactly
     * one of the eight arrows shows the pressed image.
     */
    private RelativeLayout newestRl, salesRl, popularityRl, priceRl;//排序按钮布局
    private ImageView newest_up_iv, sales_up_iv, popularityty_up_iv, price_up_iv,//排序图标布局
            newest_lower_iv, sales_lower_iv, popularityty_lower_iv, price_lower_iv;//排序图标布局
    private EditText searchEt;//搜索框
    private ImageView searchIv;//搜索按钮
    private TextView filterTv;//筛选按钮
    private FilterDialog filterDialog;//筛选框

    /**
     * Filled by backBrand and backCat from the presenter, and handed to the filter dialog only
     * when that dialog is first built.
     */
    List<BrandFilterModel> brandList;//筛选数据集合
    ClassifyFilterModel catModel;

    /**
     * Read in loadData to show the no-data layout only for the very first response, then cleared
     * there.
     */
    private boolean firstLoad = true;//初始化标识：true为第一次初始化数据，false为后续操作
    /**
     * The category from the launching intent. It is sent on every request, alongside any category
     * picked in the filter dialog.
     */
    private String cat_id = "0";//分类id，默认是0
    private String goods_name = "";//商品名称,默认为空

    //排序参数
    private int page_index = 1;//页面开始位置
    /**
     * The select_* values come from the filter dialog. initData sends each one only when it is
     * non-empty, so an empty or null choice drops that filter from the request.
     */
    private String select_brand_id = "";//按品牌 选择的id
    private String select_cat_id = "";//按分类 选择的id
    private String select_price_end = "";//价格--结束
    private String select_price_start = "";//价格--开始
    /**
     * The code here only ever assigns "1" or "2". The sort methods treat any value other than "1"
     * as descending, so a "0" would show the down arrow and flip to "1" on the next tap.
     */
    private String sort_asc = "1";//0,1：由小到大 ；2：由大到小
    /**
     * Read together with sort_asc by the four sort methods to decide whether a tap switches column
     * or flips direction.
     */
    private String sort_flag = "1";//排序规则 ：1：最新排序 2：销量排序 3：人气排序 4：价格排序

    //recyView滑动监听
    private ScrollListener scrollListener = new ScrollListener(manager) {
        // Scroll-driven paging: the page number goes up by one and clickSort stays false, so
        // loadData keeps the items already shown instead of clearing them.
        @Override
        public void onLoadMore() {
            page_index++;
            initData();
        }
    };

    //点击排序按钮标识符：true为点击了排序重置数据,false为正常加载
    private boolean clickSort = false;
    /**
     * Set by both search paths so that an empty result shows a "no goods found" toast. It is
     * cleared once any non-null response has been handled.
     */
    private boolean isSearch = false;

    /**
     * Builds the views, reads the starting category from the intent extras and fires the first
     * request (page 1, newest, ascending).
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_filter_goods);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // getString returns null when the key is absent. initData turns a null or empty cat_id
            // into "0" before sending.
            cat_id = bundle.getString("cat_id");
        }

        adapter = new FilterGoodsAdapter(this);
        // Starts with more data assumed. loadData lowers this once a page comes back short or
        // empty.
        adapter.setHasMoreData(true);

        // The presenter gets this activity as its callback target, so its answers arrive in
        // loadData, backBrand and backCat below.
        presenterImpl = new FilterGoodsPresenterImpl(this);

        //初始化SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        //初始化RecyView
        manager = new GridLayoutManager(this, 2);
        // A grid of two columns; each request asks for 20 goods, so one full page fills ten rows.
        recyclerView = (RecyclerView) findView(R.id.filter_goods_recyclerview);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(scrollListener);

        //初始化控件
        searchEt = (EditText) findView(R.id.search_et);
        searchIv = (ImageView) findView(R.id.search_iv);
        filterTv = (TextView) findView(R.id.right_iv);
        newestRl = (RelativeLayout) findView(R.id.filtergoods_newest_rl);
        salesRl = (RelativeLayout) findView(R.id.filtergoods_sales_rl);
        popularityRl = (RelativeLayout) findView(R.id.filtergoods_popularity_rl);
        priceRl = (RelativeLayout) findView(R.id.filtergoods_price_rl);
        newest_up_iv = (ImageView) findView(R.id.filter_goods_newest_up_iv);
        sales_up_iv = (ImageView) findView(R.id.filter_goods_sales_up_iv);
        popularityty_up_iv = (ImageView) findView(R.id.filter_goods_popularity_up_iv);
        price_up_iv = (ImageView) findView(R.id.filter_goods_price_up_iv);
        newest_lower_iv = (ImageView) findView(R.id.filter_goods_newest_lower_iv);
        sales_lower_iv = (ImageView) findView(R.id.filter_goods_sales_lower_iv);
        popularityty_lower_iv = (ImageView) findView(R.id.filter_goods_popularity_lower_iv);
        price_lower_iv = (ImageView) findView(R.id.filter_goods_price_lower_iv);


        //初始化数据
        initData();
    }

    /**
     * 加载数据
     */
    private void initData() {
        //首先判断recyview滑动监听加载更多，点击加载更多时候数据时不让加载，点击排序按钮重置数据加加载过程中让其加载更多
        if (!scrollListener.loadMore && clickSort) {
            // A reset request (refresh, search, filter or sort) turns the listener's loadMore flag
            // back on when it is off. A plain scroll request leaves the flag alone, and loadData
            // flips it after appending that page.
            scrollListener.loadMore = true;
        }

        // A new map is built on every call, so values from earlier requests never linger. Optional
        // keys appear only when their field is non-empty.
        Map<String, String> param = new HashMap<String, String>();
        // For example, cat_id null after the intent read → "0" is sent.
        param.put("cat_id", TextUtils.isEmpty(cat_id) ? "0" : cat_id);
        param.put("page_index", page_index + "");
        // Fixed page size; loadData compares the list size against this same 20 to decide whether
        // more pages exist.
        param.put("page_size", "20");

        // A search with an empty box leaves goods_name as "", so the keyword key is omitted and
        // the search is effectively cleared.
        if (!TextUtils.isEmpty(goods_name)) {
            param.put("goods_name", goods_name);
        }

        if (!TextUtils.isEmpty(select_brand_id)) {
            param.put("select_brand_id", select_brand_id);
        }

        if (!TextUtils.isEmpty(select_cat_id)) {
            param.put("select_cat_id", select_cat_id);
        }

        if (!TextUtils.isEmpty(select_price_end)) {
            param.put("select_price_end", select_price_end);
        }

        if (!TextUtils.isEmpty(select_price_start)) {
            param.put("select_price_start", select_price_start);
        }

        // Sort column and direction are always sent, whatever the other filters hold.
        param.put("sort_asc", sort_asc);
        param.put("sort_flag", sort_flag);

        // A token from the MD5 helper is added to every request.
        param.put("token_app", MD5.getTokenApp());

        // Asynchronous: the result comes back through loadData, which also undoes the show("")
        // that callers place before initData.
        presenterImpl.loadData(this, param);
    }

    @Override
    protected void setOnClick() {

        // Shows the full-screen progress overlay; loadData hides it on every response, including a
        // null one.
        progressBarRl.setVisibility(View.VISIBLE);

        searchIv.setOnClickListener(this);
        filterTv.setOnClickListener(this);
        newestRl.setOnClickListener(this);
        salesRl.setOnClickListener(this);
        popularityRl.setOnClickListener(this);
        priceRl.setOnClickListener(this);
        searchEt.setOnEditorActionListener(this);
    }

    @Override
    public void onRefresh() {
        //下拉刷新,
        page_index = 1;
        // Setting clickSort makes loadData clear the old items before showing the new first page,
        // and makes initData switch the listener's loadMore flag back on.
        clickSort = true;//下拉刷新要把加载更多设置为可加载状态
        initData();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then covers this screen's own
        // buttons.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.search_iv://点击搜索按钮执行的操作
                // The trimmed text replaces any earlier keyword. Page 1 and clickSort give a fresh
                // list rather than an appended one.
                goods_name = searchEt.getText().toString().trim();
                isSearch = true;
                page_index = 1;
                clickSort = true;
                show("");
                initData();
                break;
            case R.id.right_iv://点击筛选按钮执行的操作
                // The dialog is built once, lazily. setData runs only here, with whatever
                // brandList and catModel hold at that moment, so it passes null if backBrand or
                // backCat has not been called yet.
                if (filterDialog == null) {
                    initDialog();
                    //为筛选框设置筛选数据
                    filterDialog.setData(brandList, catModel);
                }

                //设置筛选框点击确定按钮后的回调执行的操作
                filterDialog.setCallBack(new OnClickCallBack() {
                    @Override
                    public void click() {
                        //筛选框消失后返回操作

                        //更新筛选数据
                        select_brand_id = filterDialog.getSelectBrandId();
                        select_cat_id = filterDialog.getSelectCatId();
                        select_price_end = filterDialog.getEndPrice();
                        select_price_start = filterDialog.getStartPrice();

                        //重置加载数据条件
                        clickSort =true;//把加载更多设置为可加载
                        page_index = 1;//设置页码为1

                        //刷新界面
                        show("");
                        initData();

                    }
                });

                //显示筛选框
                filterDialog.showDialog();
                // Each sort case below resets to page 1 with clickSort set. The chosen set*Iv
                // method then updates the arrows and sort fields and sends the request itself.
                break;
            case R.id.filtergoods_newest_rl://点击最新按钮排序执行的操作
                clickSort = true;
                page_index =1;
                setNewestIv();
                break;
            case R.id.filtergoods_sales_rl://点击销量按钮排序执行的操作
                clickSort = true;
                page_index =1;
                setSalesIv();
                break;
            case R.id.filtergoods_popularity_rl://人气按钮排序执行的操作
                clickSort = true;
                page_index =1;
                setPopularityIv();
                break;
            case R.id.filtergoods_price_rl://点击价格按钮排序执行的操作
                clickSort = true;
                page_index =1;
                setPriceIv();
                break;
        }
    }

    /**
     * 设置最新排序状态
     */
    private void setNewestIv() {
        // When the tapped column is not the active one, the current direction is kept and only the
        // pressed arrow moves to this column. When it is already active, the direction flips.
        // Example: sort_flag "2", sort_asc "2" → newest down arrow pressed, sort_asc stays "2",
        // sort_flag becomes "1". A second tap then gives sort_asc "1" with the up arrow pressed.
        if (!"1".equals(sort_flag)){
            if ("1".equals(sort_asc)){
                newest_up_iv.setImageResource(R.mipmap.icon_up_press);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
            }else {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_press);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
            }
        }else {
            if ("1".equals(sort_asc)){ //是升序--》降序
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_press);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                // Same column tapped while ascending, so the direction becomes descending before
                // the request.
                sort_asc = "2";
            }else {//点击前是降序-->升序
                newest_up_iv.setImageResource(R.mipmap.icon_up_press);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sort_asc = "1";
            }
        }
        // sort_flag is written only after the comparison above, because the branch depends on the
        // column that was active before this tap.
        sort_flag="1";
        show("");
        initData();
    }

    /**
     * 设置销量排序状态
     */
    private void setSalesIv() {
        // Same switch-or-flip rule as setNewestIv, for sort_flag "2". Example: sort_flag "2",
        // sort_asc "1" → tap gives the sales down arrow pressed and sort_asc "2".
        if (!"2".equals(sort_flag)){
            if ("1".equals(sort_asc)){
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_press);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
            }else {
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_press);
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
            }
        }else {
            if ("1".equals(sort_asc)){//是升序--》上一个排序为销量新的降序
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_press);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sort_asc = "2";
            }else {//点击前是降序-->升序
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_press);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sort_asc = "1";
            }
        }
        sort_flag="2";
        show("");
        initData();
    }

    /**
     * 设置人气排序状态
     */

    private void setPopularityIv() {
        // Same switch-or-flip rule as setNewestIv, for sort_flag "3". Only the popularity arrows
        // ever get a pressed image here.
        if (!"3".equals(sort_flag)){
            if ("1".equals(sort_asc)){
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_press);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
            }else {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_press);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
            }
        }else {
            if ("1".equals(sort_asc)){//是升序--》上一个排序为人气新的降序
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_press);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sort_asc = "2";
            }else {//点击前是降序-->升序
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_press);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sort_asc = "1";
            }
        }
        sort_flag="3";
        show("");
        initData();
    }

    /**
     * 设置价格排序状态
     */

    private void setPriceIv() {
        // Same switch-or-flip rule as setNewestIv, for sort_flag "4". Example: sort_flag "1",
        // sort_asc "2" → the price down arrow is pressed and the direction stays "2".
        if (!"4".equals(sort_flag)){
            if ("1".equals(sort_asc)){
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_press);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
            }else {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_press);

            }
        }else {
            if ("1".equals(sort_asc)){//是升序--》上一个排序为价格新的降序
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_press);
                sort_asc = "2";
            }else {//点击前是降序-->升序
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                price_up_iv.setImageResource(R.mipmap.icon_up_press);
                price_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sort_asc = "1";
            }
        }
        sort_flag="4";
        show("");
        initData();
    }

    /**
     * 初始化对话框
     */
    private void initDialog() {
        // Uses the app's dialog style. Built only from the filter-button path in onClick.
        filterDialog = new FilterDialog(this,R.style.MyDialogStyle);
    }

    /**
     * Presenter callback for each goods request. On reset requests it replaces the shown list; on
     * scroll requests it extends it. The flags are updated at the end, so the next request starts
     * from clean flags.
     */
    @Override
    public void loadData(final FilterGoodsModel mode) {
        // Closes the loading dialog opened by show("") and hides the progress overlay before the
        // null check, so both disappear even when no model arrives.
        dismiss();
        progressBarRl.setVisibility(View.GONE);

        // The list, the refresh indicator and every flag reset below happen only when a model
        // arrives.
        if (mode != null) {

            // Refresh, search, filter and sort all set clickSort, so their first page replaces
            // whatever pages were shown before. A scroll request keeps the old items.
            if (clickSort) {//排序后，因为排序可能加载翻页操作后加载产品，用adapter.getDataList()集合保存数据加载，所以此处要重置数据
                adapter.getDataList().clear();
            }

            //根据返回数据是不是有正确数据进行初始化
            if (mode.getData() == null || mode.getData().size() == 0) {//未返回数据或者数据为空
                // The no-data layout is shown only for an empty very first response. Later empty
                // results just leave an empty or unchanged list.
                if (firstLoad) {//第一次进入显示当前布局无数据界面
                    noDataLl.setVisibility(View.VISIBLE);
                }

                // An empty page stops further paging; notifyDataSetChanged makes a cleared list
                // redraw as empty.
                adapter.setHasMoreData(false);
                adapter.notifyDataSetChanged();
                // The toast appears only when this response follows a search; isSearch is cleared
                // below.
                if (isSearch){
                    MyToast.toast(FilterGoodsActivity.this,"没有搜索到商品！");
                }

            } else {//返回数据正常，进行初始化或者加载数据

                // Only for a scroll-triggered page that returned items (not the first load, no
                // reset): the listener's loadMore flag is flipped here. initData turns it back on
                // for the next reset request.
                if (!firstLoad && !clickSort) {//非第一次加载，且是recyview加载更多时候执行 将加载更多设置为false
                    scrollListener.setLoadMore(!scrollListener.loadMore);
                }

                //将返回数据保存到适配器集合中
                adapter.setDataList(mode.getData());

                //判断是不是已经拉到最底
                if (adapter.getDataList().size()<20){//数据不足20条
                    // Checks the adapter's list size after setDataList against the page size of
                    // 20. Example: a first page of 13 items → no more data.
                    adapter.setHasMoreData(false);
                }else {
                    adapter.setHasMoreData(true);//还有更多数据
                }
            }

            // Stops the pull-to-refresh spinner when this response answers a swipe. Requests
            // started by other paths leave it untouched.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);//去掉如果SwipeRefreshLayout正在刷新
            }
            // Clearing these flags makes the next scroll-driven request append to the list, not
            // replace it. It also shows the no-data layout and the search toast only once.
            clickSort = false;//重置标识符为false
            firstLoad = false;//初始化标识符为false
            isSearch = false;
        }
    }

    @Override
    public void backBrand(List<BrandFilterModel> brandList) {
        // Stored for the filter dialog, which receives it only when it is first built in onClick.
        this.brandList = brandList;
    }

    @Override
    public void backCat(ClassifyFilterModel catModel) {
        this.catModel = catModel;
    }

    /**
     * Runs the same search as the search icon when the keyboard's send action or Enter is used,
     * hiding the soft keyboard first.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Either a send action or any Enter key event counts. Both are reported as handled, so the
        // system does not act on them as well.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            //软键盘的发送动作可能不带按键事件
                switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                    // An Enter press sends a down and an up event. Acting only on the up event (or
                    // on a null event from a plain keyboard action) runs the search once per
                    // press.
                    case KeyEvent.ACTION_UP:
                        //只处理抬起按键，可以执行想要操作
                        goods_name = searchEt.getText().toString().trim();
                        // The keyboard is hidden before the loading dialog and request, and page 1
                        // plus clickSort make the results replace the current list.
                        hideSoftInput();
                        show("");
                        page_index = 1;
                        clickSort = true;
                        isSearch = true;
                        initData();
                        break;
                }
            handled = true;
        }
        return handled;
    }
}
