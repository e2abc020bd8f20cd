/*
 * Shows a map where the user picks a location to send back to the caller. A point passed in
 * through intent extras gets a pin and the camera centres on it; with no such point, the first
 * location fix centres the map on the user. Long-pressing the map reverse-geocodes the pressed
 * point and moves the single pin there. The fields latitude, longitude and address act as the
 * shared current selection. Sending asks whether to use the latest fix or the pin, then lets the
 * user edit the address in a dialog before returning latitude and longitude as strings plus the
 * address.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.utils.ComponentUtils;
import com.zenmerix.cuiduoduo.widget.ActionSheet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 地图定位
 * 
 */
@EActivity(R.layout.activity_edit_address_map)
public class EditAddressMapActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, AMap.OnMapLoadedListener {
	@ViewById
	MapView mapView;

	@ViewById
	TextView actionbar_title, actionbar_right_text, actionbar_left_text;

	@ViewById
	ImageView locateUserIcon;

	@Bean
	ApplicationBean applicationBean;

	/**
	 * Kept from onCreate because MapView.onCreate has to receive it, and that can only happen in
	 * afterViews once mapView is bound.
	 */
	private Bundle savedInstanceState;
	private LocationManagerProxy mAMapLocationManager;
	private AMap aMap;
	/**
	 * Handed over by the map in activate; locateUser pushes fixes through it so the map draws the
	 * user's position.
	 */
	private LocationSource.OnLocationChangedListener mListener;

	/**
	 * Makes only the first fix after launch recentre the map on the user.
	 */
	private boolean isFirst = true;
	/**
	 * True when the caller passed a point. It stops fixes from moving the camera and makes
	 * setUpMap and onMapLoaded show that point.
	 */
	private boolean isLocate = false;

