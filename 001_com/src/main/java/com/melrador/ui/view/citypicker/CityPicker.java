/*
 * Drives three linked wheels (province, city, district) from a nested province list, keeping a
 * name and area-id record (PCDSName) and an optional id holder (PCDIds) in step with what the
 * wheels show. onFinishInflate must run before setCityData, which writes straight into the wheels
 * it looks up. setCityData fills the wheels with a starting selection matched from the given ids,
 * then installs listeners: a province change rebuilds the city and district wheels, and a city
 * change rebuilds the district wheel. The name lists and the citys and districts lists are shared
 * state that these listeners clear and refill, and each finished selection posts REFRESH_VIEW to
 * the handler.
 */
package com.melrador.ui.view.citypicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melrador.R;
import com.melrador.model.city.ConsigneeCity;
import com.melrador.model.city.ConsigneeDistrict;
import com.melrador.model.city.ConsigneeProvince;
import com.melrador.model.city.PCDIds;
import com.melrador.model.city.PCDSName;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择器
 *
 */
public class CityPicker extends LinearLayout {
    /**
     * Looked up in onFinishInflate and null before it.
     */
    private ScrollerNumberPicker provincePicker;
    private ScrollerNumberPicker cityPicker;
    private ScrollerNumberPicker counyPicker;

    /**
     * Display rows handed to the wheels; cityList and districtList are cleared and refilled
     * whenever a higher wheel changes.
     */
    private ArrayList<String> provinceList;
    private ArrayList<String> cityList;
    private ArrayList<String> districtList;
    /**
     * Model objects aligned by index with cityList and districtList, used to map a wheel row or a
     * district name back to its id.
     */
    private List<ConsigneeCity> citys;
    private ArrayList<ConsigneeDistrict> districts;
    private PCDSName pcdsName;//选中地区名称
    private Context context;
    private OnSelectingListener onSelectingListener;

    /**
     * Last index handled by each wheel's endSelect; -1 makes the first endSelect always take the
     * rebuild branch.
     */
    private int tempProvinceIndex = -1;
    private int temCityIndex = -1;
    private int tempCounyIndex = -1;

    private static final int REFRESH_VIEW = 0x001;//通知选择变化

    /**
     * Both constructors create the same empty lists, so the listeners can clear and fill them
     * without null checks.
     */
    public CityPicker(Context context) {
        super(context);
        this.context = context;
        provinceList = new ArrayList<String>();
        cityList = new ArrayList<String>();
        districtList = new ArrayList<String>();
        citys = new ArrayList<ConsigneeCity>();
        districts = new ArrayList<ConsigneeDistrict>();
        pcdsName = new PCDSName();
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        provinceList = new ArrayList<String>();
        cityList = new ArrayList<String>();
        districtList = new ArrayList<String>();
        citys = new ArrayList<ConsigneeCity>();
        districts = new ArrayList<ConsigneeDistrict>();
        pcdsName = new PCDSName();
    }

    /**
     * Returns the same instance that the listeners keep updating, not a copy.
     */
    public PCDSName getPcdsName() {
        return pcdsName;
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflates city_picker into this view, then resolves the wheels by id; a missing id leaves
        // that wheel null.
        LayoutInflater.from(context).inflate(R.layout.city_picker,
                this);

        provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
        cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
        counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
    }

