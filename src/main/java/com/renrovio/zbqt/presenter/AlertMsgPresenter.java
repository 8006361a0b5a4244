/*
 * Callbacks receiving fetched user info, or null, and update success.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.User;

public interface AlertMsgPresenter {
	
	/**
	 * 返回用户数据
	 * @param mode
	 */
	void getMsg(User mode);
	
	void alertMsg();
	

}
