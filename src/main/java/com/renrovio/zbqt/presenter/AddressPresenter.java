package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.AddressModel;
import com.renrovio.zbqt.model.city.ProvinceModel;

import java.util.ArrayList;

/**
 * Results handed back by AddressPresenterImpl. delectAddress gets -1 when the server rejects a
 * delete, and addAddress gets an empty id on failure.
 */
public interface AddressPresenter {
	
	/**
	 * 加载省、市数据
	 * @param provinces
	 */
	void backProvince(ArrayList<ProvinceModel> provinces);
	
	/**
	 * 选择收货地址 
	 * @param address
	 */
	void selectAddress(ArrayList<AddressModel> address);
	
	/**
	 * 添加地址返回
	 * @param address_id
	 */
	void addAddress(String address_id);
	
	/**
	 * 设置默认地址
	 * @param back
	 */
	void setDefaulBack(boolean back);
  
	/**
	 * 删除地址
	 * @param position
	 */
	void delectAddress(int position);
	
}
