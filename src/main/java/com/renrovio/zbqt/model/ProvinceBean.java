/*
 * A picker row whose displayed text is p and which carries the list c, starting empty.
 */
package com.renrovio.zbqt.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

/**
 * 省（p：省名，c：市列表）
 */
public class ProvinceBean implements IPickerViewData {
    private String p;
    private ArrayList<CityBean> c = new ArrayList<>();

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public ArrayList<CityBean> getC() {
        return c;
    }

    public void setC(ArrayList<CityBean> c) {
        this.c = c;
    }

    /**
     * Returns p directly, so a null p gives the picker a null label.
     */
    @Override
    public String getPickerViewText() {
        return p;
    }
}
