/*
 * Stand-in for the Baidu location SDK's client (not served by Maven Central). Nothing is measured:
 * the position is a setting. It is the latitude and longitude the app has stored
 * (SharedPreferencesUtils), else the stub_location_* values of the app's resources
 * (res/values/stub_settings.xml). start() reports it to the listeners on the main thread, once or,
 * with a scan span of 1000 ms or more, every span until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.logical.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                mainThread.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainThread.post(report);
    }

    public void stop() {
        started = false;
        mainThread.removeCallbacks(report);
    }

    private BDLocation currentLocation() {
        Resources res = context.getResources();
        Double latitude = parse(SharedPreferencesUtils.getLatitude(context));
        Double longitude = parse(SharedPreferencesUtils.getLongitude(context));
        if (latitude == null || longitude == null) {
            latitude = parse(res.getString(R.string.stub_location_latitude));
            longitude = parse(res.getString(R.string.stub_location_longitude));
        }
        String city = option.isNeedAddress ? res.getString(R.string.stub_location_city) : null;
        if (latitude == null || longitude == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0d, 0d, 0f, null);
        }
        Double radius = parse(res.getString(R.string.stub_location_radius));
        return new BDLocation(BDLocation.TypeOffLineLocation, latitude, longitude,
                radius == null ? 0f : radius.floatValue(), city);
    }

    private static Double parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
