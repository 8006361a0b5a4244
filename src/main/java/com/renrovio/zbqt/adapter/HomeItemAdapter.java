/*
 * Shows home-screen goods from a caller-owned ArrayList as cards with a square picture, name and
 * price. Tapping a card opens GoodsDetailsActivity with that goods id. The picture side is
 * computed once in the constructor and applied when each card view is inflated. onBindViewHolder
 * fills the text, sets the listeners and loads the picture over HTTP.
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
import com.renrovio.zbqt.model.HomeFragmentItemModel;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class HomeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Activity context;
	private ArrayList<HomeFragmentItemModel> goodsList;
	private int which = 1;
	
	private int itemIvWidth;

	public HomeItemAdapter(Activity context, ArrayList<HomeFragmentItemModel> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		this.which = which;
		// Half of the screen width after subtracting DeviceUtil.dip2px(context, 15). For example,
		// 1080 and 45 give (1080-45)/2 = 517 pixels per side.
		itemIvWidth = (DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(context, 15)) / 2;
	}
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.home_recyclerview_itemview, parent, false);
		ImageView image = (ImageView) view.findViewById(R.id.itemview_iv);
		
		// The cast requires the picture's parent in home_recyclerview_itemview to be a
		// LinearLayout. Equal width and height keep the picture square.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
		params.width = itemIvWidth;
		params.height = itemIvWidth;
		image.setLayoutParams(params);
		
		
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// This cast holds because onCreateViewHolder creates only ItemViewHolder instances,
		// whatever the view type.
		final ItemViewHolder item = (ItemViewHolder) holder;
		final HomeFragmentItemModel good = goodsList.get(position);
		item.explainTv.setText(good.getGoods_name());
		item.priceTv.setText("¥"+good.getPrice());
		item.shopIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String goods_id=good.getGoods_id();
				
			}
		});
		
		item.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String goods_id=good.getGoods_id();
				
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goods_id);
				Intent it=new Intent(context, GoodsDetailsActivity.class);
				it.putExtras(bundle);
				context.startActivity(it);
				// The slide transition is set right after startActivity so it applies to this
				// launch.
				context.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
		
		String url=good.getImgurl();
		

		// An empty or null url skips the download. Exceptions from building the request and
		// download errors are both ignored, leaving the picture unchanged.
		if(!TextUtils.isEmpty(url)) {
			try {
				OkHttpUtils.get().url(url).id(100).build().execute(new BitmapCallback() {
					@Override public void onError(Call call, Exception e, int id) {}
					@Override public void onResponse(Bitmap response, int id) {item.imageview.setImageBitmap(response);}
				});
			}catch (Exception e){}

		}

	}

	@Override
	public int getItemCount() {
		// Reads the caller's list directly, so any change to it needs a notify call before the
		// view shows it.
		return goodsList.size();
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder{
		private ImageView imageview;
		private ImageView shopIv;
		private TextView explainTv;
		private TextView priceTv;

		public ItemViewHolder(View itemView) {
			super(itemView);
			imageview = ((ImageView) itemView.findViewById(R.id.itemview_iv));
			explainTv = (TextView) itemView.findViewById(R.id.itemview_explain_tv);
			priceTv = (TextView) itemView.findViewById(R.id.itemview_price_tv);
			shopIv = (ImageView) itemView.findViewById(R.id.itemview_shopcart_iv);

		}
	}
}
