/*
 * Shows a list of union shops that can be paged, sorted and searched, and fetches it only once the
 * device location is known. onCreateView builds the list and sort bar and starts LocationUtil. The
 * location result arrives in the Handler, which stores the coordinates and calls initData.
 * initData turns the shared state (page_index, sort_flag, sort_asc, shop_name, coordinates and the
 * fragment arguments) into a request map for the presenter, which answers through getData.
 * Refresh, search and sort taps reset page_index to 1 and set clickSort so getData clears the old
 * rows, and getData resets clickSort and isSearch after each response.
 */
package com.renrovio.zbqt.activity.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.diycoder.library.listener.ScrollListener;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.adapter.UnionShopsListAdapter;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.model.UnionShopsListModel;
import com.renrovio.zbqt.presenter.UnionShopsListPresenter;
import com.renrovio.zbqt.presenter.impl.UnionShopsListPresenterImpl;
import com.renrovio.zbqt.utils.LocationUtil;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh, click, editor-action and presenter-callback listener, so user actions
 * and server responses all end up in methods of this class.
 */
public class UnionShopsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, UnionShopsListPresenter, TextView.OnEditorActionListener {
    //设置是否是第一次加载数据
    private boolean firstLoad = true;
    //网络加载布局
    private RelativeLayout loadingLayout;
    //如果没有联盟商家则提示
    private LinearLayout noDataLl;
    //界面类型，传给列表adapter
    private int which;
    /**
     * When true, initData always sends coordinates with type 2; when false it sends type 1.
     */
    private boolean nearby;
    //设置类型
    private String type_s;
    /**
     * When true, setOnClick gives the search box focus as soon as the view is built.
     */
    private boolean search;
    //列表adapter
    private UnionShopsListAdapter adapter;
    //下拉刷新
    private SwipeRefreshLayout refreshLayout;
    //列表
    private RecyclerView recyclerView;
    //列表布局管理器
    private LinearLayoutManager manager;
    //标示列表排序方式的。升序 1  降序 2
    private String sort_asc = "1";
    //标示列表排序方式的。时间 1、销量 2、人气 3
    private String sort_flag = "1";
    //用来标示加载那一页数据
    private int page_index = 1;
    //用来标示商家名字，默认为空
    private String shop_name = "";
    //搜索页面和列表、搜索栏
    private EditText searchEt;
    /**
     * Views of the sort bar; each sort option has an up and a down arrow, and the sort methods
     * below keep exactly one of the six arrows pressed.
     */
    private ImageView searchIv;
    private RelativeLayout newestRl;
    private RelativeLayout salesRl;
    private RelativeLayout popularityRl;
    private ImageView newest_up_iv, newest_lower_iv;
    private ImageView sales_up_iv, sales_lower_iv;
    private ImageView popularityty_up_iv, popularityty_lower_iv;

    //用来标示是否是点击排序加载数据的
    private boolean clickSort = false;

    //经纬度
    private double longitude, latitude;
    //定位Util
    private LocationUtil locationUtil;

