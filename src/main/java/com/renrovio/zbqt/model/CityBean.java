/*
 * City entry for a picker view, where the single name field doubles as the picker label.
 */
package com.renrovio.zbqt.model;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 市（n：市名）
 */
public class CityBean implements IPickerViewData {
    private String n;

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    /**
     * The picker library calls this for the displayed text, so it returns n unchanged.
     */
    @Override
    public String getPickerViewText() {
        return n;
    }
}
