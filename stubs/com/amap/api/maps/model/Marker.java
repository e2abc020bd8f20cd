// Stand-in for the AMap map SDK's Marker: a marker kept in its map's list until destroyed.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final MarkerOptions options;
	private final List<Marker> markers;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, List<Marker> markers) {
		this.options = options;
		this.markers = markers;
		markers.add(this);
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void destroy() {
		markers.remove(this);
	}
}
