/*
 * Stand-in for the LLPay SDK's (com.garlevel) device fingerprint, which isn't served. It gives what
 * the system tells without permissions (maker, model, OS, screen, app) and leaves the identifiers,
 * location, cell and network fields empty.
 */
package com.garlevel.base.model;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.garlevel.base.util.ContextUtil;

public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return ContextUtil.getInstance().getContext();
    }

    public String getImei() {
        return "";
    }

    public String getImsi() {
        return "";
    }

    public String getMac() {
        return "";
    }

    public String getAppVersion() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getLatitude() {
        return "";
    }

    public String getLongitude() {
        return "";
    }

    public String getStationInfo() {
        return "";
    }

    public String getAppId() {
        return context() == null ? "" : context().getPackageName();
    }

    public String getAppName() {
        return context() == null ? "" : String.valueOf(context().getApplicationInfo().loadLabel(context().getPackageManager()));
    }

    public String getScreen() {
        if (context() == null) {
            return "";
        }
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getOsModel() {
        return Build.MODEL;
    }

    public int getOsSdk() {
        return Build.VERSION.SDK_INT;
    }

    public String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public String getNetWork() {
        return "";
    }

    public String getNetType() {
        return null;
    }

    public String getMachineId() {
        return "";
    }
}
