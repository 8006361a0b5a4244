/*
 * Binds the goods lines inside one order: each row shows name, price and quantity, loads its
 * picture asynchronously over HTTP, and opens the goods detail screen when tapped.
 * OrderFragmentAdapter creates one instance per order row and fills it with that order's goods
 * list.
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
import com.renrovio.zbqt.activity.GoodsDetailsActivity;
import com.renrovio.zbqt.model.IntegralModel;
import com.renrovio.zbqt.model.OrderShopsGoodsModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.List;

import okhttp3.Call;

public class OrderShopsGoodsAdapter extends BaseAdapter<OrderShopsGoodsModel,OrderShopsGoodsAdapter.ItemViewHolder> {
    private LayoutInflater inflater;
    private Activity context;
    public OrderShopsGoodsAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    private List<IntegralModel.IntegralModelInner> datas;

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's root layout params are not resolved against the
        // list.
        return new ItemViewHolder(inflater.inflate(R.layout.ordershopsgoods_itemview,null));
    }

    @Override
    public void onBindItemViewHolder(final ItemViewHolder holder, int position) {
        final OrderShopsGoodsModel itemData = getItemData(position);
        final ItemViewHolder itemHolder = holder;

        itemHolder.goodsTitleTv.setText(itemData.getGoods_name());
        itemHolder.priceTv.setText("¥"+itemData.getGoods_price());
        // For example, a goods_number of 2 is shown as "X2".
        itemHolder.countTv.setText("X"+itemData.getGoods_number());
        // Clearing the bitmap first stops a recycled row from showing the previous item's picture
        // while the new one loads.
        itemHolder.goodsIv.setImageBitmap(null);
        // The URL is kept as the view's tag so a late download can tell whether the row still
        // shows the same item.
        itemHolder.goodsIv.setTag(itemData.getImgurl());
        // An empty or null URL skips the request, so the image stays blank.
        if(!TextUtils.isEmpty(itemData.getImgurl())){
            OkHttpUtils.get()
                    .url(itemData.getImgurl())
                    .build()
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(Bitmap response, int id) {
                            // If the holder was rebound to a different item before the download
                            // finished, the tag no longer matches and the bitmap is dropped.
                            if (itemData.getImgurl().equals(itemHolder.goodsIv.getTag())) {
                                itemHolder.goodsIv.setImageBitmap(response);
                            }
                        }
                    });
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsId = itemData.getGoods_id();
                Bundle bundle = new Bundle();
                bundle.putString("goods_id",goodsId);
                Intent it = new Intent(context, GoodsDetailsActivity.class);
                it.putExtras(bundle);
                context.startActivity(it);
                // The slide transition is applied right after the launch, matching the order
                // list's screen changes.
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView goodsTitleTv,priceTv,countTv;
        private ImageView goodsIv;
        public ItemViewHolder(View itemView) {
            super(itemView);
            goodsTitleTv = (TextView) itemView.findViewById(R.id.ordershopsgoods_itemview_title_tv);
            priceTv = (TextView) itemView.findViewById(R.id.ordershopsgoods_itemview_price_tv);
            countTv = (TextView) itemView.findViewById(R.id.ordershopsgoods_itemview_count_tv);
            goodsIv = (ImageView) itemView.findViewById(R.id.ordershopsgoods_itemview_iv);
        }
    }
}
