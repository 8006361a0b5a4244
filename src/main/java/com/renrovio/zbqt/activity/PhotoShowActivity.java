/*
 * Shows a swipeable gallery of goods images and keeps the title in step with the visible page.
 * initView reads a start index and a serializable ShopsGoodsItem list from the launching intent,
 * builds one FIT_CENTER ImageView per item and starts an asynchronous OkHttp bitmap download for
 * each. It then hands the views to a ViewPagerAdapter. setOnClick draws the title for the start
 * index and registers this activity as page listener, so onPageSelected redraws it after every
 * swipe; the position field carries the index between these steps.
 */
package com.renrovio.zbqt.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.adapter.ViewPagerAdapter;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.ShopsGoodsItem;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 联盟店商品图片浏览
 */
public class PhotoShowActivity extends MBaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Starts empty, so an intent without a "photos" list gives zero pages instead of a null list.
     */
    private List<ShopsGoodsItem> photos = new ArrayList<>();
    private int position;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_show);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 when the key is missing, so the first page is the default.
            position = bundle.getInt("position");
            List<ShopsGoodsItem> list = (List<ShopsGoodsItem>) bundle.getSerializable("photos");
            if (list != null) {
                photos = list;
            }
        }
        viewPager = (ViewPager) findView(R.id.photoshow_viewpager);

        List<View> views = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            final ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            views.add(imageView);
            // Each download is independent: a failed one leaves its page blank because onError
            // does nothing, and a successful one fills the captured ImageView whenever it arrives,
            // even after the adapter already holds the view.
            OkHttpUtils.get().url(photos.get(i).getImgurl()).build().execute(new BitmapCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(Bitmap response, int id) {
                    imageView.setImageBitmap(response);
                }
            });
        }
        viewPager.setAdapter(new ViewPagerAdapter(views));
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void setOnClick() {
        viewPager.addOnPageChangeListener(this);
        showTitle(position);
    }

    //标题显示当前商品名称和页码
    private void showTitle(int position) {
        // The bounds check keeps an empty list or an out-of-range start index from throwing; for
        // index 2 of 5 items the title reads "name(3/5)".
        if (Btitle != null && position < photos.size()) {
            Btitle.setText(photos.get(position).getGoods_name() + "(" + (position + 1) + "/" + photos.size() + ")");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        showTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
