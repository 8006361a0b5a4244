/*
 * Shows a list of change records, one row per IntegralModel.IntegralModelInner item, on top of the
 * library BaseAdapter. onCreateItemViewHolder inflates the integraldetails_itemview layout, and
 * ItemViewHolder looks up its three text views once. onBindItemViewHolder then only copies the
 * item's change description, change time and change amount into those views for each position.
 */
package com.renrovio.zbqt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.diycoder.library.adapter.BaseAdapter;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.model.IntegralModel;

import java.util.List;

public class IntegralIncomeAdapter extends BaseAdapter<IntegralModel.IntegralModelInner, IntegralIncomeAdapter.ItemViewHolder> {

    private Context context;
    private List<IntegralModel.IntegralModelInner> datas;
    private LayoutInflater inflater;

    public IntegralIncomeAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        return new ItemViewHolder(inflater.inflate(R.layout.integraldetails_itemview, null));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        // getItemData comes from the base adapter and gives the item for this position; all three
        // values are shown as returned, with no formatting.
        final IntegralModel.IntegralModelInner itemData = getItemData(position);
        ItemViewHolder itemHolder = holder;
        itemHolder.titleTv.setText(itemData.getChange_desc());
        itemHolder.timeTv.setText(itemData.getChange_time());
        itemHolder.valueTv.setText(itemData.getChange_num());
    }

    /**
     * Finds the title, time and value views once per inflated row, so binding a reused row does
     * not repeat findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv, timeTv, valueTv;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleTv = (TextView) itemView.findViewById(R.id.integraldetailes_title_tv);
            timeTv = (TextView) itemView.findViewById(R.id.integraldetailes_time_tv);
            valueTv = (TextView) itemView.findViewById(R.id.integraldetailes_value_tv);
        }
    }
}
