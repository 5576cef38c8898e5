/*
 * Builds small province/city/district trees and a list of days, opens CityPicPopupWindow on a
 * Robolectric activity, and simulates finger drags on its wheel views. The popup keeps the current
 * pick in two places the tests read: the PCDSName from getPcdsName and the PCDIds passed to the
 * constructor, both updated in place as the wheels move. Each drag is followed by idling the main
 * looper, so posted scroll work finishes before the asserts. The time-picker constructor reuses
 * the same wheel ids inside R.id.timepicker: the province wheel holds the days and the city wheel
 * the slots.
 */
package com.melrador.model.city;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melrador.R;
import com.melrador.model.appoint.AppointmentTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The address popup's city picker: it opens on the saved province/city/district and returns the
 * place the user scrolls to; a province without cities leaves the lower wheels blank and the area
 * falls back to the province. The store-visit popup's time picker returns the picked day and slot.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPicPopupWindowTest {

    /**
     * Each test instance gets a freshly started activity, which gives the popup a context with
     * resources.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The builders set only the id and the name plus the child list.
     */
    private static ConsigneeDistrict district(int id, String name) {
        ConsigneeDistrict d = new ConsigneeDistrict();
        d.setDid(id);
        d.setDistrictName(name);
        return d;
    }

    private static ConsigneeCity city(int id, String name, ConsigneeDistrict... districts) {
        ConsigneeCity c = new ConsigneeCity();
        c.setCid(id);
        c.setCityName(name);
        // Wrapped in a new ArrayList, so the popup gets a growable list rather than the fixed-size
        // Arrays.asList view.
        c.setDistrictList(new ArrayList<>(Arrays.asList(districts)));
        return c;
    }

    private static ConsigneeProvince province(int id, String name, ConsigneeCity... cities) {
        ConsigneeProvince p = new ConsigneeProvince();
        p.setPid(id);
        p.setProvinceName(name);
        p.setCityList(new ArrayList<>(Arrays.asList(cities)));
        return p;
    }

    /**
     * The saved selection the popup opens on; the popup also rewrites this same object after a
     * scroll.
     */
    private static PCDIds ids(int province, int city, int district) {
        PCDIds ids = new PCDIds();
        ids.setProvinceId(province);
        ids.setCityId(city);
        ids.setDistrictId(district);
        return ids;
    }

    /** Drags a wheel up by one row, as a finger would. */
    private static void scrollOneRowUp(View wheel) {
        scrollOneRow(wheel, 1);
    }

    /** Drags a wheel one row up (1) or down (-1). */
    private static void scrollOneRow(View wheel, int direction) {
        long t = SystemClock.uptimeMillis();
        // One row is taken as 36 dp in pixels, signed by direction; at density 2 a row up is a 72
        // px move.
        float rowHeight = direction * 36 * wheel.getResources().getDisplayMetrics().density;
        // Down, move and up share the down time t, with event times 50 ms apart, all at x 10. y
        // starts at 100 and ends rowHeight above it, so a positive direction drags upward and the
        // wheel moves on to the next item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 - rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100 - rowHeight, 0));
        // Idles the main looper so the wheel's settle and change callbacks run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnTheSavedPlaceAndReturnsThePickedOne() {
        List<ConsigneeProvince> data = Arrays.asList(
                province(32, "江苏", city(3201, "南京", district(320102, "玄武区")),
                        city(3202, "无锡", district(320205, "锡山区"), district(320206, "惠山区"))),
                province(33, "浙江", city(3301, "杭州", district(330102, "上城区"))));
        // Opens on 无锡's second district rather than on the first entries, so the first asserts
        // show the saved ids are honoured.
        PCDIds ids = ids(32, 3202, 320206);
        CityPicPopupWindow popup = new CityPicPopupWindow(activity, ids, data, v -> { });

        PCDSName name = popup.getPcdsName();
        assertEquals("江苏", name.getProvinceName());
        assertEquals("无锡", name.getCityName());
        assertEquals("惠山区", name.getDistrictName());
        assertEquals(320206, (int) name.getAreaId());

        // One row on the province wheel selects 浙江, and the city and district reset to its first
        // entries, 杭州 and 上城区.
        scrollOneRowUp(popup.getContentView().findViewById(R.id.citypicker).findViewById(R.id.province));
        assertEquals("浙江", name.getProvinceName());
        assertEquals("杭州", name.getCityName());
        assertEquals("上城区", name.getDistrictName());
        assertEquals(330102, (int) name.getAreaId());
        // The caller's PCDIds object now holds the new pick as well.
        assertEquals(33, (int) ids.getProvinceId());
        assertEquals(3301, (int) ids.getCityId());
        assertEquals(330102, (int) ids.getDistrictId());
    }

    @Test
    public void provinceWithoutCitiesFallsBackToTheProvince() {
        ConsigneeProvince empty = province(81, "香港");
        List<ConsigneeProvince> data = Arrays.asList(
                province(32, "江苏", city(3201, "南京", district(320102, "玄武区"))), empty);
        PCDIds ids = ids(32, 3201, 320102);
        CityPicPopupWindow popup = new CityPicPopupWindow(activity, ids, data, v -> { });

        // On 香港 the city wheel is empty: the city name is the empty string and the area id falls
        // back to the province id, 81.
        scrollOneRowUp(popup.getContentView().findViewById(R.id.citypicker).findViewById(R.id.province));
        PCDSName name = popup.getPcdsName();
        assertEquals("香港", name.getProvinceName());
        assertEquals("", name.getCityName());
        assertEquals(81, (int) name.getAreaId());
        assertEquals(0, (int) ids.getCityId()); // none, not 南京's
        assertEquals(0, (int) ids.getDistrictId());
    }

    /**
     * One day of the time picker: a week label and its slots.
     */
    private static AppointmentTime day(String week, String... slots) {
        AppointmentTime time = new AppointmentTime();
        time.setWeekStr(week);
        time.setTimeSlotList(Arrays.asList(slots));
        return time;
    }

    @Test
    public void timePickerReturnsThePickedDayAndSlot() {
        // The trailing boolean selects the time-picker constructor; the first day and its first
        // slot start selected, reported as day and slot joined by a space.
        CityPicPopupWindow popup = new CityPicPopupWindow(activity,
                Arrays.asList(day("周六", "9:00-12:00", "14:00-18:00"), day("周日", "10:00-12:00", "13:00-17:00")),
                v -> { }, true);
        assertEquals("周六 9:00-12:00", popup.getAppointTime());

        // The day wheel carries the province id inside timepicker; moving it resets the slot to
        // the new day's first one.
        scrollOneRowUp(popup.getContentView().findViewById(R.id.timepicker).findViewById(R.id.province));
        assertEquals("周日 10:00-12:00", popup.getAppointTime());
        // The slot wheel, with the city id, moves only within the chosen day.
        scrollOneRowUp(popup.getContentView().findViewById(R.id.timepicker).findViewById(R.id.city));
        assertEquals("周日 13:00-17:00", popup.getAppointTime());
    }
}
