/*
 * Shows a province, city and district selector built from three scrolling wheels, with names and
 * codes drawn from the AreaManager singleton. The widget inflates its layout on finish, and then
 * setAddressinfo must be called to load the data and wire the wheels. Picking a province reloads
 * the city and district wheels, and picking a city reloads the district wheel. Each listener then
 * copies the shown name and matching code into fields that the getters return. setData and
 * setDataByNames preselect an entry by code or by name.
 */
package com.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cc.evtetia.bizim.R;

import com.custom.bean.CodeValue;
import com.custom.widget.ScrollerNumberPicker;
import com.ui.AreaManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Until setAddressinfo runs, every getter returns null, because the wheels and the selection
 * fields are set only in initPickers.
 */
public class AreaPicker extends LinearLayout {

	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker areaPicker;
	private AreaManager addressSource;
	private List<CodeValue> provinceList;// 省列表
	private ArrayList<String> provinceCodes;// 省编码列表
	private HashMap<String, List<CodeValue>> cityMap;// 省编码（key）对应 市的列表
	private ArrayList<String> cityCodes;// 当前省的市编码列表
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String selectedAreaId;
	private String selectedAreaName;
	/**
	 * A value of -1 means the user has not yet picked from that wheel, so the first pick always
	 * counts as a change. The listeners and the preset methods overwrite these indexes.
	 */
	private int provinceIndex = -1;
	private int cityIndex = -1;
	private int areaIndex = -1;

	public AreaPicker(Context context) {
		super(context);
	}

