/*
 * Runs for the pick-up boy: listens for location updates and keeps the last latitude and
 * longitude in the app's preferences under Constants.LAST_LAT and LAST_LONG.
 */
package com.calvolor.workforce.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.calvolor.workforce.Utils.Constants;
import com.calvolor.workforce.Utils.CryptoManager;

/**
 * Registers itself as the listener in onCreate and unregisters in onDestroy. Between the two, each
 * delivered fix overwrites the stored pair, so the preferences hold only the latest position.
 */
public class LocationUpdateService extends Service implements LocationListener {

    /**
     * Passed to every provider as the minimum time, 60000 ms or one minute, and the minimum
     * distance, 50 metres, between updates.
     */
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 50;

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only providers the device lists are asked, GPS first and then network. Both can feed
            // onLocationChanged, and whichever fix arrives last is stored.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
                if (locationManager.getAllProviders().contains(provider))
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
        } catch (SecurityException e) {
            // Without location permission, requestLocationUpdates throws SecurityException, and
            // the service stops itself rather than keep running with no updates.
            stopSelf();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Both coordinates go in one edit, so they are applied together. apply writes to disk in
        // the background without blocking the callback.
        CryptoManager.getInstance(this).getPrefs().edit()
                .putString(Constants.LAST_LAT, String.valueOf(location.getLatitude()))
                .putString(Constants.LAST_LONG, String.valueOf(location.getLongitude())).apply();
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

    @Override
    public void onDestroy() {
        // Unregistering here stops the location manager from calling a destroyed service.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
