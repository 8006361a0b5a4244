/*
 * Callbacks delivering a shop's header model and, separately, its list of classified goods items.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.ShopsClassifyItem;
import com.renrovio.zbqt.model.ShopsModel;

import java.util.ArrayList;

public interface ShopsPresenter {
	
	void getHeadData(ShopsModel model);
	
	void getGoodsData(ArrayList<ShopsClassifyItem> datas);

}
