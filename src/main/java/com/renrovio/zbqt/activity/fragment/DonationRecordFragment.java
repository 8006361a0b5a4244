/*
 * Shows the current user's score-giving records as a paged list of 20 per request, placed below a
 * header row. onCreateView builds the list and its adapter around the shared data list, reads the
 * user and makes the first request. Each load-more raises page_index and requests again. initData
 * sends the request, and its callback hands the body to json, which parses the records, appends
 * them and decides whether more pages may load and whether the empty view shows. page_index, data
 * and firstLoad are the state shared across these steps.
 */
package com.renrovio.zbqt.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.renrovio.zbqt.model.DonationRecordModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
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

public class DonationRecordFragment extends BaseFragment {

	private LinearLayout noDataLl;
	private RelativeLayout loadingLayout;

	/**
	 * Stays true until some response leaves data non-empty; after that, an empty result no longer
	 * reveals the empty-state view.
	 */
	private boolean firstLoad = true;
	private CommonAdapter<DonationRecordModel> adapter;
	List<DonationRecordModel> data=new ArrayList<DonationRecordModel>();
	private XListView listview;
	private User user;
	/**
	 * One-based page number sent to the server. Load-more increments it, json overwrites it with
	 * the page the server reports, and a failed load-more decrements it so the same page is asked
	 * for again.
	 */
	private int page_index = 1;

	public static DonationRecordFragment newInstance(Bundle bundle) {
		DonationRecordFragment donationRecordFragment = new DonationRecordFragment();
		donationRecordFragment.setArguments(bundle);
		return donationRecordFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.integral_income_view, container, false);
		noDataLl = (LinearLayout) findView(mView, R.id.nodata_view);
		loadingLayout = (RelativeLayout) findView(mView,
				R.id.pregressbar_view);
		loadingLayout.setVisibility(View.VISIBLE);
		
		listview = (XListView) findView(mView, R.id.income_listview);
		listview.addHeaderView(inflater.inflate(R.layout.donation_record_headview, null));
		
		adapter = new CommonAdapter<DonationRecordModel>(getActivity(), data, R.layout.donation_record_itemview) {
			
			@Override
			public void convert(ViewHolder helper, DonationRecordModel item, int position) {
				helper.setText(R.id.receiver_tv, item.getTo_user());
				helper.setText(R.id.integral_tv, item.getScore()+"("+item.getScore_type()+")");
				// add_time holds whole seconds; multiplying by 1000 gives the milliseconds that
				// Date expects.
				Date d = new Date(Long.parseLong(item.getAdd_time()) * 1000);
				helper.setText(R.id.time_tv, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
				helper.setText(R.id.states_tv, item.getStatus_tips());
			}
		};
		listview.setAdapter(adapter);
		// Only bottom paging is used, so onRefresh below is left empty.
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
		// The user must be set before initData runs, because initData reads its tokens into the
		// request.
		user = getUser();
	
		initData();
		return mView;
	}

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page_index", page_index + "");
		map.put("page_size", "20");
		map.put("token_user", user.getToken_user());
		map.put("user_id", user.getUser_id());
		map.put("token_app", MD5.getTokenApp());
		OkHttpUtils.get().url("https://api.mall.example/index.php/user/score_give_list").params(map)
		.addParams("app", "1")
		.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				MyToast.toast(getActivity(), e.getMessage());
				loadingLayout.setVisibility(View.GONE);
				// If nothing is shown yet, the failure leaves the empty view. Once rows exist,
				// page_index is rolled back so the failed page is requested again on the next
				// load-more, and the footer's loading state is stopped.
				if (data.size() == 0) {
					noDataLl.setVisibility(View.VISIBLE);
				} else {
					page_index--;
					listview.stopLoadMore();
				}
			}

			@Override
			public void onResponse(String response, int id) {
				MyLog.tlog("info", response);
				json(response);
				loadingLayout.setVisibility(View.GONE);
			}

		});

	}
	
	private void json(String response) {
		try {
			JSONObject obj=new JSONObject(response);
			// Only code "1" counts as success. Any other code, or a missing data object, shows the
			// server's msg and appends nothing.
			if ("1".equals(obj.optString("code"))) {
				JSONObject objData = obj.optJSONObject("data");
				if (objData!=null) {
					page_index = Integer.parseInt(objData.optString("page_index"));
					JSONArray objLists = objData.optJSONArray("lists");
					List<DonationRecordModel> list=new ArrayList<DonationRecordModel>();
					
					if (objLists != null) {
						for (int i = 0; i < objLists.length(); i++) {
							JSONObject objList = objLists.optJSONObject(i);
							DonationRecordModel drm=new DonationRecordModel();
							drm.setAdd_time(objList.optString("add_time"));
							drm.setId(objList.optString("id"));
							drm.setScore(objList.optString("score"));
							drm.setScore_type(objList.optString("score_type"));
							drm.setStatus_tips(objList.optString("status_tips"));
							drm.setTo_user(objList.optString("to_user"));
							list.add(drm);
						}
					}
					data.addAll(list);
					adapter.notifyDataSetChanged();
					// A page of exactly 20 means more may follow; a shorter page, for example 7
					// rows, turns load-more off.
					listview.setPullLoadEnable(list.size() == 20);
					
				}else {
					MyToast.toast(getActivity(), obj.optString("msg"));
				}
			}else {
				MyToast.toast(getActivity(), obj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs after every parse, successful or not. With an empty list, the empty view appears
		// only before the first data arrives. With fewer than 20 rows in total there can be no
		// second page, so load-more is switched off.
		if (data.size() == 0) {
			if (firstLoad) {
				noDataLl.setVisibility(View.VISIBLE);
			}
		} else {
			firstLoad = false;
			if (data.size() < 20) {
				listview.setPullLoadEnable(false);
			}
		}
	}

}
