/*
 * Shows one order's details and lets the user act on it. initView reads the order id from the
 * launching intent, and initData sends it with the user's tokens to OrderDetailPresenterImpl,
 * which answers through loadBack. loadBack refills the goods list, setView builds the header,
 * invoice, fee and total rows, and setState then picks which of the three action buttons appear
 * and with what text. Each button acts on its current text, so setState's labels decide what a tap
 * does. Cancelling, confirming receipt and returning from a successful payment all call initData
 * again, so the page is reloaded from the server rather than patched locally.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.WebViewActivity;
import com.renrovio.zbqt.adapter.OrderDetailAdapter;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.OrderDetailModel;
import com.renrovio.zbqt.model.OrderDetailShopsModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.OrderDetailPresenter;
import com.renrovio.zbqt.presenter.impl.OrderDetailPresenterImpl;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.renrovio.zbqt.utils.FormatUtil;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends MBaseActivity implements OrderDetailPresenter{

	private TextView orderNumTv, payTimeTv, sendStateTv, payModeTv, sendModeTv, receiverTv, phoneTv, addressTv;
	private MyListView listView;
	/**
	 * The adapter is built on this list, so it is refilled in place with clear and addAll rather
	 * than replaced.
	 */
	private ArrayList<OrderDetailShopsModel> datas = new ArrayList<OrderDetailShopsModel>();
	private OrderDetailAdapter adapter;
	private LinearLayout contentLayout;
	private OrderDetailPresenterImpl presenterImpl;
	private String order_id;
	/**
	 * Set by initData; cancelOrder and confirmReceive read its tokens, so initData must have run
	 * before either is called.
	 */
	private User user;
	/**
	 * Last order loaded by loadBack; it stays null until a reply with at least one goods row
	 * arrives, and every button handler reads it.
	 */
	private OrderDetailModel model;
	/**
	 * btn1 pays or confirms receipt, btn2 opens the logistics page, and btn3 cancels or opens the
	 * review screen, depending on the text setState gives them.
	 */
	private TextView btn1, btn2, btn3;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail);
		orderNumTv = (TextView) findView(R.id.ordredeatil_ordrenums_tv);
		payTimeTv = (TextView) findView(R.id.orderdeatil_paystatetime_tv);
		sendStateTv = (TextView) findView(R.id.orderdeatil_orderstate_tv);
		payModeTv = (TextView) findView(R.id.orderdeatil_paymode_tv);
		sendModeTv = (TextView) findView(R.id.orderdeatil_sendmode_tv);
		receiverTv = (TextView) findView(R.id.ordredetail_receiver_name_tv);
		phoneTv = (TextView) findView(R.id.ordredetail_receiver_phone_tv);
		addressTv = (TextView) findView(R.id.ordredetail_receiver_address_tv);
		listView = (MyListView) findView(R.id.ordredetailr_listivew);
		listView.setAdapter(adapter = new OrderDetailAdapter(this, datas, R.layout.orderdetail_itemview));
		contentLayout = (LinearLayout) findView(R.id.ordredetail_bottom_layout);
		btn3 = (TextView) findView(R.id.order_item_publishrating_tv);
		btn2 = (TextView) findView(R.id.order_item_wuliu_tv);
		btn1 = (TextView) findView(R.id.order_item_confirm_tv);
		presenterImpl = new OrderDetailPresenterImpl(this);
		// The launching intent must carry extras with an "order_id" string; without extras,
		// getExtras() returns null and this line throws.
		order_id = this.getIntent().getExtras().getString("order_id");
		initData();
	}

	private void initData(){
		Map<String, String> map = new HashMap<String, String>();
		user = getUser_2();
		map.put("order_id", order_id);
		map.put("token_user", user.getToken_user());
		map.put("user_id", user.getUser_id());
		map.put("token_app", MD5.getTokenApp());
		presenterImpl.loadData(map, this);
	}
	
	@Override
	protected void setOnClick() {
		if (Btitle != null) {
			Btitle.setText("订单详情");
		}
		// These listeners hold only until setState runs, which installs its own listeners on the
		// same three buttons.
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		// The progress overlay stays up until loadBack hides it.
		progressBarRl.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.order_item_publishrating_tv:
				String text2 = btn3.getText().toString().trim();
				if ("取消订单".equals(text2)) {
					cancelOrder(order_id);
				} else if ("发布评价".equals(text2)) {
					Bundle bundle = new Bundle();
					bundle.putString("order_id", order_id);
					goTo(OrderToCommentActivity.class, bundle);
				}
				break;
			case R.id.order_item_confirm_tv:
				String text = btn1.getText().toString().trim();
				if ("立即支付".equals(text)) {
					Bundle bundle = new Bundle();
					bundle.putString("order_id", model.getOrder_id());
					bundle.putString("order_account", model.getMoney_real());
					goToForResult(PayOrderActivity.class, 1, bundle);
				} else if ("确认收货".equals(text)) {
					confirmReceive(order_id);
				}
				break;
		}	
	}

	@Override
	public void loadBack(OrderDetailModel model) {
		dismiss();
		progressBarRl.setVisibility(View.GONE);
		// A null model or an empty goods list shows the no-data view and keeps the previous model
		// and rows untouched.
		if (model == null || model.getLists().size() < 1) {
			noDataLl.setVisibility(View.VISIBLE);
			return;
		}
		this.model = model;
		datas.clear();
		datas.addAll(model.getLists());
		adapter.notifyDataSetChanged();
		setView();
		// The content height changes after the rows are rebuilt, so the page is scrolled back to
		// its top.
		ScrollView scroll = (ScrollView) findView(R.id.address_scrollview);
		scroll.scrollTo(0,0);
		
	}

	private void setView(){
		orderNumTv.setText("订单号："+model.getOrder_sn());
		String pay_time = model.getPay_time();//获取秒时间戳
		if (!TextUtils.isEmpty(pay_time)) {
			// The timestamp is in seconds, so "90" becomes 90000 ms for Date; empty or "0" shows
			// only the status tip, and a non-numeric value makes parseLong throw
			// NumberFormatException.
			long time = Long.parseLong(pay_time);
			if (time != 0) {
				Date date = new Date(time*1000);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date_time = simpleDateFormat.format(date);
				payTimeTv.setText(model.getOrder_status_tip() + "(" + date_time + ")");
			} else {
				payTimeTv.setText(model.getOrder_status_tip());
			}
		} else {
			payTimeTv.setText(model.getOrder_status_tip());
		}
		
		sendStateTv.setText(model.getWl_status_tips());
		payModeTv.setText("支付方式："+model.getPay_way_tip());
		sendModeTv.setText("配送方式：默认物流");
		
		receiverTv.setText("收货人："+model.getConsignee());
		phoneTv.setText(model.getMobile());
		addressTv.setText("收货地址："+model.getAddress());
		
		// Cleared first because setView runs again on every reload and would otherwise stack a
		// second set of rows.
		contentLayout.removeAllViews();
		// The invoice heading row shows money_fee, the same value as the invoice tax row further
		// down.
		contentLayout.addView(addText("发票信息", "¥"+model.getMoney_fee(), 0));
		contentLayout.addView(addText("发票类型："+model.getFp_type(), "", 0));
		contentLayout.addView(addText("发票台头："+model.getFp_name(), "", 0));
		contentLayout.addView(addLine());
		contentLayout.addView(addText("送货时间：", model.getShip_tip(), 0));
		contentLayout.addView(addLine());
		contentLayout.addView(addText("订单备注：", model.getPostscript(), 0));
		contentLayout.addView(addLine2());
		contentLayout.addView(addText("商品总价：", "¥"+model.getGoods_amount(), 1));
		contentLayout.addView(addText("+发票税费：", "¥"+model.getMoney_fee(), 1));
		contentLayout.addView(addText("+配送费用：", "¥"+model.getMoney_ship(), 1));
		contentLayout.addView(addText("-积分抵扣：", "¥"+model.getMoney_jf(), 1));
		contentLayout.addView(addText("-使用余额：", "¥"+model.getMoney_self(), 1));
		contentLayout.addView(addLine());
		String money_real = model.getMoney_real();
		// money_real must be numeric text, since parseFloat throws on empty or non-numeric input
		// before the total row is added.
		float realmoney = Float.parseFloat(money_real);
		contentLayout.addView(addText("", "实付金额：¥"+ FormatUtil.numFormat(realmoney), 1));
		setState();
	}
	
	
	
	/**
	 * Inflates one two-column row; type 1 paints the right text in a fixed highlight colour (used
	 * for the money rows) and any other type keeps the layout's colour.
	 */
	private View addText(String leftText, String rightText,int type){
		View view = LayoutInflater.from(this).inflate(R.layout.orderdetail_textview_view, null);
		TextView leftTv = (TextView) view.findViewById(R.id.textleft_tv);
		TextView rightTv = (TextView) view.findViewById(R.id.textright_tv);
		leftTv.setText(leftText);
		rightTv.setText(rightText);
		if(type ==1)
			rightTv.setTextColor(Color.parseColor("#ec1f4a"));
		return view;
	}
	
	/**
	 * Thin divider: 1 px high, full width, inset by 10 dp on each side.
	 */
	private View addLine(){
		View view = new View(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		params.leftMargin = DeviceUtil.dip2px(10);
		params.rightMargin = DeviceUtil.dip2px(10);
		view.setBackgroundResource(R.color.line_hui);
		view.setLayoutParams(params);
		return view;
	}
	
	/**
	 * Spacer band: the 1 px height from the constructor is overwritten with 10 dp, with no side
	 * margins, filled with the app background colour.
	 */
	private View addLine2(){
		View view = new View(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		params.height = DeviceUtil.dip2px(10);
		view.setBackgroundResource(R.color.app_bg);
		view.setLayoutParams(params);
		return view;
	}
	
	/**
	 * All three buttons are hidden first, so a status outside the cases below leaves none visible:
	 * "0" shows pay and cancel, "1" with wl_status "1" shows confirm and logistics, and "2" with
	 * pl_status "0" shows review and logistics.
	 */
	private void setState(){
		btn1.setVisibility(View.GONE);
		btn2.setVisibility(View.GONE);
		btn3.setVisibility(View.GONE);
		String order_status = model.getOrder_status();
		String wl_status = model.getWl_status();
		String pl_status = model.getPl_status();
		if ("0".equals(order_status)) {
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("立即支付");
			btn3.setVisibility(View.VISIBLE);
			btn3.setText("取消订单");
		} else if ("1".equals(order_status)) {
			if ("1".equals(wl_status)) {
				btn1.setVisibility(View.VISIBLE);
				btn1.setText("确认收货");
				btn2.setVisibility(View.VISIBLE);
				btn2.setText("查看物流");
			}
		} else if ("2".equals(order_status)) {
			if ("0".equals(pl_status)) {
				btn3.setVisibility(View.VISIBLE);
				btn3.setText("发布评价");
				btn2.setVisibility(View.VISIBLE);
				btn2.setText("查看物流");
			}
		}
		
		// In this handler order_account carries the goods amount and goods_amount_pay carries the
		// real amount, whereas the activity's onClick sends the real amount as order_account.
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = btn1.getText().toString().trim();
				if ("立即支付".equals(text)) {
					Bundle bundle = new Bundle();
					bundle.putString("order_id", model.getOrder_id());
					bundle.putString("order_account", model.getGoods_amount());
					bundle.putString("goods_amount_pay", model.getMoney_real());
					goToForResult(PayOrderActivity.class, 1, bundle);
				} else if ("确认收货".equals(text)) {
					confirmReceive( model.getOrder_id());
				}
			}
		});
		
		// Opens the logistics web page for this order with the order id appended to the query
		// string.
		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it2 = new Intent(OrderDetailActivity.this,WebViewActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("url", "http://www.shop-site.example/mobile/kuaidi_list_app.php?order_id="+model.getOrder_id());
				bundle2.putString("title", "物流详情");
				it2.putExtras(bundle2);
				startActivity(it2);
			}
		});
		
		btn3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the activity's onClick, the text is compared without trimming.
				String text = btn3.getText().toString();
				if ("取消订单".equals(text)) {
					cancelOrder(model.getOrder_id());
				} else if ("发布评价".equals(text)) {
					Intent it = new Intent(OrderDetailActivity.this, OrderToCommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("order_id", model.getOrder_id());
					it.putExtras(bundle);
					startActivity(it);
				}
			}
		});
	}
	
	/**
	 * Asks the server to cancel the order, sending the same token set as initData plus app=1.
	 */
	@SuppressWarnings("deprecation")
	private void cancelOrder(String order_id){
		show("");
		Map<String , String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		map.put("token_user", user.getToken_user());
		map.put("user_id", user.getUser_id());
		map.put("token_app", MD5.getTokenApp());
		OkHttpUtils.get().url("https://api.shop-site.example/index.php/orders/cancel").params(map).addParams("app", "1").build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response, int id) {
				dismiss();
				try {
					JSONObject jb = new JSONObject(response);
					String code = jb.optString("code");
					// Only code "1" reloads the page, and the reload's loadBack dismisses the
					// dialog shown here; any other code just closes the dialog with no message.
					if ("1".equals(code)) {
						show("");
						initData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				dismiss();
			}
		});
	}

	/**
	 * Same request-and-reload flow as cancelOrder, but against the confirm-receipt endpoint.
	 */
	@SuppressWarnings("deprecation")
	private void confirmReceive(String order_id){
		show("");
		Map<String , String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		map.put("token_user", user.getToken_user());
		map.put("user_id", user.getUser_id());
		map.put("token_app", MD5.getTokenApp());
		OkHttpUtils.get().url("https://api.shop-site.example/index.php/orders/sure_sh").params(map).addParams("app", "1").build().execute(new StringCallback() {

			@Override
			public void onResponse(String response, int id) {
				dismiss();
				try {
					JSONObject jb = new JSONObject(response);
					String code = jb.optString("code");
					if ("1".equals(code)) {
						show("");
						initData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				dismiss();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the goToForResult calls that open PayOrderActivity; the reload
		// then runs loadBack, setView and setState again.
		if (requestCode == 1 && resultCode == 1) {//支付成功后刷新订单详情
			show("");
			initData();
		}
	}
	
	
	
	
}
