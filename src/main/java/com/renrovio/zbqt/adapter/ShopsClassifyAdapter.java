/*
 * Lists a shop's goods categories in a RecyclerView, one row per category name. Tapping a row
 * opens ShopsGoodsActivity with the category id and name, the shop id given to setList and the
 * which value fixed at construction, using a right-to-left slide. setList replaces the whole list
 * and redraws every row.
 */
package com.renrovio.zbqt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.ShopsGoodsActivity;
import com.renrovio.zbqt.model.ShopsClassifyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺商品分类列表
 */
public class ShopsClassifyAdapter extends RecyclerView.Adapter<ShopsClassifyAdapter.ClassifyViewHolder> {
    private Activity context;
    /**
     * Passed through unchanged to every ShopsGoodsActivity this adapter opens.
     */
    private int which;
    private String shopsId;
    /**
     * Starts empty so getItemCount is 0 before setList is called.
     */
    private List<ShopsClassifyModel.ShopsClassifyItemModel> list = new ArrayList<>();

    public ShopsClassifyAdapter(Activity context, int which) {
        this.context = context;
        this.which = which;
    }

    public void setList(List<ShopsClassifyModel.ShopsClassifyItemModel> list, String shopsId) {
        // The caller's list is kept by reference; a null list would make getItemCount throw.
        this.list = list;
        this.shopsId = shopsId;
        notifyDataSetChanged();
    }

    @Override
    public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassifyViewHolder(LayoutInflater.from(context).inflate(R.layout.shopsclassify_itemview, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassifyViewHolder holder, final int position) {
        holder.nameTv.setText(list.get(position).getCat_name());
        // A new listener is set on every bind; it reads the list when clicked, using the index
        // captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopsClassifyModel.ShopsClassifyItemModel model = list.get(position);
                Intent it = new Intent(context, ShopsGoodsActivity.class);
                it.putExtra("cat_id", model.getCat_id());
                it.putExtra("cat_name", model.getCat_name());
                it.putExtra("shop_id", shopsId);
                it.putExtra("which", which);
                context.startActivity(it);
                // The transition applies to the activity just started, so it must come after
                // startActivity.
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ClassifyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;

        public ClassifyViewHolder(View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.shopsclassify_item_name_tv);
        }
    }
}
