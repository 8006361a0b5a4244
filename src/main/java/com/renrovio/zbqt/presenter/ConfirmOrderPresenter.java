/*
 * Callbacks delivering a loaded confirm-order model and a commit response string.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.ConfirmOrderModel;

public interface ConfirmOrderPresenter {

    void loadBack(ConfirmOrderModel mode);

    void commitBack(String json);

}
