/*
 * Drives the home screen list: one header row of ad carousel, two notice tickers, a horizontal
 * area strip, a web view and shortcut buttons, followed by category rows, each with a title image
 * and a two-column grid of goods. The header holder is kept from the first header bind, and
 * setHeadAdv, setHeadNotice, setHeadArea, init and the scroll handler all write into it, so they
 * need the header bound first. Auto-scrolling of the area strip is a loop: runnable sends message
 * 1, the handler moves curPosition by two and reposts runnable after time milliseconds, and
 * startTask/stopTask add or remove that post. Taps on shortcuts, notices and rows start activities
 * with Bundle extras, followed by a slide transition.
 */
package com.renrovio.zbqt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diycoder.library.adapter.HeaderAdapter;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.ArticleClassifyActivity;
import com.renrovio.zbqt.activity.ArticleListActivity;
import com.renrovio.zbqt.activity.FilterGoodsActivity;
import com.renrovio.zbqt.activity.UnionShopsActivity;
import com.renrovio.zbqt.activity.WebViewActivity;
import com.renrovio.zbqt.activity.adv.CycleViewPager;
import com.renrovio.zbqt.activity.adv.CycleViewPagerHandler;
import com.renrovio.zbqt.callback.IntCallBack;
import com.renrovio.zbqt.model.HomeAdvModel;
import com.renrovio.zbqt.model.HomeAreaRcdMedel;
import com.renrovio.zbqt.model.HomeFragmentTitleModel;
import com.renrovio.zbqt.model.HomeNoticeMedel;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.renrovio.zbqt.view.CustomImageText;
import com.renrovio.zbqt.view.MarqueeView;
import com.renrovio.zbqt.view.ScrollSpeedLinearLayoutManger;
import com.renrovio.zbqt.view.XWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 主页adapter
 */

