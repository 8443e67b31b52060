// Stand-in for Google Play services' location API (not available here): see stubs/README.md.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;

/** Locations and location settings come from Android's own LocationManager. */
public final class LocationServices {
    public static final Api API = new Api("location");
    public static final SettingsApi SettingsApi = new SettingsApi();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Settings are satisfied while a GPS or network provider is enabled. */
    public static final class SettingsApi {
        /**
         * The request is ignored and only the GPS and network providers are checked;
         * RESOLUTION_REQUIRED opens the system location settings screen instead of the real in-app
         * dialog.
         */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                           LocationSettingsRequest request) {
            LocationManager manager = locationManager(client);
            boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Status status = enabled ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                    : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    }

    /** Hands the enabled providers' locations to a listener until it is removed. */
    public static final class FusedLocationProviderApi {
        private final HashMap<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                            final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener forward = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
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
            listeners.put(listener, forward);
            LocationManager manager = locationManager(client);
            // Only providers enabled at this moment are registered, and fastestInterval serves as
            // the minimum time; interval and priority are ignored, unlike in the fused provider.
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, request.fastestInterval, 0, forward, Looper.getMainLooper());
            }
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS, null));
        }

        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = listeners.remove(listener);
            if (forward != null) {
                locationManager(client).removeUpdates(forward);
            }
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS, null));
        }
    }
}
