// Stand-in for the AMap map SDK's AMap: the state of a MapView, which draws no map. It keeps the
// markers, the camera (centre and zoom), the settings and the my-location layer: while that layer is
// on and the view resumed, the location source is active and the fixes it hands over are kept.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	LatLng target = new LatLng(0, 0);
	float zoom = 10;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private Location myLocation;
	private OnMapLoadedListener onMapLoadedListener;
	OnMapLongClickListener onMapLongClickListener;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			target = update.target;
		if (update.zoom != null)
			zoom = update.zoom;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options, markers);
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled)
			activate();
		else if (locationSource != null)
			locationSource.deactivate();
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	void activate() {
		if (myLocationEnabled && locationSource != null)
			locationSource.activate(myLocationListener);
	}

	void deactivate() {
		if (myLocationEnabled && locationSource != null)
			locationSource.deactivate();
	}

	void loaded() {
		if (onMapLoadedListener != null)
			onMapLoadedListener.onMapLoaded();
	}
}
