// Stand-in for the AMap map SDK's MapView: a plain view that draws no map. Its AMap keeps the state;
// the map counts as loaded at the first layout, and a long press is a long click at the camera centre.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;

public class MapView extends View {
	private final AMap map = new AMap();
	private boolean loaded;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (map.onMapLongClickListener != null)
					map.onMapLongClickListener.onMapLongClick(map.target);
				return true;
			}
		});
	}

	public AMap getMap() {
		return map;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!loaded) {
			loaded = true;
			map.loaded();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("amap_zoom")) {
			map.target = new LatLng(savedInstanceState.getDouble("amap_latitude"), savedInstanceState.getDouble("amap_longitude"));
			map.zoom = savedInstanceState.getFloat("amap_zoom");
		}
	}

	public void onResume() {
		map.activate();
	}

	public void onPause() {
		map.deactivate();
	}

	public void onDestroy() {
		map.markers.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDouble("amap_latitude", map.target.latitude);
		outState.putDouble("amap_longitude", map.target.longitude);
		outState.putFloat("amap_zoom", map.zoom);
	}
}