    /**
     * provinces must be non-empty, because provinces.get(selectProvinceId) is read after the loop
     * whatever the ids; with a null pcdIds every level starts at row 0, otherwise pcdIds is also
     * rewritten by the listeners.
     */
    public void setCityData(final List<ConsigneeProvince> provinces, final PCDIds pcdIds) {

        if (provinces == null) {
            return;
        }
        // An index into provinces, not an id; it stays 0 when pcdIds is null or no pid matches.
        int selectProvinceId = 0;
        for (int i = 0; i < provinces.size(); i++) {
            ConsigneeProvince provinceInfo = provinces.get(i);
            provinceList.add(provinceInfo.getProvinceName());
            if (pcdIds != null) {
                // A zero id counts as missing: the province id falls back to the city id, and the
                // city id to the district id. Because this runs on every pass, ids (0, 0, 1101)
                // become (0, 1101, 1101) on the first pass and (1101, 1101, 1101) on the second.
                if (pcdIds.getProvinceId().intValue() == 0) {
                    pcdIds.setProvinceId(pcdIds.getCityId());
                }
                if (pcdIds.getCityId().intValue() == 0) {
                    pcdIds.setCityId(pcdIds.getDistrictId());
                }
                // If several pids match, the last match wins.
                if (provinceInfo.getPid().intValue() == pcdIds.getProvinceId().intValue()) {
                    selectProvinceId = i;
                }
            }
        }

        // 省--数据
        provincePicker.setData(provinceList);
        provincePicker.setDefault(selectProvinceId);

        // areaId starts as the province pid and is overwritten by the city cid and then the
        // district did as deeper levels are found, so it ends at the deepest level available.
        pcdsName.setAreaId(provinces.get(selectProvinceId).getPid());

        // Only the selected province's cities are loaded; if it has none, the city and district
        // wheels get no data here.
        List<ConsigneeCity> initCityList = provinces.get(selectProvinceId).getCityList();
        if (initCityList != null && initCityList.size() > 0) {
            int selectCityId = 0;
            for (int i = 0; i < initCityList.size(); i++) {
                ConsigneeCity cityInfo = initCityList.get(i);
                cityList.add(cityInfo.getCityName());
                citys.add(cityInfo);
                if (pcdIds != null) {
                    // Matched by cid; selectCityId is a row index like selectProvinceId.
                    if (cityInfo.getCid().intValue() == pcdIds.getCityId().intValue()) {
                        selectCityId = i;
                    }
                }
            }
            //市--数据
            cityPicker.setData(cityList);
            cityPicker.setDefault(selectCityId);

            pcdsName.setAreaId(initCityList.get(selectCityId).getCid());

            List<ConsigneeDistrict> initDistrictList = initCityList.get(selectCityId).getDistrictList();
            if (initDistrictList != null && initDistrictList.size() > 0) {
                int selectDistrictId = 0;
                for (int i = 0; i < initDistrictList.size(); i++) {
                    ConsigneeDistrict districtInfo = initDistrictList.get(i);
                    districtList.add(districtInfo.getDistrictName());
                    districts.add(districtInfo);
                    if (pcdIds != null) {
                        if (districtInfo.getDid().intValue() == pcdIds.getDistrictId().intValue()) {
                            selectDistrictId = i;
                        }
                    }
                }
                //区--数据
                counyPicker.setData(districtList);
                counyPicker.setDefault(selectDistrictId);

                pcdsName.setAreaId(initDistrictList.get(selectDistrictId).getDid());

            }
        }

        // Names are read back from the wheels, so they match the rows the wheels display.
        pcdsName.setProvinceName(provincePicker.getSelectedText());
        pcdsName.setCityName(cityPicker.getSelectedText());
        pcdsName.setDistrictName(counyPicker.getSelectedText());

        // After a province scroll ends, a new index rebuilds both lower wheels from that province
        // and its first city; the ids and names are then refreshed from the wheels whether or not
        // a rebuild happened.
        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            public void endSelect(int id, String text) {
                if (text == null || text.equals(""))
                    return;
                // tempProvinceIndex starts at -1, so the first call rebuilds even if the row did
                // not change; later repeats of the same index skip straight to the id refresh.
                if (tempProvinceIndex != id) {
                    // All four lists are shared with the other listeners, so they are cleared
                    // together to keep names and models aligned by index.
                    cityList.clear();
                    districtList.clear();
                    districts.clear();
                    citys.clear();
                    if (provinces.get(id).getCityList() != null &&  provinces.get(id).getCityList().size() > 0) {
                        List<ConsigneeCity> cityinfos = provinces.get(id).getCityList();
                        for (int i = 0; i < cityinfos.size(); i++) {
                            ConsigneeCity cityInfo = cityinfos.get(i);
                            citys.add(cityInfo);
                            cityList.add(cityInfo.getCityName());
                        }
                        // The district wheel follows the first city, because the city wheel is
                        // reset to row 0 below.
                        if(cityinfos.get(0).getDistrictList()!=null && cityinfos.get(0).getDistrictList().size()>0) {
                            List<ConsigneeDistrict> districtinfos = cityinfos.get(0).getDistrictList();
                            for (int i = 0; i < districtinfos.size(); i++) {
                                ConsigneeDistrict districtInfo = districtinfos.get(i);
                                districtList.add(districtInfo.getDistrictName());
                                districts.add(districtInfo);
                            }
                        }else{
                            // A single blank row keeps the district wheel non-empty, and the area
                            // falls back to the first city's cid. The district id is 0, none.
                            districtList.add("");
                            pcdsName.setAreaId(cityinfos.get(0).getCid());
                            if (pcdIds != null) {
                                pcdIds.setDistrictId(0);
                            }
                        }
                    }else{
                        // With no cities, both lower wheels get one blank row and the area is the
                        // province pid. The city and district ids are 0, none.
                        cityList.add("");
                        districtList.add("");
                        pcdsName.setAreaId(provinces.get(id).getPid());
                        if (pcdIds != null) {
                            pcdIds.setCityId(0);
                            pcdIds.setDistrictId(0);
                        }
                    }


                    // Each list holds at least one row after the branches above, real or blank, so
                    // the size checks always pass here.
                    cityPicker.setData(cityList);
                    if(cityList.size()>0)
                        cityPicker.setDefault(0);
                    counyPicker.setData(districtList);
                    if(districtList.size()>0)
                        counyPicker.setDefault(0);

                    // Forces the city listener to rebuild on its next call, even if it lands on
                    // the same row index it had in the old province.
                    temCityIndex = -1;

                    //防止选中位置超出列表长度
                    int lastDay = Integer.valueOf(provincePicker.getListSize());
                    // Only an id strictly above the list size moves the wheel back to its last
                    // row, size - 1.
                    if (id > lastDay) {
                        provincePicker.setDefault(lastDay - 1);
                    }
                }

                if (pcdIds != null) {
                    // The city id is taken from citys index 0, matching the row the city wheel was
                    // reset to.
                    pcdIds.setProvinceId(provinces.get(id).getPid());
                }
                if (citys.size() > 0) {
                    if (pcdIds != null) {
                        pcdIds.setCityId(citys.get(0).getCid());
                    }
                }

                pcdsName.setProvinceName(provincePicker.getSelectedText());
                pcdsName.setCityName(cityPicker.getSelectedText());
                pcdsName.setDistrictName(counyPicker.getSelectedText());
                // The district id is found by matching the shown district name against districts;
                // with duplicate names the last match wins, and a blank row matches nothing, so
                // the fallback area id set above stays.
                for (int i = 0; i < districts.size(); i++) {
                    ConsigneeDistrict districtInfo = districts.get(i);
                    if (districtInfo.getDistrictName().equals(counyPicker.getSelectedText())) {
                        pcdsName.setAreaId(districtInfo.getDid());
                        if (pcdIds != null) {
                            pcdIds.setDistrictId(districtInfo.getDid());
                        }
                    }
                }

                // Stored after the update so the next call with the same index skips the rebuild.
                tempProvinceIndex = id;
                // The listener is notified through the handler's message queue, so selected runs
                // later and not inside endSelect.
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);

            }

