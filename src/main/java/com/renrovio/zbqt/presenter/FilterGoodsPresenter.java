/*
 * Callbacks delivering filter data: a goods model, a list of brand filters, and a category filter
 * model, each separately.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.BrandFilterModel;
import com.renrovio.zbqt.model.ClassifyFilterModel;
import com.renrovio.zbqt.model.FilterGoodsModel;

import java.util.List;

public interface FilterGoodsPresenter {

    void loadData(FilterGoodsModel model);

    void backBrand(List<BrandFilterModel> lists);

    void backCat(ClassifyFilterModel model);
}
