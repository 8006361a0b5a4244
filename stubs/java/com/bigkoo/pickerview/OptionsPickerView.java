/*
 * Stand-in for the Android-PickerView library (com.bigkoo:pickerview), which no registry serves:
 * only the members this app calls.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级或三级联动的条件选择器，确定后把三列的选中下标交给 OnOptionsSelectListener（没有的列为 0）
 */
public class OptionsPickerView extends PickerDialog {

    /**
     * In this stub the columns are Android NumberPickers that are hidden when empty, whereas the
     * library draws its own wheel views.
     */
    private final NumberPicker picker1;
    private final NumberPicker picker2;
    private final NumberPicker picker3;
    private List<?> options1 = new ArrayList<>();
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;
    private boolean linkage;
    private boolean cyclic1, cyclic2, cyclic3;
    private OnOptionsSelectListener optionsSelectListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        super(context);
        picker1 = addWheel();
        picker2 = addWheel();
        picker3 = addWheel();
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refill2(0, 0);
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refill3(0);
            }
        });
        refill1(0, 0, 0);
    }

    /**
     * 二级联动
     *
     * @param linkage true：第二列随第一列的选中项变化；false：第二列固定为第一组
     */
    public void setPicker(ArrayList<?> options1, ArrayList<? extends ArrayList<?>> options2, boolean linkage) {
        setPicker(options1, options2, null, linkage);
    }

    /**
     * 三级联动
     *
     * @param linkage true：后面的列随前面列的选中项变化；false：后面的列固定为第一组
     */
    public void setPicker(ArrayList<?> options1, ArrayList<? extends ArrayList<?>> options2,
                          ArrayList<? extends ArrayList<? extends ArrayList<?>>> options3, boolean linkage) {
        this.options1 = options1 == null ? new ArrayList<>() : options1;
        this.options2 = options2;
        this.options3 = options3;
        this.linkage = linkage;
        refill1(0, 0, 0);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
        this.cyclic3 = cyclic3;
        picker1.setWrapSelectorWheel(cyclic1);
        picker2.setWrapSelectorWheel(cyclic2);
        picker3.setWrapSelectorWheel(cyclic3);
    }

    public void setSelectOptions(int option1, int option2) {
        refill1(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        refill1(option1, option2, option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    @Override
    void onSubmit() {
        if (optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(value(picker1), value(picker2), value(picker3));
        }
    }

    private void refill1(int option1, int option2, int option3) {
        fill(picker1, options1, option1, cyclic1);
        refill2(option2, option3);
    }

    private void refill2(int option2, int option3) {
        List<?> list = null;
        if (options2 != null && !options2.isEmpty()) {
            list = options2.get(linkage ? value(picker1) : 0);
        }
        fill(picker2, list, option2, cyclic2);
        refill3(option3);
    }

    private void refill3(int option3) {
        List<?> list = null;
        if (options3 != null && !options3.isEmpty()) {
            List<? extends List<?>> group = options3.get(linkage ? value(picker1) : 0);
            if (group != null && !group.isEmpty()) {
                list = group.get(linkage ? value(picker2) : 0);
            }
        }
        fill(picker3, list, option3, cyclic3);
    }

    /**
     * 用数据填充一列，没有数据的列隐藏
     */
    private static void fill(NumberPicker picker, List<?> items, int select, boolean cyclic) {
        picker.setDisplayedValues(null);
        if (items == null || items.isEmpty()) {
            picker.setMinValue(0);
            picker.setMaxValue(0);
            picker.setValue(0);
            picker.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.max(0, Math.min(select, texts.length - 1)));
        picker.setWrapSelectorWheel(cyclic);
        picker.setVisibility(View.VISIBLE);
    }

    private static int value(NumberPicker picker) {
        return picker.getVisibility() == View.VISIBLE ? picker.getValue() : 0;
    }
}
