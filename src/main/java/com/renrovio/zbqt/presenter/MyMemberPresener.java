/*
 * Single callback delivering a loaded member model to its receiver.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.MyMemberModel;

public interface MyMemberPresener {

    void loadData(MyMemberModel model);

}
