/*
 * Single callback delivering a loaded order detail model to its receiver.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.OrderDetailModel;

public interface OrderDetailPresenter {

    void loadBack(OrderDetailModel model);

}
