/*
 * Lets the user pick a city. On creation it reads the located city name from the launching intent
 * and requests the list of cities from the server; the screen is filled only when the response
 * reaches setData. setData compares the located name with each listed city to decide whether the
 * located entry can be tapped and how it is colored. Picking either a list row or the located
 * entry writes that city's name, code and telephone to shared preferences, starts HomeActivity and
 * finishes. The back key and the title-left button also go to HomeActivity rather than simply
 * closing.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.city.City;
import com.melrador.model.city.HttpChannelResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.adapter.ChooseCityAdapter;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@Page(name="选择城市")
public class ChooseCityActivity extends BaseActivity implements OnClickListener {

    private TextView mLocatedCity;
    private CustomerListView mCityListView;
    private TextView mPrompt;
    private ImageView mChooseImg;
    private TextView mNoSale;

    private ChooseCityAdapter mChooseCityAdapter;
    private RelativeLayout mLocatedCityLayout;
    /**
     * Cities from the last response. Row clicks look them up here by position, relying on the
     * adapter showing the same list in the same order.
     */
    private List<City> cityList;
    /**
     * Located name from the launching intent, or null when none was passed. Cities are matched
     * against it by containment, so a listed name only needs to be a part of it.
     */
    private String locatedCityName;
    private String cityName;
    /**
     * The listed city matched by the located name. It is set only in setData, in the same step
     * that makes the located layout clickable.
     */
    private City locatedCity;
    private View mRootView;

    /**
     * Shared response handler. A null body or a failure never reaches setData, so the root view
     * stays hidden.
     */
    HttpRequestCallBack<HttpChannelResponse> listener = new HttpRequestCallBack<HttpChannelResponse>() {
        @Override
        public void onRequestSuccess(HttpChannelResponse data, boolean isCache) {
            if (data != null) {
                setData(data); // 将定位到的城市初始化到界面上
            }
        }

        @Override
        public void onRequestFailed(Long status,Object errorMessage) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs after setContentView so the lookups in initView find views of this layout.
        setContentView(R.layout.activity_choose_city);
        init();
        setTitleContent(R.string.choose_city);

        Intent intent = getIntent();
        if (intent != null) {
            // Read before the request is sent, so setData always sees the located name.
            locatedCityName = intent.getStringExtra("extra_string");
        }

        // The city list request carries an empty JSON body.
        JSONObject body = new JSONObject();
        HttpRequestManager.sendRequest(HttpRequestURL.CHOOSE_CITY, body, listener, HttpChannelResponse.class);

    }

    private void setData(HttpChannelResponse singleData) {
        // The adapter is attached only when data arrives; setLocatedCity and setCityList below
        // update it afterwards.
        mCityListView.setAdapter(mChooseCityAdapter);

        mPrompt.setText(singleData.getPrompt());

        if (locatedCityName != null) {
            // Drops the last character of the located name for display and for the adapter, e.g. a
            // four-character name shows its first three. The full name is still used for matching
            // below.
            String locatedCity = locatedCityName.substring(0, locatedCityName.length() - 1);
            mChooseCityAdapter.setLocatedCity(locatedCity);
            mLocatedCity.setText(locatedCity);
        } else {
            mLocatedCity.setText(R.string.located_failed);
            mNoSale.setVisibility(View.GONE);
        }

        cityList = singleData.getCityList();
        // A null or empty list leaves the adapter's city list unset.
        if (cityList != null && !cityList.isEmpty()) {
            mChooseCityAdapter.setCityList(cityList);
        }

        boolean isOpen = false;
        if (cityList != null) {
            for (City city : cityList) {
                // Matching is by containment of a listed name in the located name. The loop
                // doesn't stop at a match, so if several cities match, the last one becomes
                // locatedCity.
                if (locatedCityName != null && locatedCityName.contains(city.getCityName())) {
                    isOpen = true;
                    locatedCity = city;
                    // The check mark and orange text show only when the stored chosen city is this
                    // one or none has been stored yet. On a first visit, therefore, the located
                    // city is marked as chosen.
                    if (SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_name", ChooseCityActivity.this).equals(city.getCityName()) || TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_name", ChooseCityActivity.this))) {
                        mChooseImg.setVisibility(View.VISIBLE);
                        mLocatedCity.setTextColor(getResources().getColor(R.color.home_orange));
                    }
                    // Only a matched located city becomes clickable. Without a match onClick never
                    // sees this layout and locatedCity stays unset.
                    mLocatedCityLayout.setOnClickListener(this);
                }
            }
        }
        // The located city is not among the listed ones: grey it out, hide the check mark and show
        // the no-sale notice, unless no city was located.
        if (!isOpen) {
            mChooseImg.setVisibility(View.GONE);
            // 将定位的城市设置为灰色字体
            mLocatedCity.setTextColor(getResources().getColor(R.color.city_unchoose));
            mNoSale.setVisibility(locatedCityName != null ? View.VISIBLE : View.GONE);
        }

        // The root view was hidden in initView and is revealed only once data is bound.
        dismissLoading();
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {

        mRootView = findViewById(R.id.layout_root);
        // Hidden until setData fills it, so a half-empty screen isn't shown while the request
        // runs.
        mRootView.setVisibility(View.GONE);
        mLocatedCityLayout = (RelativeLayout) findViewById(R.id.layout_located_city);
        mLocatedCity = (TextView) findViewById(R.id.tv_located_city);
        mPrompt = (TextView) findViewById(R.id.tv_will_open);
        mChooseImg = (ImageView) findViewById(R.id.img_select_city);
        mNoSale = (TextView) findViewById(R.id.tv_no_sale);


        mCityListView = (CustomerListView) findViewById(R.id.lv_open_city);
        // Created here but attached to the list only in setData.
        mChooseCityAdapter = new ChooseCityAdapter(this);

    }

    @Override
    public void setOnClickListener() {
        // The title-left button and the located layout share onClick, which tells them apart by
        // view id.
        mLeftText.setOnClickListener(this);

        mChooseCityAdapter.setItemClickListener(new OnItemClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Position indexes cityList directly, the same list that was handed to the
                // adapter.
                City city = cityList.get(position);
                cityName = city.getCityName();
                String cityCode = city.getCityCode();
                // Re-colors the located entry to match the choice, although the screen closes
                // right after.
                if (locatedCityName != null && locatedCityName.contains(cityName)) {
                    mLocatedCity.setTextColor(getResources().getColor(R.color.home_orange));
                    mChooseImg.setVisibility(View.VISIBLE);
                } else {
                    mLocatedCity.setTextColor(getResources().getColor(R.color.city_unchoose));
                    mChooseImg.setVisibility(View.GONE);
                }

                // Name, code and telephone are stored under the same three keys as the
                // located-city path in onClick. HomeActivity is then started afresh and this
                // screen finished.
                SharedPreferenceUtils.setSharedPreferences("shared_pref_prop_city_name", cityName, ChooseCityActivity.this);
                SharedPreferenceUtils.setSharedPreferences("shared_pref_prop_city_code", cityCode, ChooseCityActivity.this);
                SharedPreferenceUtils.setSharedPreferences("shared_pref_prop_city_tel", city.getTelephone(), ChooseCityActivity.this);
                Intent intent = new Intent(ChooseCityActivity.this, HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Both branches restart HomeActivity and finish. Clicking the located city stores it as the
        // chosen city, as a row of the list does.
        switch (v.getId()) {
            case R.id.left_text:
                startActivity(new Intent(this, HomeActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                break;
            case R.id.layout_located_city:
                mLocatedCity.setTextColor(getResources().getColor(R.color.home_orange));
                mChooseImg.setVisibility(View.VISIBLE);
                // Tells the adapter the located city is the chosen one, then redraws the rows.
                mChooseCityAdapter.setLocatedCityChooseflag(true);
                mChooseCityAdapter.notifyDataSetChanged();
                // locatedCity is set whenever this layout is clickable, since setData assigns both
                // in the same match.
                SharedPreferenceUtils.setSharedPreferences("shared_pref_prop_city_name", locatedCity.getCityName(), this);
                SharedPreferenceUtils.setSharedPreferences("shared_pref_prop_city_code", locatedCity.getCityCode(), this);
                SharedPreferenceUtils.setSharedPreferences("shared_pref_prop_city_tel", locatedCity.getTelephone(), this);
                startActivity(new Intent(this, HomeActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                break;
            default:
                break;
        }
        // Analytics tracking runs after the switch, including for ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to HomeActivity instead of the previous screen, the same as the title-left
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
