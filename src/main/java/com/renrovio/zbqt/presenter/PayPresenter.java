/*
 * Callback reporting whether payment succeeded as a single boolean flag.
 */
package com.renrovio.zbqt.presenter;

public interface PayPresenter {

    void paySuccess(boolean isSuccess);

}
