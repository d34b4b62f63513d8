/*
 * Takes one location reading when the object is built. The constructor checks permission and asks
 * each enabled provider for its last known fix, and the getters then only report what was found.
 * Nothing updates it later, so a fix that arrives after construction is seen only by a new
 * instance. Callers check canGetLocation, and may call showSettingsAlert to send the user to the
 * location settings.
 */
package com.brilabex.mess.service;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * The device's last known location, from the GPS provider or else the network one. Without the
 * location permission, or with no provider on, no location can be had.
 */
public class LocationTrack {
    private final Context mContext;
    private boolean canGetLocation;
    private Location location;

    public LocationTrack(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        // Either fine or coarse permission is enough. With neither, canGetLocation stays false and
        // location stays null, so both getters return 0.0.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried before network. An enabled provider with no cached fix falls through to the
        // next one, so canGetLocation can be true while location is still null.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return;
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Returns 0.0 whenever no fix was found, even when canGetLocation is true.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS is not Enabled!");
        alertDialog.setMessage("Do you want to turn on GPS?");
        // Yes opens the system location settings. This instance is not re-read when the user comes
        // back, so only a new LocationTrack sees a provider turned on there.
        alertDialog.setPositiveButton("Yes", (dialog, which) ->
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
        alertDialog.setNegativeButton("No", (dialog, which) -> dialog.cancel());
        alertDialog.show();
    }
}
