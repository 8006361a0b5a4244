/*
 * Shows filter results as a grid of goods cards, each with a square picture, name and price, and
 * opens the goods detail screen on tap. The constructor computes one square side from the screen
 * width, onCreateItemViewHolder applies it to each inflated picture, and onBindItemViewHolder
 * fills the text, loads the picture over HTTP and wires the click. Row data comes from
 * BaseAdapter's getItemData.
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

import com.diycoder.library.adapter.BaseAdapter;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.GoodsDetailsActivity;
import com.renrovio.zbqt.model.FilterGoodsModel;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.renrovio.zbqt.utils.MyLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

public class FilterGoodsAdapter extends BaseAdapter<FilterGoodsModel.FilterGoodsItemModel, FilterGoodsAdapter.FilterViewHolder> {
    private LayoutInflater inflater;
    private Activity context;
    private int width;

    public FilterGoodsAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context=context;
        // Half of what is left of the screen width after subtracting DeviceUtil.dip2px(context,
        // 55). For example, a 1080-wide screen where that call returns 165 gives (1080-165)/2 =
        // 457.
        width= (DeviceUtil.getScreenWidth(context)-DeviceUtil.dip2px(context, 55))/2;
    }

    @Override
    public FilterViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.filtergoods_item, parent, false);

        ImageView imageView= (ImageView) view.findViewById(R.id.filtergoods_item_iv);

        // The cast requires the picture's parent in filtergoods_item to be a LinearLayout. Using
        // the same value for width and height makes every picture square.
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width=width;
        params.height=width;
        imageView.setLayoutParams(params);

        return new FilterViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final FilterViewHolder holder, final int position) {
		final FilterGoodsModel.FilterGoodsItemModel  model = getItemData(position);
        holder.nameTv.setText(model.getGoods_name());
        holder.priceTv.setText("¥"+model.getPrice());

        final String url=model.getImgurl();
        MyLog.tlog("info", "url " + position + "=" + url);
        // Clearing the image first and tagging the view with this row's url stops a recycled
        // holder from showing the previous row's picture. The response below is applied only while
        // the tag still matches, so a slow download for an earlier row cannot overwrite a newer
        // one.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setTag(url);
        // An empty or null url skips the request and leaves the picture blank. Download errors are
        // ignored in the same way.
        if (!TextUtils.isEmpty(url)){
            OkHttpUtils.get().url(url).build().execute(new BitmapCallback() {
                @Override public void onError(Call call, Exception e, int id) {}
                @Override public void onResponse(Bitmap response, int id) {
                    if (url.equals(holder.imageView.getTag())) {
                        holder.imageView.setImageBitmap(response);
                    }
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String goods_id=model.getGoods_id();
				
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goods_id);
				Intent it=new Intent(context, GoodsDetailsActivity.class);
				it.putExtras(bundle);
				context.startActivity(it);
				// Called right after startActivity so the slide animation applies to this launch.
				context.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
    }

    /**
     * Looks up each row's views once per inflation so that binding does not repeat findViewById.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {
			ImageView imageView, msgIv;
			TextView nameTv, priceTv;


        public FilterViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.filtergoods_item_iv);
            msgIv = (ImageView) itemView.findViewById(R.id.filtergoods_item_message_iv);

            nameTv = (TextView) itemView.findViewById(R.id.filtergoods_item_name_tv);
            priceTv = (TextView) itemView.findViewById(R.id.filtergoods_item_price_tv);
        }


    }

}
