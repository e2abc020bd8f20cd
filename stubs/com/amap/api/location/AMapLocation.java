// Stand-in for the AMap location SDK's AMapLocation: an Android location fix with the city and address
// that Android's Geocoder gives for it (null when it gives none).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;
	private final String address;

	public AMapLocation(Location fix, String city, String address) {
		super(fix);
		this.city = city;
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(0);
	}
}
