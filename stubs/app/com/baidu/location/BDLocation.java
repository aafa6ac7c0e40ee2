// Stand-in for the Baidu location SDK (not served): a position; no address or city is known.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return null;
	}

	public String getCity() {
		return null;
	}
}
