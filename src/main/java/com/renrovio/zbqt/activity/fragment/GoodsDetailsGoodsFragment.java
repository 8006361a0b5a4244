/*
 * Shows the details of one goods item and lets the user act on it. The item id comes from the
 * fragment arguments, and creating the view starts a details request. Its JSON answer is parsed
 * into goodsModel and the share fields, and setData fills the carousel, texts, shop logo and
 * collect icon from them. Taps on the collect, add-to-cart and buy buttons need a logged-in user,
 * and each calls the server with that user's tokens. Otherwise the tap opens login with request
 * code 10, and onActivityResult then refreshes the user, reloads the details and shows the cart
 * count.
 */
package com.renrovio.zbqt.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.ConfirmOrderActivity2;
import com.renrovio.zbqt.activity.MainActivity;
import com.renrovio.zbqt.activity.ShopsActivity;
import com.renrovio.zbqt.activity.WebViewActivity;
import com.renrovio.zbqt.activity.adv.CycleViewPager;
import com.renrovio.zbqt.activity.usercenter.LoginActivity;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.GoodsDetailModel;
import com.renrovio.zbqt.model.HomeAdvModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.ParamDialog;
import com.renrovio.zbqt.utils.ShareDialogUtil;
import com.renrovio.zbqt.utils.Util;
import com.renrovio.zbqt.view.CustomImageText;
import com.renrovio.zbqt.view.NumberAddSubView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every wired view and dispatches in onClick by view id, and
 * also receives the quantity changes from the add/sub counter.
 */
public class GoodsDetailsGoodsFragment extends BaseFragment implements  NumberAddSubView.OnButtonClickListener, View.OnClickListener {
    private LinearLayout noDataLl;
    private RelativeLayout loadingLayout;
    private CycleViewPager cycleViewPager;
    private TextView explainTv;
    private TextView priceTv;
    private TextView commentTv;
    private TextView buycountTv;
    private TextView stockTv;
    private NumberAddSubView subView;
    private RelativeLayout integralRl;
    private TextView integralTv;
    private RelativeLayout paramRl;
    private ImageView shopIv;
    private TextView shopNameTv;
    private LinearLayout connectShopLl;
    private LinearLayout allGoodsLl;
    private LinearLayout intoShopLl;
    private CustomImageText collectBtn;
    private CustomImageText shareBtn;
    private CustomImageText cartBtn;
    private TextView cartCountTv;
    private Button addCartBtn;
    private Button buyBtn;
    /**
     * Read from the "goods_id" argument in onCreate and sent with the details, cart and collect
     * requests.
     */
    private String goods_id;
    /**
     * Stays null until a details response with code "1" and a data object is parsed, so the
     * shop-related click branches check it first.
     */
    private GoodsDetailModel goodsModel;
    private boolean firstLoad = true;
    /**
     * Starts at 1 and is replaced by each value the add/sub view reports; addCart sends it as
     * goods_number.
     */
    private int goodsCount = 1;
    /**
     * Feeds images to the carousel; tapping an image does nothing.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(HomeAdvModel.AdvModel info, int position, View imageView) {
        }

        @Override
        public void displayImage(final String imageUrl, final ImageView imageView, int i) {
            // The download starts only when the URL stored in the view's tag equals the requested
            // imageUrl; otherwise the view is left untouched.
            String url = (String) imageView.getTag();
            if (imageUrl.equals(url)) {
                // The id 100 comes back as the int argument of both callbacks, which ignore it.
                OkHttpUtils.get().url(url)
                        .id(100)
                        .build()
                        .execute(new BitmapCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {

                            }

                            @Override
                            public void onResponse(Bitmap bitmap, int i) {
                                // A failed download leaves the view with whatever it showed
                                // before.
                                imageView.setImageBitmap(bitmap);
                            }
                        });
            }
        }
    };
    /**
     * Built on the first parameter tap and reused afterwards.
     */
    private ParamDialog paramDialog;
    /**
     * Tells the shared addCart callback which flow started it: true for buy-now, false for
     * add-to-cart. It is set just before addCart and reset once a response or error arrives.
     */
    private boolean isbuy;
    /**
     * Created on the first share tap using the share fields known at that moment.
     */
    private ShareDialogUtil shareDialogUtil;
    /**
     * 1 means the item is in the user's collection and 0 means it is not; collect() chooses its
     * request type from this and flips it on success.
     */
    private int isCollect = 0;
    private String share_dec;
    /**
     * The three share fields come from the details response and stay null until one is parsed.
     */
    private String share_title;
    private String share_url;
    /**
     * Holds the logged-in user whose tokens the cart and collect requests send.
     */
    private User user;

