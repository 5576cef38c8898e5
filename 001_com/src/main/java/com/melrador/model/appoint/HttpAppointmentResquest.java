/*
 * Request body fields for an appointment, added to whatever HttpBaseRequest supplies: a name, a
 * mobile number, two numeric ids and the appointment time as a string. Each field has only a plain
 * getter and setter.
 */
package com.melrador.model.appoint;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpAppointmentResquest extends HttpBaseRequest {
    private String name;
    private String mobile;
    /**
     * Long rather than long, so either id stays null when not set instead of defaulting to 0.
     */
    private Long compositeProductId;
    private Long roomId;
    private String appointmentTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Long getCompositeProductId() {
        return compositeProductId;
    }

    public void setCompositeProductId(Long compositeProductId) {
        this.compositeProductId = compositeProductId;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }
}
