/*
 * Wraps the list of AppointmentTime entries. The getter returns the stored list itself, which is
 * null until setAppointmentTimeList is called.
 */
package com.melrador.model.appoint;

import java.util.List;

public class HttpAppointmentTimeResponse {
    private List<AppointmentTime> appointmentTimeList;

    public List<AppointmentTime> getAppointmentTimeList() {
        return appointmentTimeList;
    }

    public void setAppointmentTimeList(List<AppointmentTime> appointmentTimeList) {
        this.appointmentTimeList = appointmentTimeList;
    }
}
