/*
 * Binds product review rows: reviewer name, review text, a formatted date, an optional reply, a
 * star rating and an avatar fetched over HTTP. Row data comes from BaseAdapter's getItemData. The
 * reply field is emptied when there is no reply, so a recycled holder shows no leftover reply
 * text.
 */
package com.renrovio.zbqt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.diycoder.library.adapter.BaseAdapter;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.model.FilterGoodsModel;
import com.renrovio.zbqt.model.GoodsEvaluateModel;
import com.renrovio.zbqt.view.CircleImageView;
import com.renrovio.zbqt.view.RatingBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class GoodsEvaluateAdapter extends BaseAdapter<GoodsEvaluateModel.GoodsEvaluateModelInner, GoodsEvaluateAdapter.ItemViewHolder> {
	private LayoutInflater inflater;
	private List<FilterGoodsModel.FilterGoodsItemModel> datas;
	private Context context;

	public GoodsEvaluateAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context=context;
	}

	@Override
	public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
		View view = inflater.inflate(R.layout.goodsevaluate_itemview, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindItemViewHolder(ItemViewHolder holder, int position) {
		final GoodsEvaluateModel.GoodsEvaluateModelInner itemData = getItemData(position);
		// A final copy so the asynchronous avatar callback below can reach the holder.
		final ItemViewHolder itemHolder=holder;
		
		holder.userTv.setText(itemData.getUser_name());
		holder.contentTv.setText(itemData.getContents());
		// Contents_time is read as a count of seconds and multiplied by 1000 to get milliseconds,
		// so "86400" becomes 86400000. An empty or non-numeric value stays 0, and the date of the
		// epoch start is shown.
		String add_time = itemData.getContents_time();
		long time=0L;
		if (!TextUtils.isEmpty(add_time)){
			try {
				time= Long.parseLong(add_time);
			} catch (Exception e) {}
		}
		// the server sends seconds
		time*=1000;

		Date date = new Date(time);
		// A new SimpleDateFormat is built on each bind and uses the device's default time zone and
		// locale for the yyyy-MM-dd text.
		holder.timeTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
		
		if (!TextUtils.isEmpty(itemData.getContents_reply())){
			SpannableString ss = new SpannableString("回复："+itemData.getContents_reply());
			// Span indices 0 to 3 cover exactly the three-character prefix. Only that label is
			// tinted grey3, and the reply text keeps the view's own color.
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.replyTv.setText(ss);
		} else {
			holder.replyTv.setText("");
		}
		
		// Any exception thrown while building or starting the request is swallowed, and download
		// errors are ignored too. In both cases the avatar stays as it was.
		try {
			OkHttpUtils.get().url(itemData.getImgurl()).build().execute(new BitmapCallback() {
				@Override public void onError(Call call, Exception e, int id) {}
				@Override public void onResponse(Bitmap response, int id) {itemHolder.head.setImageBitmap(response);}
			});
		} catch (Exception e) {}
		String star = itemData.getStars();
		// An empty stars string maps to 0. Otherwise the text is parsed as a float, so a value
		// such as "4.5" passes straight to the custom RatingBar.
		float stars = TextUtils.isEmpty(star) ? 0 : Float.parseFloat(star);
		holder.ratingBar.setStar(stars);
		
	}

	public  class ItemViewHolder extends RecyclerView.ViewHolder {
		private CircleImageView head;
		private TextView userTv;
		private TextView timeTv;
		private TextView contentTv;
		private TextView replyTv;
		private RatingBar ratingBar;

		public ItemViewHolder(View itemView) {
			super(itemView);
			head= (CircleImageView) itemView.findViewById(R.id.goodevaluate_itemview_head_iv);
			userTv = (TextView) itemView.findViewById(R.id.goodevaluate_itemview_user_tv);
			timeTv = (TextView) itemView.findViewById(R.id.goodevaluate_itemview_time_tv);
			contentTv = (TextView) itemView.findViewById(R.id.goodevaluate_itemview_content_tv);
			replyTv = (TextView) itemView.findViewById(R.id.goodevaluate_itemview_reply_tv);
			ratingBar = (RatingBar) itemView.findViewById(R.id.goodevaluate_itemview_ratingbar);
		}
	}





}
