/*
 * Shows filter labels as a single-choice grid in which a selected item gets the pressed background
 * with white text and the rest get the plain background with grey text. A click toggles the tapped
 * item and clears the one recorded in selectPosition, then redraws the whole list.
 */
package com.renrovio.zbqt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.model.ClassifyFilterModel;

import java.util.List;

/**
 * 品牌专区筛选列表适配器
 */
public class SecondAdapter extends CommonAdapter<ClassifyFilterModel.ClassifyFilterModelInner> {
    /**
     * Index of the item selected by the last click, or -1 when none is; getSelectPosition exposes
     * it to the host.
     */
    private int selectPosition = -1;

    public SecondAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, final ClassifyFilterModel.ClassifyFilterModelInner item, final int position) {
        TextView tv = helper.getView(R.id.brand_gridview_itemview_tv);
        tv.setText(item.getCat_name());

        if (item.isSelected()) {
            tv.setBackgroundResource(R.drawable.filter_item_press_bg);
            tv.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv.setBackgroundResource(R.drawable.filter_item_bg);
            tv.setTextColor(Color.parseColor("#999999"));
        }

        // The listener is attached on every bind, so it always captures the item and position
        // currently shown in this cell.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isSelected()) {
                    item.setSelected(true);
                    // Example: item 2 selected, then item 5 tapped: item 5 is set, item 2 is
                    // cleared, and selectPosition becomes 5.
                    if (selectPosition != -1) {
                        getItem(selectPosition).setSelected(false);
                    }

                    selectPosition = position;
                } else {
                    item.setSelected(false);

                    selectPosition = -1;
                }
                // Redraws every cell so both the newly selected cell and the previously selected
                // one update their colours.
                notifyDataSetChanged();
            }
        });
    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
