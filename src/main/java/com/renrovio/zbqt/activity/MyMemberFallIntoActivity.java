/*
 * Shows one referred member's commission records as a list that grows 20 rows at a time through
 * load-more, with pull-to-refresh turned off. setOnClick relies on views bound in initView: it
 * reads memberId and memberName from the extras, colours the name in the header, reads the user
 * and requests page 1 through initData. Each onLoadMore raises page_index and calls initData
 * again. param appends the parsed rows and stops further loading once a page is short or empty,
 * and firstLoad decides whether an empty reply shows the no-data view.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.base.listview.XListView;
import com.renrovio.zbqt.model.MyMemberFallIntoModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMemberFallIntoActivity extends MBaseActivity implements XListView.IXListViewListener {

    private CommonAdapter<MyMemberFallIntoModel> adapter;
    private List<MyMemberFallIntoModel> list = new ArrayList<>();
    private XListView listview;
    private TextView memberTv;
    private String memberId;
    private User user;
    /**
     * 1-based page number sent to the server; raised by onLoadMore, lowered again on a failed
     * load, and replaced by the server's page_index on each reply with data.
     */
    private int page_index = 1;
    private LinearLayout noDataLl;
    private RelativeLayout loadingLayout;
    /**
     * True until the first non-empty page arrives; the no-data view is only shown while it is
     * true, so an empty later page leaves the loaded rows without the no-data view.
     */
    private boolean firstLoad = true;
    private SimpleDateFormat fomat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_member_fall_into);
        noDataLl = findView(R.id.nodata_view);
        loadingLayout = findView(R.id.pregressbar_view);
        loadingLayout.setVisibility(View.VISIBLE);
        listview = findView(R.id.memberfallinto_listview);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(this);
        adapter = new CommonAdapter<MyMemberFallIntoModel>(this, list, R.layout.memberfallinto_itemview) {
            @Override
            public void convert(ViewHolder helper, MyMemberFallIntoModel item, int position) {
                helper.setText(R.id.memberfallinto_itemview_ordrenum_tv, item.getOrder_sn());
                helper.setText(R.id.memberfallinto_itemview_fallintocount_tv, item.getChange_num());
                String add_time = item.getAdd_time();
                // add_time is treated as seconds and multiplied by 1000 because Date takes
                // milliseconds.
                long time=Long.parseLong(add_time);
                Date date=new Date(time*1000);
                helper.setText(R.id.memberfallinto_itemview_time_tv, fomat.format(date));
                helper.setText(R.id.memberfallinto_itemview_state_tv, item.getStatus_tips());
            }
        };
        listview.setAdapter(adapter);
        memberTv = findView(R.id.memberfallinto_user_tv);
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText("我推荐的会员分成");
        }
        // Both extras are read without a null check; the name's length below sets how much of the
        // header text is coloured.
        memberId = getIntent().getExtras().getString("memberId");
        String memberName = getIntent().getExtras().getString("memberName");
        SpannableString ss = new SpannableString(memberName + " 的分成明细");
        // Only the name is coloured: the span runs from 0 to the name's length, so for a
        // 4-character name indices 0 to 3 take the colour and " 的分成明细" keeps the default.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.loginbtn_defaul)), 0, memberName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        memberTv.setText(ss);
        user = getUser_2();
        initData();
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("look_user_id", memberId);
        map.put("user_id", user.getUser_id());
        map.put("token_user", user.getToken_user());
        map.put("token_app", MD5.getTokenApp());
        map.put("page_index", page_index + "");
        // The page size of 20 must match the short-page check in param, which treats fewer than 20
        // rows as the last page.
        map.put("page_size", "20");

        OkHttpUtils.get().url("https://api.shop.example/index.php/user/log_fclist")
                .params(map)
                .addParams("app", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingLayout.setVisibility(View.GONE);
                        MyToast.toast(MyMemberFallIntoActivity.this, e.getMessage());
                        // Undo the increment from onLoadMore so the next load-more asks for the
                        // same page again: failing on page 3 returns page_index to 2, and the
                        // retry requests 3.
                        if (page_index > 1) {
                            page_index--;
                        }
                        listview.stopLoadMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        param(response);
                    }
                });
        adapter.notifyDataSetChanged();
    }

    /**
     * Parses a list reply: hides the loading view, syncs page_index to the server's value,
     * converts each lists entry into a model and appends it to the shown list.
     */
    private void param(String response) {
        loadingLayout.setVisibility(View.GONE);
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                String index = data.optString("page_index");
                page_index = Integer.parseInt(index);
                JSONArray lists = data.optJSONArray("lists");
                List<MyMemberFallIntoModel> list = new ArrayList<>();
                if (lists != null && lists.length() > 0) {
                    for (int i = 0; i < lists.length(); i++) {
                        MyMemberFallIntoModel myMemberFallIntoModel = new MyMemberFallIntoModel();
                        JSONObject json = lists.optJSONObject(i);
                        myMemberFallIntoModel.setAdd_time(json.optString("add_time"));
                        myMemberFallIntoModel.setChange_num(json.optString("change_num"));
                        myMemberFallIntoModel.setOrder_sn(json.optString("order_sn"));
                        myMemberFallIntoModel.setStatus_tips(json.optString("status_tips"));
                        list.add(myMemberFallIntoModel);
                    }
                    // Rows are appended, never replaced, since refresh is disabled and each
                    // request is for the next page.
                    this.list.addAll(list);
                    adapter.notifyDataSetChanged();
                    listview.stopLoadMore();
                    firstLoad = false;
                    // a short page means there is nothing more to load
                    if (list.size() < 20) {
                        listview.setPullLoadEnable(false);
                    }
                } else {
                    // An empty lists array ends load-more either way; the no-data view only
                    // appears if nothing was loaded before.
                    if (firstLoad) {
                        noDataLl.setVisibility(View.VISIBLE);
                    }
                    listview.setPullLoadEnable(false);
                }
            } else {
                // A reply without data neither ends load-more nor changes page_index.
                if (firstLoad) {
                    noDataLl.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Advance to the next page before requesting it; onError rolls this back on failure.
        page_index++;
        initData();
    }
}
