/** Stand-in for the Baidu location SDK's LocationClient: reports the device's last known fix from Android's LocationManager to the registered listeners. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDAbstractLocationListener l) {
        synchronized (listeners) {
            if (l != null && !listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Posts one delivery of Android's cached last known fix, whereas the Baidu client runs a fresh
     * positioning request.
     */
    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(locate());
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        int type = BDLocation.TypeCriteriaException;
        if (manager != null) {
            if (option.isOpenGps()) {
                fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
                if (fix != null) {
                    type = BDLocation.TypeGpsLocation;
                }
            }
            if (fix == null) {
                fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
                if (fix != null) {
                    type = BDLocation.TypeNetWorkLocation;
                }
            }
        }
        result.setLocType(type);
        if (fix != null) {
            // Raw Android coordinates are copied unconverted, whereas the Baidu SDK reports them
            // in its configured coordinate system, such as gcj02 or bd09ll.
            result.setLatitude(fix.getLatitude());
            result.setLongitude(fix.getLongitude());
        }
        return result;
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void deliver(BDLocation location) {
        List<BDAbstractLocationListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<BDAbstractLocationListener>(listeners);
        }
        for (BDAbstractLocationListener l : copy) {
            l.onReceiveLocation(location);
        }
    }
}
