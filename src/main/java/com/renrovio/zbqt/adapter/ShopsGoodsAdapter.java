/*
 * Binds a flat list of goods, held by the library BaseAdapter, into square image cards with a name
 * and price. Each bind clears the image, tags the view with the item's URL and downloads the
 * bitmap asynchronously, applying it only if the tag still matches. A tap opens goods details when
 * which is 1; otherwise it opens a photo viewer over the whole list, starting at the tapped
 * position.
 */
package com.renrovio.zbqt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.diycoder.library.adapter.BaseAdapter;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.GoodsDetailsActivity;
import com.renrovio.zbqt.activity.PhotoShowActivity;
import com.renrovio.zbqt.model.ShopsGoodsItem;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

public class ShopsGoodsAdapter extends BaseAdapter<ShopsGoodsItem, ShopsGoodsAdapter.ItemViewHolder> {

    private LayoutInflater inflater;
    private Activity context;
    /**
     * Side of the square image in pixels: half of the screen width minus 15 dp. For example, with
     * a 1080 px screen and dip2px returning 45, (1080 - 45) / 2 = 517.
     */
    private int itemIvWidth;
    /**
     * Value 1 shows prices and opens goods details on tap; any other value opens the photo viewer.
     */
    private int which = 2;

    public ShopsGoodsAdapter(Activity context, int which) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.which = which;
        itemIvWidth = (DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(context, 15f)) / 2;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.shops_recyclerview_itemview, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.shops_itemview_iv);
        // The cast requires the image's parent in the item layout to be a LinearLayout; width and
        // height are set equal to make the image square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = itemIvWidth;
        params.height = itemIvWidth;
        imageView.setLayoutParams(params);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final ItemViewHolder holder, final int position) {
        final ShopsGoodsItem model = getItemData(position);
        holder.nameTv.setText(model.getGoods_name());
        holder.priceTv.setText("¥" + model.getPrice());
        // Only which 1 makes the price visible; otherwise the price keeps the visibility it has in
        // the layout.
        if (which == 1) {
            holder.priceTv.setVisibility(View.VISIBLE);
        }
        final String url = model.getImgurl();
        // Clearing and retagging before the download means a recycled view shows nothing until its
        // own image arrives. A late response for an earlier item is then dropped by the tag check.
        holder.image.setImageBitmap(null);
        holder.image.setTag(url);

        OkHttpUtils.get().url(url).build().execute(new BitmapCallback() {
            // Failed downloads are ignored, so the image stays blank.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Bitmap response, int id) {
                if (url.equals(holder.image.getTag())) {
                    holder.image.setImageBitmap(response);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (which == 1) {
                    String goodsId = model.getGoods_id();
                    Bundle bundle = new Bundle();
                    bundle.putString("goods_id", goodsId);
                    Intent it = new Intent(context, GoodsDetailsActivity.class);
                    it.putExtras(bundle);
                    context.startActivity(it);
                } else {
                    // Passes the full list from getDataList as photos, together with the position
                    // captured at bind time, so the viewer can open at the tapped item.
                    Intent it = new Intent(context, PhotoShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putSerializable("photos", getDataList());
                    it.putExtras(bundle);
                    context.startActivity(it);
                }
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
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
