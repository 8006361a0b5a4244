/*
 * Renders brand filter entries and lets taps pick one entry at a time. convert fills each cell's
 * text and paints it pressed or plain from the model's selected flag. The click handler changes
 * flags on the models, records the chosen index in selectPosition, and calls notifyDataSetChanged
 * so the visible cells repaint from the new flags.
 */
package com.renrovio.zbqt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.model.BrandFilterModel;

import java.util.List;

/**
 * 品牌适配器
 *
 */

public class BrandAdapter extends CommonAdapter<BrandFilterModel> {

    /**
     * Index of the brand picked through taps, or -1 when none is picked. getSelectPosition returns
     * it to callers.
     */
    private int selectPosition = -1;

    public BrandAdapter(Context context, List mDatas, int itemLayoutId) {

        super(context, mDatas, itemLayoutId);

    }

    /**
     * 设置itemview的具体数据
     *
     * @param helper
     * @param item
     * @param position
     */
    @Override
    public void convert(ViewHolder helper, final BrandFilterModel item, final int position) {

        TextView brand_name = helper.getView(R.id.brand_gridview_itemview_tv);

        brand_name.setText(item.getBrand_name());

        if (item.isSelected()) {

            brand_name.setBackgroundResource(R.drawable.filter_item_press_bg);

            brand_name.setTextColor(Color.parseColor("#ffffff"));

        } else {

            brand_name.setBackgroundResource(R.drawable.filter_item_bg);

            brand_name.setTextColor(Color.parseColor("#999999"));

        }

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping an unselected item selects it and clears the earlier pick by index. For
                // example, tapping 4 while 2 is picked unselects 2 and stores 4. Tapping the
                // picked item again clears it and resets the index to -1.
                if (!item.isSelected()) {

                    item.setSelected(true);

                    if (selectPosition != -1) {

                        getItem(selectPosition).setSelected(false);

                    }

                    selectPosition = position;

                }else {

                    item.setSelected(false);

                    selectPosition = -1;

                }

                // The flags changed only on the models, so without this refresh the earlier cell
                // would keep its pressed background.
                notifyDataSetChanged();

            }

        });


    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
