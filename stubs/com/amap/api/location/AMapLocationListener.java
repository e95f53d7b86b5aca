// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationListener): the SDK is not
// served by any package registry reachable here. Only the members the app calls.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
