/*
 * Shows the user's saved delivery addresses in a list, with a form below it for adding a new
 * address or editing one, and a three-level province/city/district picker. Requests go out through
 * an AddressPresenterImpl, and results come back through the AddressPresenter callbacks
 * implemented here, which update the list or reload it. The form keeps its state in fields:
 * addressId is empty for a new address and set by edit for a change, and the three region ids are
 * filled either by edit or by the picker. The "type" extra decides whether tapping a row or saving
 * returns an address id to the caller. needRefresh makes back() report result code 11 when the
 * caller's current address was deleted.
 */
package com.renrovio.zbqt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.model.AddressModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.model.city.CityModel;
import com.renrovio.zbqt.model.city.DistrictModel;
import com.renrovio.zbqt.model.city.ProvinceModel;
import com.renrovio.zbqt.presenter.AddressPresenter;
import com.renrovio.zbqt.presenter.impl.AddressPresenterImpl;
import com.renrovio.zbqt.utils.ConfirmDialog;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址
 */
public class AddressActivity extends MBaseActivity implements AddressPresenter {
    private EditText nameEt;
    private EditText detailAddrEt;
    private EditText phoneEt;
    private TextView cityTv;
    private TextView commitBtn;
    private ListView listview;
    /**
     * Backing list shared with the adapter; it is always changed in place (cleared and refilled,
     * or shrunk) so the adapter keeps the same reference.
     */
    private List<AddressModel> list = new ArrayList<>();
    private CommonAdapter<AddressModel> adapter;

