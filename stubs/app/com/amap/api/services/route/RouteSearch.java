// Stand-in for the AMap search service (its server cannot be had; the served search jar is not used).
// A drive route answers later, on the main thread, code 1000, one path: the straight line from
// start to target with its great-circle length in metres.
package com.amap.api.services.route;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class RouteSearch {
	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		LatLonPoint a = query.fromAndTo.from, b = query.fromAndTo.to;
		double f1 = Math.toRadians(a.getLatitude()), f2 = Math.toRadians(b.getLatitude());
		double h = Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2)
				* Math.pow(Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2), 2);
		DrivePath path = new DrivePath(Arrays.asList(a, b), (float) (2 * 6371000 * Math.asin(Math.sqrt(h))));
		DriveRouteResult r = new DriveRouteResult(Collections.singletonList(path), a, b);
		new Handler(Looper.getMainLooper()).post(() -> listener.onDriveRouteSearched(r, 1000));
	}
}
