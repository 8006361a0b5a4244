/*
 * Issues the address-book HTTP GET requests (list, add or edit, set default, delete, region
 * lookup) and reports each outcome through the AddressPresenter it is constructed with. Each
 * request runs asynchronously via OkHttpUtils, and its StringCallback parses the JSON reply,
 * treating a "code" of "1" as success and otherwise toasting the server's "msg". Rejected replies
 * are reported with sentinel values: -1 for delete, false for set default, an empty id for add,
 * and a null list for listing. Only loadProvince adds a token itself; the other requests send the
 * caller's map, plus app=1 for delete.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrovio.zbqt.base.BasePresenter;
import com.renrovio.zbqt.model.AddressModel;
import com.renrovio.zbqt.model.city.CountryModel;
import com.renrovio.zbqt.model.city.ProvinceModel;
import com.renrovio.zbqt.presenter.AddressPresenter;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressPresenterImpl extends BasePresenter {
	
	/**
	 * Receiver of every result; set once in the constructor and shared by all requests and
	 * parsers.
	 */
	private AddressPresenter presenter;

	public AddressPresenterImpl(AddressPresenter presenter) {
		super();
		this.presenter = presenter;
	}
	
	 /**
	  * The position is not sent to the server; it is only echoed back to delectAddress on success,
	  * or replaced by -1 when the server rejects the delete. A transport error only shows a toast.
	  */
	 public void delectAddress(final Context context,Map<String, String > infos,final int position){
		  
		 OkHttpUtils
				.get()
				.url("https://api.shop.example/index.php/user/address_del")
				.params(infos)
				.addParams("app", "1")
				.build()
				.execute(new StringCallback() {
					
					@Override
					public void onError(Call call, Exception e, int id) {
						 MyToast.toast(context, e.getMessage());
						
					}
					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject json = new JSONObject(response);
							// optString returns "" for a missing code, so a reply without a code
							// counts as a rejection.
							if ("1".equals(json.optString("code"))) {
								  presenter.delectAddress(position);
								
								
							}else{
								MyToast.toast(context, json.optString("msg"));
								presenter.delectAddress(-1);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
							 MyToast.toast(context,e.getMessage());
						}
					}
				});
		 
	 }
	
	
	/**
	 * 设置为默认地址
	 */
	public void setDefaulAddr(final Context context,Map<String, String> info) {
		OkHttpUtils.get()
				.url("https://api.shop.example/index.php/user/address_default")
				.params(info)
				.build()
				.execute(new StringCallback() {
					
					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject json = new JSONObject(response);
							// Each branch calls setDefaulBack once and returns; a transport error
							// also reports false, while unparseable JSON only toasts.
							if ("1".equals(json.optString("code"))) {
								
								presenter.setDefaulBack(true);
								
								return;
							}else{
								MyToast.toast(context,json.optString("msg"));
								presenter.setDefaulBack(false);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							 MyToast.toast(context,e.getMessage());
						}
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						MyToast.toast(context,e.getMessage());
						presenter.setDefaulBack(false);
					}
				});
	}
	
	
	/**
	 * 添加收货地址
	 * @param info
	 */
	public void addAddress(final Context context,Map<String, String> info) {
		OkHttpUtils.get()
				.url("https://api.shop.example/index.php/user/address_edit")
				.params(info)
				.build()
				.execute(new StringCallback() {
					
					@Override
					public void onResponse(String response, int id) {
						add(context,response);
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						MyToast.toast(context,e.getMessage());
						presenter.addAddress("");
					}
				});
	}
	
	/**
	 * Maps the add or edit reply to one addAddress call: the address_id when the reply has a data
	 * object, the literal "1" when code is "1" but data is absent, and "" for any other code.
	 * Example: {"code":"1","data":{"address_id":"57"}} yields "57", {"code":"1"} yields "1", and
	 * {"code":"0","msg":"x"} yields "" plus a toast. Malformed JSON makes no callback.
	 */
	private void add(Context context,String response){
		try {
			JSONObject json = new JSONObject(response);
			if ("1".equals(json.optString("code"))) {
				JSONObject ob = json.optJSONObject("data");
				if (null != ob) {
					presenter.addAddress(ob.optString("address_id"));
				}else{
					presenter.addAddress("1");
				}
				return;
			}
			else{
				presenter.addAddress("");
				MyToast.toast(context, json.optString("msg"));
			}
		  } catch (JSONException e) {
			e.printStackTrace();
			 MyToast.toast(context,e.getMessage());
		  }
		
	}
	
	/**
	 * 选择收货地址
	 */
	public void selectAddress(final Context context,Map<String, String> info){
		// The reply is parsed by json, which calls selectAddress once with a list or null; a
		// transport error only toasts and makes no callback.
		OkHttpUtils.get()
				.url("https://api.shop.example/index.php/user/address_list")
				.params(info)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						json(context,response);
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						MyToast.toast(context,e.getMessage());
						
					}
				});
		
	}
	/**
	 * 加载省级城市
	 * @param context
	 */
	public void loadProvince(final Context context) {
		// Fetches the whole province and city tree in one request, sending only the app token, and
		// maps it with Gson onto CountryModel.
		OkHttpUtils.get()
				.url("https://api.shop.example/index.php/user/area_select")
				.addParams("token_app", MD5.getTokenApp())
				.build()
				.execute(new StringCallback() {
					
					@Override
					public void onResponse(String response, int id) {
						Gson gson = new Gson();
						CountryModel countryModel = gson.fromJson(response, CountryModel.class);
						ArrayList<ProvinceModel> datas;
						// A missing data field becomes an empty list, so backProvince gets an
						// empty list rather than null after a parse.
						datas = countryModel.getData()==null?new ArrayList<ProvinceModel>():countryModel.getData();
							
						
						presenter.backProvince(datas);
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						MyToast.toast(context,e.getMessage());
						presenter.selectAddress(null);
						
						
					}
				});
	}
	
	
	/**
	 * Builds the list for selectAddress. It stays null for an empty response, a code other than
	 * "1" (which also toasts msg), a missing or empty data array, or malformed JSON; otherwise
	 * each array element becomes one AddressModel.
	 */
	private void json(Context context,String response){
		ArrayList<AddressModel> list = null;
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				if ("1".equals(json.optString("code"))){
					 JSONArray data = json.optJSONArray("data");
					 if (data != null && data.length() > 0) {
						  list = new ArrayList<>();
						  for (int i = 0; i < data.length(); i++) {
							  JSONObject jb = data.optJSONObject(i);
							  AddressModel model = new AddressModel();
							  model.setAddress(jb.optString("address"));
							  model.setAddress_id(jb.optString("address_id"));
							  model.setConsignee(jb.optString("consignee"));
							  String is_default = jb.optString("is_default");
							  // Only the exact string "0" clears the flag; "1", any other value
							  // and "" for a missing field all mark the address as default.
							  if ("0".equals(is_default)) {
								  model.setIs_default(false);
							  }else {
								  model.setIs_default(true);
							  }
							  model.setMobile(jb.optString("mobile"));
							  model.setMobile_real(jb.optString("mobile_real"));
							  model.setArea(jb.optString("area"));
							  model.setProvince(jb.optString("province"));
							  model.setCity(jb.optString("city"));
							  model.setDistrict(jb.optString("district"));
							  list.add(model);
						}
					}
				}
				else{
					MyToast.toast(context,json.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				}
		}
		// Reached on every non-throwing path, so each parsed reply produces exactly one
		// selectAddress call.
		presenter.selectAddress(list);
	}

}
