/*
 * Wraps the AMap location SDK. getDistance is a stateless straight-line distance, while
 * startLocation and stopLocation manage at most one client held in a field. Each start tears down
 * the previous client first, and stopLocation destroys the client.
 */
package cyxf.com.hdktstudent.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

/**
 * 高德定位与距离计算
 */
public class MyAMapLocation {
    private AMapLocationClient locationClient;

    //两点间距离(米)
    public Long getDistance(double lat1, double lng1, double lat2, double lng2) {
        // The float distance is rounded to whole meters, so 12.6 becomes 13.
        return (long) Math.round(CoordinateConverter.calculateLineDistance(new DPoint(lat1, lng1), new DPoint(lat2, lng2)));
    }

    //单次定位
    public void startLocation(Context context, AMapLocationListener listener) {
        stopLocation();
        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        // The listener receives one fix, and then the client stops reporting.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(listener);
        locationClient.startLocation();
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
