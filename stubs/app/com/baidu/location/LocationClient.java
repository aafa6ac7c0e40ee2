// Stand-in for the Baidu location SDK (not served): start() hands the listener, on the main
// thread, the device's last known location from android's LocationManager (GPS, else network),
// and again every scan span while started when the span is 1000 ms or more; stop() ends that.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private int span;
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l == null)
				l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (l != null && listener != null)
				listener.onReceiveLocation(new BDLocation(l.getLatitude(), l.getLongitude()));
			if (span >= 1000)
				handler.postDelayed(this, span);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		if (this.listener == listener)
			this.listener = null;
	}

	public void setLocOption(LocationClientOption option) {
		span = option.scanSpan;
	}

	public void start() {
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	public void stop() {
		handler.removeCallbacks(fix);
	}
}
