/*
 * Callbacks for the code-sending result with its message, and the registered user.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.User;

public interface RegistPresenter {
	
	void sendCodeSuccess(boolean isSuccess,String msg);
	
	void registSuccess(User mode);

}
