/*
 * Request that adds a gender text to the common fields the base class fills in at construction.
 */
package com.melrador.logic.http;

/**
 * 个人信息修改请求
 */
public class PersoanlHttpBaseRequest extends HttpBaseRequest {
    private String gender;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
