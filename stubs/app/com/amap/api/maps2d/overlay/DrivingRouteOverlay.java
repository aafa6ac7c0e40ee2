// Stand-in for AMap's DrivingRouteOverlay (shipped with the AMap demos, not in the map2d jar):
// draws a drive path on the map2d AMap with its own API.
package com.amap.api.maps2d.overlay;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay {
	private final AMap map;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private Marker startMarker, endMarker;
	private Polyline polyline;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		points.add(toLatLng(start));
		for (LatLonPoint p : path.getPolyline())
			points.add(toLatLng(p));
		points.add(toLatLng(end));
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	/**
	 * Unlike the AMap demo overlay, which draws each drive step and uses its own start and end
	 * icons, this draws one blue line and two default markers.
	 */
	public void addToMap() {
		startMarker = map.addMarker(new MarkerOptions().position(points.get(0)).title("起点"));
		endMarker = map.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title("终点"));
		polyline = map.addPolyline(new PolylineOptions().addAll(points).color(Color.BLUE).width(10));
	}

	public void removeFromMap() {
		if (startMarker != null) {
			startMarker.remove();
			endMarker.remove();
			polyline.remove();
			startMarker = null;
		}
	}

	public void zoomToSpan() {
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (LatLng p : points)
			b.include(p);
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
	}
}
