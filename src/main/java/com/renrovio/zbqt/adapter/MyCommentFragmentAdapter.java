/*
 * Lists a user's purchased goods and, depending on the type given to the constructor, either
 * offers a link to write a review or shows the review already written. With type 0 the review
 * block is hidden and the link shown; with type 1 the review time, text, star rating and any shop
 * reply are filled in. The link starts CommentActivity for a result with request code 1 and passes
 * the item as the "goods" extra, so the context must be an Activity. Each bind fetches the goods
 * image with OkHttpUtils and applies it only if the view's tag still holds that URL.
 */
package com.renrovio.zbqt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.diycoder.library.adapter.BaseAdapter;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.usercenter.CommentActivity;
import com.renrovio.zbqt.model.MyCommentModel;
import com.renrovio.zbqt.view.RatingBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

public class MyCommentFragmentAdapter extends BaseAdapter<MyCommentModel, MyCommentFragmentAdapter.ItemViewHolder> {

    /**
     * Fixed for the adapter's lifetime: 0 shows the review link, 1 shows the review block, and any
     * other value leaves both views at their layout visibility.
     */
    private int type;
    private Context context;
    private LayoutInflater inflater;

    public MyCommentFragmentAdapter(Context context, int type) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being attached to it.
        return new ItemViewHolder(inflater.inflate(R.layout.mycomment_itemview, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        final MyCommentModel itemData = getItemData(position);
        final ItemViewHolder itemHolder = holder;
        itemHolder.goodsTitleTv.setText(itemData.getGoods_name());
        itemHolder.goodsPriceTv.setText("¥" + itemData.getPrice());

        // add_time holds seconds since the epoch, so it is multiplied by 1000 for Date, e.g.
        // "1500000000" becomes 1500000000000 ms. Null or empty skips the deal-time line, and a
        // non-numeric value throws NumberFormatException.
        String add_time = itemData.getAdd_time();
        if (!TextUtils.isEmpty(add_time)) {
            long time = Long.parseLong(add_time);
            Date date = new Date(time * 1000);
            itemHolder.dealTimeTv.setText("成交时间：" +
                    new SimpleDateFormat("yyyy-MM-dd").format(date));
        }

        itemData.getIscomment();

        if (this.type == 0) {
            itemHolder.commentLl.setVisibility(View.GONE);
            itemHolder.toCommentTv.setVisibility(View.VISIBLE);
        } else if (this.type == 1) {
            itemHolder.commentLl.setVisibility(View.VISIBLE);
            itemHolder.toCommentTv.setVisibility(View.GONE);

            // Converted the same way as add_time, from seconds to milliseconds.
            String contents_time = itemData.getContents_time();
            if (!TextUtils.isEmpty(contents_time)) {
                long time = Long.parseLong(contents_time);
                Date date = new Date(time * 1000);
                itemHolder.commentTimeTv.setText("评价时间：" +
                        new SimpleDateFormat("yyyy-MM-dd").format(date));
            }

            itemHolder.commentTv.setText(itemData.getContents());
            // The star count arrives as a string, e.g. "4.5" gives 4.5f. A null value throws
            // NullPointerException and a non-numeric one throws NumberFormatException.
            String star = itemData.getStars();
            float stars = Float.parseFloat(star);
            itemHolder.ratingBar.setStar(stars);

            String contents_reply = itemData.getContents_reply();
            if (!TextUtils.isEmpty(contents_reply)) {
                // The span covers indices 0 to 3, which is exactly the three-character "回复："
                // prefix, so only that label is tinted grey3 and the reply text keeps its normal
                // color.
                SpannableString ss = new SpannableString("回复：" + contents_reply);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey3)),
                        0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemHolder.replyTv.setText(ss);
            } else {
                // Cleared explicitly because holders are reused and would otherwise keep the
                // previous item's reply.
                itemHolder.replyTv.setText("");
            }
        }

        // Set again on every bind, which replaces the listener from the row's previous item, so a
        // click always sends the item now shown.
        itemHolder.toCommentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, CommentActivity.class);
                // putExtra only compiles here if MyCommentModel is Serializable or Parcelable. The
                // cast to Activity throws ClassCastException if the adapter was built with a
                // non-Activity context.
                it.putExtra("goods", itemData);
                ((Activity) context).startActivityForResult(it, 1);
            }
        });

        // The old bitmap is cleared and the URL is stored as the tag before the request. If the
        // row is rebound to another item before the download finishes, the tag no longer matches
        // and the late bitmap is dropped.
        itemHolder.goodsIv.setImageBitmap(null);
        itemHolder.goodsIv.setTag(itemData.getImgurl());
        OkHttpUtils
                .get()
                .url(itemData.getImgurl())
                .build()
                .execute(new BitmapCallback() {
                    // A failed download is ignored, so the image stays empty.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        if (itemData.getImgurl().equals(itemHolder.goodsIv.getTag())) {
                            itemHolder.goodsIv.setImageBitmap(response);
                        }
                    }
                });
    }

    /**
     * Caches every view of a row once at inflation time. That covers the goods, deal and review
     * parts.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView goodsIv;
        private TextView goodsTitleTv, goodsPriceTv;
        private TextView dealTimeTv, toCommentTv;
        private LinearLayout commentLl;
        private TextView commentTimeTv, commentTv, replyTv;
        private RatingBar ratingBar;

        public ItemViewHolder(View itemView) {
            super(itemView);

            goodsIv = (ImageView) itemView.findViewById(R.id.mycomment_itemview_iv);
            goodsTitleTv = (TextView) itemView.findViewById(R.id.mycomment_itemview_goodstitle_tv);
            goodsPriceTv = (TextView) itemView.findViewById(R.id.mycomment_itemview_goodsprice_tv);

            dealTimeTv = (TextView) itemView.findViewById(R.id.mycomment_itemview_dealtime_tv);
            toCommentTv = (TextView) itemView.findViewById(R.id.mycomment_itemview_tocomment_tv);

            commentLl = (LinearLayout) itemView.findViewById(R.id.mycomment_itemview_commentlayout_ll);
            commentTimeTv = (TextView) itemView.findViewById(R.id.mycomment_itemview_commenttime_tv);
            commentTv = (TextView) itemView.findViewById(R.id.mycomment_itemview_comment_tv);
            replyTv = (TextView) itemView.findViewById(R.id.mycomment_itemview_reply_tv);

            ratingBar = (RatingBar) itemView.findViewById(R.id.mycomment_itemview_ratingbar);
        }
    }
}
