/*
 * Callback delivering a list of nested union shop models to its receiver.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.UnionShopsListModel;

import java.util.List;

public interface UnionShopsListPresenter {


    void getData(List<UnionShopsListModel.UnionShopsModel> datas);
}
