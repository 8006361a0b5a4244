/*
 * Runs the shopping-cart screen: loads the user's cart through a presenter, shows it in a
 * RecyclerView with item and select-all checks, keeps a total for the selected goods, and passes
 * the chosen goods ids on to order confirmation. Data flows from initData to
 * presenterImpl.loadData, which reports back through loadData, and loadData hands the list to the
 * adapter. click() is the callback registered with the adapter, and it recomputes the total and
 * syncs the select-all icon with ischeck. The adapter's selection lists of goods ids and store ids
 * are shared state that is read and changed both here and in the adapter. When no user is logged
 * in, a login prompt covers the cart; a return from LoginActivity with code 10, or any onResume
 * while logged in, reloads it.
 */
package com.renrovio.zbqt.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.renrovio.zbqt.activity.FilterGoodsActivity;
import com.renrovio.zbqt.activity.usercenter.LoginActivity;
import com.renrovio.zbqt.adapter.ShopCartAdapter;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.callback.OnClickCallBack;
import com.renrovio.zbqt.model.ShopCartItemModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.ShopCartFragmentPresenter;
import com.renrovio.zbqt.presenter.impl.ShopCartFragmentPresenterImpl;
import com.renrovio.zbqt.utils.FormatUtil;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartFragment extends BaseFragment implements ShopCartFragmentPresenter,OnClickCallBack,View.OnClickListener{
    private RecyclerView recyclerView;
    private ShopCartAdapter adapter;
    private ImageView checkBox;
    private TextView totalPriceTv;
    private Button settleBtn;
    private TextView goShoppingBtn;
    /**
     * Mirrors the select-all icon: it is set in onClick, recomputed in click(), and reset to false
     * on each loadData.
     */
    private boolean ischeck=false;
    private ShopCartFragmentPresenterImpl presenterImpl;
    private LinearLayout noDataLl;
    private LinearLayout notLoginRl;
    private TextView toLoginBtn;
    private User user;
    private RelativeLayout loadingLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view and must exist before initData is called.
        presenterImpl=new ShopCartFragmentPresenterImpl(this);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.shoppingcartfragmet,container,false);
        noDataLl=(LinearLayout)findView(view,R.id.shopcart_nodata);
        goShoppingBtn=(TextView)findView(view,R.id.goshopping_btn);
        loadingLayout=(RelativeLayout)findView(view,R.id.pregressbar_view);
        goShoppingBtn.setOnClickListener(this);
        notLoginRl=(LinearLayout)findView(view,R.id.shopcart_nologin);
        toLoginBtn=(TextView)findView(view,R.id.tologin_btn);
        toLoginBtn.setOnClickListener(this);

        // Only the overlay is shown here; the cart itself is first loaded from onResume or
        // onActivityResult.
        if(!isLogin()){
            notLoginRl.setVisibility(View.VISIBLE);
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView=(RecyclerView)findView(view,R.id.shopcart_recyclerview);
        checkBox=(ImageView)findView(view,R.id.shopcart_allselect_checkbox);
        totalPriceTv=(TextView)findView(view,R.id.shopcart_totalprice_tv);
        settleBtn=(Button)findView(view,R.id.shopcart_settle_btn);
        adapter=new ShopCartAdapter(getActivity());
        adapter.setCallBack(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        checkBox.setOnClickListener(this);
        settleBtn.setOnClickListener(this);
    }
    /**
     * The user is read again on each call, so tokens saved after a login are picked up; the result
     * arrives asynchronously in loadData.
     */
    public void initData(){
        User user=getUser();
        noDataLl.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        Map<String,String> map=new HashMap<>();
        map.put("token_user",user.getToken_user());
        map.put("user_id",user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        presenterImpl.loadData(getActivity(),map);
    }
    /**
     * A null list only hides the spinner and keeps the current cart. A new list clears both
     * selection lists and unchecks select-all before replacing the rows, so the old selections are
     * not carried onto the new data.
     */
    @Override
    public void loadData(List<ShopCartItemModel> datas) {
        loadingLayout.setVisibility(View.GONE);
        if(datas !=null){
            if(datas !=null && datas.size()==0){
                noDataLl.setVisibility(View.VISIBLE);
            }
            ischeck = false;
            checkBox.setImageResource(R.mipmap.icon_notcheck);

            adapter.getSelectStoreList().clear();
            adapter.getSelectList().clear();
            adapter.getDatas().clear();
            adapter.setData(datas);
        }

    }

    /**
     * For each selected goods id, the first row with that id adds count × price. For example, with
     * ids ["a","b"], where a is 2 × 3.5 and b is 1 × 10, the total is 17.0, which is formatted by
     * FormatUtil.
     */
    @Override
    public void click() {
        // For an empty cart the empty view is shown, but the total below still runs and comes to
        // 0.
        if(adapter.getDatas().size()==0){
            noDataLl.setVisibility(View.VISIBLE);
        }
            float totalPrice=0;
            List<ShopCartItemModel> datas=adapter.getDatas();
            List<String> selectedList=adapter.getSelectList();
            for(int i=0;i<selectedList.size();i++){
                String goodsId=selectedList.get(i);
                for(int j=0;j<datas.size();j++){
                    String itemGoodsId=datas.get(j).getGoodsId();
                    if(goodsId.equals(itemGoodsId)){
                        float price=datas.get(j).getGoodsCount()*datas.get(j).getGoodsPrice();
                        totalPrice+=price;
                        break;
                    }
                }
            }
            totalPriceTv.setText("¥"+ FormatUtil.numFormat(totalPrice));

            // Every row counts, store rows included, so select-all lights up only when every row's
            // isCheck is true; with no rows, allCheck stays true and the icon shows checked.
            boolean allCheck=true;
            for (int i = 0; i < adapter.getDatas().size(); i++) {
                if (!adapter.getDatas().get(i).isCheck()) {
                    allCheck=false;
                    ischeck = false;
                    checkBox.setImageResource(R.mipmap.icon_notcheck);
                    break;
                }
            }
            if(allCheck){
                ischeck = true;
                checkBox.setImageResource(R.mipmap.icon_checked);
            }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.goshopping_btn:
                goTo(getActivity(),FilterGoodsActivity.class);
                break;
            case R.id.tologin_btn:
                goToForResult(LoginActivity.class,10);
                break;
            case R.id.shopcart_allselect_checkbox:
                    // When select-all turns off, both selection lists and every row check are
                    // cleared, and the total is written as "¥0" directly without calling click().
                    if (ischeck) {
                        ischeck = false;
                        checkBox.setImageResource(R.mipmap.icon_notcheck);
                        adapter.getSelectList().clear();
                        adapter.getSelectStoreList().clear();
                        for (int i = 0; i < adapter.getDatas().size(); i++) {
                            adapter.getDatas().get(i).setCheck(false);
                        }
                        totalPriceTv.setText("¥0");
                    } else {
                        // When select-all turns on, every row is checked, and each goods id or
                        // store id (depending on isStore) is added once to its own list; click()
                        // then recomputes the total and the icon.
                        for (int i = 0; i < adapter.getDatas().size(); i++) {
                            adapter.getDatas().get(i).setCheck(true);
                            if(!adapter.getDatas().get(i).isStore()){
                                if(!adapter.getSelectList().contains(adapter.getDatas().get(i).getGoodsId())){
                                    adapter.getSelectList().add(adapter.getDatas().get(i).getGoodsId());
                                }
                            }else{
                                if(!adapter.getSelectStoreList().contains(adapter.getDatas().get(i).getStoreId())){
                                    adapter.getSelectStoreList().add(adapter.getDatas().get(i).getStoreId());
                                }
                            }
                        }
                        ischeck = true;
                        click();
                    }
                    // Redraws the rows in both branches so that each checkbox matches its new
                    // isCheck value.
                    adapter.notifyDataSetChanged();
                break;
            case R.id.shopcart_settle_btn:          //结算
                List<String> selectList=adapter.getSelectList();
                if(selectList.size()==0){
                    MyToast.toast(getActivity(),"请选中要结算的商品");
                }else{
                    // Joins the selected ids with "-": ["12","34"] gives "12-34-", and the
                    // trailing dash is then trimmed to "12-34".
                    String goods_ids="";
                    for(int i=0;i<selectList.size();i++){
                        goods_ids+=selectList.get(i)+"-";
                    }
                    if(goods_ids.length()>1){
                        goods_ids=goods_ids.substring(0,goods_ids.length()-1);
                    }
                    Bundle bundle=new Bundle();
                    bundle.putString("goods_ids",goods_ids);
                    goTo(2,ConfirmOrderActivity2.class,bundle);
                }
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 matches goToForResult in onClick, and result code 10 from the login
        // screen is taken as a successful login.
        if(requestCode==10 && resultCode==10){
            notLoginRl.setVisibility(View.GONE);
            initData();
        }
    }

    @Override
    public void onDestroy() {
        adapter.dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume while logged in, and each non-null result from loadData resets
        // the selection and the select-all state.
        if(isLogin()){
            notLoginRl.setVisibility(View.GONE);
            initData();
        }
    }
}
