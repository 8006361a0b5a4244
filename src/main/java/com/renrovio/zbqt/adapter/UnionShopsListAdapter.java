/*
 * Binds union shop list rows inside a RecyclerView adapter and opens a shop screen when a row is
 * tapped. onCreateItemViewHolder inflates the row layout into a holder that caches its child
 * views. onBindItemViewHolder fills the title and address, starts an asynchronous OkHttp bitmap
 * download for the row image, and installs a click listener. The click listener forwards the shop
 * id and the constructor's `which` value to ShopsActivity.
 */
package com.renrovio.zbqt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.diycoder.library.adapter.BaseAdapter;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.ShopsActivity;
import com.renrovio.zbqt.model.UnionShopsListModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.List;

import okhttp3.Call;

public class UnionShopsListAdapter extends BaseAdapter<UnionShopsListModel.UnionShopsModel, UnionShopsListAdapter.UnionShopsViewHolder> {
    private List<UnionShopsListModel.UnionShopsModel> datas;
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Passed unchanged to ShopsActivity under the "which" extra on every row click.
     */
    private int which;//来自哪里

    /**
     * Keeps the Activity, not just a Context, because the click handler needs startActivity plus
     * overridePendingTransition.
     */
    public UnionShopsListAdapter(Activity context, int which) {
        super(context);
        this.which = which;
        inflater = LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public UnionShopsViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null parent, so the root's layout params from the XML are not applied
        // against the RecyclerView.
        return new UnionShopsViewHolder(inflater.inflate(R.layout.unionshops_itemview, null));
    }

    @Override
    public void onBindItemViewHolder(final UnionShopsViewHolder holder, int position) {
        final UnionShopsListModel.UnionShopsModel itemData = getItemData(position);
        holder.nameTv.setText(itemData.getShop_title());
        holder.addrTv.setText("详细地址："+itemData.getShop_address());
        // Clears any bitmap left from the row this recycled holder showed before, so a row with no
        // URL or a pending download shows no picture.
        holder.image.setImageBitmap(null);
        // The tag records which URL this holder currently expects, and the download callback
        // checks it.
        holder.image.setTag(itemData.getImgurl());
        if (!TextUtils.isEmpty(itemData.getImgurl())) {
            OkHttpUtils
                    .get()
                    .url(itemData.getImgurl())
                    .build()
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(Bitmap response, int id) {
                            // Drops responses that arrive after the holder was rebound: if the
                            // holder was bound to URL A, then rebound to URL B before A finished,
                            // the tag is B and A's bitmap is discarded.
                            if (itemData.getImgurl().equals(holder.image.getTag())) {
                                holder.image.setImageBitmap(response);
                            }
                        }
                    });
        }
        // The listener captures this position's itemData, and each bind replaces the previous
        // listener, so a recycled view always opens the shop it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it =new Intent(context, ShopsActivity.class);
                Bundle b=new Bundle();
                b.putString("shopsId",itemData.getShop_id());
                b.putInt("which",which);
                it.putExtras(b);
                context.startActivity(it);
                // Slides the new screen in from the right, the same pair MBaseActivity.entenAnim
                // uses.
                context.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });
    }

    /**
     * Caches the row's child views once per inflated row so binding avoids repeated findViewById
     * lookups.
     */
    class UnionShopsViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView nameTv;
        private TextView addrTv;
        private TextView distanceTv;

        public UnionShopsViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.unionshops_itemview_iv);
            nameTv = (TextView) itemView.findViewById(R.id.unionshops_itemview_name_tv);
            addrTv = (TextView) itemView.findViewById(R.id.unionshops_itemview_addr_tv);
            distanceTv = (TextView) itemView.findViewById(R.id.unionshops_itemview_distance_tv);
        }
    }
}
