/*
 * Wraps a Baidu LocationClient to deliver a single location fix through LiveData. onLocationActive
 * registers the listener and starts the client. The first fix unregisters the listener, stops the
 * client and sets the value, so each call yields one update despite the one-second scan span.
 */
package com.melrador.repository.location;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationRepository {
    private LocationClient mLocationClient;
    private MutableLiveData<BDLocation> mLocationLiveData = new MutableLiveData<BDLocation>();

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mLocationClient.unRegisterLocationListener(mListener);
            mLocationClient.stop();
            mLocationLiveData.setValue(bdLocation);
        }
    };

    public LocationRepository(Application application) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setOpenGps(true);//使用gps
        option.setCoorType("bd09ll"); //设置返回经纬度坐标类型
        option.setScanSpan(1000);   //设置发起定位请求的间隔
        option.setIsNeedAddress(true); //需要地址信息
        mLocationClient = new LocationClient(application);
        mLocationClient.setLocOption(option);
    }

    /**
     * Must be called again for each new fix, because the listener removes itself after the first
     * one; the returned LiveData keeps the last fix for observers that attach later.
     */
    public MutableLiveData<BDLocation> onLocationActive() {
        mLocationClient.registerLocationListener(mListener);
        mLocationClient.start();
        return mLocationLiveData;
    }

    public MutableLiveData<BDLocation> getLocation() {
        if (mLocationLiveData == null) {
            mLocationLiveData = new MutableLiveData<BDLocation>();
        }
        return mLocationLiveData;
    }
}
