/*
 * Single callback delivering a loaded integral model to its receiver.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.IntegralModel;

public interface IntegralPresenter {

    void loadData(IntegralModel mode);


}