    /**
     * Reads nothing itself; onCreate later takes "which" (int), "nearby" and "search" (booleans)
     * and "type_s" (string) from this bundle, falling back to 0, false or empty for missing keys.
     */
    public static UnionShopsFragment newInstance(Bundle bundle) {
        UnionShopsFragment instance = new UnionShopsFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Created in onCreateView; every request goes through it, and its answer comes back through
     * getData.
     */
    private UnionShopsListPresenterImpl presenterImpl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no bundle at all the fields keep their defaults, and type_s stays null, which
        // initData treats like an empty value.
        if (getArguments() != null) {
            which = getArguments().getInt("which");
            nearby = getArguments().getBoolean("nearby", false);
            type_s = getArguments().getString("type_s", "");
            search = getArguments().getBoolean("search", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unionshops_fragment, container, false);
        noDataLl = (LinearLayout) findView(view, R.id.nodata_view);
        loadingLayout = (RelativeLayout) this.findView(view, R.id.pregressbar_view);
        loadingLayout.setVisibility(View.VISIBLE);
        // which is passed only to the adapter; hasMoreData starts true, and getData later sets it
        // from the size of each response.
        adapter = new UnionShopsListAdapter(getActivity(), which);
        adapter.setHasMoreData(true);
        refreshLayout = (SwipeRefreshLayout) findView(view, R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        manager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) findView(view, R.id.filter_goods_recyclerview);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        //搜索框
        searchEt = (EditText) findView(view, R.id.search_et);
        //查找
        searchIv = (ImageView) findView(view, R.id.search_iv);
        //时间
        newestRl = (RelativeLayout) findView(view, R.id.filtergoods_newest_rl);
        //销量
        salesRl = (RelativeLayout) findView(view, R.id.filtergoods_sales_rl);
        //人气
        popularityRl = (RelativeLayout) findView(view, R.id.filtergoods_popularity_rl);
        newest_up_iv = (ImageView) findView(view, R.id.filter_goods_newest_up_iv);
        sales_up_iv = (ImageView) findView(view, R.id.filter_goods_sales_up_iv);
        popularityty_up_iv = (ImageView) findView(view, R.id.filter_goods_popularity_up_iv);
        newest_lower_iv = (ImageView) findView(view, R.id.filter_goods_newest_lower_iv);
        sales_lower_iv = (ImageView) findView(view, R.id.filter_goods_sales_lower_iv);
        popularityty_lower_iv = (ImageView) findView(view, R.id.filter_goods_popularity_lower_iv);
        //设置点击事件
        setOnClick();
        // Created before location starts, because the Handler's first initData call needs it.
        presenterImpl = new UnionShopsListPresenterImpl(this);
        //定位成功之后在handler中加载数据
        locationUtil = new LocationUtil(getActivity(), handler);
        // Nothing is requested here; the first page is fetched only when a location message
        // reaches the Handler. If location fails, the loading view stays until the user refreshes,
        // searches or sorts.
        locationUtil.location();

        return view;
    }

    /**
     * 请求联盟商家数据
     */
    public void initData() {
        //判断 如果不是点击排序和进入刷新则是加载更多  并且不能在进行加载更多
        if (!scrollListener.loadMore && clickSort) {
            // Sort, refresh and search requests set the library's loadMore flag to true when it is
            // false; page requests from onLoadMore come with clickSort false and leave it as it
            // is.
            scrollListener.loadMore = true;
        }
        Map<String, String> paramsMap = new HashMap<>();
        // In nearby mode coordinates are always sent. Otherwise they go along only when sorting by
        // sales (sort_flag 2).
        if (nearby) {
            // A coordinate of exactly 0 is taken as not yet located and sent as an empty string.
            // For example, a pull-to-refresh before the Handler has run sends both jingdu and
            // weidu empty.
            if (longitude == 0) {
                paramsMap.put("jingdu", "");
            } else {
                paramsMap.put("jingdu", longitude + "");
            }
            if (latitude == 0) {
                paramsMap.put("weidu", "");
            } else {
                paramsMap.put("weidu", latitude + "");
            }
            paramsMap.put("type", "2");
        } else {
            if (sort_flag.equals("2")) {
                if (longitude == 0) {
                    paramsMap.put("jingdu", "");
                } else {
                    paramsMap.put("jingdu", longitude + "");
                }
                if (latitude == 0) {
                    paramsMap.put("weidu", "");
                } else {
                    paramsMap.put("weidu", latitude + "");
                }
            }
            paramsMap.put("type", "1");
        }
        // Omitted when type_s is null or empty, so the server then gets no such filter.
        if (!TextUtils.isEmpty(type_s)) {
            paramsMap.put("type_s", type_s);
        }
        //设置页标
        paramsMap.put("page_index", page_index + "");
        //每页数据
        paramsMap.put("page_size", "20");
        //商家名称，为空时不传
        if (!TextUtils.isEmpty(shop_name)) {
            paramsMap.put("shop_name", shop_name);
        }
        //排序方式
        paramsMap.put("sort_asc", sort_asc);
        //排序标志
        paramsMap.put("sort_flag", sort_flag);
        //请求令牌
        paramsMap.put("token_app", MD5.getTokenApp());
        //加载请求数据
        presenterImpl.loadData(getActivity(), paramsMap);
    }

    /**
     * 设置点击事件
     */
    protected void setOnClick() {
        searchEt.setOnEditorActionListener(this);
        searchIv.setOnClickListener(this);
        newestRl.setOnClickListener(this);
        salesRl.setOnClickListener(this);
        popularityRl.setOnClickListener(this);
        // The focus is requested only when the fragment was opened with search true.
        if (search) {
            searchEt.setFocusableInTouchMode(true);
            searchEt.setFocusable(true);
            searchEt.requestFocus();
        }
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 with the current sort and name filter; clickSort makes getData clear
        // the adapter's list before the new rows go in.
        page_index = 1;
        clickSort = true;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv:
                // The filter is the trimmed text, so an empty or blank box clears the name filter,
                // because initData leaves out an empty shop_name.
                shop_name = searchEt.getText().toString().trim();
                isSearch = true;
                page_index = 1;
                clickSort = true;
                // Paired with dismiss() in getData and in the Handler.
                show("");
                initData();
                break;
            case R.id.filtergoods_newest_rl:
                clickSort = true;
                // The time sort needs a location. If either coordinate is still 0, this tap only
                // restarts location. The Handler then reloads with the current sort, without
                // changing sort_flag, sort_asc or the arrows, so the user has to tap again to
                // switch to time order.
                if (longitude == 0 || latitude == 0) {
                    show("获取位置中...");
                    locationUtil.location();
                } else {
                    page_index = 1;
                    show("");
                    setNewestIv();
                }
                break;
            case R.id.filtergoods_sales_rl:
                clickSort = true;
                page_index = 1;
                show("");
                setSalesIv();
                break;
            case R.id.filtergoods_popularity_rl:
                clickSort = true;
                page_index = 1;
                show("");
                setPopularityIv();
                break;
            default:
                break;
        }
    }

