/*
 * Three-level region picker that fills its wheels with provinces, their cities and each city's
 * areas, and reports the chosen entries to one listener. The constructor loads the data before
 * configuring the picker. It first uses BaseBiz region lookups and falls back to the bundled
 * province_data.json asset only when the top-level lookup returns null. Both loaders fill the same
 * three index-aligned lists, which setPicker, the select listener and setDefaultSelectOptions all
 * read. setDefaultSelectOptions may be called after construction to move the wheels to named
 * entries.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.mvp.login.bean.Region;
import com.example.ecrbtb.mvp.order.bean.ProvinceBean;
import com.example.ecrbtb.utils.AssetsReader;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * description: 省市区选择器
 * </pre>
 */

public class ProvinceCityAreaPickerView extends OptionsPickerView {

    /**
     * Index-aligned: cityList.get(i) holds the cities of provinceList.get(i), and
     * districtList.get(i).get(j) holds the areas of city j in that province, so a province or city
     * without children still gets an empty list.
     */
    private ArrayList<ProvinceBean> provinceList = new ArrayList<>();
    private ArrayList<List<ProvinceBean>> cityList = new ArrayList<>();
    private ArrayList<List<List<ProvinceBean>>> districtList = new ArrayList<>();

    private OnProvinceCityAreaSelectListener mListener;

    public interface OnProvinceCityAreaSelectListener {
        void onProvinceCityAreaSelect(ProvinceBean provinceBean, ProvinceBean cityBean, ProvinceBean areaBean);
    }

