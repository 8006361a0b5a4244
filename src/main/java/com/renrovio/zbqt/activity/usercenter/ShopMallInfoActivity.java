/*
 * Shows a menu of three rows: comments, favourites and messages left. A tap opens
 * MyCommentActivity, MyCollectionActivity or MyLeavingMsgActivity for that row. initView binds the
 * rows, setOnClick registers this activity as their listener, and onClick dispatches by view id.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;

public class ShopMallInfoActivity extends MBaseActivity {

    private RelativeLayout evaluateRl;//评论
    private RelativeLayout collectionRl;//收藏
    private RelativeLayout leavemessageRl;//留言
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_mall_info);
        evaluateRl=(RelativeLayout) findView(R.id.shopmallmessage_evaluate_rl);
        collectionRl=(RelativeLayout) findView(R.id.shopmallmessage_collection_rl);
        leavemessageRl=(RelativeLayout) findView(R.id.shopmallmessage_leavemessage_rl);

    }

    @Override
    protected void setOnClick() {
        if(Btitle!=null){
            Btitle.setText("商城信息");
        }
        evaluateRl.setOnClickListener(this);
        collectionRl.setOnClickListener(this);
        leavemessageRl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class handles the tap first. Ids not matched below are ignored here, so a new
        // row needs both a listener in setOnClick and a case here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.shopmallmessage_evaluate_rl://我的评论
                goTo(MyCommentActivity.class);
                break;
            case R.id.shopmallmessage_collection_rl://我的收藏
                goTo(MyCollectionActivity.class);
                break;
            case R.id.shopmallmessage_leavemessage_rl://我的留言
                goTo(MyLeavingMsgActivity.class);
                break;
        }
    }
}
