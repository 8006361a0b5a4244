/*
 * Callback receiving the parsed category tree, or null on failure.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.ClassifyOneDataModel;

import java.util.List;

public interface ClassifyFragmentPresenter {
	
	
	void loadOneData(List<ClassifyOneDataModel> lists);
	

}
