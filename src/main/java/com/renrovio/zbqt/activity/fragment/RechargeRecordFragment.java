/*
 * Shows a paged list of the user's account records fetched from the server, either recharges or
 * withdrawal requests, chosen by the int "position" argument. onCreate reads position, and
 * onCreateView builds the list adapter, turns on load-more and requests the first page. Each
 * load-more raises page_index and calls initData again. initData sends a GET with the page, a page
 * size of 20, the record type and the user tokens, and its callback hands the body to param. param
 * appends the parsed rows to datas, refreshes the adapter, and turns load-more off once a page
 * comes back with fewer than 20 rows.
 */
package com.renrovio.zbqt.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.base.listview.XListView;
import com.renrovio.zbqt.model.RechargeRecordModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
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

public class RechargeRecordFragment  extends BaseFragment{
    private User user;
    private XListView listview;
    List<RechargeRecordModel> datas=new ArrayList<>();
    /**
     * One-based page to request next; it is raised before each load-more, lowered again on a
     * failed request, and replaced by the server's page_index after a successful parse.
     */
    private int page_index=1;
    private LinearLayout noDataLl;
    private RelativeLayout loadingLayout;
    private CommonAdapter<RechargeRecordModel> adapter;
    /**
     * Stays true until a response containing a "lists" array has been parsed; after that the
     * no-data view is never shown again, so it only appears when nothing has been loaded.
     */
    private boolean firstLoad=true;
    /**
     * Position 0 shows recharge records (request type "1"), and position 1 shows withdrawal
     * requests (request type "2").
     */
    private int position;
    public static RechargeRecordFragment newInstance(Bundle bundle) {
        RechargeRecordFragment fragment =new RechargeRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            // Bundle.getInt returns 0 when the key is absent, so a fragment created without
            // "position" shows recharge records.
            position=getArguments().getInt("position");
        }

    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.integral_income_view, container,false);
        noDataLl= (LinearLayout) findView(view,R.id.nodata_view);
        loadingLayout= (RelativeLayout) findView(view,R.id.pregressbar_view);
        // The spinner stays up until the first request either answers or fails.
        loadingLayout.setVisibility(View.VISIBLE);
        listview= (XListView) findView(view,R.id.income_listview);
        listview.setAdapter(adapter=new CommonAdapter<RechargeRecordModel>(getActivity(),datas,R.layout.recharge_record_itemview) {
            @Override
            public void convert(ViewHolder helper, RechargeRecordModel item, int i) {
                //设置时间
                String change_time=item.getAdd_time();
                if(!TextUtils.isEmpty(change_time)){
                    // add_time is a count of seconds since the epoch held as a string, so it is
                    // multiplied by 1000 for Date's milliseconds; for example, "1500000000"
                    // becomes 1500000000000 ms.
                    long time=Long.parseLong(change_time);
                    Date date = new Date(time * 1000);
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    helper.setText(R.id.time_tv,sdf.format(date));
                }
                String is_paid=item.getIs_paid();
                // is_paid codes: "0" means unfinished, "1" means completed and "2" means
                // cancelled; any other value sets no state text here.
                if("0".equals(is_paid)){
                    helper.setText(R.id.state_tv,"未完成");
                }else if("1".equals(is_paid)){
                    helper.setText(R.id.state_tv,"已完成");
                }else if("2".equals(is_paid)){
                    helper.setText(R.id.state_tv,"已取消");
                }
                helper.setText(R.id.state_describe_tv,item.getIs_paid_tips());
                SpannableString ss=null;
                // The span end equals the prefix length: "充值：" is 3 characters and "申请提现：" is 5,
                // counting the full-width colon, so only the label turns grey3.
                if(position==0){
                    ss=new SpannableString("充值："+item.getAmount());
                    ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.grey3)), 0, 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else if(position==1){
                    ss=new SpannableString("申请提现："+item.getAmount());
                    ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.grey3)), 0, 5,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                helper.setText(R.id.ammount_tv,ss.toString());
            }
        });
        // Paging runs only through load-more at the bottom; pull-to-refresh is turned off and
        // onRefresh is empty.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                page_index++;
                initData();
            }
        });
        // user must be set before initData, because initData reads its tokens.
        user=getUser();
        initData();
        return view;
    }

    public void initData(){
        Map<String,String> map=new HashMap<>();
        map.put("page_index",page_index+"");
        map.put("page_size","20");
        map.put("type",position==0?"1":"2");
        map.put("token_user",user.getToken_user());
        map.put("user_id",user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get().url("https://api.shop.example/index.php/user/log_charge_list")
                .params(map)
                .addParams("app","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingLayout.setVisibility(View.GONE);
                        // Undoes the increment from onLoadMore, so the next load-more asks for the
                        // same page again; a failure on page 1 leaves it at 1.
                        if (page_index > 1) {
                            page_index--;
                        }
                        listview.stopLoadMore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.tlog("info",response);
                        loadingLayout.setVisibility(View.GONE);
                        // The load-more indicator is stopped before parsing, so it also stops when
                        // the body turns out to be invalid or has a code other than "1".
                        listview.stopLoadMore();
                        param(response);
                    }
                });
    }

    private void param(String response) {
        try {
            JSONObject obj=new JSONObject(response);
            String code=obj.optString("code");
            // Only code "1" is handled; any other code leaves the list and the no-data view as
            // they were.
            if("1".equals(code)){
                JSONObject json=obj.optJSONObject("data");
                if(json!=null){
                    String page=json.optString("page_index");
                    if(!TextUtils.isEmpty(page)){
                        // The server's page number overrides the local counter, so the next
                        // onLoadMore asks for that page plus one.
                        page_index=Integer.parseInt(page);
                    }
                    JSONArray array=json.optJSONArray("lists");
                    if(array !=null){
                        // Rows are appended and not replaced, so pages build up across load-more
                        // calls; optString gives an empty string for a missing key.
                        for(int i=0;i<array.length();i++){
                            JSONObject jb=array.optJSONObject(i);
                            RechargeRecordModel model=new RechargeRecordModel();
                            model.setAdd_time(jb.optString("add_time"));
                            model.setAmount(jb.optString("amount"));
                            model.setId(jb.optString("id"));
                            model.setIs_paid(jb.optString("is_paid"));
                            model.setIs_paid_tips(jb.optString("is_paid_tips"));
                            model.setPayment(jb.optString("payment"));
                            datas.add(model);
                        }
                        adapter.notifyDataSetChanged();
                        firstLoad=false;
                        // 20 matches the page_size sent in initData; a short page, such as 7 rows,
                        // is taken as the last one and load-more is turned off. An empty "lists"
                        // array ends up here too, so it turns off load-more without showing the
                        // no-data view.
                        if(array.length()<20){
                            listview.setPullLoadEnable(false);
                        }
                    }else{
                        // The empty-state view is shown only if no page has been loaded yet; on
                        // later pages a missing list leaves the existing rows in place.
                        if(firstLoad){
                            noDataLl.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    if(firstLoad){
                        noDataLl.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            // A body that cannot be parsed is only logged; the rows already shown remain.
            e.printStackTrace();
        }
    }
}
