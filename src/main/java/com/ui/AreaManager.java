/*
 * Builds a province, city and district hierarchy from the bundled "area" asset. That asset is a
 * JSON object whose key "86" maps province codes to names and whose other keys map a parent code
 * to its children's codes and names. loadAreas parses everything once into the provinces list plus
 * cityMap (province code to cities) and districtMap (city code to districts), and it must run
 * before the name and code getters are used. getCityNames and getDistrictNames return names and
 * refill cityCodes or districtCodes in the same order, so an index into the names selects the
 * matching code. An area with no children of its own gets one placeholder entry carrying its own
 * name and the code "-1".
 */
package com.ui;

import com.custom.bean.CodeValue;
import com.custom.utils.AppContext;
import com.custom.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaManager {

    private static AreaManager instance;

    private AreaManager() {
    }

    /**
     * Created lazily on first call, without locking.
     */
    public static AreaManager getInstance() {
        if (instance == null) {
            instance = new AreaManager();
        }
        return instance;
    }

    private List<CodeValue> provinces;

    private HashMap<String, List<CodeValue>> cityMap = new HashMap<>();

    /**
     * Parallel to provinces: index i in provinceNames and provinceCodes describes the same
     * province.
     */
    private ArrayList<String> provinceNames;
    private ArrayList<String> provinceCodes;
    private ArrayList<String> cityCodes = new ArrayList<>();
    private ArrayList<String> districtCodes = new ArrayList<>();
    private List<CodeValue> currentList;
    private JSONObject areaJson;
    private HashMap<String, List<CodeValue>> districtMap = new HashMap<>();

    /**
     * Returns the children of key as code and name pairs, in the order keys() yields them. If key
     * has no entry but is a known province, the result is a single entry with the province's name
     * and code "-1". If key is neither, getJSONObject throws and the caught exception leaves an
     * empty list. The list is also kept in currentList.
     */
    private List<CodeValue> buildCodeList(String key) {
        List<CodeValue> cityList = new ArrayList<>();
        try {
            if (!areaJson.has(key)) {
                // Relies on loadAreas adding the province to provinces before calling this method,
                // so the province being processed is found here.
                for (CodeValue province : provinces) {
                    if (key.equals(province.code)) {
                        CodeValue codeValue = new CodeValue();
                        codeValue.name = province.name;
                        codeValue.code = "-1";
                        cityList.add(codeValue);
                        return cityList;
                    }
                }
            }

            JSONObject cityJson = areaJson.getJSONObject(key);
            Iterator<String> cityIterator = cityJson.keys();
            while (cityIterator.hasNext()) {
                String cityCode = cityIterator.next();
                String cityName = cityJson.getString(cityCode);
                CodeValue codeValue = new CodeValue();
                codeValue.code = cityCode;
                codeValue.name = cityName;
                cityList.add(codeValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        currentList = cityList;
        return cityList;
    }

    /**
     * provinceKey must be a code loaded by loadAreas; an unknown key makes get return null and the
     * loop throw NullPointerException. Each call replaces the contents of cityCodes, so codes from
     * an earlier province are not mixed in.
     */
    public ArrayList<String> getCityNames(String provinceKey) {
        ArrayList<String> cityNames = new ArrayList<>();
        if (cityCodes.size() > 0) {
            cityCodes.clear();
        }
        List<CodeValue> cityList = cityMap.get(provinceKey);
        for (CodeValue city : cityList) {
            cityNames.add(city.name);
            cityCodes.add(city.code);
        }
        return cityNames;
    }

    /**
     * Same contract as getCityNames, keyed by city code and refilling districtCodes.
     */
    public ArrayList<String> getDistrictNames(String cityKey) {
        ArrayList<String> districtNames = new ArrayList<>();
        if (districtCodes.size() > 0) {
            districtCodes.clear();
        }
        List<CodeValue> districtList = districtMap.get(cityKey);
        for (CodeValue district : districtList) {
            districtNames.add(district.name);
            districtCodes.add(district.code);
        }
        return districtNames;
    }

    public List<CodeValue> loadAreas() {
        // The null check makes loading happen once; if parsing throws partway, whatever was added
        // so far is kept and later calls do not retry.
        if (provinces == null) {
            provinces = new ArrayList<CodeValue>();
            provinceNames = new ArrayList<>();
            provinceCodes = new ArrayList<>();

            try {
                String areaData = FileUtils.readAsset(AppContext.getContext(), "area");
                areaJson = new JSONObject(areaData);
                JSONObject provinceJson = areaJson.getJSONObject("86");
                Iterator<String> provinceIterator = provinceJson.keys();
                while (provinceIterator.hasNext()) {
                    String provinceCode = provinceIterator.next();
                    String provinceName = provinceJson.getString(provinceCode);
                    CodeValue provinceCodeValue = new CodeValue();
                    provinceCodeValue.code = provinceCode;
                    provinceCodeValue.name = provinceName;
                    provinces.add(provinceCodeValue);

                    provinceNames.add(provinceName);
                    provinceCodes.add(provinceCode);

                    List<CodeValue> cityList = buildCodeList(provinceCode);
                    cityMap.put(provinceCode, cityList);

                    // Districts are built inline here rather than through buildCodeList, so
                    // currentList is not updated for them.
                    for (CodeValue city : cityList) {
                        // a city without sub-areas gets itself as its only entry
                        if (!areaJson.has(city.code)) {
                            CodeValue codeValue = new CodeValue();
                            codeValue.name = city.name;
                            codeValue.code = "-1";
                            List<CodeValue> districtList = new ArrayList<>();
                            districtList.add(codeValue);
                            districtMap.put(city.code, districtList);
                        } else {
                            JSONObject cityJson = areaJson.getJSONObject(city.code);
                            Iterator<String> districtIterator = cityJson.keys();
                            List<CodeValue> districtList = new ArrayList<>();
                            while (districtIterator.hasNext()) {
                                String districtCode = districtIterator.next();
                                String districtName = cityJson.getString(districtCode);
                                CodeValue codeValue = new CodeValue();
                                codeValue.code = districtCode;
                                codeValue.name = districtName;
                                districtList.add(codeValue);
                            }
                            districtMap.put(city.code, districtList);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return provinces;
    }

    public HashMap<String, List<CodeValue>> getCityMap() {
        return cityMap;
    }

    public ArrayList<String> getProvinceNames() {
        return provinceNames;
    }

    public ArrayList<String> getProvinceCodes() {
        return provinceCodes;
    }

    public ArrayList<String> getCityCodes() {
        return cityCodes;
    }

    public ArrayList<String> getDistrictCodes() {
        return districtCodes;
    }
}
