// Stand-in for the AMap location SDK's LocationManagerProxy: hands location requests on to Android's
// LocationManager ("lbs" is the network provider, GPS is added once enabled) and delivers each fix to
// the listener as an AMapLocation, with the city and address from Android's Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private final Context context;
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean gpsEnable) {
		this.gpsEnable = gpsEnable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(locate(location));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		removeUpdates(listener);
		listeners.put(listener, forward);
		List<String> providers = locationManager.getAllProviders();
		try {
			// The provider argument is ignored here, unlike the AMap SDK, which locates through
			// the provider it is given: the network provider is always asked, and GPS too after
			// setGpsEnable(true), each only if the device lists it; with GPS off, the null entry
			// matches no provider and is skipped.
			for (String name : new String[] { LocationManager.NETWORK_PROVIDER, gpsEnable ? LocationManager.GPS_PROVIDER : null }) {
				if (providers.contains(name))
					locationManager.requestLocationUpdates(name, minTime, minDistance, forward);
			}
		} catch (SecurityException e) {
			Log.w("LocationManagerProxy", "no location permission", e);
		}
	}

	private AMapLocation locate(Location location) {
		String city = null, address = null;
		try {
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
				address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
			}
		} catch (Exception e) {
			Log.w("LocationManagerProxy", "no address for the fix", e);
		}
		return new AMapLocation(location, city, address);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null)
			locationManager.removeUpdates(forward);
	}

	public void destroy() {
		for (LocationListener forward : listeners.values()) {
			locationManager.removeUpdates(forward);
		}
		listeners.clear();
	}
}
