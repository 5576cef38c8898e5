/*
 * Declares the analytics hooks the app calls: user login, logout and registration, page and click
 * events with a string property map, page property updates, and activity resume and pause
 * notifications.
 */
package com.melrador.service.analytice;

import android.app.Activity;

import java.util.Map;

public abstract interface Analyser {
    
    public abstract void login(String userId, String loginName);
    
    public abstract void logout();
    
    public abstract void register(String userId);
    
    public abstract void onPageEvent(String addPageid, String pageTitle, Map<String, String> properties);
    
    public abstract void onClickEvent(String addActionId, String actionLable, Map<String, String> properties);
    
    public abstract void updatePageProperties(Map<String, String> properties);
    
    public abstract void onActivityResume(Activity activity);
    
    public abstract void onActivityPause(Activity activity);
}
