/*
 * Lists the user's outgoing score records for the score type given in the arguments, twenty per
 * page, in an XListView that only loads more and never refreshes. Each page request goes through
 * IntegralPresenterImpl, which answers in loadData. A non-empty page is appended to data and its
 * outgoing total is reported to the host IntegralDetailedActivity. A short or empty page ends
 * paging, and an empty answer before any rows arrive shows the no-data view.
 */
package com.renrovio.zbqt.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.usercenter.IntegralDetailedActivity;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.base.listview.XListView;
import com.renrovio.zbqt.callback.FragmentLoadDataBack;
import com.renrovio.zbqt.model.IntegralModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.IntegralPresenter;
import com.renrovio.zbqt.presenter.impl.IntegralPresenterImpl;
import com.renrovio.zbqt.utils.MD5;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralExpenditureFragment extends BaseFragment implements IntegralPresenter {

    public static IntegralExpenditureFragment newInstance(Bundle bundle) {
        IntegralExpenditureFragment fragment = new IntegralExpenditureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be IntegralDetailedActivity, or the cast throws ClassCastException.
        // loadData reports totals through it.
        dataBack = (IntegralDetailedActivity) context;
    }

    private XListView listview;
    private CommonAdapter<IntegralModel.IntegralModelInner> adapter;
    /**
     * Backing list shared with the adapter. loadData appends to it and nothing here clears it.
     */
    List<IntegralModel.IntegralModelInner> data = new ArrayList<>();
    private int typeIntegral;
    private User user;
    private IntegralPresenterImpl presenterImpl;
    private LinearLayout noDataLl;
    private RelativeLayout loadingLayout;
    /**
     * One-based page number. The first request sends 1, and each load-more adds 1 before the next
     * request.
     */
    private int page_index = 1;
    /**
     * Stays true until a non-empty page arrives, so an empty answer shows the no-data view only
     * while nothing is listed.
     */
    private boolean firstLoad = true;
    private FragmentLoadDataBack dataBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when typeIntegral is absent, and that 0 is then sent as
            // type.
            typeIntegral = getArguments().getInt("typeIntegral");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.integral_income_view, container, false);
        noDataLl = (LinearLayout) findView(view, R.id.nodata_view);
        loadingLayout = (RelativeLayout) findView(view, R.id.pregressbar_view);
        // The loading view stays visible until the first loadData call.
        loadingLayout.setVisibility(View.VISIBLE);
        listview = (XListView) findView(view, R.id.income_listview);
        adapter = new CommonAdapter<IntegralModel.IntegralModelInner>(getActivity(), data, R.layout.integraldetails_itemview) {
            @Override
            public void convert(ViewHolder helper, IntegralModel.IntegralModelInner item, int position) {
                helper.setText(R.id.integraldetailes_title_tv, item.getChange_desc());
                helper.setText(R.id.integraldetailes_value_tv, item.getChange_num());
                String change_time = item.getChange_time();
                // change_time holds epoch seconds as digits. Multiplying by 1000 gives the
                // milliseconds Date expects, so "1500" becomes 1500000 ms. A blank value leaves
                // the time view as it is.
                if (!TextUtils.isEmpty(change_time)) {
                    long time = Long.parseLong(change_time);
                    Date date = new Date(time * 1000);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    helper.setText(R.id.integraldetailes_time_tv, sdf.format(date));
                }
            }
        };
        listview.setAdapter(adapter);
        listview.setPullRefreshEnable(false);//设置下拉刷新不可用
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request so that initData sends the next page
                // number.
                IntegralExpenditureFragment.this.page_index++;
                initData();
            }
        });
        presenterImpl = new IntegralPresenterImpl(this);
        // user must be set before initData, which reads its token and id.
        user = getUser();
        initData();
        return view;
    }

    /**
     * 数据请求
     */
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("page_index", page_index + "");
        map.put("page_size", "20");
        // is_in 2 selects outgoing records. IntegralIncomeFragment sends 1 instead.
        map.put("is_in", "2");
        map.put("type", typeIntegral + "");
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        presenterImpl.loadData(getActivity(), map);
    }

    @Override
    public void loadData(IntegralModel model) {
        loadingLayout.setVisibility(View.GONE);
        // A null model only hides the loading view.
        if (model != null) {
            if (model.getList() != null && model.getList().size() != 0) {
                String nums_out = model.getNums_out();
                // Reports nums_out with tag 2. The income fragment reports its total with tag 1.
                dataBack.back(nums_out, 2);
                data.addAll(model.getList());
                adapter.notifyDataSetChanged();
                firstLoad = false;
                // A page with fewer than 20 rows is the last one. With 45 records the third page
                // has 5 rows and paging stops. With exactly 40 records one more, empty, request
                // follows, and it lands in the else branch.
                if (model.getList().size() < 20)
                    listview.setPullLoadEnable(false);
                listview.stopLoadMore();
            } else {
                if (firstLoad) {
                    //无数据
                    noDataLl.setVisibility(View.VISIBLE);
                }
                // An empty page turns off load-more whether or not rows are already listed.
                listview.setPullLoadEnable(false);
            }
        }
    }


}