    /**
     * Built lazily on the first tap of the area field, because it needs proList, which arrives
     * asynchronously through backProvince.
     */
    private OptionsPickerView pvOptions;
    private ArrayList<ProvinceModel> proList;
    private AddressPresenterImpl presenter;
    /**
     * Sent as address_id by commit; empty means the server creates a new address.
     */
    private String addressId = "";//修改地址要用到，填写为修改地址
    private User user;
    /**
     * The three region ids sent by commit; a level the picker has no data for is left as an empty
     * string.
     */
    private String city_id = "";
    private String district_id = "";
    private String province_id = "";
    private Switch switchBtn;
    /**
     * Read from the extras: 1 or 2 means the page was opened to pick an address, and 2 also
     * returns a newly added one; it stays 0 without extras.
     */
    private int type;
    /**
     * Id of the address the caller currently holds, compared on deletion.
     */
    private String userAddress_id;
    /**
     * Set when the caller's address is deleted, so back() reports result 11.
     */
    private boolean needRefresh = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address);
        nameEt = (EditText) findView(R.id.address_name_et);
        detailAddrEt = (EditText) findView(R.id.address_detailaddr_et);
        phoneEt = (EditText) findView(R.id.address_phone_et);
        cityTv = (TextView) findView(R.id.address_city_tv);
        commitBtn = (TextView) findView(R.id.address_commitbtn);
        listview = (ListView) findView(R.id.address_listview);
        listview.setAdapter(adapter = new CommonAdapter<AddressModel>(this, list, R.layout.address_itemview) {
            @Override
            public void convert(ViewHolder helper, final AddressModel item, final int position) {
                helper.setText(R.id.address_itemview_name_tv, "收货人：" + item.getConsignee());
                helper.setText(R.id.address_itemview_phone_tv, item.getMobile());
                helper.setText(R.id.address_itemview_address_tv, "收货地址：" + item.getArea() + item.getAddress());
                // The default row gets the icon and a red "默认地址" label; other rows clear the icon
                // and show a grey "设为默认" label that acts as a button.
                if (item.getIs_default()) {
                    ((ImageView) helper.getView(R.id.address_itemview_defaul_iv)).setImageResource(R.mipmap.icon_defauladdress);
                    ((TextView) helper.getView(R.id.address_itemview_defaul_tv)).setText("默认地址");
                    ((TextView) helper.getView(R.id.address_itemview_defaul_tv)).setTextColor(Color.parseColor("#ec1f4a"));
                } else {
                    ((ImageView) helper.getView(R.id.address_itemview_defaul_iv)).setImageBitmap(null);
                    ((TextView) helper.getView(R.id.address_itemview_defaul_tv)).setText("设为默认");
                    ((TextView) helper.getView(R.id.address_itemview_defaul_tv)).setTextColor(Color.parseColor("#999999"));
                }
                helper.getView(R.id.address_edit_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edit(item);
                    }
                });
                //设为默认
                helper.getView(R.id.address_itemview_defaul_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only non-default rows send the request, so tapping the label on the
                        // default row does nothing.
                        if (!item.getIs_default()) {
                            setDefaul(item);
                        }
                    }
                });
                //长按删除事件
                helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Deletion only happens if the user confirms in this dialog.
                        final ConfirmDialog dialog = new ConfirmDialog(AddressActivity.this, R.style.loading_dialog);
                        dialog.setContentTv("确定删除该地址？");
                        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The position captured at bind time travels through the presenter
                                // and comes back to delectAddress(int), which removes that row.
                                delectAddress(item, position);
                                if (item.getAddress_id().equals(userAddress_id)) {
                                    needRefresh = true;
                                }

                            }
                        });
                        dialog.showDialog();
                        return true;
                    }
                });

                //选中事件
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row tap only returns a result when type is 1 or 2: result code 10 with
                        // the tapped address_id. With any other type it does nothing.
                        if (type == 1 || type == 2) {//从其他页面点进来的
                            Intent it = new Intent();
                            it.putExtra("address_id", item.getAddress_id());
                            setResult(10, it);
                            finish();
                        }
                    }
                });
            }
        });
        switchBtn = (Switch) findView(R.id.address_defauladdr_switch);

        // The province list is requested at start-up, so the picker can be built from it later.
        presenter = new AddressPresenterImpl(this);
        presenter.loadProvince(this);
        // initData dereferences user, so it must be set before initData runs.
        user = getUser_2();
    }

    /**
     * Shows a progress dialog and requests the user's addresses; the list arrives in
     * selectAddress, which dismisses the dialog.
     */
    public void initData() {
        show("");
        Map<String, String> map = new HashMap<>();
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        presenter.selectAddress(this, map);
    }

    //删除地址
    private void delectAddress(AddressModel item, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        map.put("address_id", item.getAddress_id());
        // The presenter receives the row position along with the request, so the reply can name
        // the row to remove.
        presenter.delectAddress(this, map, position);
    }

    //设置为修改状态
    private void edit(AddressModel item) {
        ((ScrollView) findView(R.id.address_scrollview)).fullScroll(ScrollView.FOCUS_DOWN);
        nameEt.setText(item.getConsignee());
        detailAddrEt.setText(item.getAddress());
        cityTv.setText(item.getArea());
        phoneEt.setText(item.getMobile_real());
        addressId = item.getAddress_id();
        province_id = item.getProvince();
        city_id = item.getCity();
        district_id = item.getDistrict();
    }

    //设置为默认地址
    private void setDefaul(AddressModel item) {
        Map<String, String> map = new HashMap<>();
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        map.put("address_id", item.getAddress_id());
        show("设置中");
        // The reply arrives in setDefaulBack, which reloads the list on success so the default
        // flags are redrawn.
        presenter.setDefaulAddr(this, map);
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText("填写收货地址");
        }
        Bundle bundle = getIntent().getExtras();
        // Extras must be read before initData; without them type stays 0 and userAddress_id stays
        // null.
        if (bundle != null) {
            type = getIntent().getExtras().getInt("type");
            userAddress_id = getIntent().getExtras().getString("address_id");
        }
        cityTv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);

        initData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn:
                back();
                break;
            case R.id.address_city_tv:
                if (pvOptions == null) {
                    pickViewInit();
                }
                // Each tap on the area field toggles the picker open or closed.
                if (!pvOptions.isShowing()) {
                    pvOptions.show();
                } else {
                    pvOptions.dismiss();
                }
                break;
            case R.id.address_commitbtn:
                commit();
                break;
        }
        super.onClick(v);
    }

    /**
     * Checks the fields in order and toasts only the first problem found. The phone must be
     * exactly 11 characters after trimming, so "1380013800" (10 characters) is rejected. The
     * region ids themselves are not checked; only the area text is.
     */
    private void commit() {
        String name = nameEt.getText().toString().trim();
        String city = cityTv.getText().toString().trim();
        String detailAddr = detailAddrEt.getText().toString().trim();
        String moblie = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            MyToast.toast(this, "请填写收货人");
        } else if (TextUtils.isEmpty(city)) {
            MyToast.toast(this, "请填写收货地区");
        } else if (TextUtils.isEmpty(detailAddr)) {
            MyToast.toast(this, "请填写收货详细地址");
        } else if (TextUtils.isEmpty(moblie)) {
            MyToast.toast(this, "请填写收货人电话");
        } else if (moblie.length() != 11) {
            MyToast.toast(this, "电话号码错误");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("province_id", province_id);
            map.put("city_id", city_id);
            map.put("district_id", district_id);
            map.put("address", detailAddr);
            map.put("consignee", name);
            map.put("mobile", moblie);
            map.put("token_user", user.getToken_user());
            map.put("user_id", user.getUser_id());
            map.put("token_app", MD5.getTokenApp());
            // The default switch is sent as "1" or "0".
            map.put("is_default", switchBtn.isChecked() ? "1" : "0");
            map.put("address_id", TextUtils.isEmpty(addressId) ? "" : addressId);
            // The reply arrives in addAddress.
            show("新增中");
            presenter.addAddress(this, map);
        }
    }

    /**
     * 城市选择器
     */
    private void pickViewInit() {
        // Builds lists that run parallel to proList: cityList[i] holds the cities of province i,
        // and districtList[i][j] holds the districts of city j in province i. Null lists are
        // replaced by empty ones so the indices stay aligned. Requires proList to have been
        // delivered by backProvince.
        final ArrayList<ArrayList<CityModel>> cityList = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<DistrictModel>>> districtList = new ArrayList<>();
        pvOptions = new OptionsPickerView(this);
        for (ProvinceModel provinceBean : proList) {
            cityList.add(provinceBean.getLists() == null ? new ArrayList<CityModel>() : provinceBean.getLists());
        }
        for (ArrayList<CityModel> citys : cityList) {
            ArrayList<ArrayList<DistrictModel>> list = new ArrayList<>();
            for (CityModel city : citys) {
                list.add(city.getLists() == null ? new ArrayList<DistrictModel>() : city.getLists());
            }
            districtList.add(list);
        }
        pvOptions.setPicker(proList, cityList, districtList, true);
        pvOptions.setTitle("选择区域");
        pvOptions.setCyclic(false, false, false);
        // The picker opens on the first province, city and district.
        pvOptions.setSelectOptions(0, 0, 0);

        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1Index, int options2Index, int options3Index) {
                //返回的分别是三个级别的选中位置
                ArrayList<DistrictModel> districts = cityList.get(options1Index).isEmpty() ? new ArrayList<DistrictModel>()
                        : districtList.get(options1Index).get(options2Index);
                city_id = cityList.get(options1Index).isEmpty() ? "" : cityList.get(options1Index).get(options2Index).getRegion_id();
                province_id = proList.get(options1Index).getRegion_id();
                district_id = districts.isEmpty() ? "" : districts.get(options3Index).getRegion_id();

                // Area text is "province city district", separated by single spaces.
                cityTv.setText("" + proList.get(options1Index).getPickerViewText() +
                        " " + (cityList.get(options1Index).isEmpty() ? "" :
                        cityList.get(options1Index).get(options2Index).getPickerViewText()) + " "
                        + (districts.isEmpty() ? "" : districts.get(options3Index).getPickerViewText())
                );
            }
        });
    }

    @Override
    public void backProvince(ArrayList<ProvinceModel> proList) {
        this.proList = proList;
    }

    @Override
    public void selectAddress(ArrayList<AddressModel> list) {
        // Replaces the rows only when the result is non-empty; a null or empty result leaves the
        // current rows as they are.
        dismiss();
        if (list != null && list.size() > 0) {
            this.list.clear();
            this.list.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addAddress(String address_id) {
        dismiss();
        // An empty id means the save failed, and the form is kept as it is.
        if (!TextUtils.isEmpty(address_id)) {
            // With type 2, returns result code 11 carrying the new id to the caller and closes the
            // page.
            if (type == 2) {//新增地址后带返回值
                Intent it=new Intent();
                it.putExtra("address_id", address_id);
                setResult(11,it);
                finish();
            } else {
                // Otherwise reloads the list and clears the form; resetting addressId makes the
                // next commit create a new address.
                initData();
                nameEt.setText("");
                cityTv.setText("");
                detailAddrEt.setText("");
                phoneEt.setText("");
                addressId = "";
            }
        }
    }

    @Override
    public void delectAddress(int position) {
        // A position of -1 marks a failed deletion: the row stays and needRefresh is cleared.
        if(position==-1){
            needRefresh=false;
            return;
        }
        // Removes the row at the position captured when the delete was requested.
        list.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setDefaulBack(boolean isSuccess) {
        dismiss();
        if (isSuccess) {
            initData();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Result 11 carries no data; when nothing needs refreshing, no result is set.
        if (needRefresh) {
            setResult(11);
        }
        finish();
    }
}
