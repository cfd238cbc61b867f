package com.g3.cloud.box.widget.city;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.utils.IOUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择：三列列表，数据来自 assets/city.json。
 * 选中省刷新市，选中市刷新区；默认都选第一项。
 */
public class CityPicker extends LinearLayout {
    private static final String TAG = "CityPicker";
    private JSONArray mData = new JSONArray();
    private final List<String> mProvinces = new ArrayList<String>();
    private final List<String> mCities = new ArrayList<String>();
    private final List<String> mCounties = new ArrayList<String>();
    private ArrayAdapter<String> mProvinceAdapter, mCityAdapter, mCountyAdapter;
    private ListView lvProvince, lvCity, lvCounty;
    private int mProvinceIndex, mCityIndex, mCountyIndex;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.widget_city_picker, this);
        lvProvince = (ListView) findViewById(R.id.lv_city_province);
        lvCity = (ListView) findViewById(R.id.lv_city_city);
        lvCounty = (ListView) findViewById(R.id.lv_city_district);
        mProvinceAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, mProvinces);
        mCityAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, mCities);
        mCountyAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, mCounties);
        lvProvince.setAdapter(mProvinceAdapter);
        lvCity.setAdapter(mCityAdapter);
        lvCounty.setAdapter(mCountyAdapter);
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectProvince(position);
            }
        });
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(position);
            }
        });
        lvCounty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCountyIndex = position;
                lvCounty.setItemChecked(position, true);
            }
        });
        loadData(context);
        for (int i = 0; i < mData.length(); i++) {
            mProvinces.add(mData.optJSONObject(i).optString("name"));
        }
        mProvinceAdapter.notifyDataSetChanged();
        selectProvince(0);
    }

    private void loadData(Context context) {
        try {
            mData = new JSONArray(IOUtils.getStringFromAssert(context, "city.json"));
        } catch (Exception e) {
            Log.e(TAG, "读取地区数据失败", e);
        }
    }

    private void selectProvince(int position) {
        mProvinceIndex = position;
        lvProvince.setItemChecked(position, true);
        mCities.clear();
        JSONObject province = mData.optJSONObject(position);
        JSONArray cities = province == null ? null : province.optJSONArray("city");
        if (cities != null) {
            for (int i = 0; i < cities.length(); i++) {
                mCities.add(cities.optJSONObject(i).optString("name"));
            }
        }
        mCityAdapter.notifyDataSetChanged();
        selectCity(0);
    }

    private void selectCity(int position) {
        mCityIndex = position;
        lvCity.setItemChecked(position, true);
        mCounties.clear();
        JSONObject province = mData.optJSONObject(mProvinceIndex);
        JSONArray cities = province == null ? null : province.optJSONArray("city");
        JSONObject city = cities == null ? null : cities.optJSONObject(position);
        JSONArray areas = city == null ? null : city.optJSONArray("area");
        if (areas != null) {
            for (int i = 0; i < areas.length(); i++) {
                mCounties.add(areas.optString(i));
            }
        }
        mCountyAdapter.notifyDataSetChanged();
        mCountyIndex = 0;
        lvCounty.setItemChecked(0, true);
    }

    private static String get(List<String> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : "";
    }

    /**
     * 省市区连在一起的文字，如 "广东 广州市 天河区"
     */
    public String getCity_string() {
        return getProvince() + " " + getCity() + " " + getCouny();
    }

    public String getProvince() {
        return get(mProvinces, mProvinceIndex);
    }

    public String getCity() {
        return get(mCities, mCityIndex);
    }

    /**
     * 区县
     */
    public String getCouny() {
        return get(mCounties, mCountyIndex);
    }
}
