// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient): the SDK is not
// served by any package registry reachable here. Only the members the app calls.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands for the device's location service. startLocation reports, on the main thread, the
 * province given by the system property {@code amap.location.province} (error code 0); when the
 * property is unset or empty it reports error code 12, the real SDK's code for a fix that failed
 * for lack of location permission or service. With onceLocation off it reports again every 2 s
 * until stopLocation.
 */
public class AMapLocationClient {

    private static final String PROVINCE_PROPERTY = "amap.location.province";
    private static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    private static final long INTERVAL_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            String province = System.getProperty(PROVINCE_PROPERTY);
            if (province == null || province.isEmpty()) {
                listener.onLocationChanged(new AMapLocation(ERROR_CODE_FAILURE_LOCATION_PERMISSION, ""));
            } else {
                listener.onLocationChanged(new AMapLocation(0, province));
            }
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        handler.removeCallbacks(report);
        listener = null;
    }
}
