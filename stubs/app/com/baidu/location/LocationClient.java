// Stand-in for the Baidu location SDK (not served): start() hands the listener, on the main
// thread, the device's last known location from android's LocationManager (GPS, else network).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private BDLocationListener listener;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (l == null)
			l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (l == null || listener == null)
			return;
		final BDLocation b = new BDLocation(l.getLatitude(), l.getLongitude());
		final BDLocationListener to = listener;
		new Handler(Looper.getMainLooper()).post(() -> to.onReceiveLocation(b));
	}
}