	public AreaPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills the three wheels top-down, so each lower list is looked up from the entry chosen above
	 * it. It then registers the listeners that repeat this cascade when the user scrolls.
	 */
	private void initPickers() {
		provincePicker = ((ScrollerNumberPicker) findViewById(R.id.province));
		cityPicker = ((ScrollerNumberPicker) findViewById(R.id.city));
		areaPicker = ((ScrollerNumberPicker) findViewById(R.id.area));

		ArrayList<String> provinceNames = addressSource.getProvinceNames();
		provinceCodes = addressSource.getProvinceCodes();
		provincePicker.setData(provinceNames);
		// A wheel starts on its second entry when it has at least two, and on its first otherwise.
		// For example, three names give index 1 and one name gives index 0. The same rule is used
		// for the city and district wheels.
		int proIndex = 0;
		if (provinceNames != null && provinceNames.size() >= 2) {
			proIndex = 1;
		}
		provincePicker.setDefault(proIndex);
		provinceId = provinceCodes.get(proIndex);// 设置初始省id
		provinceName = provinceNames.get(proIndex);// 设置初始省名称

		ArrayList<String> cityNames = addressSource.getCityNames(provinceCodes.get(proIndex));
		cityPicker.setData(cityNames);
		int cityItem = 0;
		if (cityNames != null && cityNames.size() >= 2) {
			cityItem = 1;
		}
		cityPicker.setDefault(cityItem);
		// getCityCodes takes no argument. It is read right after getCityNames for the chosen
		// province, and the names and codes are indexed by the same position.
		cityCodes = addressSource.getCityCodes();
		cityId = cityCodes.get(cityItem);// 设置初始市id
		cityName = cityNames.get(cityItem);// 设置初始市名称

		int areaItem = 0;
		ArrayList<String> areaNames = addressSource.getDistrictNames(cityId);
		if (areaNames != null && areaNames.size() >= 2) {
			areaItem = 1;
		}
		areaPicker.setData(areaNames);
		areaPicker.setDefault(areaItem);
		// Like the city codes, the district codes are read after getDistrictNames and share its
		// positions.
		selectedAreaId = addressSource.getDistrictCodes().get(areaItem);// 获得初始地区id
		selectedAreaName = areaNames.get(areaItem);// 获得初始地区名称

		// Province wheel listener. A new province index rebuilds the city list and then the
		// district list for whatever city the wheel now shows.
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void onSelected(int id, String text) {
				if (!TextUtils.isEmpty(text)) {
					if (provinceIndex != id) {
						// An empty city wheel makes the whole callback return early, so no fields
						// change, including the province fields.
						if (TextUtils.isEmpty(cityPicker.getSelectedText())) {
							return;
						}
						ArrayList<String> cities = addressSource.getCityNames(provinceCodes.get(id));
						cityCodes = addressSource.getCityCodes();
						cityPicker.setData(cities);
						if (cities.size() >= 2) {
							cityPicker.setDefault(1);
						} else if (cities.size() > 0) {
							cityPicker.setDefault(0);
						}
						// The district lookup uses the city wheel's current position after
						// setDefault. That means the districts match the city that is actually
						// displayed.
						ArrayList<String> district = addressSource.getDistrictNames(cityCodes.get(cityPicker.getSelected()));
						areaPicker.setData(district);
						if (district.size() >= 2) {
							areaPicker.setDefault(1);
						} else if (district.size() > 0) {
							areaPicker.setDefault(0);
						}
						// Pulls the wheel back to its last entry when the reported id is past the
						// list size. For example, with a size of 5 and an id of 6, the wheel is
						// set to 4.
						if (id > Integer.valueOf(provincePicker.getListSize())) {
							provincePicker.setDefault(Integer.valueOf(provincePicker.getListSize()) - 1);
						}
					}
					provinceName = text;
					provinceIndex = id;
					provinceId = provinceCodes.get(id);
					cityName = cityPicker.getSelectedText();
					// The city name and id follow the wheel. cityIndex is only tracked once the
					// user has picked a city.
					cityId = cityCodes.get(cityPicker.getSelected());
					if (cityIndex >= 0) {
						cityIndex = cityPicker.getSelected();
						cityId = cityCodes.get(cityIndex);
					}
					selectedAreaName = areaPicker.getSelectedText();
					// Same rule for the district: the name and id follow the wheel, the index only
					// once it has been picked.
					selectedAreaId = addressSource.getDistrictCodes().get(areaPicker.getSelected());
					if (areaIndex >= 0) {
						areaIndex = areaPicker.getSelected();
						selectedAreaId = addressSource.getDistrictCodes().get(areaIndex);
					}
				}
			}

			@Override
			public void onSelecting(int id, String text) {
			}
		});
		// City wheel listener. A new city index reloads only the districts, and the province stays
		// as it is.
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void onSelected(int id, String text) {
				if (!TextUtils.isEmpty(text)) {
					if (cityIndex != id) {
						if (TextUtils.isEmpty(provincePicker.getSelectedText())) {
							return;
						}
						// The city code comes from the source's current city list, the one loaded
						// by the last province change or preset.
						ArrayList<String> district = addressSource.getDistrictNames(addressSource.getCityCodes().get(id));
						areaPicker.setData(district);
						if (district.size() >= 2) {
							areaPicker.setDefault(1);
						} else if (district.size() > 0) {
							areaPicker.setDefault(0);
						}
						if (id > Integer.valueOf(cityPicker.getListSize())) {
							cityPicker.setDefault(Integer.valueOf(cityPicker.getListSize()) - 1);
						}
					}
					cityName = text;
					cityIndex = id;
					cityId = cityCodes.get(id);
					selectedAreaName = areaPicker.getSelectedText();
					selectedAreaId = addressSource.getDistrictCodes().get(areaPicker.getSelected());
					if (areaIndex >= 0) {
						areaIndex = areaPicker.getSelected();
						selectedAreaId = addressSource.getDistrictCodes().get(areaIndex);
					}
				}

			}

			@Override
			public void onSelecting(int id, String text) {
			}
		});
		// District wheel listener. It only records the pick and never reloads another wheel.
		areaPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void onSelected(int id, String text) {
				if (!TextUtils.isEmpty(text)) {
					if (areaIndex != id) {
						if (TextUtils.isEmpty(cityPicker.getSelectedText())) {
							return;
						}
						// The same clamp as the other wheels, done after the early return for an
						// empty city wheel.
						if (id > Integer.valueOf(areaPicker.getListSize())) {
							areaPicker.setDefault(Integer.valueOf(areaPicker.getListSize()) - 1);
						}
					}
					selectedAreaName = text;
					areaIndex = id;
					selectedAreaId = addressSource.getDistrictCodes().get(id);
				}
			}

			@Override
			public void onSelecting(int id, String text) {
			}
		});
	}

	public ScrollerNumberPicker getAreaPicker() {
		return areaPicker;
	}

	public String getCityId() {
		return cityId;
	}

	public ScrollerNumberPicker getCityPicker() {
		return cityPicker;
	}

	public String getCityString() {
		return cityName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getProvinceString() {
		return provinceName;
	}

	public String getSelectedAreaId() {
		return selectedAreaId;
	}

	public String getSelectedAreaName() {
		return selectedAreaName;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The three wheels come from this layout, so initPickers can find them by id only after
		// this inflation.
		LayoutInflater.from(getContext()).inflate(R.layout.view_area_picker, this);
	}

	/**
	 * Loads the province list and the city map before initPickers, which needs addressSource to be
	 * set.
	 */
	public void setAddressinfo() {
		addressSource = AreaManager.getInstance();
		provinceList = addressSource.loadAreas();
		cityMap = addressSource.getCityMap();
		initPickers();
	}

	/**
	 * The listeners read the picker fields when they run, so a wheel set here is the one that
	 * later callbacks update.
	 */
	public void setAreaPicker(ScrollerNumberPicker areaPicker) {
		this.areaPicker = areaPicker;
	}

	public void setCityPicker(ScrollerNumberPicker cityPicker) {
		this.cityPicker = cityPicker;
	}

	/**
	 * Preselects by code. It moves the province wheel and, when a city code is given, rebuilds the
	 * city wheel and moves it to that city.
	 */
	public void setData(String provinceCode, String cityCode) {
		if (!TextUtils.isEmpty(provinceCode)) {
			int i = 0;
			// Counts the position until the code matches. The count is also used to index
			// provinceCodes, so that list must follow provinceList's order.
			for (CodeValue item : provinceList) {
				if (!item.code.equals(provinceCode)) {
					i++;
				} else {
					provincePicker.setDefault(i);
					provinceIndex = i;
					provinceName = item.name;
					provinceId = item.code;
					break;
				}
			}

			if (!TextUtils.isEmpty(cityCode)) {
				ArrayList<String> cities = addressSource.getCityNames(this.provinceCodes.get(i));
				cityCodes = addressSource.getCityCodes();
				cityPicker.setData(cities);
				int cityItem = 0;
				// The city position is counted in the province's list from cityMap. This assumes
				// it lines up with the names just loaded into the wheel.
				for (CodeValue item : cityMap.get(provinceCode)) {
					if (item.code.equals(cityCode)) {
						cityPicker.setDefault(cityItem);
						cityName = item.name;
						cityIndex = cityItem;
						cityId = item.code;
						break;
					}
					cityItem++;
				}
			}
		}
	}

	/**
	 * Preselects by names. Any city or district name that is empty or not found falls back to the
	 * first entry of its wheel.
	 */
	public void setDataByNames(String provinceString, String cityString, String areaString) {
		if (!TextUtils.isEmpty(provinceString)) {
			int proIndex = 0;
			for (CodeValue item : provinceList) {
				if (!item.name.equals(provinceString)) {
					proIndex++;
				} else {
					provincePicker.setDefault(proIndex);
					provinceIndex = proIndex;
					provinceName = item.name;
					provinceId = item.code;
					break;
				}
			}
			// If no province name matched, provinceId still holds its earlier value, so the cities
			// of that province are loaded.
			ArrayList<String> cities = addressSource.getCityNames(provinceId);
			cityPicker.setData(cities);
			if (!TextUtils.isEmpty(cityString)) {
				cityCodes = addressSource.getCityCodes();
				int cityItem = 0;
				boolean contains = false;
				for (CodeValue item : cityMap.get(provinceId)) {
					if (!item.name.equals(cityString)) {
						cityItem++;
					} else {
						contains = true;
						cityPicker.setDefault(cityItem);
						cityName = item.name;
						cityIndex = cityItem;
						cityId = item.code;
						break;
					}
				}
				// An unknown city name is handled like an empty one: index 0 with the first name
				// and code.
				if (!contains) {
					cityIndex = 0;
					cityPicker.setDefault(cityIndex);
					cityName = cities.get(cityIndex);
					cityId = cityCodes.get(cityIndex);
				}
			} else {
				cityIndex = 0;
				cityPicker.setDefault(cityIndex);
				cityName = cities.get(cityIndex);
				cityId = cityCodes.get(cityIndex);
			}
			// Districts are loaded for the city chosen above, whether it was matched or fell back
			// to index 0.
			ArrayList<String> districtNames = addressSource.getDistrictNames(cityCodes.get(cityIndex));
			areaPicker.setData(districtNames);
			if (TextUtils.isEmpty(areaString)) {
				areaIndex = 0;
				areaPicker.setDefault(areaIndex);
				selectedAreaName = districtNames.get(areaIndex);
				selectedAreaId = addressSource.getDistrictCodes().get(areaIndex);
			} else {
				boolean contains = false;
				int areaItem = 0;
				// Matches the district by name in the wheel's own list. The code is then taken
				// from the same position in getDistrictCodes.
				for (String item : districtNames) {
					if (!item.equals(areaString)) {
						areaItem++;
					} else {
						contains = true;
						areaPicker.setDefault(areaItem);
						selectedAreaName = item;
						areaIndex = areaItem;
						selectedAreaId = addressSource.getDistrictCodes().get(areaItem);
						break;
					}
				}
				if (!contains) {
					areaIndex = 0;
					areaPicker.setDefault(areaIndex);
					selectedAreaName = districtNames.get(areaIndex);
					selectedAreaId = addressSource.getDistrictCodes().get(areaIndex);
				}
			}
		}
	}
}
