// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): the SDK is not served by
// any package registry reachable here. Only the members the app calls.
package com.amap.api.location;

/**
 * One location result: error code 0 with the province of the fix, or a non-zero error code with an
 * empty province (as the real SDK reports a failed fix).
 */
public class AMapLocation {

    private final int errorCode;
    private final String province;

    AMapLocation(int errorCode, String province) {
        this.errorCode = errorCode;
        this.province = province;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }
}
