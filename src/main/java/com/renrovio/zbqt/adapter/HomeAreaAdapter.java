/*
 * Shows category banners from a caller-supplied list as a row of pictures. Tapping a picture opens
 * FilterGoodsActivity for that category. Sizes and margins are set on every bind rather than at
 * creation. getItemCount reads the same list, so the caller must notify the adapter whenever that
 * list changes.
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

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.FilterGoodsActivity;
import com.renrovio.zbqt.model.HomeAreaRcdMedel;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.List;

import okhttp3.Call;

public class HomeAreaAdapter extends RecyclerView.Adapter<HomeAreaAdapter.AreaViewHolder> {
	private List<HomeAreaRcdMedel.AreaRcdMedel> list;
	private Activity context;
	public HomeAreaAdapter(Activity context,List<HomeAreaRcdMedel.AreaRcdMedel> list) {
		this.context=context;
		this.list=list;
	}

	@Override
	public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new AreaViewHolder(LayoutInflater.from(context).inflate(R.layout.gallery_itemview, null));
	}
	
	@Override
	public void onBindViewHolder(final AreaViewHolder holder, final int position) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each picture is half of the screen width minus DeviceUtil.dip2px(context, 5). For
		// example, (1080-15)/2 = 532 when that call returns 15, so two pictures fit side by side
		// with a gap.
		params.width=(DeviceUtil.getScreenWidth(context)-DeviceUtil.dip2px(context, 5))/2;
		// Only pictures after the first get that gap as a left margin, so the first sits flush at
		// the start.
		if (position!=0){
			params.leftMargin=DeviceUtil.dip2px(context, 5);
		}
		params.height=DeviceUtil.dip2px(context,70);;
		holder.imageView.setLayoutParams(params);

		String url = list.get(position).getImgurl();

		// Download errors are ignored. The request id 100 is handed to the callback but not read
		// there.
		OkHttpUtils.get().url(url).id(100).build().execute(new BitmapCallback() {
			@Override public void onError(Call call, Exception e, int id) {}
			@Override public void onResponse(Bitmap response, int id) {holder.imageView.setImageBitmap(response);}
		});
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads cat_id at click time, using the position captured when the row was bound.
				String cat_id = list.get(position).getCat_id();
				
				Bundle bundle = new Bundle();
				bundle.putString("cat_id", cat_id);
				Intent it=new Intent(context, FilterGoodsActivity.class);
				it.putExtras(bundle);
				context.startActivity(it);
				context.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});


	}


	public  class AreaViewHolder extends RecyclerView.ViewHolder {
		private  ImageView imageView;
		public AreaViewHolder(View view){
			super(view);
			imageView= (ImageView) view.findViewById(R.id.gallery_itemview_iv);
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

}
