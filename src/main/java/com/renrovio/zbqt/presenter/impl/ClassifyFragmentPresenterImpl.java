/*
 * Fetches the category tree in one GET request and turns it into two levels of models: top-level
 * ClassifyOneDataModel entries, each holding ClassifyTwoDataModel children with id, name and image
 * URL. The result goes to the ClassifyFragmentPresenter supplied at construction, once per
 * request, as a list or as null when the transport fails, the code is not "1" or the JSON is
 * malformed.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;

import com.renrovio.zbqt.base.BasePresenter;
import com.renrovio.zbqt.model.ClassifyOneDataModel;
import com.renrovio.zbqt.model.ClassifyTwoDataModel;
import com.renrovio.zbqt.presenter.ClassifyFragmentPresenter;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyFragmentPresenterImpl extends BasePresenter {
	
	private ClassifyFragmentPresenter presenter;

	public ClassifyFragmentPresenterImpl(ClassifyFragmentPresenter presenter) {
		super();
		this.presenter = presenter;
	}
	
	
	public  void loadOneData(final Context context) {
		OkHttpUtils.get()
				.url("https://api.shop.example/index.php/category/lists")
				.addParams("token_app", MD5.getTokenApp())
				.addParams("app", "1")
				.build()
				.execute(new StringCallback() {
					
					@Override
					public void onResponse(String response, int id) {
						json(context, response);
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						MyToast.toast(context,e.getMessage());
						
						presenter.loadOneData(null);
					}
				});
	}
	
	
	
	/**
	 * A data array that is present but empty yields an empty list, unlike the failure cases, which
	 * yield null. A code other than "1" also toasts the server's msg.
	 */
	private void json(Context context,String response){
		List<ClassifyOneDataModel> datas = null;
		try {
			JSONObject json = new JSONObject(response);
			if ("1".equals(json.optString("code"))) {
				JSONArray array = json.optJSONArray("data");
				if (null != array) {
					datas = new ArrayList<ClassifyOneDataModel>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						ClassifyOneDataModel model = new ClassifyOneDataModel();
						model.setCat_id(object.optString("cat_id"));
						model.setCat_name(object.optString("cat_name"));
						// Only a present lists array is copied, including an empty one; an entry
						// without it is added with setLists never called.
						JSONArray twoArray = object.optJSONArray("lists");
						if (null != twoArray) {
							List<ClassifyTwoDataModel> lists = new ArrayList<ClassifyTwoDataModel>();
							for (int j = 0; j < twoArray.length(); j++) {
								JSONObject jb = twoArray.optJSONObject(j);
								ClassifyTwoDataModel two = new ClassifyTwoDataModel();
								two.setCat_id(jb.optString("cat_id"));
								two.setCat_name(jb.optString("cat_name"));
								two.setImgurl(jb.optString("imgurl"));
								lists.add(two);
							}
							model.setLists(lists);
						}
						datas.add(model);
					}
				}
			}
			else{
				MyToast.toast(context, json.optString("msg"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after success, rejection or a JSON error alike, so one callback covers all three
		// outcomes.
		presenter.loadOneData(datas);
	}
	

}