    /**
     * The bundle is expected to carry "goods_id", which onCreate reads.
     */
    public static GoodsDetailsGoodsFragment newInstance(Bundle bundle) {
        GoodsDetailsGoodsFragment fragment = new GoodsDetailsGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            goods_id = getArguments().getString("goods_id");
            // The user is captured only when logged in; after a later login, onActivityResult
            // assigns it.
            if (isLogin()) {
                user = getUser();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; initView then looks up the views and fires
        // the details request.
        View view = inflater.inflate(R.layout.goodsdetails_goodfragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        noDataLl = (LinearLayout) findView(view, R.id.nodata_view);
        loadingLayout = (RelativeLayout) findView(view, R.id.pregressbar_view);
        // The spinner stays up until the details request either succeeds or fails.
        loadingLayout.setVisibility(View.VISIBLE);
        cycleViewPager = (CycleViewPager) findView(view, R.id.goodsdetails_cycleviewpager);
        explainTv = (TextView) findView(view, R.id.goodsdetails_explain_tv);
        priceTv = (TextView) findView(view, R.id.goodsdetails_price_tv);
        commentTv = (TextView) findView(view, R.id.goodsdetails_comment_tv);
        buycountTv = (TextView) findView(view, R.id.goodsdetails_buy_tv);
        stockTv = (TextView) findView(view, R.id.goodsdetails_stock_tv);
        subView = (NumberAddSubView) findView(view, R.id.goodsdetails_count_subview);
        integralRl = (RelativeLayout) findView(view, R.id.goodsdetails_integral_rl);
        integralTv = (TextView) findView(view, R.id.goodsdetails_integral_tv);
        paramRl = (RelativeLayout) findView(view, R.id.goodsdetails_paraml_rl);
        shopIv = (ImageView) findView(view, R.id.goodsdetails_shop_iv);
        shopNameTv = (TextView) findView(view, R.id.goodsdetails_shopname_tv);
        connectShopLl = (LinearLayout) findView(view, R.id.goodsdetails_connectshop_ll);
        allGoodsLl = (LinearLayout) findView(view, R.id.goodsdetails_allgoods_ll);
        intoShopLl = (LinearLayout) findView(view, R.id.goodsdetails_intoshop_ll);
        collectBtn = (CustomImageText) findView(view, R.id.goodsdetails_collect_bt);
        shareBtn = (CustomImageText) findView(view, R.id.goodsdetails_share_bt);
        cartBtn = (CustomImageText) findView(view, R.id.goodsdetails_cart_bt);
        cartCountTv = (TextView) findView(view, R.id.goodsdetails_cartcount_tv);
        addCartBtn = (Button) findView(view, R.id.goodsdetails_addcart_bt);
        buyBtn = (Button) findView(view, R.id.goodsdetails_buy_bt);

        collectBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        cartBtn.setOnClickListener(this);
        addCartBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);

        // The request runs asynchronously, and its answer is handled in param.
        initData();

        subView.setOnButtonClickListener(this);
        integralRl.setOnClickListener(this);
        paramRl.setOnClickListener(this);
        connectShopLl.setOnClickListener(this);
        allGoodsLl.setOnClickListener(this);
        intoShopLl.setOnClickListener(this);
    }


    /**
     * Builds the details query from goods_id and token_app, adds user_id only for a logged-in
     * user, and appends app=1.
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        map.put("token_app", MD5.getTokenApp());
        if (isLogin()) {
            map.put("user_id", user.getUser_id());
        }
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/goods/details")
                .params(map)
                .addParams("app","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failure only hides the spinner, so neither the details nor the no-data
                        // view is shown.
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        loadingLayout.setVisibility(View.GONE);
                        MyLog.tlog("info", s);
                        param(s);
                    }
                });
    }


    /**
     * Code "1" with a data object fills goodsModel and calls setData. Code "1" without data shows
     * the no-data view, and any other code also shows the server's msg as a toast. An exception
     * from malformed JSON or a non-object image entry is swallowed, leaving the screen as it was.
     */
    private void param(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            if ("1".equals(obj.optString("code"))) {
                JSONObject data = obj.optJSONObject("data");

                if (data != null) {
                    goodsModel = new GoodsDetailModel();
                    goodsModel.setAdd_time(data.optString("add_time"));
                    goodsModel.setBuy_times(data.optString("buy_times"));
                    goodsModel.setCat_id(data.optString("cat_id"));
                    goodsModel.setClick_count(data.optString("click_count"));
                    goodsModel.setGoods_brand_name(data.optString("goods_brand_name"));
                    goodsModel.setGoods_desc(data.optString("goods_desc"));
                    goodsModel.setGoods_id(data.optString("goods_id"));
                    goodsModel.setGoods_img(data.optString("goods_img"));
                    goodsModel.setGoods_name(data.optString("goods_name"));
                    goodsModel.setGoods_number(data.optString("goods_number"));
                    goodsModel.setGoods_sn(data.optString("goods_sn"));
                    goodsModel.setGoods_thumb(data.optString("goods_thumb"));
                    goodsModel.setGoods_weight(data.optString("goods_weight"));
                    goodsModel.setMax_score(data.optString("max_score"));
                    goodsModel.setPl_nums(data.optString("pl_nums"));
                    goodsModel.setShop_price(data.optString("shop_price"));
                    goodsModel.setSupplier_id(data.optString("supplier_id"));
                    goodsModel.setSupplier_logo(data.optString("supplier_logo"));
                    goodsModel.setSupplier_name(data.optString("supplier_name"));
                    goodsModel.setSupplier_tel(data.optString("supplier_tel"));
                    goodsModel.setIs_collect(data.optString("is_collect"));

                    // Kept as an int separately for the toggle logic; optInt gives 0 for a missing
                    // or non-numeric value, so such a response counts as not collected.
                    isCollect = data.optInt("is_collect");

                    share_dec = data.optString("share_dec");
                    share_title = data.optString("share_title");
                    share_url = data.optString("share_url");
                    // Each entry is an object whose "imgurl" is collected in order; when the array
                    // is absent the model's image list is not set.
                    JSONArray goodsimg_lists = data.optJSONArray("goodsimg_lists");
                    if (goodsimg_lists != null) {
                        List<String> lists = new ArrayList<>();
                        for (int i = 0; i < goodsimg_lists.length(); i++) {
                            String imgurl = goodsimg_lists.getJSONObject(i).optString("imgurl");
                            lists.add(imgurl);
                        }
                        goodsModel.setGoodsimg_lists(lists);
                    }
                    setData();
                } else {
                    noDataLl.setVisibility(View.VISIBLE);
                }
            } else {
                noDataLl.setVisibility(View.VISIBLE);
                MyToast.toast(getActivity(), obj.optString("msg"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills every detail view from goodsModel. Each count text colors only its number part, using
     * the number's string length to place the span.
     */
    private void setData() {
        setAdv();
        explainTv.setText(goodsModel.getGoods_name());
        priceTv.setText("¥" + goodsModel.getShop_price());
        String plNums = goodsModel.getPl_nums();
        // The span covers indexes 0 to plNums.length(); for pl_nums "12" the first two characters,
        // the digits, get the color.
        SpannableString ss = new SpannableString(plNums + "人评价");
        ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.loginbtn_defaul)), 0, plNums.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentTv.setText(ss);

        String buyNums = goodsModel.getBuy_times();
        SpannableString ss2 = new SpannableString(buyNums + "人已购");
        ss2.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.loginbtn_defaul)), 0, buyNums.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        buycountTv.setText(ss2);

        String stock = goodsModel.getGoods_number();
        SpannableString ss3 = new SpannableString("库存" + stock + "件");
        // The prefix before the stock number is two characters long, so the span starts at 2; a
        // stock of "35" colors indexes 2 and 3.
        ss3.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.loginbtn_defaul)), 2, stock.length() + 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        stockTv.setText(ss3);

