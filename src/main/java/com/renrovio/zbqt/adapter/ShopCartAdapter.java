/*
 * Shows a shopping cart as one flat list in which store header rows (isStore true) come before the
 * goods rows that share their store id. Ticking a goods row updates selectList and then check()
 * recomputes the header's tick and selectStoreList; ticking a header pushes its state to all of
 * that store's goods through headSelected. Quantity changes and deletions send GET requests
 * carrying the user tokens read from the "USER" preferences in the constructor, with a LoadDialog
 * shown while each request runs. Each selection, count or delete success ends by calling
 * callBack.click so the host can refresh whatever depends on the selection.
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
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.GoodsDetailsActivity;
import com.renrovio.zbqt.activity.ShopsActivity;
import com.renrovio.zbqt.callback.OnClickCallBack;
import com.renrovio.zbqt.model.ShopCartItemModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.ConfirmDialog;
import com.renrovio.zbqt.utils.LoadDialog;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;
import com.renrovio.zbqt.view.NumberAddSubView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 购物车的RecyclerView的adapter
 */

public class ShopCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as an Activity because the adapter starts activities and sets their transition
     * animations.
     */
    private Activity context;

    /**
     * Headers and goods in display order; grows only through setData and shrinks only after a
     * successful delete.
     */
    private List<ShopCartItemModel> datas = new ArrayList<>();
    /**
     * Filled once here, so later changes to the stored login are not picked up by this adapter.
     */
    private final User user;
    private static final int type_head = 0;
    private static final int type_item = 1;
    /**
     * Goods ids currently ticked; getSelectList hands out this same list, not a copy.
     */
    private List<String> selectList = new ArrayList<>();//选择的item的id
    /**
     * Store ids whose goods were all ticked at the last check, or whose header was ticked.
     */
    private List<String> selectStoreList = new ArrayList<>();// 选择了的店铺的id

    /**
     * Notified after selection, count or delete changes; it is called without a null check, so it
     * must be set through setCallBack before any of these happen.
     */
    private OnClickCallBack callBack;

    /**
     * Created on the first show and reused after that.
     */
    private LoadDialog loadDialog;

    public ShopCartAdapter(Activity context) {
        this.context = context;

        // Each field falls back to an empty string when the key is absent.
        SPUtils spUtils = new SPUtils(context, "USER");
        user = new User();
        user.setUser_name((String) spUtils.getParam("user_name", ""));
        user.setUser_id((String) spUtils.getParam("user_id", ""));
        user.setUser_img((String) spUtils.getParam("user_img", ""));
        user.setSex((String) spUtils.getParam("sex", ""));
        user.setToken_user((String) spUtils.getParam("token_user", ""));
        user.setToken_outtime((String) spUtils.getParam("token_outtime", ""));
        user.setBirthday((String) spUtils.getParam("birthday", ""));
        user.setReal_name((String) spUtils.getParam("real_name", ""));
        user.setUser_password((String) spUtils.getParam("user_password", ""));
        user.setUser_type((String) spUtils.getParam("user_type", ""));
    }

    public void setCallBack(OnClickCallBack callBack) {
        this.callBack = callBack;
    }

    public List<String> getSelectList() {
        return selectList;
    }

    public List<String> getSelectStoreList() {
        return selectStoreList;
    }

    public List<ShopCartItemModel> getDatas() {
        return datas;
    }

    // 数据增加
    public void setData(List<ShopCartItemModel> list) {
        // Appends rather than replaces, so passing the same rows twice shows them twice.
        datas.addAll(list);
        notifyDataSetChanged();
    }

    // 0代表店铺  1代表 商品 用来区分head和item
    @Override
    public int getItemViewType(int position) {
        // Header rows and goods rows use different view types and layouts.
        return datas.get(position).isStore() ? type_head : type_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == type_head ? new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.shopcart_recyclerview_headview, parent, false))
                : new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.shopcart_recyclerview_itemview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == type_head) {
            bindHead(holder, position);
        } else {
            bindItem(holder, position);
        }
    }

    /**
     * 绑定item
     *
     * @param holder
     * @param position
     */
    private void bindItem(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder item = (ItemViewHolder) holder;
        final ShopCartItemModel model = datas.get(position);

        // The tick image is set from the model on every bind because holders are recycled between
        // rows.
        if (model.isCheck()) {
            item.checkBox.setImageResource(R.mipmap.icon_checked);
        } else {
            item.checkBox.setImageResource(R.mipmap.icon_notcheck);
        }

        item.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.isCheck()) { // 点击前已经被选择了
                    item.checkBox.setImageResource(R.mipmap.icon_notcheck);
                    // Removes the id only if it is present; remove(Object) drops just the first
                    // match.
                    if (selectList.contains(model.getGoodsId())) {
                        selectList.remove(model.getGoodsId());
                    }
                    // Keeps the model flag in line with the image, because check() and later binds
                    // read the flag.
                    datas.get(position).setCheck(false);
                    // 检查该商品对应的店铺的商品是否全部选择 更新head的状态
                    check(model.getStoreId());
                } else { // 没有被选择
                    item.checkBox.setImageResource(R.mipmap.icon_checked);
                    // Added without a contains check, because this branch runs only when the row
                    // was unticked.
                    selectList.add(model.getGoodsId());
                    datas.get(position).setCheck(true);
                    // 每次点击 检查该商品对应的店铺的 复选框状态
                    check(model.getStoreId());
                }
            }
        });

        item.name.setText(model.getGoodsName());
        item.price.setText("¥" + model.getGoodsPrice());
        item.subView.setValue(model.getGoodsCount()); // 设置初始值
        // Both buttons send the value they report through addOrSubCount, which stores it as the
        // item count on success.
        item.subView.setOnButtonClickListener(new NumberAddSubView.OnButtonClickListener() {
            @Override
            public void onButtonSubClick(View view, int value) {
                addOrSubCount(value, model.getGoodsId(), position);
            }

            @Override
            public void onButtonAddClick(View view, int value) {
                addOrSubCount(value, model.getGoodsId(), position);
            }
        });

        item.deleteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delectDialog(model.getGoodsId(), model.getStoreId(), position);
            }
        });

        final String tempUrl = model.getGoodsUrl();
        // Clears the recycled image and tags the view with this URL, so a late response for an
        // earlier URL is ignored below.
        item.imageView.setImageBitmap(null);
        item.imageView.setTag(tempUrl);
        OkHttpUtils.get()
                .url(tempUrl)
                .id(100)
                .build()
                .execute(new BitmapCallback() {
                    // On failure the image stays empty.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        // Example: a holder bound to URL A is rebound to URL B; when A's bitmap
                        // arrives the tag is B, so it is dropped.
                        if (tempUrl.equals(item.imageView.getTag())) {
                            item.imageView.setImageBitmap(response);
                        }
                    }
                });

        // 点击直接跳转到商品的详情页
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goods_id = model.getGoodsId();

                // The detail screen receives the goods id under the key "goods_id".
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", goods_id);
                Intent it = new Intent(context, GoodsDetailsActivity.class);
                it.putExtras(bundle);
                context.startActivity(it);
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * 绑定head
     *
     * @param holder
     * @param position
     */
    private void bindHead(RecyclerView.ViewHolder holder, final int position) {
        final HeadViewHolder head = (HeadViewHolder) holder;

        // The first row hides its top view and every later header shows it.
        if (position == 0) { // 第一行 都 不显示
            head.topview.setVisibility(View.GONE);
        } else {
            head.topview.setVisibility(View.VISIBLE);
        }

        // 初始化状态
        if (datas.get(position).isCheck()) {
            head.checkBox.setImageResource(R.mipmap.icon_checked);
        } else {
            head.checkBox.setImageResource(R.mipmap.icon_notcheck);
        }

        head.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag from datas at click time, so the current state decides which way
                // the header toggles.
                if (datas.get(position).isCheck()) { // 点击之前已经是 选择了
                    head.checkBox.setImageResource(R.mipmap.icon_notcheck);
                    datas.get(position).setCheck(false);
                    // 这个店铺已经被勾选 我点击 去小店铺里面的所有商品都需要取消勾选
                    if (selectStoreList.contains(datas.get(position).getStoreId())) {
                        selectStoreList.remove(datas.get(position).getStoreId());
                    }
                    // 商品都是 勾选状态 需要取消
                    headSelected(false, datas.get(position).getStoreId());
                } else { // 没有勾选
                    head.checkBox.setImageResource(R.mipmap.icon_checked);
                    // 勾选店铺的时候 加入该店铺的所有商品
                    datas.get(position).setCheck(true);

                    // Ticks all of the store's goods and adds their ids through headSelected.
                    selectStoreList.add(datas.get(position).getStoreId());
                    headSelected(true, datas.get(position).getStoreId());
                }
            }
        });

        head.name.setText(datas.get(position).getStoreName());
        head.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store screen with its id under "shopsId" and "which" set to 1.
                Intent it = new Intent(context, ShopsActivity.class);
                Bundle bundler = new Bundle();
                bundler.putString("shopsId", datas.get(position).getStoreId());
                bundler.putInt("which", 1);
                it.putExtras(bundler);
                context.startActivity(it);
            }
        });
    }

    /**
     * 点击店铺head时 同步该店铺所有商品的选择状态
     *
     * @param checked true 代表选择该店铺所有商品  false 时取消选择
     * @param store   店铺的id
     */
    private void headSelected(boolean checked, String store) {
        // When ticking, only rows that are not yet ticked are added, so ids already in selectList
        // are not added again.
        if (checked) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getStoreId().equals(store)) { // 该店铺 下面的所有其他商品都被选择
                    if (!datas.get(i).isStore()) { // 商品
                        if (!datas.get(i).isCheck()) {
                            selectList.add(datas.get(i).getGoodsId());
                            datas.get(i).setCheck(true);
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < datas.size(); i++) {
                // When unticking, only goods whose id is in selectList are cleared.
                if (datas.get(i).getStoreId().equals(store)) { // 该店铺 下面的所有商品都取消选择
                    if (!datas.get(i).isStore()) { // 商品
                        if (selectList.contains(datas.get(i).getGoodsId())) { // 移除 选择的
                            selectList.remove(datas.get(i).getGoodsId());
                            datas.get(i).setCheck(false);
                        }
                    }
                }
            }
        }

        // A full redraw is needed because the changed rows can sit anywhere in the list.
        notifyDataSetChanged();

        callBack.click();
    }

    /**
     * 检查该商品对应的店铺的商品是否全部选择 更新店铺的选择状态
     */
    private void check(String store) {
        // all counts the store's goods, selectAll the ticked ones, and headPosition finds the
        // store's header row.
        int all = 0;
        int selectAll = 0;
        int headPosition = -1;
        for (int i = 0; i < datas.size(); i++) { // 循环遍历 加载的所有内容
            if (datas.get(i).getStoreId().equals(store)) { // 判断是不是属于这个店铺
                if (!datas.get(i).isStore()) { // 不是店铺 同属于这个店铺的商品个数++
                    all++;
                    if (datas.get(i).isCheck()) { // 勾选数量大小++
                        selectAll++;
                    }
                } else {
                    headPosition = i;
                }
            }
        }

        // 属于这个店铺的所有商品数量和勾选的数量相等 说明全选了
        if (all == selectAll) {
            datas.get(headPosition).setCheck(true);
            selectStoreList.add(store);
        } else {
            datas.get(headPosition).setCheck(false);
            if (selectStoreList.contains(store)) {
                selectStoreList.remove(store);
            }
        }

        notifyDataSetChanged();

        callBack.click();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 更新商品
     *
     * @param change_num
     * @param goods_id
     * @param position
     */
    public void addOrSubCount(final int change_num, String goods_id, final int position) {
        // The dialog stays up until a response or error arrives; each branch below dismisses it.
        show("请求中...");

        Map<String, String> map = new HashMap<>();
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        // Parameters travel as strings, so the number is turned into text.
        map.put("change_num", change_num + "");
        map.put("goods_id", goods_id);

        OkHttpUtils
                .get()
                .url("https://api.shop.example/index.php/cart/update")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.tlog("info", e.getMessage());

                        dismiss();
                        // Rebinding the row resets the counter to the count still held in the
                        // model.
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            dismiss();
                            // Only the code "1" counts as success; any other code rebinds the row
                            // with the old count.
                            if ("1".equals(code)) {
                                MyLog.tlog("info", response);

                                // On success only the model changes; the row is not rebound.
                                datas.get(position).setGoodsCount(change_num);
                                callBack.click();
                            } else {
                                notifyItemChanged(position);
                            }
                        } catch (Exception e) {
                            // A response that is not valid JSON is handled like a failed update.
                            dismiss();
                            notifyItemChanged(position);
                        }
                    }
                });
    }

    public void show(String msg) {
        // Later calls only change the text of the existing dialog.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(context, msg);
        }

        loadDialog.setText(msg);
        loadDialog.show();
    }

    public void dismiss() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * 确认是否删除的dialog
     */
    private void delectDialog(final String goods_id, final String shops_id, final int position) {
        final ConfirmDialog dialog = new ConfirmDialog(context, R.style.loading_dialog);
        dialog.setContentTv("确定删除?");
        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the request starts, without waiting for its
                // result.
                delect(goods_id, shops_id, position);
                dialog.dismiss();
            }
        });

        dialog.showDialog();
    }

    /**
     * 删除
     */
    private void delect(final String goods_id, String shops_id, final int position) {
        // Unlike a count update, a failed delete leaves the list unchanged and only closes the
        // dialog.
        show("删除中...");

        Map<String, String> map = new HashMap<>();
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        map.put("goods_id", goods_id);

        OkHttpUtils
                .get()
                .url("https://api.shop.example/index.php/cart/delete")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.tlog("info", e.getMessage());

                        dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            dismiss();
                            if ("1".equals(code)) {
                                MyLog.tlog("info", response);

                                // 移除dataSet的时候 要考虑需要移除的数据前后是否有店铺布局
                                boolean isPrevStore = datas.get(position - 1).isStore(); // 上一条是否是店铺
                                if (position < datas.size() - 1) {
                                    // Example: [H1, G1, H2, G2] deleting G1 at 1: both neighbours
                                    // are headers, so index 1 and then index 0 are removed,
                                    // leaving [H2, G2].
                                    boolean isNextStore = datas.get(position + 1).isStore();    // 下一条是否是店铺
                                    if (isPrevStore && isNextStore) { // 前后都是 店铺首页
                                        datas.remove(position);
                                        // Goods are removed first so that position - 1 still
                                        // points at the header.
                                        datas.remove(position - 1); // 移除当前的店铺 head
                                    } else {
                                        datas.remove(position);
                                    }
                                } else if (position == datas.size() - 1) { // 最后一个位置 下面一定没有商品 只需要判断上面的
                                    if (isPrevStore) {
                                        datas.remove(position);
                                        datas.remove(position - 1); // 移除当前的店铺 head
                                    } else {
                                        datas.remove(position);
                                    }
                                }

                                // Also drops the deleted id from the selection so it no longer
                                // counts as selected.
                                if (selectList.contains(goods_id)) { // 移除 选择商品的id
                                    selectList.remove(goods_id);
                                }

                                notifyDataSetChanged();

                                callBack.click();

                                // Broadcasts "shoping_cart_change" so receivers registered for
                                // that action can refresh.
                                context.sendBroadcast(new Intent("shoping_cart_change"));
                            }
                        } catch (Exception e) {
                            dismiss();
                            // Parse or list errors are shown to the user as a toast.
                            MyToast.toast(context, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Holds the top view, the store name and the store tick of a header row.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView topview;
        ImageView checkBox;
        TextView name;

        public HeadViewHolder(View itemView) {
            super(itemView);
            topview = (TextView) itemView.findViewById(R.id.shopcart_recyclerview_headview_topview);
            name = (TextView) itemView.findViewById(R.id.shopcart_recyclerview_headview_shopname_tv);
            checkBox = (ImageView) itemView.findViewById(R.id.shopcart_recyclerview_headview_checkbox);
        }
    }

    /**
     * Holds the tick, image, name, price, quantity counter and delete area of a goods row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        ImageView imageView;
        TextView name;
        TextView price;
        NumberAddSubView subView;
        LinearLayout deleteLl;

        public ItemViewHolder(View itemView) {
            super(itemView);
            checkBox = (ImageView) itemView.findViewById(R.id.shopcart_recyclerview_itemview_checkbox);
            imageView = (ImageView) itemView.findViewById(R.id.shopcart_recyclerview_itemview_iv);
            name = (TextView) itemView.findViewById(R.id.shopcart_recyclerview_itemview_goodsname_tv);
            price = (TextView) itemView.findViewById(R.id.shopcart_recyclerview_itemview_goodsprice_tv);
            subView = (NumberAddSubView) itemView.findViewById(R.id.shopcart_recyclerview_itemview_subview);
            deleteLl = (LinearLayout) itemView.findViewById(R.id.shopcart_recyclerview_itemview_delete_ll);
        }
    }
}