	@Extra
	double latitude, longitude;
	@Extra
	String address;
	/**
	 * The one pin on the map, replaced on each successful long press; option 1 of send is refused
	 * while it is null.
	 */
	private Marker mMarker;
	/**
	 * Latest fix from the location manager, null until one arrives; option 0 of send and
	 * locateUser depend on it.
	 */
	private AMapLocation userAMapLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
	}

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("定位");
		actionbar_right_text.setText("发送");
		// Any positive coordinate counts as a preset point. With no extras both fields stay 0, so
		// nothing is preset; a point whose coordinates are both zero or negative is also treated
		// as unset.
		if (latitude > 0 || longitude > 0) {
			isLocate = true;
		}
		aMap = mapView.getMap();
		// Passes the saved state on so the map view can restore itself; the matching lifecycle
		// calls are in onResume, onPause, onDestroy and onSaveInstanceState.
		mapView.onCreate(savedInstanceState);
		setUpMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates stop on every pause; deactivate nulls the manager, so a later activate
		// builds a new one.
		deactivate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	/**
	 * Sets zoom 18 and the controls, and makes this activity the map's location source so the map
	 * calls activate and deactivate. It also registers the load and long-press listeners and drops
	 * the preset pin when isLocate is set.
	 */
	private void setUpMap() {
		UiSettings settings = aMap.getUiSettings();
		settings.setZoomControlsEnabled(false);
		settings.setCompassEnabled(true);
		settings.setScaleControlsEnabled(true);
		settings.setScaleControlsEnabled(true);
		// 缩放比例
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		// 设置定位监听
		aMap.setLocationSource(this);
		// 自带的定位按钮
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(final LatLng latLng) {
				// A new GeocodeSearch is made on each long press; its answer arrives later on the
				// listener, which still holds the pressed latLng.
				GeocodeSearch geocodeSearch = new GeocodeSearch(
						EditAddressMapActivity.this);
				LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,
						latLng.longitude);
				geocodeSearch
						.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

							public void onRegeocodeSearched(
									RegeocodeResult result, int code) {
								// A failed search brings no address; the previous pin stays.
								if (result == null || result.getRegeocodeAddress() == null) {
									return;
								}
								// The old pin is destroyed before the new one is added, so at most
								// one pin exists.
								if (mMarker != null) {
									mMarker.destroy();
								}
								RegeocodeAddress regeocodeAddress = result
										.getRegeocodeAddress();
								// The formatted address comes from the geocoder, but the stored
								// coordinates are those of the pressed point.
								address = regeocodeAddress.getFormatAddress();
								latitude = latLng.latitude;
								longitude = latLng.longitude;
								MarkerOptions markerOptions = getMarkerOptions(
										latitude, longitude, address);
								mMarker = aMap.addMarker(markerOptions);
								mMarker.showInfoWindow();
							}

							public void onGeocodeSearched(GeocodeResult result,
									int code) {

							}
						});
				// latLonPoint参数表示一个Latlng，第二参数表示范围多少米，GeocodeSearch.AMAP表示是国测局坐标系还是GPS原生坐标系
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
						GeocodeSearch.AMAP);

				geocodeSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
			}
		});

		if (isLocate) {
			MarkerOptions markerOptions = getMarkerOptions(latitude, longitude,
					address);
			mMarker = aMap.addMarker(markerOptions);
			mMarker.showInfoWindow();
			changeCenterPoint(latitude, longitude);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		userAMapLocation = aLocation;
		// With a preset point the camera stays on it. Otherwise only the first fix calls
		// locateUser, and later fixes only refresh userAMapLocation.
		if (!isLocate && isFirst) {
			locateUser();
			isFirst = false;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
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

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The manager is created once; calling activate while it exists only swaps the listener.
		// Updates come from "lbs" at most every 60 * 1000 = 60000 ms or every 10 m of movement.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 参数：定位provider，时间间隔（毫秒），距离间隔（米），定位监听者
			mAMapLocationManager.requestLocationData(
					"lbs", 60 * 1000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onMapLoaded() {
		// Once the map has loaded and has its size, the camera is framed on the preset point using
		// bounds of that single point with 10 px padding.
		if (isLocate) {
			LatLng latlng = new LatLng(latitude, longitude);
			LatLngBounds bounds = new LatLngBounds.Builder().include(latlng)
					.build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		}
	}

	@Click(R.id.actionbar_right_text)
	void clickSend() {
		String[] titles = { "用户最新的位置", "大头针的位置" };
		ComponentUtils.showActionSheet(this, titles,
				new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						// Index 0 replaces the selection with the latest fix. Index 1 keeps the
						// pin's selection as it is. Any other index skips the switch and sends the
						// current fields.
						switch (index) {
						case 0:
							if (userAMapLocation == null) {
								applicationBean.showToast("发送定位失败，未能获取您的当前位置");
								return;
							}
							latitude = userAMapLocation.getLatitude();
							longitude = userAMapLocation.getLongitude();
							address = userAMapLocation.getAddress();
							break;
						case 1:
							// Refused until a preset point or a long press has placed the pin.
							if (mMarker == null) {
								applicationBean.showToast("发送定位失败，请长按地图定位");
								return;
							}
							break;
						}
						final Intent intent = new Intent();
						// Coordinates are sent as strings made by concatenation, so 39.9 becomes
						// "39.9".
						intent.putExtra("latitude", "" + latitude);
						intent.putExtra("longitude", "" + longitude);
						final EditText addressEidtText = new EditText(EditAddressMapActivity.this);
						addressEidtText.setText(address);
						new AlertDialog.Builder(EditAddressMapActivity.this)
								.setTitle("请填写地址")
								.setView(addressEidtText)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Only the positive button sets the result and
												// closes the screen. Cancelling leaves the screen
												// open, but with index 0 the fields have already
												// been overwritten by the fix.
												address = addressEidtText.getText().toString();
												intent.putExtra("address",
														address);
												setResult(RESULT_OK,
														intent);
												finish();
											}
										}).setNegativeButton("取消", null).show();
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {

					}
				});

	}

	@Click(R.id.locateUserIcon)
	void locateUser() {
		// The icon switches to its selected look even without a fix; the camera moves only once
		// userAMapLocation is set.
		locateUserIcon.setImageResource(R.drawable.locate_user_selected);
		if (userAMapLocation != null) {
			// Sending the fix through mListener is what draws the user's position on the map.
			mListener.onLocationChanged(userAMapLocation);
			double mLatitude = userAMapLocation.getLatitude();
			double mLongitude = userAMapLocation.getLongitude();
			changeCenterPoint(mLatitude, mLongitude);
		}

	}

	private void changeCenterPoint(double mLatitude, double mLongitude) {
		LatLng latLng = new LatLng(mLatitude, mLongitude);
		// changeLatLng moves only the centre and keeps the current zoom.
		CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
		aMap.moveCamera(cameraUpdate);
	}

	private MarkerOptions getMarkerOptions(double latitude, double longitude,
			String title) {
		LatLng latLng = new LatLng(latitude, longitude);
		final MarkerOptions markerOptions = new MarkerOptions();
		// With the anchor at (0.5, 0.5) the icon's middle sits on the point. A title is set only
		// when the address is non-empty, so the info window has text only when there is an
		// address.
		markerOptions.anchor((float) 0.5, (float) 0.5);
		markerOptions.position(latLng);
		if (!TextUtils.isEmpty(title)) {
			markerOptions.title(title);
		}
		return markerOptions;
	}
}
