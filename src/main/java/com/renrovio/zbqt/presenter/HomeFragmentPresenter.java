/*
 * Callbacks through which home screen data arrives, one method per section: an advert model, a
 * list of title models, an area recommendation model, and a notice model.
 */
package com.renrovio.zbqt.presenter;

import com.renrovio.zbqt.model.HomeAdvModel;
import com.renrovio.zbqt.model.HomeAreaRcdMedel;
import com.renrovio.zbqt.model.HomeFragmentTitleModel;
import com.renrovio.zbqt.model.HomeNoticeMedel;

import java.util.List;

public interface HomeFragmentPresenter {

    void flashBack(HomeAdvModel mode);

    void classifyBack(List<HomeFragmentTitleModel> lists);

    void areaBack(HomeAreaRcdMedel model);

    void noticeBack(HomeNoticeMedel mode);
}