    //设置时间图标显示
    private void setNewestIv() {
        // Switching to time from another sort keeps the current direction, and tapping time again
        // flips it. Example: sort_flag 1 and sort_asc 1 press the down arrow and set sort_asc to
        // 2; the next tap presses the up arrow and sets it back to 1. Coming from sales with
        // sort_asc 2, the first tap shows the down arrow and sends sort_flag 1 with sort_asc 2.
        if (!"1".equals(sort_flag)) {
            if ("1".equals(sort_asc)) {
                newest_up_iv.setImageResource(R.mipmap.icon_up_press);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
            } else {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_press);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
            }
        } else {
            if ("1".equals(sort_asc)) {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_press);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sort_asc = "2";
            } else {
                newest_up_iv.setImageResource(R.mipmap.icon_up_press);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sort_asc = "1";
            }
        }
        // Set after the icon choice because the branch above compares against the previous
        // sort_flag.
        sort_flag = "1";

        //加载数据
        initData();
    }

    //设置销量图标显示
    private void setSalesIv() {
        // Same toggle as setNewestIv for sales: a switch keeps the direction, and a repeat tap
        // flips sort_asc between 1 and 2. Unlike time, sales needs no location check here, and
        // initData sends coordinates whenever they are known.
        if (!"2".equals(sort_flag)) {
            if ("1".equals(sort_asc)) {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_press);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
            } else {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_press);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
            }
        } else {
            if ("1".equals(sort_asc)) {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_press);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sort_asc = "2";
            } else {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_press);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sort_asc = "1";
            }
        }
        // Must be set before initData, which reads sort_flag to decide whether to send
        // coordinates.
        sort_flag = "2";

        initData();
    }

    //设置人气图标显示
    private void setPopularityIv() {
        // Same toggle rule for popularity. For example, sort_flag 2 with sort_asc 1 presses the
        // popularity up arrow and sends sort_flag 3 with sort_asc 1.
        if (!"3".equals(sort_flag)) {
            if ("1".equals(sort_asc)) {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_press);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
            } else {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_press);
            }
        } else {
            if ("1".equals(sort_asc)) {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_press);
                sort_asc = "2";
            } else {
                newest_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                newest_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sales_up_iv.setImageResource(R.mipmap.icon_up_defaul);
                sales_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                popularityty_up_iv.setImageResource(R.mipmap.icon_up_press);
                popularityty_lower_iv.setImageResource(R.mipmap.icon_lower_defaul);
                sort_asc = "1";
            }
        }
        sort_flag = "3";

        initData();
    }

    @Override
    public void getData(List<UnionShopsListModel.UnionShopsModel> unionShops) {
        // Runs for every presenter response. A null list only stops the refresh spinner and resets
        // the one-time flags, while the rows, firstLoad and hasMoreData stay as they were.
        dismiss();
        loadingLayout.setVisibility(View.GONE);
        if (unionShops == null) {
            refreshLayout.setRefreshing(false);
            clickSort = false;
            isSearch = false;
            return;
        }
        //点击排序加载数据  清空数据集合
        if (clickSort) {
            // Cleared before the new rows are set, so a sort, search or refresh shows only the new
            // first page.
            adapter.getDataList().clear();
        }
        if (unionShops == null || unionShops.size() == 0) {
            //如果第一次加载到0条数据 则提示没有更多
            if (firstLoad) {
                // Only the first non-null response can show the empty view; an empty later page or
                // empty search just marks the end of data.
                noDataLl.setVisibility(View.VISIBLE);
            }
            //适配器 没有更多数据  改变状态
            adapter.setHasMoreData(false);
            adapter.notifyDataSetChanged();
            //搜索无结果时提示
            if (isSearch) {
                // Only responses to the search icon or the keyboard search show this message.
                MyToast.toast(getActivity(), "没有搜索到该联盟店！");
            }
        } else {
            // After the first load, a response to a plain page request flips the scroll listener's
            // loadMore flag through setLoadMore.
            if (!firstLoad && !clickSort) {
                //加载更多停止
                scrollListener.setLoadMore(!scrollListener.loadMore);
            }

            adapter.setDataList(unionShops);
            // The count is taken from the adapter's whole list after setDataList. Example: 20 rows
            // keep hasMoreData true, while 13 rows set it false and end paging.
            if (adapter.getDataList().size() < 20) {
                adapter.setHasMoreData(false);
            } else {
                adapter.setHasMoreData(true);
            }
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Reset here so the next scroll-driven page is not treated as a sort and does not clear
        // the list.
        clickSort = false;
        firstLoad = false;
        //不是搜索
        isSearch = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set by the search icon and the keyboard search, read in getData to show the no-result
     * message, and reset after every response.
     */
    private boolean isSearch = false;
    //滑动到底部时加载更多
    private ScrollListener scrollListener = new ScrollListener(manager) {
        @Override
        public void onLoadMore() {
            //加载更多  获取下一页数据
            page_index++;
            initData();
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Send action on the soft keyboard, or the Enter key, starts the same search as the
        // search icon.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            //软键盘发送动作可能不带按键事件，视为抬起
            switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                // Only the key-up runs the search, so one Enter press with its down and up events
                // sends a single request.
                case KeyEvent.ACTION_UP:
                    shop_name = searchEt.getText().toString().trim();
                    page_index = 1;
                    clickSort = true;
                    isSearch = true;
                    show("");
                    initData();
                    break;
                default:
                    break;
            }
            // Both key events are consumed so the key-down is not handled elsewhere; other editor
            // actions return false and keep their default handling.
            return true;
        }
        return false;
    }

    //定位线程处理数据
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            //取消加载中
            dismiss();
            // msg.obj is cast to BDLocation; a null object means no location, and nothing is
            // loaded.
            BDLocation bl = (BDLocation) msg.obj;
            if (bl != null) {
                // Every location that arrives triggers a reload. A location restarted from the
                // time sort tap or after a granted permission therefore also reloads with the
                // stored page, sort and filter.
                longitude = bl.getLongitude();
                latitude = bl.getLatitude();
                //加载数据
                initData();
            } else {
                MyToast.toast(getActivity(), "定位失败，请检查是否允许了定位权限");
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 6 is handled. On grant, location is restarted, and its Handler
            // result loads the data; on denial only a message is shown.
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationUtil.location();
                } else {
                    MyToast.toast(getActivity(), "定位权限申请失败，请到设置中设置允许");
                }
                break;
            default:
                break;
        }
    }
}
