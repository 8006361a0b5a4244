/*
 * Renders the first-level category list and styles each row from the model's checked flag. A
 * checked row shows its indicator image, the content background and the loginbtn_defaul text
 * colour. An unchecked row hides the image and uses a white background with grey1 text. The
 * adapter keeps no selection of its own, so a change of flags shows only once rows are bound
 * again.
 */
package com.renrovio.zbqt.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.model.ClassifyOneDataModel;

import java.util.List;

/**
 * 分类一级数据适配器
 */

public class ClassifyOneDataAdapter extends CommonAdapter<ClassifyOneDataModel> {

    public ClassifyOneDataAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, ClassifyOneDataModel item, int position) {

        TextView tv = helper.getView(R.id.onedata_item_tv);

        ImageView iv = helper.getView(R.id.onedata_item_iv);

        if (item.isChecked()) {

            iv.setVisibility(View.VISIBLE);

            tv.setBackgroundResource(R.color.classify_content_bg);

            tv.setTextColor(mContext.getResources().getColor(R.color.loginbtn_defaul));

        }else {

            iv.setVisibility(View.GONE);

            tv.setBackgroundResource(R.color.white);

            tv.setTextColor(mContext.getResources().getColor(R.color.grey1));

        }

        // Copies the checked flag into the view's selected state, so any selector-based drawable
        // or colour on the text follows it.
        tv.setSelected(item.isChecked());

        tv.setText(item.getCat_name());

    }
}
