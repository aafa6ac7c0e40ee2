// Stand-in for the AMap search service (its server cannot be had; the served search jar is not used).
package com.amap.api.services.route;

import java.util.List;

import com.amap.api.services.core.LatLonPoint;

public class DrivePath {
	private final List<LatLonPoint> polyline;
	private final float distance;

	DrivePath(List<LatLonPoint> polyline, float distance) {
		this.polyline = polyline;
		this.distance = distance;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	// metres
	public float getDistance() {
		return distance;
	}
}
