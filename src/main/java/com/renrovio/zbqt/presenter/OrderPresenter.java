/*
 * Callback delivering a list of order shop models with a total string.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.OrderShopsModel;

import java.util.List;

public interface OrderPresenter {

    void loadBack(List<OrderShopsModel> datas, String tatol);

}
