/*
 * Loads province and city lists from the bundled cities.json asset with Gson and turns them into a
 * two-level linked OptionsPickerView. Both initProvinceCityView overloads fill the caller's lists
 * in place, first the provinces and then one city list per province, so those same list objects
 * hold the picker's data afterwards. The overload that takes districtList leaves that list as it
 * was passed.
 */
package com.renrovio.zbqt.utils;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.renrovio.zbqt.model.CityBean;
import com.renrovio.zbqt.model.ProvinceBean;
import com.renrovio.zbqt.model.ProvincesListBean;
import com.renrovio.zbqt.model.city.DistrictModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ProvinceCityUtil {

    /**
     * 省市二级联动数据（districtList 不会被填充）
     */
    public OptionsPickerView initProvinceCityView(Context mContext,
                                                  ArrayList<ProvinceBean> provinceBeans,
                                                  ArrayList<ArrayList<CityBean>> cityList,
                                                  ArrayList<ArrayList<ArrayList<DistrictModel>>> districtList) {

        // Any exception in the block below makes the method return null, but the caller's lists
        // may already hold rows added before the failure.
        OptionsPickerView pvOptions;
        try {
            //  获取省份列表
            provinceBeans.addAll(loadProvinceFromAssets(mContext) == null ? new ArrayList<>() : loadProvinceFromAssets(mContext));

            //创建二级选择器
            pvOptions = new OptionsPickerView(mContext);

            // cityList is appended to, never cleared, and stays parallel to provinceBeans: entry i
            // holds the cities of province i. A null city list becomes an empty one so the indexes
            // stay aligned. Calling this twice with the same lists doubles both.
            for (ProvinceBean p : provinceBeans) {
                cityList.add(p.getC() == null ? new ArrayList<>() : p.getC());
            }

            pvOptions.setPicker(provinceBeans, cityList, true);//二级联动
            pvOptions.setTitle("选择区域");
            pvOptions.setCyclic(false, false, false);
            // Starts both wheels at index 0, which is the first province and its first city.
            pvOptions.setSelectOptions(0, 0);

        } catch (Exception e) {
            pvOptions = null;
        }

        return pvOptions;
    }

    /**
     * 省市二级联动数据
     */
    public OptionsPickerView initProvinceCityView(Context mContext,
                                                  ArrayList<ProvinceBean> provinceBeans,
                                                  ArrayList<ArrayList<CityBean>> cityList) {

        OptionsPickerView pvOptions;
        try {
            //  获取省份列表
            provinceBeans.addAll(loadProvinceFromAssets(mContext) == null ? new ArrayList<>() : loadProvinceFromAssets(mContext));

            //创建二级选择器
            pvOptions = new OptionsPickerView(mContext);

            // Builds the same parallel city list as the overload above, under the same rules on
            // null and repeated calls.
            for (ProvinceBean p : provinceBeans) {
                cityList.add(p.getC() == null ? new ArrayList<>() : p.getC());
            }

            pvOptions.setPicker(provinceBeans, cityList, true);//二级联动
            pvOptions.setTitle("选择区域");
            pvOptions.setCyclic(false, false, false);
            pvOptions.setSelectOptions(0, 0);
        } catch (Exception e) {
            pvOptions = null;
        }
        return pvOptions;
    }

    /**
     * 加载全国的省市区数据，失败时返回 null
     */
    public static List<ProvinceBean> loadProvinceFromAssets(Context mContext) {

        // Reads the whole asset into one buffer sized by available(), decodes it with the platform
        // default charset and maps it with Gson. Any exception returns null, and the finally block
        // closes the stream either way.
        InputStream in = null;
        try {
            in = mContext.getAssets().open("cities.json");
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            Gson gson = new Gson();
            ProvincesListBean provincesList = gson.fromJson(new String(buffer), ProvincesListBean.class);
            return provincesList.getCitylist();
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

}
