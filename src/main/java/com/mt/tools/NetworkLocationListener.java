/*
 * Receives network-provider location updates for a LocationHelper owner. It overwrites
 * networkLocation with each new fix and sets networkChanged. The provider and status callbacks
 * only log.
 */
package com.mt.tools;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class NetworkLocationListener implements LocationListener {
    final LocationHelper owner;

    NetworkLocationListener(LocationHelper owner) {
        this.owner = owner;
    }

    public void onLocationChanged(Location loc) {
        Logger.log(LocationHelper.logTag, "mNetWorkListener->onLocationChanged:" + loc.getLatitude() + "," + loc.getLongitude());
        // This listener only ever sets the flag to true and never clears it. Each fix replaces the
        // previous one.
        this.owner.networkChanged = true;
        this.owner.networkLocation = loc;
    }

    public void onProviderDisabled(String provider) {
        Logger.log(LocationHelper.logTag, "mNetWorkListener->onStatusChanged");
    }

    public void onProviderEnabled(String provider) {
        Logger.log(LocationHelper.logTag, "mNetWorkListener->onStatusChanged");
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
        Logger.log(LocationHelper.logTag, "mNetWorkListener->onStatusChanged");
    }
}
