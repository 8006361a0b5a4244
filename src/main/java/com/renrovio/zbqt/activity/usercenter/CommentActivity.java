/*
 * Lets the user rate and review a purchased item. initView reads the MyCommentModel passed as the
 * "goods" extra and fills in the title, price and deal date, and it loads the item image over
 * HTTP. setOnClick relies on the views that initView looked up: it connects four star bars to four
 * float fields and connects the text box to a length counter. commit reads those fields, checks
 * that the text and all four ratings are present, and sends them with the user's tokens in a GET
 * request. When the reply has code "1", it sets result 1 and closes.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.MyCommentModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.view.RatingBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends MBaseActivity{

	/**
	 * The order line being reviewed. It supplies the displayed title, price, time and image URL,
	 * and the goods_id and order_id sent by commit.
	 */
	private MyCommentModel itemData;

	private ImageView goodsIv;
	private TextView goodsTitleTv;
	private TextView goodsPriceTv;
	private TextView dealTimeTv;
	
	private RatingBar msRatingBar;
	private RatingBar fwRatingBar;
	private RatingBar fhRatingBar;
	private RatingBar wlRatingBar;
	
	private EditText contentEt;
	private TextView sizeTv;
	private TextView commitBtn;
	
	/**
	 * Each field holds the latest value from one star bar. They start at 0, which commit treats as
	 * "not rated", so the user must touch each of the four bars at least once.
	 */
	private float wlStar;
	private float msStar;
	private float fwStar;
	private float fhStar;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment);
		itemData = (MyCommentModel) getIntent().getSerializableExtra("goods");
		
		goodsIv = (ImageView) findView(R.id.comment_iv);
		goodsTitleTv = (TextView) findView(R.id.comment_goodstitle_tv);
		goodsPriceTv = (TextView)findView(R.id.comment_goodsprice_tv);
		dealTimeTv =(TextView)findView(R.id.comment_dealtime_tv);
		msRatingBar = (RatingBar) findView(R.id.comment_ms_ratingbar);
		fwRatingBar = (RatingBar) findView(R.id.comment_fw_ratingbar);
		fhRatingBar = (RatingBar) findView(R.id.comment_fh_ratingbar);
		wlRatingBar = (RatingBar) findView(R.id.comment_wl_ratingbar);
		contentEt = (EditText) findView(R.id.comment_content_et);
		sizeTv = (TextView) findView(R.id.comment_content_size_tv);
		commitBtn = (TextView) findView(R.id.comment_commit_btn);
		
		goodsTitleTv.setText(itemData.getGoods_name());
		goodsPriceTv.setText("¥"+itemData.getPrice());
		String add_time = itemData.getAdd_time();
	    if(!TextUtils.isEmpty(add_time)){
	    	// add_time is in seconds since the epoch and Date expects milliseconds, so 1500000000
	    	// becomes 1500000000000. Non-numeric text makes Long.parseLong throw
	    	// NumberFormatException.
	    	long dealTime = Long.parseLong(add_time);
	        Date date = new Date(dealTime*1000);
	        // The date is formatted in the device's default time zone, and only the day is shown.
	        dealTimeTv.setText("成交时间："+new SimpleDateFormat("yyyy-MM-dd").format(date));
	    }
		
		// The image loads asynchronously. On error the ImageView keeps whatever it showed before.
		OkHttpUtils.get().url(itemData.getImgurl()).build().execute(
				new BitmapCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
					}
					@Override
					public void onResponse(Bitmap bitmap, int id) {
						goodsIv.setImageBitmap(bitmap);
					}
				});
	}
	
	@Override
	protected void setOnClick() {
		if(Btitle!=null)
			Btitle.setText("评价商品");
		msRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			public void onRatingChange(float RatingCount) {
				msStar = RatingCount;
			}
		});
		fwRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			public void onRatingChange(float RatingCount) {
				fwStar = RatingCount;
			}
		});
		fhRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			public void onRatingChange(float RatingCount) {
				fhStar = RatingCount;
			}
		});
		wlRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			public void onRatingChange(float RatingCount) {
				wlStar = RatingCount;
			}
		});
		contentEt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			// If the text grows past 100 characters, setText drops the last character and fires
			// this method again, until the length is 100. For example, pasting up to 103 goes to
			// 102, then 101, then 100, and only then does the counter show "100/100".
			public void afterTextChanged(Editable editable) {
				int curSize = editable.length();
				if(curSize>100){
					contentEt.setText(editable.subSequence(0, curSize-1));
					return;
				}
				sizeTv.setText(curSize+"/100");
			}
		});
		commitBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.comment_commit_btn:
			commit();
			break;
		}
	}
	
	private void commit() {
		
		// The text is trimmed, so input made only of spaces counts as empty.
		String content = contentEt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			MyToast.toast(this, "请填写评论内容");
			return;
		}
		// An exact comparison with 0 works because an untouched field stays exactly 0f.
		if (msStar == 0 || fwStar == 0 || fhStar == 0 || wlStar == 0) {
			MyToast.toast(this, "商品星级不能为空");
			return;
		}
		
		User user = getUser_2();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token_user", user.getToken_user());
		params.put("user_id", user.getUser_id());
		params.put("token_app", MD5.getTokenApp());
		params.put("contents", content);
		params.put("goods_id", itemData.getGoods_id());
		params.put("order_id", itemData.getOrder_id());
		// Each float becomes text through string concatenation, so a rating of 4 is sent as "4.0".
		params.put("stars1", ""+msStar);//描述相符
		params.put("stars2", ""+fwStar);//服务态度
		params.put("stars3", ""+fhStar);//发货速度
		params.put("stars4", ""+wlStar);//物流服务
		// show and dismiss wrap the request. Both callbacks call dismiss, so the progress
		// indicator closes on failure as well as on success.
		show("提交中...");
		OkHttpUtils.get()
				.url("https://api.mall.example/index.php/comment/comment_add")
				.params(params)
				.addParams("app", "1")
				.build() 
				.execute(new StringCallback() {
					public void onError(Call call, Exception e, int id) {
						MyToast.toast(CommentActivity.this, e.getMessage());
						dismiss();
					}
					public void onResponse(String response, int id) {
						dismiss();
						try {
							JSONObject jsonobj = new JSONObject(response);
							String code = jsonobj.optString("code");
							// Only code "1" counts as success. Any other code shows the server's
							// msg. A reply that is not JSON only prints a stack trace and leaves
							// the screen open.
							if ("1".equals(code)) {
								MyToast.toast(CommentActivity.this,"评论成功");
								// Result code 1 tells the calling screen that the review was
								// posted.
								setResult(1);
								finish();
							} else {
								MyToast.toast(CommentActivity.this,jsonobj.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}
	
}