            public void selecting(int id, String text) {
            }
        });

        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            public void endSelect(int id, String text) {
                Log.d("CityPicker","id:"+id+text);
                // Any IndexOutOfBoundsException inside, such as citys.get(id) with id past the end
                // of citys, ends the call silently and skips the notification.
                try {
                    if (text == null || text.equals(""))
                        return;
                    if (temCityIndex != id) {
                        String selectDay = provincePicker.getSelectedText();
                        // A blank province text means the province wheel has nothing selected, so
                        // nothing is rebuilt or reported.
                        if (selectDay == null || selectDay.equals(""))
                            return;

                        // Only the district lists are rebuilt; citys stays as the province step
                        // filled it, so id indexes citys directly.
                        districtList.clear();
                        districts.clear();

                        if (citys.get(id) != null && citys.get(id).getDistrictList() != null && citys.get(id).getDistrictList().size() > 0) {
                            List<ConsigneeDistrict> districtinfos = citys.get(id).getDistrictList();
                            for (int i = 0; i < districtinfos.size(); i++) {
                                ConsigneeDistrict districtInfo = districtinfos.get(i);
                                districtList.add(districtInfo.getDistrictName());
                                districts.add(districtInfo);
                            }
                        }else{
                            // For a city with no districts, a blank row is shown and the area
                            // becomes the city cid. The district id is 0, none.
                            districtList.add("");
                            // With no districts the area falls back to the selected city's cid.
                            pcdsName.setAreaId(citys.get(id).getCid());
                            if (pcdIds != null) {
                                pcdIds.setDistrictId(0);
                            }
                        }

                        counyPicker.setData(districtList);
                        if(districtList.size()>0)
                            counyPicker.setDefault(0);

                        //防止选中位置超出列表长度
                        int lastDay = Integer.valueOf(cityPicker.getListSize());
                        if (id > lastDay) {
                            cityPicker.setDefault(lastDay - 1);
                        }
                    }

                    if (pcdIds != null) {
                        // The city id follows the selected row on every call, with or without a
                        // rebuild.
                        pcdIds.setCityId(citys.get(id).getCid());
                    }
                    pcdsName.setProvinceName(provincePicker.getSelectedText());
                    pcdsName.setCityName(cityPicker.getSelectedText());
                    pcdsName.setDistrictName(counyPicker.getSelectedText());
                    for (int i = 0; i < districts.size(); i++) {
                        ConsigneeDistrict districtInfo = districts.get(i);
                        if (districtInfo.getDistrictName().equals(counyPicker.getSelectedText())) {
                            pcdsName.setAreaId(districtInfo.getDid());
                            if (pcdIds != null) {
                                pcdIds.setDistrictId(districtInfo.getDid());
                            }
                        }
                    }

                    // Reset to -1 by the province listener, so a new province always forces a
                    // rebuild here.
                    temCityIndex = id;
                    Message message = new Message();
                    message.what = REFRESH_VIEW;
                    handler.sendMessage(message);


                } catch (IndexOutOfBoundsException e) {
                }

            }

            public void selecting(int id, String text) {
            }
        });

        counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            // Rebuilds nothing, because no other wheel depends on the district; it only clamps the
            // row and refreshes the district name and ids.
            public void endSelect(int id, String text) {

                if (text == null || text.equals(""))
                    return;
                // tempCounyIndex is never reset by the other listeners, so a repeat of the last
                // index skips only the clamp; the lookup below still runs.
                if (tempCounyIndex != id) {
                    String selectDay = provincePicker.getSelectedText();
                    if (selectDay == null || selectDay.equals(""))
                        return;
                    //防止选中位置超出列表长度
                    int lastDay = Integer.valueOf(counyPicker.getListSize());
                    if (id > lastDay) {
                        counyPicker.setDefault(lastDay - 1);
                    }
                }

                pcdsName.setDistrictName(counyPicker.getSelectedText());
                for (int i = 0; i < districts.size(); i++) {
                    ConsigneeDistrict districtInfo = districts.get(i);
                    // Same name-to-id match as in the other listeners: the last equal name wins,
                    // and a blank row leaves the area id unchanged.
                    if (districtInfo.getDistrictName().equals(counyPicker.getSelectedText())) {
                        pcdsName.setAreaId(districtInfo.getDid());
                        if (pcdIds != null) {
                            pcdIds.setDistrictId(districtInfo.getDid());
                        }
                    }
                }

                tempCounyIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            public void selecting(int id, String text) {
            }
        });

    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (onSelectingListener != null)
                        onSelectingListener.selected(true);
                    break;
            }
        }
    };


    /**
     * 回调接口
     *
     */
    public interface OnSelectingListener {

        /**
         * Called with true after each finished selection on any wheel; this class never passes
         * false.
         */
        public void selected(boolean selected);
    }

}
