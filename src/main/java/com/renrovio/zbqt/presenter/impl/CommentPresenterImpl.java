/*
 * Loads the user's commented and not-yet-commented goods over GET and hands both through the same
 * loadDataBack callback. The two requests differ in endpoint and in the type passed to json: 2 for
 * the commented list, 1 for the pending list. Only type 2 reads the comment text, reply, times,
 * stars and author fields. Callers supply every parameter except app=1, and this class does not
 * extend BasePresenter.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;

import com.renrovio.zbqt.model.MyCommentModel;
import com.renrovio.zbqt.presenter.CommentPresenter;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPresenterImpl{

	private CommentPresenter presenter;

	public CommentPresenterImpl(CommentPresenter presenter) {
		super();
		this.presenter = presenter;
	}
	
	/**
	 * 获取已评论列表
	 * @param context
	 * @param params
	 */
	public void loadDataComment(final Context context,Map<String, String> params) {
		OkHttpUtils.get()
				.url("https://api.shop.example/index.php/comment/comment_list")
				.params(params)
				.addParams("app", "1")
				.build()
				.execute(new StringCallback() {
					
					@Override
					public void onResponse(String response, int id) {
						json(context,response,2);
					}
					
					// A transport error only toasts; loadDataBack is not called.
					@Override
					public void onError(Call call, Exception e, int id) {
						MyToast.toast(context,e.getMessage());
						
					}
				});
		
	}
	
	/**
	 * 获取未评论列表
	 */
	public void loadDataNotComment(final Context context,Map<String, String> params){
		
		OkHttpUtils.get()
				.url("https://api.shop.example/index.php/comment/comment_goods")
				.params(params)
				.addParams("app", "1")
				.build()
				.execute(new StringCallback() {
					
					@Override
					public void onResponse(String response, int id) {
						MyLog.tlog("info", response);
						json(context,response,1);
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						MyToast.toast(context,e.getMessage());
						
					}
				});
		
	}
	
	/**
	 * Expects rows under data.lists rather than directly under data. The list is null when code is
	 * not "1", data or lists is missing, lists is empty, or the JSON is malformed, and rejections
	 * are not toasted here. Example: {"code":"1","data":{"lists":[{...}]}} gives a one-element
	 * list.
	 */
	private void json(Context context,String response,int type){
		ArrayList<MyCommentModel> list = null;
		try {
			JSONObject json = new JSONObject(response);
			if ("1".equals(json.optString("code"))) {
				 JSONObject ob = json.optJSONObject("data");
				 // Checking ob first keeps a code "1" reply that has no data object from throwing.
				 JSONArray array = ob == null ? null : ob.optJSONArray("lists");
				 if (null != array && array.length() > 0) {
					  list = new ArrayList<>();
					  for (int i = 0; i < array.length(); i++) {
						JSONObject jb = array.optJSONObject(i);
						MyCommentModel mode = new MyCommentModel();
						 mode.setAdd_time(jb.optString("add_time"));
						 mode.setGoods_id(jb.optString("goods_id"));
						 mode.setGoods_name(jb.optString("goods_name"));
						 mode.setImgurl(jb.optString("imgurl"));
						 mode.setOrder_id(jb.optString("order_id"));
						 mode.setPrice(jb.optString("price"));
						 // 已评论列表才带评论内容
						 if (type == 2) {
							 mode.setContents(jb.optString("contents"));
							 mode.setContents_reply(jb.optString("contents_reply"));
							 mode.setContents_reply_time(jb.optString("contents_reply_time"));
							 mode.setContents_time(jb.optString("contents_time"));
							 mode.setStars(jb.optString("stars"));
							 mode.setUser_id(jb.optString("user_id"));
							 mode.setUser_img(jb.optString("user_img"));
							 mode.setUser_name(jb.optString("user_name"));
						}
						 
						 list.add(mode);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Called once per parsed reply whatever the outcome, so null stands for every failure and
		// empty case.
		presenter.loadDataBack(list);
	}
	
	

}
