/*
 * Callback delivering the loaded list of shopping cart item models.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.ShopCartItemModel;

import java.util.List;

public interface ShopCartFragmentPresenter {

    void loadData(List<ShopCartItemModel> datas);

}
