/*
 * Finds a device position and stores it, together with an address looked up for it, in the
 * SaveUser application object. GetLocation uses a cached fix when either provider has one and only
 * registers for updates when neither does. save writes latitude and longitude at once and fills
 * currentAddress later from a background thread, so readers can see coordinates before the
 * address. The app needs location permission, or LocationManager throws SecurityException.
 */
package com.welnefen.commom.util.baidumap;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;

/** Puts the device's position, and the server's address for it, into SaveUser. **/
public class GetAppLacation {

	/**
	 * Takes the last known fix of the GPS provider, else of the network provider, else the next
	 * update of either.
	 */
	public void GetLocation(Context context) {
		// The application object must be a SaveUser, or this cast throws.
		final SaveUser saveUser = (SaveUser) context.getApplicationContext();
		final LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix != null) {
			save(saveUser, fix);
			// Returning here means no updates are registered at all.
			return;
		}
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// One listener serves both providers, so removing it on the first fix stops
				// updates from both.
				manager.removeUpdates(this);
				save(saveUser, location);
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
		// A minTime and minDistance of 0 ask for every update; callbacks run on the main looper,
		// so this method can be called from any thread.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener,
				Looper.getMainLooper());
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener,
				Looper.getMainLooper());
	}

	/** stores the position, then fetches its address off the main thread **/
	private void save(final SaveUser saveUser, Location fix) {
		final double lat = fix.getLatitude();
		final double lng = fix.getLongitude();
		saveUser.setLatitude(lat);
		saveUser.setLongitude(lng);
		// getaddressFromDW runs on a new thread, so currentAddress is set some time after the
		// coordinates.
		new Thread() {
			@Override
			public void run() {
				saveUser.setCurrentAddress(HttpClientHelper.getInstance().getaddressFromDW(
						String.valueOf(lat), String.valueOf(lng)));
			}
		}.start();
	}
}
