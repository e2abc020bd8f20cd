// Stand-in for the AMap search SDK's GeocodeSearch: reverse-geocodes through Android's Geocoder on a
// thread of its own and answers on the main thread, with code 0 when an address was found and 1 (and a
// null address) when not.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int code);

		void onGeocodeSearched(GeocodeResult result, int code);
	}

	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener answer = listener;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("GeocodeSearch") {
			@Override
			public void run() {
				String address = null;
				try {
					List<Address> found = new Geocoder(context).getFromLocation(query.point.getLatitude(),
							query.point.getLongitude(), 1);
					if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0)
						address = found.get(0).getAddressLine(0);
				} catch (Exception e) {
					Log.w("GeocodeSearch", "no address for the point", e);
				}
				final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address));
				final int code = address != null ? 0 : 1;
				main.post(new Runnable() {
					@Override
					public void run() {
						answer.onRegeocodeSearched(result, code);
					}
				});
			}
		}.start();
	}
}