public class HomeRecyclerAdapter extends HeaderAdapter<HomeFragmentTitleModel, HomeRecyclerAdapter.HeaderViewHolder, HomeRecyclerAdapter.ItemViewHolder>
        implements View.OnClickListener {

    /**
     * Kept as an Activity, not a plain Context, because anim() needs overridePendingTransition.
     */
    private Activity context;
    /**
     * With the value 1, isHeaderView treats only position 0 as the header; 0 would mean no header
     * at all.
     */
    private int mHeaderCount = 1;
    private final LayoutInflater mLayoutInflater;
    private final int itemIvWidth;
    private int screenWidth;
    private HeaderViewHolder headHolder;//头部
    /**
     * Number of area recommendations, set by setAreaRcd; the handler only scrolls when it is even.
     */
    private int size;
    private int curPosition;//当前滚动到那个item
    private boolean isUpTime = true;//false 倒退 true 前进
    private int time = 4000;//轮询时间
    /**
     * Receives the value 3 when the union-group shortcut is tapped; it must be set through
     * setCallBack before that tap or onClick dereferences null.
     */
    private IntCallBack callBack;

    /**
     * Builds the handler here, so it exists before any set or task method posts to it. The
     * runnable field is initialised before this body runs, but it only reads mHandler when it
     * fires.
     */
    public HomeRecyclerAdapter(Activity context) {
        super(context);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        itemIvWidth = (DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(context, 32)) / 2;
        screenWidth = DeviceUtil.getScreenWidth(context);
        // Handles message 1 by paging the area strip two items at a time and reversing direction
        // near either end. For size 6 from 0 going forward, it moves to 2 (scrolls to 3), then 4
        // (scrolls to 5). Since 4+2 > 5, it then steps back to 2, turns backward and scrolls to 2.
        mHandler = new CycleViewPagerHandler(context) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // With an odd size nothing moves and runnable is not reposted, so the
                        // runnable loop ends until startTask posts it again.
                        if (size % 2 == 0) {//偶数
                            if (isUpTime) {//如果是前进
                                // When going forward, it scrolls to curPosition+1 so the second
                                // item of the pair comes into view. When going back, it scrolls to
                                // curPosition so the first one does.
                                if (curPosition + 2 > size - 1) {//如果是爬到了最后两个item
                                    curPosition -= 2;//改变移动方向
                                    isUpTime = false;
                                    headHolder.recyclerView.smoothScrollToPosition(curPosition);
                                } else {//正常翻页
                                    curPosition += 2;
                                    headHolder.recyclerView.smoothScrollToPosition(curPosition + 1);
                                }
                            } else {//如果是倒退
                                // Because the test is <= 0, a backward step that would land on 0
                                // turns forward instead of scrolling to position 0.
                                if (curPosition - 2 <= 0) {//如果快要到最前面了
                                    curPosition += 2;
                                    isUpTime = true;//改变移动方向
                                    headHolder.recyclerView.smoothScrollToPosition(curPosition + 1);
                                } else {//正常翻页
                                    curPosition -= 2;
                                    headHolder.recyclerView.smoothScrollToPosition(curPosition);
                                }
                            }
                            // Removing before posting keeps one pending runnable, so repeated
                            // messages do not stack into several timers.
                            mHandler.removeCallbacks(runnable);
                            mHandler.postDelayed(runnable, time);
                        }
                        break;
                    default:
                        break;
                }
            }

        };
    }

    /**
     * Each category row is inflated from homefragment_itemview without attaching to the parent;
     * RecyclerView attaches it itself.
     */
    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // 绑定item view
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.homefragment_itemview, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        // 绑定item data
        bindItemViewHolder(holder, position);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // 绑定头部view
        return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.home_recyclerview_headview, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        // 绑定头部数据
        bindHeadHolder(holder, position);
        // Stored after binding so later data setters and the handler can reach the header views;
        // until this runs headHolder is null.
        headHolder = holder;
    }

    /**
     * Fills one category row. It shows or hides the sections, sets the title, builds a two-column
     * grid from the model's lists, then loads the title image asynchronously. Click handling is
     * set last.
     */
    private void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ItemViewHolder item = (ItemViewHolder) holder;
        HomeFragmentTitleModel model = getItemData(position);
        // Only the row at position 5 shows the extra cnxhRl section; every other row hides it, so
        // recycled holders don't keep it visible.
        if (position == 5) {
            item.cnxhRl.setVisibility(View.VISIBLE);
        } else {
            item.cnxhRl.setVisibility(View.GONE);
        }

        // The category header is hidden when either the name or the image URL is empty, though the
        // grid below is still filled.
        if (TextUtils.isEmpty(model.getCat_name()) || TextUtils.isEmpty(model.getImgurl())) {
            item.cateRl.setVisibility(View.GONE);
        } else {
            item.cateRl.setVisibility(View.VISIBLE);
        }

        item.textview.setText(model.getCat_name());
        // A new layout manager and HomeItemAdapter are created on every bind, so the inner grid
        // always reflects the current model.
        item.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        item.recyclerView.setAdapter(new HomeItemAdapter(context, model.getLists()));


        final String url = model.getImgurl();
        // Clears the old bitmap and tags the view with the new URL before loading. A recycled
        // holder then neither shows its previous image nor accepts a late response for it.
        item.imageview.setImageBitmap(null);
        item.imageview.setTag(url);
        // With an empty URL no request is made and the image stays blank; load errors are ignored
        // the same way.
        if (!TextUtils.isEmpty(url)) {
            try {
                OkHttpUtils
                        .get()
                        .url(url)
                        .id(100)
                        .build()
                        .execute(new BitmapCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(Bitmap response, int id) {
                                // The response is applied only if the view's tag still equals this
                                // URL. If the holder was rebound meanwhile, the stale bitmap is
                                // dropped.
                                if (url.equals(item.imageview.getTag())) {
                                    item.imageview.setImageBitmap(response);
                                }
                            }
                        });
            } catch (Exception E) {
            }
        }

        item.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The model is looked up again at click time, using the position captured when
                // this row was bound, and its cat_id is passed to FilterGoodsActivity.
                String cat_id = getItemData(position).getCat_id();
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", cat_id);
                Intent it = new Intent(context, FilterGoodsActivity.class);
                it.putExtras(bundle);
                context.startActivity(it);
                anim();
            }

        });
    }

    /**
     * Loads the header web page and routes all fifteen shortcuts plus the notice row to this
     * adapter's onClick, which tells them apart by view id.
     */
    private void bindHeadHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder head = (HeaderViewHolder) holder;
        head.webView.loadURL("http://www.shop.example/mobile/selling_app.php");
        head.cpjCi.setOnClickListener(this);
        head.lmtCi.setOnClickListener(this);
        head.fjsqCi.setOnClickListener(this);
        head.jtjjCi.setOnClickListener(this);
        head.jmzcCi.setOnClickListener(this);
        head.shiCi.setOnClickListener(this);
        head.yiCi.setOnClickListener(this);
        head.zhuCi.setOnClickListener(this);
        head.xingCi.setOnClickListener(this);
        head.yuCi.setOnClickListener(this);
        head.leCi.setOnClickListener(this);
        head.yongCi.setOnClickListener(this);
        head.jianCi.setOnClickListener(this);
        head.meiCi.setOnClickListener(this);
        head.fuCi.setOnClickListener(this);
        head.noticeRl.setOnClickListener(this);

    }

    /**
     * Splits the notices between the two tickers: indexes 0 to 9 go to marqueeView, and the rest
     * go to marqueeView2. With 13 notices the first gets 10 and the second 3; a tap on position 2
     * of the second opens notice 12.
     */
    private void setNotice(HomeNoticeMedel noticeMedel) {
        // Empty data leaves both tickers untouched. With ten or fewer notices the second ticker is
        // started with an empty list.
        if (noticeMedel.getData().size() >= 1) {

            final List<HomeNoticeMedel.NoticeModel> noticeList = new ArrayList<>();
            final List<HomeNoticeMedel.NoticeModel> noticeList2 = new ArrayList<>();
            for (int i = 0; i < noticeMedel.getData().size(); i++) {
                if (i < 10) {
                    noticeList.add(noticeMedel.getData().get(i));
                } else {
                    noticeList2.add(noticeMedel.getData().get(i));
                }
            }
            // Each click opens WebViewActivity on a page URL built from the notice id, with its
            // title and share enabled. The position is read from the list backing that same
            // ticker.
            headHolder.marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://www.shop.example/mobile/pageshow.php?act=" + noticeList.get(position).getId());
                    bundle.putString("title", noticeList.get(position).getTitle());
                    bundle.putBoolean("share", true);
                    Intent it = new Intent(context, WebViewActivity.class);
                    it.putExtras(bundle);
                    context.startActivity(it);
                    anim();
                }
            });
            headHolder.marqueeView.startWithList(noticeList);

            headHolder.marqueeView2.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://www.shop.example/mobile/pageshow.php?act=" + noticeList2.get(position).getId());
                    bundle.putString("title", noticeList2.get(position).getTitle());
                    bundle.putBoolean("share", true);
                    Intent it = new Intent(context, WebViewActivity.class);
                    it.putExtras(bundle);
                    context.startActivity(it);
                    anim();
                }
            });
            headHolder.marqueeView2.startWithList(noticeList2);
        }
    }

    /**
     * Shows the area recommendations in a horizontal strip and starts the auto-scroll loop. Empty
     * data changes nothing and starts no loop.
     */
    private void setAreaRcd(HomeAreaRcdMedel areaRcdMedel) {
        if (areaRcdMedel.getData().size() >= 1) {
            size = areaRcdMedel.getData().size();
            DeviceUtil.getScreenWidth(context);

            final HomeAreaAdapter adapter = new HomeAreaAdapter(context, areaRcdMedel.getData());
            final ScrollSpeedLinearLayoutManger mLayoutManager = new ScrollSpeedLinearLayoutManger(context, LinearLayoutManager.HORIZONTAL, false);
            headHolder.recyclerView.setLayoutManager(mLayoutManager);
            headHolder.recyclerView.setAdapter(adapter);
            // Starts the timer without removing an earlier post, so calling this again before
            // stopTask can leave two runnables pending.
            mHandler.postDelayed(runnable, time);
        }
    }

    /**
     * Resets the strip to position 0 going forward, then starts a thread that sends message 1
     * every time milliseconds. That thread runs apart from runnable, so stopTask does not stop it;
     * only setting isTop to false ends its loop.
     */
    public void init() {
        isUpTime = true;
        curPosition = 0;
        headHolder.recyclerView.smoothScrollToPosition(curPosition);
        new Thread(){
            @Override
            public void run() {
                while (isTop){
                    try {
                        sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Returns null until the header row has been bound.
     */
    public HeaderViewHolder getHeadHolder() {
        return headHolder;
    }

    public void setHeadAdv(HomeAdvModel advModel) {
        setAdv(advModel);
    }

    public void setHeadNotice(HomeNoticeMedel noticeMedel) {
        setNotice(noticeMedel);
    }

    public void setHeadArea(HomeAreaRcdMedel areaRcdMedel) {
        setAreaRcd(areaRcdMedel);
    }

    /**
     * Removes only the pending runnable; the thread started by init keeps sending messages while
     * isTop is true.
     */
    public void stopTask() {
        stopImageTimerTask();
    }

    /**
     * Removing first keeps a single pending runnable, so calling startTask repeatedly does not
     * speed up the scrolling.
     */
    public void startTask() {
        stopImageTimerTask();
        mHandler.postDelayed(runnable, time);
    }

    private final static int type_head = 0;// 头部
    private final static int type_title = 1;// 标签
    private final static int type_content = 2;// 内容


    private void stopImageTimerTask() {
        mHandler.removeCallbacks(runnable);
    }

    boolean isFirst = true;
    /**
     * Loop condition of the thread in init. While it stays true that thread keeps messaging the
     * handler.
     */
    public boolean isTop = true;
    /**
     * Each run posts message 1, and the handler reposts this runnable after time milliseconds,
     * which forms the repeating loop.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };
    private CycleViewPagerHandler mHandler;
    /**
     * Image callbacks for the ad carousel. Tapping an ad does nothing.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(HomeAdvModel.AdvModel info, int position, View imageView) {

        }

        @Override
        public void displayImage(String imageUrl, final ImageView imageView, int position) {
            // The image is fetched only when the URL handed in equals the view's tag; otherwise
            // the view is left as it is.
            final String url = (String) imageView.getTag();
            if (imageUrl.equals(url)) {
                OkHttpUtils
                        .get()
                        .url(url)
                        .id(100)
                        .build()
                        .execute(new BitmapCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(Bitmap response, int id) {
                                imageView.setImageBitmap(response);
                            }
                        });
            }
        }
    };

    /**
     * Empty ad data returns early and keeps whatever the carousel showed before.
     */
    private void setAdv(HomeAdvModel advModel) {
        List<HomeAdvModel.AdvModel> list = advModel.getData();
        if (list.size() == 0) {
            return;
        }
        headHolder.cycleViewpager.setTime(3000);
        // A single ad turns cycle and wheel off, while two or more turn both on.
        if (list.size() == 1) {
            headHolder.cycleViewpager.setCycle(false);
            headHolder.cycleViewpager.setWheel(false);
        } else {
            headHolder.cycleViewpager.setCycle(true);
            headHolder.cycleViewpager.setWheel(true);
        }
        headHolder.cycleViewpager.setData(list, mAdCycleViewListener);
    }

    /**
     * 头部ViewHolder
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public CycleViewPager cycleViewpager;//轮播广告
        public MarqueeView marqueeView;//公告栏
        public MarqueeView marqueeView2;//公告栏
        /**
         * Horizontal area strip whose adapter is set in setAreaRcd and which the handler scrolls
         * by position.
         */
        private RecyclerView recyclerView;
        private CustomImageText cpjCi;//抽评奖
        private CustomImageText lmtCi;//联盟团
        private CustomImageText fjsqCi;//附近商圈
        private CustomImageText jtjjCi;//集团简介
        private CustomImageText jmzcCi;//加盟政策
        private CustomImageText shiCi;//士
        private CustomImageText yiCi;//医
        private CustomImageText zhuCi;//住
        private CustomImageText xingCi;//行
        private CustomImageText yuCi;//娱
        private CustomImageText leCi;//乐
        private CustomImageText yongCi;//用
        private CustomImageText jianCi;//健
        private CustomImageText meiCi;//美
        private CustomImageText fuCi;//服

        private LinearLayout noticeRl;
        private XWebView webView;

        /**
         * Looks up every header view once, so binds and data setters reuse the references instead
         * of searching again.
         */
        public HeaderViewHolder(View itemHeaderView) {
            super(itemHeaderView);
            cycleViewpager = (CycleViewPager) itemHeaderView.findViewById(R.id.headview_cycleviewpager);

            cpjCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_cpj_ci);
            lmtCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_lmt_ci);
            fjsqCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_fjsq_ci);
            jtjjCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_jtjj_ci);
            jmzcCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_jmzc_ci);
            shiCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_shi_ci);
            yiCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_yi_ci);
            zhuCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_zhu_ci);
            xingCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_xing_ci);
            yuCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_yu_ci);
            leCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_le_ci);
            yongCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_yong_ci);
            jianCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_jian_ci);
            meiCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_mei_ci);
            fuCi = (CustomImageText) itemHeaderView.findViewById(R.id.headview_fu_ci);

            marqueeView = (MarqueeView) itemHeaderView.findViewById(R.id.marqueeView_banner);
            marqueeView2 = (MarqueeView) itemHeaderView.findViewById(R.id.marqueeView_banner2);

            noticeRl = (LinearLayout) itemHeaderView.findViewById(R.id.headview_notice_rl);

            recyclerView = (RecyclerView) itemHeaderView.findViewById(R.id.headview_arearecyclerview);

            webView = (XWebView) itemHeaderView.findViewById(R.id.itemhead_webview);

        }

    }

    /**
     * Holds one category row: title image and text, the nested goods grid, and the two sections
     * toggled on bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageview;
        private TextView textview;
        private RecyclerView recyclerView;
        RelativeLayout cateRl;
        RelativeLayout cnxhRl;

        public ItemViewHolder(View itemContentView) {
            super(itemContentView);
            cateRl = (RelativeLayout) itemContentView.findViewById(R.id.itemview_cate_rl);
            cnxhRl = (RelativeLayout) itemContentView.findViewById(R.id.itemview_clxh_rl);
            imageview = (ImageView) itemContentView.findViewById(R.id.itemtitle_iv);
            textview = (TextView) itemContentView.findViewById(R.id.itemtitle_tv);
            recyclerView = (RecyclerView) itemContentView.findViewById(R.id.homefragment_itemview_recyclerview);

        }

    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * The mHeaderCount != 0 check makes every position an item when no header is configured.
     */
    @Override
    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    /**
     * Dispatches header taps by view id. Ids not listed fall through and do nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.headview_cpj_ci://抽评奖
                Intent cj = new Intent(context, WebViewActivity.class);
                Bundle bun = new Bundle();
                bun.putString("url", "http://www.shop.example/mobile/draw_app.php");
                bun.putString("title", "抽评奖");
                cj.putExtras(bun);
                context.startActivity(cj);
                anim();
                break;
            case R.id.headview_lmt_ci://联盟团
                // The union-group shortcut starts no activity itself; it hands the value 3 to the
                // callback.
                callBack.callBack(3);
                break;
            case R.id.headview_fjsq_ci://附近商圈
                Intent itt = new Intent(context, UnionShopsActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "附近商圈");
                // UnionShopsActivity receives which=2 and nearby=true along with the title.
                bundle1.putInt("which", 2);
                bundle1.putBoolean("nearby", true);
                itt.putExtras(bundle1);
                context.startActivity(itt);
                anim();
                break;
            case R.id.headview_jtjj_ci://集团简介
                Intent it2 = new Intent(context, WebViewActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", "http://www.shop.example/mobile/pageshow.php?act=jituan");
                bundle2.putString("title", "集团简介");
                it2.putExtras(bundle2);
                context.startActivity(it2);
                anim();

                break;
            case R.id.headview_jmzc_ci://加盟政策
                Intent it3 = new Intent(context, ArticleListActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("classify", "加盟政策");
                // ArticleListActivity receives the category name together with the fixed id 24.
                bundle3.putString("classify_id", "24");
                it3.putExtras(bundle3);
                context.startActivity(it3);
                anim();
                break;

            // The ten single-character shortcuts from here on each open FilterGoodsActivity. They
            // differ only in cat_id, which runs from 594 to 603 in the order listed.
            case R.id.headview_shi_ci://士
                Bundle bshi = new Bundle();
                bshi.putString("cat_id", "594");
                Intent itshi = new Intent(context, FilterGoodsActivity.class);
                itshi.putExtras(bshi);
                context.startActivity(itshi);
                anim();
                break;
            case R.id.headview_yi_ci://医
                Bundle byi = new Bundle();
                byi.putString("cat_id", "595");
                Intent ityi = new Intent(context, FilterGoodsActivity.class);
                ityi.putExtras(byi);
                context.startActivity(ityi);
                anim();
                break;
            case R.id.headview_zhu_ci://住
                Bundle bzhu = new Bundle();
                bzhu.putString("cat_id", "596");
                Intent itzhu = new Intent(context, FilterGoodsActivity.class);
                itzhu.putExtras(bzhu);
                context.startActivity(itzhu);
                anim();
                break;
            case R.id.headview_xing_ci://行
                Bundle bxing = new Bundle();
                bxing.putString("cat_id", "597");
                Intent itxing = new Intent(context, FilterGoodsActivity.class);
                itxing.putExtras(bxing);
                context.startActivity(itxing);
                anim();
                break;
            case R.id.headview_yu_ci://娱
                Bundle byu = new Bundle();
                byu.putString("cat_id", "598");
                Intent ityu = new Intent(context, FilterGoodsActivity.class);
                ityu.putExtras(byu);
                context.startActivity(ityu);
                anim();
                break;
            case R.id.headview_le_ci://乐
                Bundle ble = new Bundle();
                ble.putString("cat_id", "599");
                Intent itle = new Intent(context, FilterGoodsActivity.class);
                itle.putExtras(ble);
                context.startActivity(itle);
                anim();
                break;
            case R.id.headview_yong_ci://用
                Bundle byong = new Bundle();
                byong.putString("cat_id", "600");
                Intent ityong = new Intent(context, FilterGoodsActivity.class);
                ityong.putExtras(byong);
                context.startActivity(ityong);
                anim();
                break;
            case R.id.headview_jian_ci://健
                Bundle bjian = new Bundle();
                bjian.putString("cat_id", "601");
                Intent itjian = new Intent(context, FilterGoodsActivity.class);
                itjian.putExtras(bjian);
                context.startActivity(itjian);
                anim();
                break;
            case R.id.headview_mei_ci://美
                Bundle bmei = new Bundle();
                bmei.putString("cat_id", "602");
                Intent itmei = new Intent(context, FilterGoodsActivity.class);
                itmei.putExtras(bmei);
                context.startActivity(itmei);
                anim();
                break;
            case R.id.headview_fu_ci://服
                Bundle bfu = new Bundle();
                bfu.putString("cat_id", "603");
                Intent itfu = new Intent(context, FilterGoodsActivity.class);
                itfu.putExtras(bfu);
                context.startActivity(itfu);
                anim();
                break;
            // The notice row opens the article category list without extras.
            case R.id.headview_notice_rl:
                context.startActivity(new Intent(context, ArticleClassifyActivity.class));
                anim();
                break;
        }
    }

    /**
     * Overrides the transition of the activity just started, so it is called right after each
     * startActivity.
     */
    private void anim() {
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Must be called before the union-group shortcut can be tapped.
     */
    public void setCallBack(IntCallBack callBack) {
        this.callBack = callBack;
    }
}