    public ProvinceCityAreaPickerView(Context context, ViewGroup container) {
        super(context, container);
        // Data loads synchronously here, so the picker is filled before any caller can show it.
        initOptions(context);
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    public void setProvinceCityAreaSelectListener(OnProvinceCityAreaSelectListener l) {
        this.mListener = l;
    }

    protected void initOptions(Context context) {
        // Must run before setPicker, which is given these lists; the wheels are non-cyclic and
        // start on the first entry of each level.
        getProvinceByDB(context);
        setPicker(provinceList, cityList, districtList, true);
        setTitle("选择地区");
        setCyclic(false, false, false);
        setSelectOptions(0, 0, 0);
        setOnoptionsSelectListener(new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                ProvinceBean provinceBean = null;
                ProvinceBean cityBean = null;
                ProvinceBean areaBean = null;
                // Each index is clamped to the last valid position before use, e.g. options1 of 5
                // with 3 provinces becomes 2, and a clamped options1 is reused for the city and
                // area lookups. An empty level leaves its bean null, so the listener can receive
                // nulls.
                if (!provinceList.isEmpty()) {
                    if (options1 >= provinceList.size()) {
                        options1 = provinceList.size() - 1;
                    }
                    provinceBean = provinceList.get(options1);
                }

                if (!cityList.isEmpty()) {
                    if (options1 >= cityList.size()) {
                        options1 = cityList.size() - 1;
                    }
                    List<ProvinceBean> provinceBeans = cityList.get(options1);
                    if (!provinceBeans.isEmpty()) {
                        if (option2 >= provinceBeans.size()) {
                            option2 = provinceBeans.size() - 1;
                        }
                        cityBean = provinceBeans.get(option2);
                    }
                }

                if (!districtList.isEmpty()) {
                    if (options1 >= districtList.size()) {
                        options1 = districtList.size() - 1;
                    }
                    List<List<ProvinceBean>> listList = districtList.get(options1);
                    if (!listList.isEmpty()) {
                        if (option2 >= listList.size()) {
                            option2 = listList.size() - 1;
                        }
                        List<ProvinceBean> provinceBeans = listList.get(option2);
                        if (!provinceBeans.isEmpty()) {
                            if (options3 >= provinceBeans.size()) {
                                options3 = provinceBeans.size() - 1;
                            }
                            areaBean = provinceBeans.get(options3);
                        }
                    }
                }

                if (mListener != null) {
                    mListener.onProvinceCityAreaSelect(provinceBean, cityBean, areaBean);
                }
            }
        });
    }

    /**
     * Each name is matched on its own against the whole data set; an empty or unmatched name
     * leaves that index at 0.
     */
    public void setDefaultSelectOptions(String province, String city, String area) {
        int provinceIndex = 0;
        int cityIndex = 0;
        int areaIndex = 0;

        if (provinceList != null && !provinceList.isEmpty() && !StringUtils.isEmpty(province)) {
            int index = 0;
            for (ProvinceBean bean : provinceList) {
                if (!StringUtils.isEmpty(bean.getName()) && bean.getName().equals(province)) {
                    provinceIndex = index;
                    break;
                }
                index++;
            }
        }

        // The city index is the position inside whichever province's city list first contains the
        // name, scanning provinces in order, not necessarily the matched province; e.g. with
        // cities [[a1, a2], [b1]] the name b1 gives 0.
        if (cityList != null && !cityList.isEmpty() && !StringUtils.isEmpty(city)) {
            cityLoop:
            for (List<ProvinceBean> beans : cityList) {
                if (beans != null && !beans.isEmpty()) {
                    int index = 0;
                    for (ProvinceBean pb : beans) {
                        if (!StringUtils.isEmpty(pb.getName()) && pb.getName().equals(city)) {
                            cityIndex = index;
                            break cityLoop;
                        }
                        index++;
                    }
                }
            }
        }

        // Areas are found the same way: the first area list holding the name, across all provinces
        // and cities, supplies the index, and the labelled break stops all the outer loops at that
        // first match.
        if (districtList != null && !districtList.isEmpty() && !StringUtils.isEmpty(area)) {
            areaLoop:
            for (List<List<ProvinceBean>> listList : districtList) {
                if (listList != null && !listList.isEmpty()) {
                    for (List<ProvinceBean> beans : listList) {
                        if (beans != null && !beans.isEmpty()) {
                            int index = 0;
                            for (ProvinceBean ab : beans) {
                                if (!StringUtils.isEmpty(ab.getName()) && ab.getName().equals(area)) {
                                    areaIndex = index;
                                    break areaLoop;
                                }
                                index++;
                            }
                        }
                    }
                }
            }
        }

        setSelectOptions(provinceIndex, cityIndex, areaIndex);
    }

    /**
     * Expects a JSON array of provinces, each with a name and an optional cityList of objects that
     * have a name and an optional areaList of plain strings.
     */
    private void parseProvinceJson(Context context) {
        try {
            String provinceData = AssetsReader.getAssetsJson(context, "province_data.json");
            JSONArray array = new JSONArray(provinceData);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject pObject = array.optJSONObject(i);
                    // getString here and for area names throws when a value is missing, which ends
                    // the whole parse in the catch below; city names use optString, which does not
                    // throw.
                    String pName = pObject.getString("name");
                    ProvinceBean pBean = new ProvinceBean(pName);
                    provinceList.add(pBean);

                    JSONArray cityArray = pObject.optJSONArray("cityList");
                    ArrayList<ProvinceBean> cBeanList = new ArrayList<>();
                    ArrayList<List<ProvinceBean>> aBeanList = new ArrayList<>();
                    if (cityArray != null && cityArray.length() > 0) {
                        for (int j = 0; j < cityArray.length(); j++) {
                            JSONObject cObject = cityArray.optJSONObject(j);
                            String cName = cObject.optString("name");
                            ProvinceBean cBean = new ProvinceBean(cName);
                            cBeanList.add(cBean);

                            ArrayList<ProvinceBean> aBeans = new ArrayList<>();
                            JSONArray aArray = cObject.optJSONArray("areaList");
                            if (aArray != null && aArray.length() > 0) {
                                for (int k = 0; k < aArray.length(); k++) {
                                    String aName = aArray.getString(k);
                                    ProvinceBean aBean = new ProvinceBean(aName);
                                    aBeans.add(aBean);
                                }
                            }

                            aBeanList.add(aBeans);
                        }
                    }

                    // Adding a city list and an area list for every province, even empty ones,
                    // keeps the three lists aligned by index.
                    districtList.add(aBeanList);
                    cityList.add(cBeanList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the region table three levels deep: top-level regions are requested with "0", then the
     * children of each region with its CodeId, so each province costs one lookup plus one per
     * city.
     */
    private void getProvinceByDB(Context context) {
        BaseBiz baseBiz = new BaseBiz(context);
        List<Region> provinceRegions = baseBiz.findRegionConfig("0");
        if (provinceRegions != null) {
            for (Region pRegion : provinceRegions) {
                String pName = pRegion.Name;
                ProvinceBean pBean = new ProvinceBean(pName);
                provinceList.add(pBean);

                ArrayList<ProvinceBean> cBeanList = new ArrayList<>();
                ArrayList<List<ProvinceBean>> aBeanList = new ArrayList<>();
                List<Region> cList = baseBiz.findRegionConfig(pRegion.CodeId);
                if (cList != null) {
                    for (Region cRegion : cList) {
                        String cName = cRegion.Name;
                        ProvinceBean cBean = new ProvinceBean(cName);
                        cBeanList.add(cBean);

                        ArrayList<ProvinceBean> aBeans = new ArrayList<>();
                        List<Region> aList = baseBiz.findRegionConfig(cRegion.CodeId);
                        if (aList != null) {
                            for (Region aRegion : aList) {
                                String aName = aRegion.Name;
                                ProvinceBean aBean = new ProvinceBean(aName);
                                aBeans.add(aBean);
                            }
                        }

                        aBeanList.add(aBeans);
                    }
                }

                districtList.add(aBeanList);
                cityList.add(cBeanList);
            }
        } else {
            // The JSON asset is used only when the top-level lookup returns null; an empty list
            // instead leaves the picker with no entries.
            parseProvinceJson(context);
        }
    }

}
