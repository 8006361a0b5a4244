/*
 * Stand-in for the Android-PickerView library (com.bigkoo:pickerview), which no registry serves:
 * only the members this app calls.
 */
package com.bigkoo.pickerview.model;

/**
 * 选择器中显示的数据项
 */
public interface IPickerViewData {

    String getPickerViewText();
}
