/*
 * Callback receiving parsed comment rows; null when empty or unparsable.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.MyCommentModel;

import java.util.List;

public interface CommentPresenter {
	
	
	void loadDataBack(List<MyCommentModel> lists);

}
