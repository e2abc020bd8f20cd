// Stand-in for the AMap map SDK's UiSettings: the map's control switches, kept as set.
package com.amap.api.maps;

public class UiSettings {
	boolean zoomControlsEnabled = true, compassEnabled, scaleControlsEnabled, myLocationButtonEnabled;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
