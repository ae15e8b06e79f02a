// Stand-in for the Baidu location SDK (not served by any registry): a client over Android's
// LocationManager, with Geocoder for the address, delivering fixes to its listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    // Android's LocationManager has no indoor mode, so switching it changes nothing here.
    public void startIndoorMode() {
    }

    public void stopIndoorMode() {
    }

    /** Updates follow it from the next start() or restart(); requestLocation() uses it at once. */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /** Updates every scanSpan ms; a scanSpan under 1000 ms gives fixes only on request. Does nothing when started. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        // When scanSpan is under 1000, the Baidu SDK still locates once on start, but this stub
        // delivers nothing until requestLocation() is called.
        if (option.scanSpan >= 1000) {
            for (String provider : providers()) {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
            }
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(updates);
    }

    public void restart() {
        stop();
        start();
    }

    /** Delivers the newest fix any of the mode's providers holds. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        Location best = null;
        for (String provider : providers()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            deliver(best);
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.locationMode != LocationClientOption.LocationMode.Battery_Saving && option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void deliver(Location location) {
        BDLocation fix = new BDLocation();
        fix.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        // Android's WGS84 coordinates pass through unchanged. The Baidu SDK converts them into the
        // requested coorType, while this stub only labels the fix with it.
        fix.setLatitude(location.getLatitude());
        fix.setLongitude(location.getLongitude());
        fix.setRadius(location.getAccuracy());
        fix.setCoorType(option.coorType);
        if (option.isNeedAddress) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    fix.setAddress(a.getAddressLine(0), a.getCountryName(), a.getAdminArea(), a.getLocality(),
                            a.getSubLocality(), a.getThoroughfare());
                }
            } catch (IOException e) {
                fix.setLocType(BDLocation.TypeServerError);
            }
        }
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }
}
