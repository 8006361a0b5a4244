/*
 * Wraps citylist as a list of ProvinceBean that starts empty, so callers can iterate it without a
 * null check unless setCitylist(null) is called.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 全国省市列表（cities.json）
 */
public class ProvincesListBean {
    private List<ProvinceBean> citylist = new ArrayList<>();

    public List<ProvinceBean> getCitylist() {
        return citylist;
    }

    public void setCitylist(List<ProvinceBean> citylist) {
        this.citylist = citylist;
    }
}
