// Stand-in for the AMap search service (its server cannot be had; the served search jar is not used).
// A reverse geocode answers later, on the main thread, code 1000, an address made from the point.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint p = query.point;
		RegeocodeResult r = new RegeocodeResult(new RegeocodeAddress("纬度" + p.getLatitude() + ", 经度" + p.getLongitude()));
		new Handler(Looper.getMainLooper()).post(() -> listener.onRegeocodeSearched(r, 1000));
	}
}
