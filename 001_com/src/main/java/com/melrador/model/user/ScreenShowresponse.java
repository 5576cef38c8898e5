/*
 * Response holding one int screenShow value, which reads 0 until set.
 */
package com.melrador.model.user;

public class ScreenShowresponse {
    private int screenShow;
    
    public int getScreenShow() {
        return screenShow;
    }
    public void setScreenShow(int screenShow) {
        this.screenShow = screenShow;
    }
    
}