        String max_score = goodsModel.getMax_score();
        SpannableString ss4 = new SpannableString("最多可赠送" + max_score + "优选分\n可到优选实体联盟店等同现金使用");
        // The prefix before the score is five characters long, so the span runs from 5 to
        // max_score.length()+5; "200" colors indexes 5 to 7.
        ss4.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.loginbtn_defaul)), 5, max_score.length() + 5, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        integralTv.setText(ss4);

        shopNameTv.setText(goodsModel.getSupplier_name());
        String shoplogo = goodsModel.getSupplier_logo();
        // The shop logo is fetched only when the response supplied a non-empty URL; a failed
        // download leaves shopIv unchanged.
        if (!TextUtils.isEmpty(shoplogo)) {
            try {
                OkHttpUtils.get().url(shoplogo)
                        .build()
                        .execute(new BitmapCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {

                            }

                            @Override
                            public void onResponse(Bitmap bitmap, int i) {
                                shopIv.setImageBitmap(bitmap);
                            }
                        });
            } catch (Exception ex) {

            }
        }
        // Shows the pressed collect icon only when isCollect is exactly 1.
        if (isCollect == 1) {
            collectBtn.setImage(R.mipmap.icon_collect_press);
        } else {
            collectBtn.setImage(R.mipmap.icon_collect);
        }
    }

    /**
     * Wraps each image URL in an AdvModel, the type the carousel accepts, keeping the order from
     * the response.
     */
    private void setAdv() {
        List<String> goodsimg_lists = goodsModel.getGoodsimg_lists();
        List<HomeAdvModel.AdvModel> list = new ArrayList<>();
        for (int i = 0; i < goodsimg_lists.size(); i++) {
            HomeAdvModel.AdvModel adv = new HomeAdvModel().creat();
            adv.setImgurl(goodsimg_lists.get(i));
            list.add(adv);
        }
        // With no images the carousel is left unconfigured.
        if (list.size() != 0) {
            cycleViewPager.setTime(3000);
            // A single image turns off both cycling and wheel so it does not loop onto itself; two
            // or more turn both on.
            if (list.size() == 1) {
                cycleViewPager.setCycle(false);
                cycleViewPager.setWheel(false);
            } else {
                cycleViewPager.setCycle(true);
                cycleViewPager.setWheel(true);
            }
            cycleViewPager.setData(list, mAdCycleViewListener);
        }
    }


    /**
     * Both counter callbacks store the reported value, so goodsCount always matches the number
     * last shown by the view.
     */
    @Override
    public void onButtonSubClick(View view, int value) {
        goodsCount = value;
    }

    @Override
    public void onButtonAddClick(View view, int value) {
        goodsCount = value;
    }


    /**
     * The collect, add-to-cart and buy branches need a logged-in user and otherwise start login
     * with request code 10, which onActivityResult handles.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goodsdetails_integral_rl:
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://www.mall.example/mobile/pageshow.php?act=score_rule");
                bundle.putString("title", "积分赠送规则");
                goTo(getActivity(), WebViewActivity.class, bundle);
                break;
            case R.id.goodsdetails_paraml_rl:
                // The dialog is bound to the goodsModel present on the first tap; later taps only
                // show it again.
                if (paramDialog == null) {
                    paramDialog = new ParamDialog(getActivity(), R.style.MyDialogStyle);
                    paramDialog.setData(goodsModel);
                }
                paramDialog.showDialog();
                break;
            case R.id.goodsdetails_connectshop_ll:
                // Dials only when the details have loaded and the supplier phone is non-empty;
                // otherwise a toast is shown.
                if (goodsModel != null && !TextUtils.isEmpty(goodsModel.getSupplier_tel())) {
                    Util.call(getActivity(), goodsModel.getSupplier_tel());
                } else {
                    MyToast.toast(getActivity(), "未获取到商家电话");
                }
                break;
            // Both shop entries open ShopsActivity with the same extras: the supplier id as
            // "shopsId" and which set to 1.
            case R.id.goodsdetails_allgoods_ll:
                if (goodsModel == null) {
                    break;
                }
                Bundle bundler1 = new Bundle();
                bundler1.putString("shopsId", goodsModel.getSupplier_id());
                bundler1.putInt("which", 1);
                goTo(getActivity(), ShopsActivity.class, bundler1);
                break;
            case R.id.goodsdetails_intoshop_ll:
                if (goodsModel == null) {
                    break;
                }
                Bundle bundler = new Bundle();
                bundler.putString("shopsId", goodsModel.getSupplier_id());
                bundler.putInt("which", 1);
                goTo(getActivity(), ShopsActivity.class, bundler);
                break;
            case R.id.goodsdetails_collect_bt:
                if (isLogin()) {
                    collect();
                } else {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.goodsdetails_share_bt:
                if (shareDialogUtil == null) {
                    shareDialogUtil = new ShareDialogUtil(getActivity(), share_url, share_title, share_dec);
                }
                shareDialogUtil.showDialog();
                break;
            case R.id.goodsdetails_cart_bt:
                // Opens MainActivity with position 2 in its extras.
                Bundle bd = new Bundle();
                bd.putInt("position", 2);
                goTo(getActivity(), MainActivity.class, bd);
                break;
            case R.id.goodsdetails_addcart_bt:
                if (isLogin()) {
                    // isbuy is set before addCart because the asynchronous response reads it to
                    // pick the follow-up.
                    isbuy = false;
                    addCart();
                } else {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
            case R.id.goodsdetails_buy_bt:
                if (isLogin()) {
                    isbuy = true;
                    addCart();
                } else {
                    goToForResult(LoginActivity.class, 10);
                }
                break;
        }
    }

    /**
     * Callers make sure the user is logged in, since token_user and user_id come from user.
     * buy_now=1 is added only in the buy flow, and goods_number carries the current quantity.
     */
    private void addCart() {
        show("请求中...");
        Map<String, String> map = new HashMap<>();
        if (isbuy) {
            map.put("buy_now", "1");
        }
        map.put("goods_id", goods_id);
        map.put("goods_number", goodsCount + "");
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/cart/add")
                .params(map)
                .addParams("app","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Resetting here keeps a failed buy from marking the next request as a
                        // buy.
                        isbuy = false;
                        dismiss();
                        MyToast.toast(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        dismiss();
                        MyLog.tlog("info", s);
                        try {
                            JSONObject json = new JSONObject(s);
                            // On code "1" it broadcasts "shoping_cart_change" so cart listeners
                            // can refresh, and in the buy flow opens ConfirmOrderActivity2 with
                            // this goods id.
                            if ("1".equals(json.optString("code"))) {
                                //同步购物车
                                getActivity().sendBroadcast(new Intent("shoping_cart_change"));
                                if (isbuy) {
                                    Bundle bund = new Bundle();
                                    bund.putString("goods_ids", goodsModel.getGoods_id());
                                    goTo(getActivity(), ConfirmOrderActivity2.class, bund);
                                }
                            }
                            // Only the add-to-cart flow shows the server's msg; a buy tap with
                            // code "1" moves on to order confirmation without a toast.
                            if (!isbuy) {
                                MyToast.toast(getActivity(), json.optString("msg"));
                            }
                            isbuy = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends type "1" to add the item when isCollect is 0 and type "2" otherwise. On code "1" it
     * flips isCollect and the icon together, and it toasts the server's msg whatever the code.
     */
    private void collect() {
        show("请求中...");
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("type", isCollect == 0 ? "1" : "2");
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/user/collect_goods_add")
                .params(map)
                .addParams("app","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        dismiss();
                        MyToast.toast(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        dismiss();
                        MyLog.tlog("info", s);
                        try {
                            JSONObject json = new JSONObject(s);
                            if ("1".equals(json.optString("code"))) {
                                if (isCollect == 0) {
                                    isCollect = 1;
                                    collectBtn.setImage(R.mipmap.icon_collect_press);
                                } else {
                                    isCollect = 0;
                                    collectBtn.setImage(R.mipmap.icon_collect);
                                }
                            }
                            MyToast.toast(getActivity(), json.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the user again rather than using the field, and on code "1" with a data object makes
     * the cart badge visible showing "num".
     */
    private void loadCount() {
        User user = getUser();
        Map<String, String> map = new HashMap<>();
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/cart/counts")
                .params(map)
                .addParams("app","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if ("1".equals(object.optString("code"))) {
                                JSONObject json = object.optJSONObject("data");
                                if (json != null) {
                                    String num = json.optString("num");
                                    cartCountTv.setVisibility(View.VISIBLE);
                                    cartCountTv.setText(num);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the login request code 10 with the login result code. It then stores the
        // new user and reloads the details so user_id goes with them, which refreshes the collect
        // state, then fetches the cart count.
        if (requestCode == 10 && resultCode == MBaseActivity.loginResult) {
            user = getUser();
            initData();
            loadCount();
        }
    }

    @Override
    public void onDestroy() {
        // Open dialogs are dismissed before the fragment finishes being destroyed; the parameter
        // dialog only when it is showing.
        if (paramDialog != null && paramDialog.isShowing()) {
            paramDialog.dismiss();
        }
        if (shareDialogUtil != null) {
            shareDialogUtil.dismiss();
        }
        super.onDestroy();
    }
}
