/*
 * RecyclerView adapter for the second-level grid, working in one of two modes fixed by which at
 * construction. With which equal to 1 (categories), each item shows its name and an image
 * downloaded from its URL. With any other value (brands), position 0 becomes an "all" tile
 * carrying the category name and a bundled icon. The square image size is computed once in the
 * constructor and applied to every view built in onCreateItemViewHolder. Taps are passed by
 * position to the optional ItemClickListener set through setClickListener.
 */
package com.renrovio.zbqt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diycoder.library.adapter.BaseAdapter;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.model.ClassifyTwoDataModel;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

/**
 * 二级列表
 *
 */

public class ClassifyTwoRecyclerAdapter extends BaseAdapter<ClassifyTwoDataModel, ClassifyTwoRecyclerAdapter.MyViewHolder> {

    /**
     * Side length in pixels of each square item image, computed once from the screen width.
     */
    private int width;

    private Context context;

    private int which;//1、分类数据 其他、品牌数据

    private ItemClickListener listener;

    public ClassifyTwoRecyclerAdapter(Context context, int which) {

        super(context);

        this.context = context;

        this.which = which;

        //计算二级列表item布局宽高,每三个为一行
        int screenWidth = DeviceUtil.getScreenWidth();

        // Gives the grid five sevenths of the screen, subtracts 20dp, splits the rest into three
        // columns, then removes 10dp per item, all in integer arithmetic. Example: on a 1080px
        // screen where dip2px gives 60 for 20dp and 30 for 10dp, 5400/7 = 771, (771 - 60)/3 = 237,
        // and 237 - 30 = 207px.
        width = (screenWidth*5/7 - DeviceUtil.dip2px(context,20))/3 - DeviceUtil.dip2px(context,10);

    }

    @Override
    public MyViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.classify_twodata_item, parent, false);

        ImageView image = (ImageView) view.findViewById(R.id.twoitem_iv);

        // The cast requires the image's parent in classify_twodata_item to be a RelativeLayout.
        // Width and height both get the same value, so every image is square.
        RelativeLayout.LayoutParams layoutparam = (RelativeLayout.LayoutParams) image.getLayoutParams();

        layoutparam.width = width;

        layoutparam.height = width;

        image.setLayoutParams(layoutparam);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindItemViewHolder(final MyViewHolder holder, final int position) {

        ClassifyTwoDataModel model = getItemData(position);

        if (which == 1) {

            holder.nameTv.setVisibility(View.GONE);

            holder.tv.setText(model.getCat_name());

            final String imgurl = model.getImgurl();
            // Clearing the old bitmap and tagging the view with this URL keeps a recycled holder
            // from showing the previous row's picture. The tag is checked again when the download
            // ends.
            holder.iv.setImageBitmap(null);
            holder.iv.setTag(imgurl);

            // No request is made for an empty URL or for the literal text "null".
            if (!TextUtils.isEmpty(imgurl) && !imgurl.equals("null")) {

                OkHttpUtils
                        .get()
                        .url(model.getImgurl())
                        .id(100)
                        .build()
                        .execute(new BitmapCallback() {

                                     @Override
                                     public void onError(Call call, Exception e, int id) {

                                     }

                                     @Override
                                     public void onResponse(Bitmap response, int id) {

                                         // The holder may have been bound to another row while the
                                         // download ran. The bitmap is applied only if the view
                                         // still carries this URL as its tag.
                                         if (imgurl.equals(holder.iv.getTag())) {
                                             holder.iv.setImageBitmap(response);
                                         }

                                     }

                                 }

                        );

            }

        } else {//品牌数据数据

            //若为品牌全部按钮需显示分类名称
            if (position == 0) {

                // In brand mode the first item is the "all" entry. It shows the category name in
                // nameTv, the label 全部 and a bundled icon instead of a download.
                holder.nameTv.setText(model.getCat_name());

                holder.nameTv.setVisibility(View.VISIBLE);

                holder.tv.setText("全部");

                holder.iv.setImageResource(R.mipmap.classify_all);

            } else {

                holder.nameTv.setVisibility(View.GONE);

                holder.tv.setText(model.getCat_name());

                String imgurl = model.getImgurl();

                if (!TextUtils.isEmpty(imgurl) && !imgurl.equals("null")) {

                    OkHttpUtils
                            .get()
                            .url(model.getImgurl())
                            .id(100)
                            .build()
                            .execute(new BitmapCallback() {

                                         @Override
                                         public void onError(Call call, Exception e, int id) {

                                         }

                                         @Override
                                         public void onResponse(Bitmap response, int id) {

                                             holder.iv.setImageBitmap(response);

                                         }

                                     }

                            );

                }

            }

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {

                    // Passes on the position captured at bind time. Nothing is sent when no
                    // listener has been set.
                    listener.itemClick(position);

                }

            }

        });

    }

    /**
     * Holds the three views of an item, looked up once when the view is created so each bind can
     * reuse them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv;

        private TextView tv;

        private TextView nameTv;

        public MyViewHolder(View itemView) {

            super(itemView);

            nameTv = (TextView) itemView.findViewById(R.id.twoitem_name_tv);

            tv = (TextView) itemView.findViewById(R.id.twoitem_tv);

            iv = (ImageView) itemView.findViewById(R.id.twoitem_iv);

        }

    }

    public void setClickListener(ItemClickListener listener) {

        this.listener = listener;

    }

    /**
     * Receives the bound adapter position of a tapped item.
     */
    public interface ItemClickListener {

        void itemClick(int position);

    }

}
