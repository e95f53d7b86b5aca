// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClientOption): the SDK is not
// served by any package registry reachable here. Only the members the app calls.
package com.amap.api.location;

/**
 * Location request settings. The stand-in has no GPS, Wi-Fi or network positioning, so mode,
 * address, Wi-Fi scan and mock settings change nothing; onceLocation decides between one result
 * per start and one every 2 s.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    private boolean onceLocation = false;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public void setWifiActiveScan(boolean wifiActiveScan) {
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        return this;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }
}
