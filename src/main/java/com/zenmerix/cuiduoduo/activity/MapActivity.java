/*
 * Shows a target location taken from intent extras on an AMap map, tracks the user's own position,
 * and offers turn-by-turn navigation through installed map apps or a web page. After the views are
 * bound, afterViews forwards the saved state to the MapView and calls setUpMap, which registers
 * this activity as the map's location source and as its load listener. Location fixes from
 * activate are only stored in userAMapLocation. The two locate buttons later move the camera to
 * the stored fix or to the target, and the nav button feeds both points into startNav, which
 * builds an action sheet of choices.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.utils.CommonUtils;
import com.zenmerix.cuiduoduo.utils.ComponentUtils;
import com.zenmerix.cuiduoduo.widget.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_map)
public class MapActivity extends BaseActivity implements LocationSource, AMapLocationListener,
		AMap.OnMapLoadedListener {
	// 地图控制器
	private AMap aMap;
	// 地图控件
	@ViewById
	MapView mapView;
	@ViewById
	TextView actionbar_left_text;
	@ViewById
	TextView actionbar_title;

	@ViewById
	ImageView locateTargetIcon;
	@ViewById
	ImageView locateUserIcon;
	@ViewById
	ImageView locateNavIcon;

	@Extra
	double latitude;
	@Extra
	double longitude;
	@Extra
	String address;

	/**
	 * True only when the extras carried target coordinates; it decides whether the target marker
	 * is drawn, the camera is fitted on map load, and navigation is allowed.
	 */
	private boolean isLocate = false;

	@Bean
	ApplicationBean applicationBean;

	/**
	 * Callback the map passes to activate; locateUser pushes the stored fix through it so the blue
	 * location dot appears.
	 */
	private OnLocationChangedListener mListener;

	private LocationManagerProxy mAMapLocationManager;

	/**
	 * Latest fix from the location manager; it stays null until the first update arrives, and
	 * locateUser and locateNav both check for that.
	 */
	private AMapLocation userAMapLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept because mapView is injected only after the layout is bound, so mapView.onCreate has
		// to run later, in afterViews.
		this.savedInstanceState = savedInstanceState;
	}

	private Bundle savedInstanceState;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);

		actionbar_title.setText("位置");
		// Double extras default to 0 when absent, so a missing target leaves both at 0 and
		// isLocate false; for example, latitude 31.2 and longitude 121.5 set it true.
		if (latitude > 0 || longitude > 0)
			isLocate = true;
		aMap = mapView.getMap();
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
		// Stops location updates and releases the manager while the screen is hidden; deactivate
		// nulls the manager, so a later activate builds a new one.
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

	private void setUpMap() {

		// 设置按钮
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setScaleControlsEnabled(true);

		mUiSettings.setScaleControlsEnabled(true);

		// Starts at street-level zoom before any target or user position is applied.
		CameraUpdate mCameraUpdate = CameraUpdateFactory
				.zoomTo(18.0f);
		aMap.moveCamera(mCameraUpdate);

		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		// Turning the location layer on makes the map call activate, which starts location
		// requests through this class.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

		aMap.setOnMapLoadedListener(this);// 设置页面加载完成监听

		// 这里直接定位到目的地
		if (isLocate)
			locateTarget();
	}

	protected MarkerOptions getMarkerOptions(double latitude, double longitude, String title) {
		LatLng position = new LatLng(latitude, longitude);
		MarkerOptions options = new MarkerOptions();
		// Centres the marker icon on the coordinate instead of pinning its bottom edge there.
		options.anchor(0.5f, 0.5f);
		options.position(position);
		if (!TextUtils.isEmpty(title)) {
			options.title(title);
		}
		return options;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The fix is only stored here; nothing moves the camera or the dot until the user taps the
		// locate-user button.
		userAMapLocation = amapLocation;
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
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// Guards against registering a second request if the map calls activate again while
		// updates are still running.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);

			// 网络定位，间隔60秒，距离10米
			mAMapLocationManager.requestLocationData("lbs", 60 * 1000,
					10, this);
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

	/**
	 * Runs once the map has its size; fitting bounds built from the single target point, with 10
	 * px padding, recentres on the target.
	 */
	@Override
	public void onMapLoaded() {
		if (isLocate) {
			LatLng position = new LatLng(latitude, longitude);
			LatLngBounds bounds = new LatLngBounds.Builder().include(position).build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		}

	}

	@Click(R.id.locateUserIcon)
	void locateUser() {
		locateTargetIcon.setImageResource(R.drawable.locate_target);
		locateUserIcon.setImageResource(R.drawable.locate_user_selected);
		if (userAMapLocation != null) {
			// Only reached with a stored fix, and it assumes activate has already set mListener.
			mListener.onLocationChanged(userAMapLocation);// 显示系统小蓝点
			changeCenterPoint(userAMapLocation.getLatitude(), userAMapLocation.getLongitude());
		}
	}

	@Click(R.id.locateTargetIcon)
	void locateTarget() {
		locateTargetIcon.setImageResource(R.drawable.locate_target_selected);
		locateUserIcon.setImageResource(R.drawable.locate_user);
		MarkerOptions options = getMarkerOptions(latitude, longitude, address);
		// Each tap adds another marker at the target with the address as its info-window title.
		Marker marker = aMap.addMarker(options);
		marker.showInfoWindow();
		changeCenterPoint(latitude, longitude);
	}

	@Click(R.id.locateNavIcon)
	void locateNav() {
		// 开始导航
		if (isLocate && userAMapLocation != null) {
			startNav(userAMapLocation.getLatitude(), userAMapLocation.getLongitude(),
					userAMapLocation.getAddress(), latitude, longitude, address);
		} else {
			if (!isLocate) {
				applicationBean.showToast("卖家没有设置地址不能导航");
			} else {
				applicationBean.showToast("定位失败");
			}
		}

	}

	/**
	 * Pans without changing zoom, so the zoom chosen by the user or by setUpMap stays.
	 */
	protected void changeCenterPoint(double latitude, double longitude) {
		LatLng position = new LatLng(latitude, longitude);
		CameraUpdate cu = CameraUpdateFactory.changeLatLng(position);
		aMap.moveCamera(cu);
	}

	/**
	 * Parallel structures: a label at position n in items matches the Intent stored under key n in
	 * itemsIntent, and the action sheet's click index is used as that key.
	 */
	ArrayList<String> items = new ArrayList<String>();
	Map<Integer, Intent> itemsIntent = new HashMap<Integer, Intent>();

	private void startNav(double currentLatitude, double currentLongitude, String currentAddress,
			double targetLatitude, double targetLongitude, String targetAddress) {
		// items is rebuilt on each call, while itemsIntent keys are simply overwritten starting
		// from 0.
		items.clear();
		// Counts the app options added so far, and so gives the key for the next intent.
		int index = 0;
		if (CommonUtils.isAppInstalled(this, "com.autonavi.minimap"))// 高德地图客户端
		{
			items.add("使用高德地图导航");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?" + "sourceApplication="
					+ "softname" + "&slat=" + currentLatitude + "&slon=" + currentLongitude + "&sname=" + Uri.encode(currentAddress)
					+ "&dlat=" + targetLatitude + "&dlon=" + targetLongitude + "&dname=" + Uri.encode(targetAddress)
					+ "&dev=0" + "&m=0&t=1"));
			intent.setPackage("com.autonavi.minimap");
			itemsIntent.put(index, intent);
			index++;
		}
		if (CommonUtils.isAppInstalled(this, "com.google.android.apps.maps")) {
			// 谷歌地图
			items.add("使用谷歌地图导航");
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr=" + currentLatitude + ","
							+ currentLongitude + "&daddr=" + targetLatitude + "," + targetLongitude
							+ "&hl=zh"));
			intent.addFlags(0);
			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			itemsIntent.put(index, intent);
			index++;
		}
		if (CommonUtils.isAppInstalled(this, "com.baidu.BaiduMap")) {
			try {
				// The URI is parsed before the label is added, so a parse failure adds neither
				// label nor intent and the indices stay aligned.
				Intent intent = Intent
						.parseUri(
								"intent://map/direction?origin=latlng:" + currentLatitude + ","
										+ currentLongitude + "|name:" + Uri.encode(currentAddress) + "&destination=latlng:"
										+ targetLatitude + "," + targetLongitude + "|name:" + Uri.encode(targetAddress)
										+ "&mode=driving&coord_type=gcj02&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
								Intent.URI_INTENT_SCHEME);
				items.add("使用百度地图导航");
				itemsIntent.put(index, intent);
				index++;
			} catch (Exception e) {
				applicationBean.showToast("打开百度地图时发生了错误");
			}
		}
		// 网页版地图

		items.add("使用网页地图导航");
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr=" + currentLatitude + ","
						+ currentLongitude + "&daddr=" + targetLatitude + "," + targetLongitude + "&hl=zh"));
		itemsIntent.put(index, intent);
		// index + 1 equals the number of labels; for example, with only Google Maps installed
		// index is 1, so the array holds 2 labels: Google and web.
		ComponentUtils.showActionSheet(this, items.toArray(new String[index + 1]),
				new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						// The tapped position is the key into itemsIntent, which maps it back to
						// the intent built for that label.
						startActivity(itemsIntent.get(index));

					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

					}
				});
	}

}
