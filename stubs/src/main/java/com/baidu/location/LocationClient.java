// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves; written from the app's calls.
package com.baidu.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves and whose
 * positioning needs Baidu's servers. start() asks Android's LocationManager for its last known
 * location (with the location permission granted) and hands it to the registered listeners on
 * the main thread, with the city from Android's Geocoder when an address is asked for. With no
 * permission or no known location, no listener is told anything. Coordinates stay as the
 * platform gives them; they are not converted to the option's coordinate type.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        registerLocationListener((BDLocationListener) listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        unRegisterLocationListener((BDLocationListener) listener);
    }

    public void start() {
        started = true;
        final Location location = lastKnownLocation();
        if (location == null) {
            return;
        }
        final BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(),
                option.isNeedAddress ? cityOf(location) : null);
        handler.post(() -> {
            if (!started) {
                return;
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(bdLocation);
            }
        });
    }

    public void stop() {
        started = false;
    }

    private Location lastKnownLocation() {
        if (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private String cityOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
