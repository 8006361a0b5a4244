/*
 * Shows a shop page as a RecyclerView. Position 0 is a header with the shop name, address, phone
 * and complaint actions and an image carousel. Each later position is one category from setData,
 * with a title and a nested two-column grid of goods drawn by ShopsItemAdapter. The which value
 * given at construction picks the header variant (lmd or ghs), tints the category grids, and is
 * passed down to the grid adapter and to ShopsGoodsActivity. Header data arrives separately
 * through setHeadData, which writes into the header holder cached during binding, so the header
 * row must be bound first. The route step is split: a tap on the lmd area fires the
 * OnClickCallBack, and setLocationBack then opens the map page with the coordinates passed in.
 */
package com.renrovio.zbqt.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.ShopsGoodsActivity;
import com.renrovio.zbqt.activity.ShopsWebActivity;
import com.renrovio.zbqt.activity.adv.CycleViewPager;
import com.renrovio.zbqt.callback.OnClickCallBack;
import com.renrovio.zbqt.model.HomeAdvModel;
import com.renrovio.zbqt.model.ShopsClassifyItem;
import com.renrovio.zbqt.model.ShopsModel;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShopsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * type_head marks position 0 and type_content every category row; getItemViewType returns only
     * these two.
     */
    private static final int type_head = 0;
    private static final int type_title = 1;
    private static final int type_content = 2;
    private final LayoutInflater mLayoutInflater;
    private Activity context;
    /**
     * Number of header rows placed before the categories; isHeaderView, getItemCount and
     * getItemData all add or subtract it.
     */
    private int mHeaderCount = 1;
    private ShopsModel shopsModel;
    private List<ShopsClassifyItem> list = new ArrayList<>();
    /**
     * Assigned only when the header row is bound; bindHeadData and setAdv dereference it, so it
     * stays null until RecyclerView binds position 0.
     */
    public HeadViewHolder headHolder;
    private OnClickCallBack callback;
    /**
     * Value 2 selects the lmd header with the animated marker and any other value the ghs header;
     * value 1 also changes the category grid background and the top views of rows.
     */
    private int which;
    public ShopsAdapter(Activity context, int which) {
        this.context = context;
        this.which = which;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setCallback(OnClickCallBack callback) {
        this.callback = callback;
    }

    /**
     * Copies the given items into the adapter's own list, replacing the previous ones, and redraws
     * every row; the header stays at position 0, so category i shows at position i + 1.
     */
    public void setData(List<ShopsClassifyItem> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Must be called after the header row has been bound, because bindHeadData writes straight
     * into headHolder, which is null before that.
     */
    public void setHeadData(ShopsModel shopsModel) {
        this.shopsModel = shopsModel;
        bindHeadData();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderView(position) ? type_head : type_content;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Would stay null for any other viewType, but getItemViewType returns only the two handled
        // here.
        RecyclerView.ViewHolder holder = null;
        if (viewType == type_head) {
            View view = mLayoutInflater.inflate(R.layout.shops_recyclerview_headview, parent, false);
            LinearLayout lmdlayout = (LinearLayout) view.findViewById(R.id.shops_lmd_layout);
            LinearLayout ghslayout = (LinearLayout) view.findViewById(R.id.shops_ghs_layout);
            ImageView img =  (ImageView) view.findViewById(R.id.location_iv);

            // Both header variants start hidden, and exactly one is shown below, chosen by which.
            ghslayout.setVisibility(View.GONE);
            lmdlayout.setVisibility(View.GONE);

            // For which 2 the location icon loops forever, fading 0.1 to 1 to 0.1 and moving -15
            // to 0 to -15 on Y over 1500 ms per cycle with deceleration; the animation starts once
            // for each created header view.
            if (which == 2) {
                lmdlayout.setVisibility(View.VISIBLE);
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator alpha = ObjectAnimator.ofFloat(img, "alpha", new float[]{0.1F,1.0F,0.1F});
                alpha.setRepeatCount(ValueAnimator.INFINITE);
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(img, "translationY", new float[]{-15, 0, -15});
                translationUp.setRepeatCount(ValueAnimator.INFINITE);

                animatorSet.setDuration(1500);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.play(alpha).with(translationUp);
                animatorSet.start();
            } else {
                ghslayout.setVisibility(View.VISIBLE);
            }

            holder = new HeadViewHolder(view);

        } else if (type_content == viewType) {
            View view = mLayoutInflater.inflate(R.layout.shops_itemview, parent, false);
            // For which 1 the nested goods grid gets the app_bg color as its background.
            if (which == 1) {
                RecyclerView recycle = (RecyclerView) view.findViewById(R.id.shops_itemview_recycleview);
                recycle.setBackgroundResource(R.color.app_bg);
            }
            holder = new ItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header binding only caches the holder; its contents are filled later by setHeadData.
        if (getItemViewType(position) == type_head) {
            headHolder = (HeadViewHolder) holder;
        } else if (type_content == getItemViewType(position)) {
            bindItemViewHolder(holder, position);
        }
    }

    /**
     * Wires both header variants whichever one is visible. The lmd phone icon and the shop phone
     * row carry the phone number as a tag, and all four clickable parts route to this adapter's
     * onClick.
     */
    private void bindHeadData() {

        headHolder.lmdPhoneIv.setTag(shopsModel.getShop_tel());
        headHolder.lmdPhoneIv.setOnClickListener(this);
        headHolder.lmdLayout.setOnClickListener(this);
        headHolder.lmdAddr.setText(shopsModel.getShop_address());

        headHolder.shopsPhoneLl.setTag(shopsModel.getShop_tel());
        headHolder.addrTv.setText(shopsModel.getShop_address());
        headHolder.shopsPhoneLl.setOnClickListener(this);
        headHolder.complainLl.setOnClickListener(this);

        headHolder.shopsNameTv.setText(shopsModel.getShop_title());
        setAdv();
    }

    /**
     * Supplies image loading for the carousel; taps on carousel images do nothing.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(HomeAdvModel.AdvModel info, int position, View imageView) {}

        @Override
        public void displayImage(String imageUrl, final ImageView imageView, int position) {
            // Loads only when the URL given matches the tag stored on the ImageView, and sets the
            // bitmap without rechecking the tag when the response arrives; download errors are
            // ignored, leaving the view unchanged.
            final String url = (String) imageView.getTag();
            if (imageUrl.equals(url)) {
                OkHttpUtils.get().url(url).build().execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {}

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        imageView.setImageBitmap(response);
                    }
                });
            }
        }
    };

    /**
     * Fixes the carousel height to screen width divided by 2.52; with a 1080 px wide screen the
     * height becomes (int)(1080 / 2.52) = 428.
     */
    private void setAdv() {
        ViewGroup.LayoutParams layoutParams = headHolder.cycleViewPager.getLayoutParams();
        layoutParams.height = (int) (DeviceUtil.getScreenWidth(context) / 2.52);
        headHolder.cycleViewPager.setLayoutParams(layoutParams);

        // With an empty flash list the carousel gets no data. With one image, cycling and wheel
        // are turned off; with two or more, both are on.
        if (shopsModel.getFlashList().size() != 0) {
            headHolder.cycleViewPager.setTime(3000);
            if (shopsModel.getFlashList().size() == 1) {
                headHolder.cycleViewPager.setCycle(false);
                headHolder.cycleViewPager.setWheel(false);
            } else {
                headHolder.cycleViewPager.setCycle(true);
                headHolder.cycleViewPager.setWheel(true);
            }
            headHolder.cycleViewPager.setData(shopsModel.getFlashList(), mAdCycleViewListener);
        }
    }

    /**
     * Binds one category row: the title, a tap that opens that category's goods, and a fresh
     * two-column ShopsItemAdapter over the category's goods list.
     */
    private void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // The position is shifted by the header count, so position 1 reads list index 0.
        final ShopsClassifyItem model = getItemData(position);
        itemHolder.nameTv.setText(getItemData(position).getCat_name());

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, ShopsGoodsActivity.class);
                it.putExtra("cat_id", getItemData(position).getCat_id());
                it.putExtra("cat_name", getItemData(position).getCat_name());
                it.putExtra("shop_id", shopsModel.getShop_id());
                it.putExtra("which", which);
                context.startActivity(it);
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        itemHolder.recyclerview.setLayoutManager(new GridLayoutManager(context, 2));
        itemHolder.recyclerview.setAdapter(new ShopsItemAdapter(context, model.getGoods_lists(), which));

        // For which 1, every row other than position 1, the first category, hides its top spacer
        // and line; nothing here makes them visible again.
        if (which == 1 && position != 1) {
            itemHolder.topView.setVisibility(View.GONE);
            itemHolder.topline.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the category count, so an empty list still shows the header.
        return list.size() + mHeaderCount;
    }


    /**
     * With one header only position 0 counts as a header; a count of zero would make no position a
     * header.
     */
    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout shopsPhoneLl, lmdLayout;
        private LinearLayout complainLl;
        private TextView shopsNameTv, addrTv, lmdAddr;
        private ImageView lmdPhoneIv;
        public CycleViewPager cycleViewPager;

        public HeadViewHolder(View itemView) {
            super(itemView);
            cycleViewPager = (CycleViewPager) itemView.findViewById(R.id.cycleviewpager);

            shopsPhoneLl = (LinearLayout) itemView.findViewById(R.id.shops_phone_ll);
            complainLl = (LinearLayout) itemView.findViewById(R.id.shops_complain_ll);

            shopsNameTv = (TextView) itemView.findViewById(R.id.shops_headview_name_tv);
            addrTv = (TextView) itemView.findViewById(R.id.shops_headview_addr_tv);

            //联盟店铺
            lmdLayout = (LinearLayout) itemView.findViewById(R.id.shops_lmd_layout);
            lmdAddr = (TextView) itemView.findViewById(R.id.shops_lmd_addr_tv);
            lmdPhoneIv = (ImageView) itemView.findViewById(R.id.shops_lmd_phone_iv);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private View topView;
        private View topline;
        private TextView nameTv;
        private RecyclerView recyclerview;

        public ItemViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.top_view);
            topline = itemView.findViewById(R.id.top_line);
            nameTv = (TextView) itemView.findViewById(R.id.shops_titleview_tv);
            recyclerview = (RecyclerView) itemView.findViewById(R.id.shops_itemview_recycleview);
        }
    }

    /**
     * Maps an adapter position to a list index by subtracting the header rows; position 0 would
     * give index -1, so this is for content rows only.
     */
    public ShopsClassifyItem getItemData(int positon) {
        return list.get(positon - mHeaderCount);
    }

    /**
     * The three phone targets behave the same: an empty or missing shop phone shows a toast,
     * otherwise Util.call receives the number.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shops_phone_ll:
                if (TextUtils.isEmpty(shopsModel.getShop_tel())) {
                    MyToast.toast(context, "未获取到商家电话");
                } else {
                    Util.call(context, shopsModel.getShop_tel());
                }
                break;
            case R.id.shops_complain_ll:
                if (TextUtils.isEmpty(shopsModel.getShop_tel())) {
                    MyToast.toast(context, "未获取到商家电话");
                } else {
                    Util.call(context, shopsModel.getShop_tel());
                }
                break;
            case R.id.shops_lmd_phone_iv:
                if (TextUtils.isEmpty(shopsModel.getShop_tel())) {
                    MyToast.toast(context, "未获取到商家电话");
                } else {
                    Util.call(context, shopsModel.getShop_tel());
                }
                break;
            // The lmd layout needs both jingdu and weidu. If either is empty a toast is shown;
            // otherwise the registered callback fires, if one is set.
            case R.id.shops_lmd_layout:
                String jingdu = shopsModel.getJingdu();
                String weidu = shopsModel.getWeidu();
                if (TextUtils.isEmpty(jingdu) || TextUtils.isEmpty(weidu)) {
                    MyToast.toast(context, "商家暂未设置位置信息");
                } else {
                    if (callback != null) {
                        callback.click();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Opens ShopsWebActivity with a map page URL built by string concatenation: the given
     * longitude and latitude go in as lon and lat, and the shop's jingdu and weidu as lon2 and
     * lat2.
     */
    public void setLocationBack(double longitude, double latitude) {
        Intent it = new Intent(context, ShopsWebActivity.class);
        it.putExtra("url", "http://www.shop-map.example/mobile/map_app.html?lon=" + longitude + "&lat=" + latitude + "&lon2=" + shopsModel.getJingdu() + "&lat2=" + shopsModel.getWeidu());
        context.startActivity(it);
    }
}
