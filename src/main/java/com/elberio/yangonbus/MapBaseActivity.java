/*
 * Provides a shared base for map screens: it connects to Google Play services, checks the device
 * location settings and the runtime location permission, and sends fused location fixes to the
 * subclass through handleLocation. Control flows from connectGoogleApi to onConnected and then to
 * startLocationUpdates, which checks the settings first and requests updates only when they are
 * satisfied. Settings and Play-services problems go through resolution screens whose results
 * return in onActivityResult and may restart that flow. The flags locationEnabled and
 * resumeLocationUpdates let updates stop in onPause and resume in onResume, and onStop disconnects
 * the client.
 */
package com.elberio.yangonbus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.elberio.mmradio.R;
import com.elberio.yangonbus.utility.PermissionUtils;

public abstract class MapBaseActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /*
     * Location request related fields
     */
    private GoogleApiClient googleApiClient;
    /**
     * Built once by createLocationRequest and reused for both the settings check and the update
     * request.
     */
    private LocationRequest locationRequest;
    /**
     * Depends on locationRequest, so createLocationRequest must run before this is built.
     */
    private LocationSettingsRequest locationSettingsRequest;

    /**
     * Blocks a second Play-services resolution flow while one is open; it is cleared when the
     * resolution result arrives or the error dialog is dismissed.
     */
    private boolean resolvingError = false;
    /**
     * True once updates have been requested after a successful settings check, and false again
     * only after removal completes or the user declines the settings change.
     */
    private boolean locationEnabled = false;
    /**
     * Records in onPause whether updates were running, so onResume knows whether to start them
     * again.
     */
    private boolean resumeLocationUpdates = false;

    /**
     * Receives every fused location fix; subclasses decide what to do with it, including whether
     * to stop further updates.
     */
    abstract void handleLocation(Location location);

    /**
     * Called once the fine-location permission is known to be held, either below Android M or
     * after it is granted.
     */
    abstract void onLocationPermitted();

    private static final int REQUEST_RESOLVE_ERROR = 1013;
    private static final int REQUEST_ENABLE_LOCATION = 1012;
    private static final int REQUEST_LOCATION_PERMISSION = 1011;

    /**
     * The code travels as the "ecode" argument so the dialog can rebuild itself from its arguments
     * when it is recreated.
     */
    private void showErrorDialog(int code) {
        // Show a dialog of an error
        ErrorDialogFragment f = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt("ecode", code);
        f.setArguments(args);
        f.show(getSupportFragmentManager(), "errordialog");
    }

    /**
     * Called by ErrorDialogFragment.onDismiss, which ends the block that onConnectionFailed set
     * when it showed the dialog.
     */
    public void onErrorDialogDismissed() {
        resolvingError = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        switch (requestCode) {
            case REQUEST_RESOLVE_ERROR:
                // Cleared whatever the outcome, so a later connection failure can start a new
                // resolution.
                resolvingError = false;
                // If it is success, continue connecting
                if (resultCode == RESULT_OK) {
                    // Connects again only if the user fixed the problem and no connection is
                    // already under way or established.
                    if (googleApiClient != null && !googleApiClient.isConnecting() && !googleApiClient.isConnected())
                        googleApiClient.connect();
                }
                break;
            // Result of the location-settings dialog started in startLocationUpdates.
            case REQUEST_ENABLE_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        locationEnabled = false;
                        break;
                    default:
                        break;
                }
                break;
            case REQUEST_LOCATION_PERMISSION:
                // Checks the permission again when the user comes back from this request code.
                checkLocationPermission();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;

        }
    }

    @Override
    public void onLocationChanged(Location location) {
        //Start updating current location
        handleLocation(location);
    }

    @Override
    public void onConnected(Bundle bundle) {
        //Connected to the Google api
        //Start location update
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        //Connection suspended
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Returns early so a failure during an open resolution does not stack a second resolution
        // screen or dialog.
        if (resolvingError) return;
        if (connectionResult.hasResolution()) {//If there is a resolution
            try {
                resolvingError = true;
                // The outcome comes back in onActivityResult under REQUEST_RESOLVE_ERROR.
                connectionResult.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent. Try again.
                googleApiClient.connect();
            }
        } else {
            // Show dialog using GoogleApiAvailability.getErrorDialog()
            showErrorDialog(connectionResult.getErrorCode());
            // Stays set until the dialog is dismissed, which calls onErrorDialogDismissed.
            resolvingError = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Must be copied before stopLocationUpdates, whose callback later sets locationEnabled to
        // false.
        resumeLocationUpdates = locationEnabled;
        stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }

        // On a grant, calling checkLocationPermission again finds the permission held and calls
        // onLocationPermitted.
        if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            checkLocationPermission();
        } else {
            // Tell the user that the location permission was denied
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    R.string.msg_denied_location_permission, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.action_enable_permission, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the system will still show the permission prompt, checkLocationPermission
                    // asks again; otherwise the rationale dialog is shown instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MapBaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        checkLocationPermission();
                    } else {
                        PermissionUtils.PermissionRationaleDialog
                                .newInstance(false).show(getSupportFragmentManager(), "");
                    }
                }
            });
            snackbar.show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //When user returns to the app after disabling location access
        if (googleApiClient != null && googleApiClient.isConnected() && resumeLocationUpdates)
            startLocationUpdates();
    }

    @Override
    protected void onStop() {
        // The client stays built, so a later connectGoogleApi reconnects the same instance instead
        // of creating a new one.
        if (googleApiClient != null) googleApiClient.disconnect();
        super.onStop();
    }


    /**
     * An <code>DialogFragment</code> to show error dialog with no title
     */
    public static class ErrorDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = getArguments().getInt("ecode");
            // Play services builds the dialog for the stored error code.
            return GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode,
                    1021);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            ((MapBaseActivity) getActivity()).onErrorDialogDismissed();
        }
    }

    /**
     * Build and initialize all the instances required for location retrieval
     */
    protected synchronized void connectGoogleApi() {
        // The client is created lazily on the first call and registers this activity for
        // connection callbacks.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
        //If not yet connected to google api, connect now
        // and start location update after connection
        if (!googleApiClient.isConnected())
            googleApiClient.connect();
            //If already connected, start location updates
        else if (!locationEnabled)
            startLocationUpdates();
    }


    /**
     * Create the {@link #locationRequest} if not created already
     */
    protected void createLocationRequest() {
        // The interval is 10000 ms, the fastest accepted rate is 5000 ms, and priority is high
        // accuracy.
        if (locationRequest != null) return;
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void buildLocationSettingsRequest() {
        // Built only once, which keeps the settings request tied to the first locationRequest.
        if (locationSettingsRequest != null) return;
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    protected void checkLocationPermission() {
        // Enable the my location layer if the permission has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, REQUEST_LOCATION_PERMISSION,
                    Manifest.permission.ACCESS_FINE_LOCATION, false);
        } else {
            // Start getting current location
            onLocationPermitted();
        }
    }

    /**
     * Start updating current location using the fused location api.
     * Check Location settings before requesting location
     */
    protected void startLocationUpdates() {
        // Does nothing until connectGoogleApi has built the client.
        if (googleApiClient == null) return;
        createLocationRequest();
        buildLocationSettingsRequest();
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest)
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        // Settings are checked asynchronously; the callback picks the next step
                        // from one of three status codes, and any other code is ignored.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                //Successfully enabled the location settings
                                //Start location update
                                try {
                                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient
                                            , locationRequest, MapBaseActivity.this);
                                } catch (SecurityException ignored) {
                                }
                                // Set even when the request throws SecurityException, because that
                                // exception is caught and ignored.
                                locationEnabled = true;
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the user
                                // a dialog.
                                try {
                                    // Show the dialog by calling startResolutionForResult(),
                                    // and check the result in onActivityResult().
                                    status.startResolutionForResult(MapBaseActivity.this, REQUEST_ENABLE_LOCATION);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                    Log.i("BusStopActivity", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Toast.makeText(MapBaseActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });

    }

    /**
     * Stop current-location updates
     */
    protected void stopLocationUpdates() {
        // When the client is not connected, nothing is removed and locationEnabled keeps its
        // value.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            locationEnabled = false;
                        }
                    });
        }
    }


}
