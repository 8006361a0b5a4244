/*
 * Nested grid adapter that ShopsAdapter creates for each category row, drawing that category's
 * goods as square cards with a name, a price and an image loaded asynchronously. It keeps a
 * reference to the list it is given, and its item count follows that list's size. A tap opens
 * goods details for which 1, or otherwise a photo viewer over the same list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.GoodsDetailsActivity;
import com.renrovio.zbqt.activity.PhotoShowActivity;
import com.renrovio.zbqt.model.ShopsGoodsItem;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ShopsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    /**
     * Half the screen width minus 15 dp, used as both width and height of each image; with a 1080
     * px screen and dip2px returning 45 this is (1080 - 45) / 2 = 517.
     */
    private int itemIvWidth;
    /**
     * Value 1 shows prices and opens goods details on tap; other values open the photo viewer.
     */
    private int which = 1;
    private ArrayList<ShopsGoodsItem> goodsList;

    public ShopsItemAdapter(Activity context, ArrayList<ShopsGoodsItem> goodsList, int which) {
        this.context = context;
        this.goodsList = goodsList;
        this.which = which;
        itemIvWidth = (DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(context, 15f)) / 2;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shops_recyclerview_itemview, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.shops_itemview_iv);
        // The cast assumes the image sits in a LinearLayout; setting both sides to itemIvWidth
        // keeps the image square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = itemIvWidth;
        params.height = itemIvWidth;
        imageView.setLayoutParams(params);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final ShopsGoodsItem model = goodsList.get(position);
        itemHolder.nameTv.setText(model.getGoods_name());
        itemHolder.priceTv.setText("¥" + model.getPrice());
        // Only which 1 makes the price visible; other values leave the layout's visibility as it
        // is.
        if (which == 1) {
            itemHolder.priceTv.setVisibility(View.VISIBLE);
        }
        final String url = model.getImgurl();
        // The image is cleared and tagged with the URL before loading, so a recycled row shows
        // nothing stale and the response can check that the row still wants this image.
        itemHolder.image.setImageBitmap(null);
        itemHolder.image.setTag(url);
        try {
            // A null or empty URL skips the request and leaves the image cleared.
            if (!TextUtils.isEmpty(url)) {
                OkHttpUtils.get().url(url).build().execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        // Drops the bitmap when the view has since been rebound to another item,
                        // whose URL now sits in the tag.
                        if (url.equals(itemHolder.image.getTag())) {
                            itemHolder.image.setImageBitmap(response);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Shows the default mipmap only when building or starting the request throws; failures
            // reported later through onError are ignored and leave the image blank.
            itemHolder.image.setImageResource(R.mipmap.defaul);
        }

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Which 1 sends the item's goods_id to GoodsDetailsActivity. Other values send the
                // whole goodsList as photos, with the bound position, to PhotoShowActivity.
                if (which == 1) {
                    String goodsId = model.getGoods_id();
                    Bundle bundle = new Bundle();
                    bundle.putString("goods_id", goodsId);
                    Intent it = new Intent(context, GoodsDetailsActivity.class);
                    it.putExtras(bundle);
                    context.startActivity(it);
                } else {
                    Intent it = new Intent(context, PhotoShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putSerializable("photos", goodsList);
                    it.putExtras(bundle);
                    context.startActivity(it);
                }
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the list given at construction, so the count changes as that list is
        // changed.
        return goodsList.size();
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView nameTv;
        private TextView priceTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.shops_itemview_iv);
            nameTv = (TextView) itemView.findViewById(R.id.shops_itemview_name_tv);
            priceTv = (TextView) itemView.findViewById(R.id.shops_itemview_price_tv);
        }
    }
}
