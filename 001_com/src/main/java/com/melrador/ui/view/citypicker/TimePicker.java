/*
 * Reuses the city_picker layout as a two-wheel chooser for day and time slot, hiding the third
 * wheel. After inflation, setTimeData fills the day wheel with one row per AppointmentTime and the
 * slot wheel with the first day's slots, then installs listeners. A new day reloads the slot wheel
 * with that day's slots, and both listeners rebuild appointTime from the current day text, a space
 * and the slot text. Each finished selection posts REFRESH_VIEW to the handler.
 */
package com.melrador.ui.view.citypicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melrador.R;
import com.melrador.model.appoint.AppointmentTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择器
 *
 */
public class TimePicker extends LinearLayout {

    private ScrollerNumberPicker dayPicker;
    private ScrollerNumberPicker timePicker;
    /**
     * The third wheel of the shared layout; it is hidden in onFinishInflate and setTimeData gives
     * it no data.
     */
    private ScrollerNumberPicker noUsePicker;

    private Context context;
    private OnSelectingListener onSelectingListener;
    /**
     * -1 so that the first endSelect on each wheel always takes the reload and clamp branch.
     */
    private int tempDayIndex = -1;
    private int tempTimeIndex = -1;
    private static final int REFRESH_VIEW = 0x001;//通知选择变化
    /**
     * appointTime is always appointDay + " " + appointHour; for example, day "Mon" and slot
     * "09:00-10:00" give "Mon 09:00-10:00".
     */
    private String appointDay;
    private String appointHour;
    private String appointTime;

    public TimePicker(Context context) {
        super(context);
        this.context = context;
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Null until setTimeData runs; after that it holds the last combined value.
     */
    public String getAppointTime() {
        return appointTime;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater.from(getContext()).inflate(R.layout.city_picker,
                this);

        dayPicker = (ScrollerNumberPicker) findViewById(R.id.province);
        timePicker = (ScrollerNumberPicker) findViewById(R.id.city);
        noUsePicker = (ScrollerNumberPicker) findViewById(R.id.couny);
        // GONE, so the two remaining wheels share the row width.
        noUsePicker.setVisibility(View.GONE);
    }

    /**
     * appointmentTimeList must be non-empty, because the first entry's slots fill the time wheel;
     * its order sets the day rows, so a day wheel index maps straight to a list index.
     */
    public void setTimeData(final List<AppointmentTime> appointmentTimeList) {
        ArrayList<String> weekList = new ArrayList<>();
        ArrayList<String> timeList = new ArrayList<>();
        for(AppointmentTime appointmentTime:appointmentTimeList){
            weekList.add(appointmentTime.getWeekStr());
        }
        // Copied into a new list so the wheel gets its own ArrayList.
        List<String> timeSlotList = appointmentTimeList.get(0).getTimeSlotList();
        for(String timeSlot:timeSlotList){
            timeList.add(timeSlot);
        }

        dayPicker.setData(weekList);
        dayPicker.setDefault(0);
        timePicker.setData(timeList);
        timePicker.setDefault(0);


        // The starting texts are read back from the wheels after setDefault(0), so they match the
        // rows shown.
        appointDay = dayPicker.getSelectedText();
        appointHour = timePicker.getSelectedText();
        appointTime = appointDay+" "+appointHour;

        dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            public void endSelect(int id, String text) {
                if (text == null || text.equals(""))
                    return;
                // Slots reload only for a new day index, and the check below skips the reload when
                // the slot wheel shows nothing.
                if (tempDayIndex != id) {
                    System.out.println("endselect");
                    String selectHour = timePicker.getSelectedText();
                    if (selectHour == null || selectHour.equals(""))
                        return;

                    ArrayList<String> timeSlotList = new ArrayList<>();
                    // id indexes appointmentTimeList directly, because the day rows were added in
                    // list order.
                    for (String timeSlot:appointmentTimeList.get(id).getTimeSlotList()){
                        timeSlotList.add(timeSlot);
                    }
                    timePicker.setData(timeSlotList);
                    timePicker.setDefault(0);

                    //防止选中位置超出列表长度
                    int lastDay = Integer.valueOf(dayPicker.getListSize());
                    if (id > lastDay) {
                        dayPicker.setDefault(lastDay - 1);
                    }
                }
                // Both parts are read after any reload, so appointHour becomes the new day's first
                // slot.
                appointDay = dayPicker.getSelectedText();
                appointHour = timePicker.getSelectedText();
                appointTime = appointDay+" "+appointHour;
                tempDayIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            public void selecting(int id, String text) {
            }
        });

        timePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            public void endSelect(int id, String text) {
                if (text == null || text.equals(""))
                    return;
                // The slot list does not depend on anything else, so a new index only needs the
                // clamp check and a non-blank day.
                if (tempTimeIndex != id) {
                    String selectDay = dayPicker.getSelectedText();
                    if (selectDay == null || selectDay.equals(""))
                        return;
                    //防止选中位置超出列表长度
                    int lastDay = Integer.valueOf(timePicker.getListSize());
                    if (id > lastDay) {
                        timePicker.setDefault(lastDay - 1);
                    }
                }
                // Only the hour part changes; appointDay keeps the value set by setTimeData or the
                // day listener.
                appointHour = timePicker.getSelectedText();
                appointTime = appointDay+" "+appointHour;
                tempTimeIndex = id;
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

        public void selected(boolean selected);
    }

}
