/** Stand-in for the Baidu location SDK's LocationClientOption: whether the client may use the GPS provider. */
package com.baidu.location;

public class LocationClientOption {

    private boolean openGps;

    public LocationClientOption() {
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    boolean isOpenGps() {
        return openGps;
    }
}
