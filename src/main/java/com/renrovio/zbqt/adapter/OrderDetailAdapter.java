/*
 * Renders one order-detail row per shop: the shop name, a goods count with a total-price label,
 * the total price, and a nested RecyclerView listing that shop's goods through
 * OrderShopsGoodsAdapter. convert fills each row through the ViewHolder helper from CommonAdapter.
 * Tapping the shop header opens ShopsActivity with the shop id and a "which" value of 1.
 */
package com.renrovio.zbqt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.ShopsActivity;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.model.OrderDetailShopsModel;

import java.util.List;

public class OrderDetailAdapter extends CommonAdapter<OrderDetailShopsModel> {

    private Activity context;

    public OrderDetailAdapter(Activity context, List<OrderDetailShopsModel> mDatas,
                              int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder helper, final OrderDetailShopsModel itemData, int position) {
        helper.setText(R.id.order_item_shopstitle_tv, itemData.getShop_name());
        // For example, goods_zong 3 gives "共3件商品，商品总价：", and the next view shows the amount as "¥"
        // plus zong_price.
        helper.setText(R.id.order_item_goodscount_tv,
                "共" + itemData.getGoods_zong() + "件商品，商品总价：");
        helper.setText(R.id.order_item_goodsprice_tv, "¥" + itemData.getZong_price());
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.order_item_recyclerview);
        // A fresh layout manager and adapter are built on every bind, so a reused row shows only
        // this shop's goods. setHasFooter(false) is called before the data is handed over.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        OrderShopsGoodsAdapter adapter = new OrderShopsGoodsAdapter(context);
        adapter.setHasFooter(false);
        adapter.setDataList(itemData.getGoods());
        recyclerView.setAdapter(adapter);

        // Replaced on each bind so the click always carries the shop id of the row's current item.
        helper.getView(R.id.order_item_intoshops_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, ShopsActivity.class);
                Bundle bundler = new Bundle();
                bundler.putString("shopsId", itemData.getShop_id());
                bundler.putInt("which", 1);
                it.putExtras(bundler);
                context.startActivity(it);
            }
        });
    }
}
