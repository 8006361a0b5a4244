/*
 * Lists the goods of one order so that each can be reviewed. setOnClick reads the order id, shows
 * the progress bar and calls initData, which requests the order's goods. json turns the reply into
 * MyCommentModel rows in datas, and the adapter binds them. A row's review button opens
 * CommentActivity for result; a result of 1 clears the list and reloads it. Leaving through back()
 * reports result 1.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.model.MyCommentModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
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

public class OrderToCommentActivity extends MBaseActivity {

	private ListView listView;
	/**
	 * json only appends to this list, so any reload must clear it first or rows would repeat.
	 */
	private List<MyCommentModel> datas = new ArrayList<>();
	private CommonAdapter<MyCommentModel> adapter;
	private String order_id;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_to_comment);
        listView = (ListView) findView(R.id.ordercomment_listview);
		listView.setAdapter(adapter = new CommonAdapter<MyCommentModel>(this,datas, R.layout.ordercomment_itemview) {

            @Override
            public void convert(final ViewHolder helper, final MyCommentModel item,int position) {
				// Only the first row hides its top view.
				if(position == 0){
					helper.getView(R.id.item_topview).setVisibility(View.GONE);
				}
                helper.setText(R.id.mycomment_itemview_goodstitle_tv, item.getGoods_name());
                helper.setText(R.id.mycomment_itemview_goodsprice_tv, "¥" + item.getPrice());
				String add_time = item.getAdd_time();//时间戳
				if (!TextUtils.isEmpty(add_time)) {
					// add_time is in seconds and is multiplied by 1000 for Date, so "86400"
					// becomes 86400000 ms, formatted as a date without a time.
					long time = Long.parseLong(add_time);
					Date date = new Date(time * 1000);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String date_time = simpleDateFormat.format(date);
					helper.setText(R.id.mycomment_itemview_dealtime_tv, "成交时间："+date_time);
				}
                String iscomment = item.getIscomment();//是否已评价（1：已评价）

				if("1".equals(iscomment)){
					helper.getView(R.id.mycomment_itemview_tocomment_tv).setVisibility(View.GONE);
				}else{
					helper.getView(R.id.mycomment_itemview_tocomment_tv).setVisibility(View.VISIBLE);
				}

                // The image is fetched again on every bind, and the bitmap is set on whichever
                // view the holder refers to when the reply arrives.
                if(!TextUtils.isEmpty(item.getImgurl()))
                OkHttpUtils.get().url(item.getImgurl()).build().execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        ImageView img = (ImageView) helper.getView(R.id.mycomment_itemview_iv);
                        img.setImageBitmap(response);
                    }
                });

				helper.getView(R.id.mycomment_itemview_tocomment_tv).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it = new Intent(OrderToCommentActivity.this,CommentActivity.class);
						// Passing the item itself as an extra needs MyCommentModel to be
						// Serializable or Parcelable.
						it.putExtra("goods", item);
						startActivityForResult(it, 1);
					}
				});
            }

        });
	}

	/**
	 * Sends the order id with the user's tokens and app=1; the reply goes to json, and a failure
	 * shows the exception message as a toast.
	 */
	private void initData(){
		User user = getUser_2();
		Map<String , String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		map.put("token_user", user.getToken_user());
		map.put("user_id", user.getUser_id());
		map.put("token_app", MD5.getTokenApp());
		OkHttpUtils.get().url("https://api.shop-site.example/index.php/comment/comment_list_select").params(map).addParams("app", "1").build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response, int id) {
				dismiss();
				json(response);
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				dismiss();
				MyToast.toast(OrderToCommentActivity.this,e.getMessage());
			}
		});
	}
	
	/**
	 * On code "1" each entry becomes a row, with the reply's "status" used as the reviewed flag
	 * and this screen's order id copied in; an empty or missing array shows the no-data view, and
	 * any other code toasts the server's msg.
	 */
	private void json(String response){
		progressBarRl.setVisibility(View.GONE);
		try {
			JSONObject json = new JSONObject(response);
			String code = json.optString("code");
			if ("1".equals(code)) {
				JSONArray lists = json.optJSONArray("data");
				if (lists == null || lists.length() <= 0) {
					noDataLl.setVisibility(View.VISIBLE);
					return;
				}
				for (int i = 0; i < lists.length(); i++) {
					JSONObject jb = lists.optJSONObject(i);
					MyCommentModel mode = new MyCommentModel();
					mode.setAdd_time(jb.optString("add_time"));
					mode.setGoods_id(jb.optString("goods_id"));
					mode.setGoods_name(jb.optString("goods_name"));
					mode.setImgurl(jb.optString("imgurl"));
					mode.setPrice(jb.optString("price"));
					mode.setOrder_id(order_id);
					mode.setIscomment(jb.optString("status"));
					
					datas.add(mode);
					adapter.notifyDataSetChanged();
				}
			} else {
				MyToast.toast(this, json.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setOnClick() {
		if (Btitle != null) {
			Btitle.setText("订单评价");
		}
		progressBarRl.setVisibility(View.VISIBLE);
		// The order id must be read before initData, which sends it.
		order_id = this.getIntent().getExtras().getString("order_id");
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn:
			back();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared before reloading because json appends to datas.
		if (requestCode == 1 && resultCode == 1) {
			show("");
			datas.clear();
			adapter.notifyDataSetChanged();
			initData();
		}
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * Used by both the title back button and the back key, so both paths report result 1 before
	 * finishing and playing the exit animation.
	 */
	private void back(){
		setResult(1);
		finish();
		exitAnim();
	}
}
