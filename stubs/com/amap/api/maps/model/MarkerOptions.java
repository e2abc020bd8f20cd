// Stand-in for the AMap map SDK's MarkerOptions: where a marker goes and what its info window says.
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng position;
	String title;
	float anchorU = 0.5f, anchorV = 1f;

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
