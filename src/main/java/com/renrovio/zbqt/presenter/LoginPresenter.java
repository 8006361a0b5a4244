/*
 * Single callback handing the logged-in User model to its receiver.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.User;

public interface LoginPresenter {
	
	/**
	 * 登录成功
	 */
	void loginSuccess(User mode);

}
