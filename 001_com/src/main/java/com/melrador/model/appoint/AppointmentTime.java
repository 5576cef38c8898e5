/*
 * Pairs one weekStr label with its list of time-slot strings. The list is stored and returned by
 * reference, and both fields are null until set.
 */
package com.melrador.model.appoint;

import java.util.List;

public class AppointmentTime {
    private String weekStr;
    private List<String> timeSlotList;

    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }

    public List<String> getTimeSlotList() {
        return timeSlotList;
    }

    public void setTimeSlotList(List<String> timeSlotList) {
        this.timeSlotList = timeSlotList;
    }
}
