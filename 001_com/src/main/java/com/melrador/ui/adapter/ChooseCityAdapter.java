/*
 * Binds a list of City objects to rows that show the city name and mark selected rows with a
 * visible check image and a highlight colour. The selection lives in posList as string positions
 * and is rebuilt while rows are bound in getView. It draws on three sources: the located city
 * name, the city name stored in shared preferences, and the located-city flag, which also writes
 * the located city back to preferences. A row click replaces the selection with that row, clears
 * the flag, forwards the position to the listener from setItemClickListener and redraws the list.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.city.City;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * description:选择城市页面适配器
 */
public class ChooseCityAdapter extends BaseAdapter {
	private Context mContext;
	private List<City> cityList;
	// 选中城市位置标志
	private List<String> posList = new ArrayList<String>();
	AdapterView.OnItemClickListener mClickListener;
	private String locatedCity;
	/**
	 * When true, getView treats the row whose name is contained in locatedCity as the chosen one
	 * and saves it, and any row click resets it to false. setLocatedCity must have been given a
	 * non-null value before this is set, because that branch reads locatedCity without a null
	 * check.
	 */
	private boolean locatedCityChooseflag;

	public ChooseCityAdapter(Context context) {
		mContext = context;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		this.mClickListener = listener;
	}

	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}

	public void setLocatedCity(String locatedCity) {
		this.locatedCity = locatedCity;
	}

	public void setLocatedCityChooseflag(boolean locatedCityChooseflag) {
		this.locatedCityChooseflag = locatedCityChooseflag;
	}

	@Override
	public int getCount() {
		// There are no rows until setCityList supplies a list, and a null list counts as empty.
		return cityList == null ? 0 : cityList.size();
	}

	@Override
	public City getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		City item = getItem(position);
		if (item == null) {
			return null;
		}

		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_city_item, null);
			vh = new ViewHolder();
			vh.mCityName = (TextView) convertView.findViewById(R.id.tv_city_name);
			vh.mSelectImg = (ImageView) convertView.findViewById(R.id.img_select_city);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// This keyed tag is separate from the holder tag, so the click handler can read this row's
		// current position even after the view is recycled.
		convertView.setTag(R.id.position, position);
		// On a located-city match, remove(1) keeps the earlier entry, so it never displaces a
		// choice already in posList. Example: posList is [5]; binding row 2 gives [5, 2], and then
		// 2 is removed, leaving [5].
		if (locatedCity != null && locatedCity.contains(item.getCityName())) {
			posList.add(String.valueOf(position));
			if (posList.size() > 1) {
				posList.remove(1);
			}
		}
		String chooseCity = SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_name", mContext);
		// On a stored-choice match, remove(0) drops the older entry so the stored city wins: [2]
		// becomes [2, 5] and then [5].
		if (!TextUtils.isEmpty(chooseCity) && chooseCity.equals(item.getCityName()) && !locatedCityChooseflag) {
			posList.add(String.valueOf(position));
			if (posList.size() > 1) {
				posList.remove(0);
			}
		}
		if (locatedCityChooseflag && locatedCity.contains(item.getCityName())) {
			posList.add(String.valueOf(position));
			if (posList.size() > 1) {
				posList.remove(0);
			}

			// Saves the located city's name, code and telephone under the same keys that the
			// stored-choice check reads.
			SharedPreferenceUtils.setSharedPreferences("shared_pref_prop_city_name", item.getCityName(), mContext);
			SharedPreferenceUtils.setSharedPreferences("shared_pref_prop_city_code", item.getCityCode(), mContext);
			SharedPreferenceUtils.setSharedPreferences("shared_pref_prop_city_tel", item.getTelephone(), mContext);
		}
		if (posList.contains(String.valueOf(position))) {
			vh.mSelectImg.setVisibility(View.VISIBLE);
			vh.mCityName.setTextColor(mContext.getResources().getColor(R.color.home_orange));
		}
		else {
			vh.mSelectImg.setVisibility(View.GONE);
			vh.mCityName.setTextColor(mContext.getResources().getColor(R.color.city_unchoose));
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Clearing the flag stops later redraws from selecting and saving the located city
				// again.
				locatedCityChooseflag = false;
				String pos = v.getTag(R.id.position).toString();
				posList.clear();
				posList.add(pos);

				// Passes a null parent and view with id 0, so mClickListener must be set before
				// the first click.
				mClickListener.onItemClick(null, null, (Integer) v.getTag(R.id.position), 0);
				// Redraws so every visible row checks posList again against the new single
				// selection.
				notifyDataSetChanged();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		setData(item, vh);
		return convertView;
	}

	private void setData(City city, ViewHolder vh) {
		vh.mCityName.setText(city.getCityName());
	}

	private static class ViewHolder {
		private TextView mCityName;
		private ImageView mSelectImg;
	}
}
