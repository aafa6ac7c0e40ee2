// Stand-in for the Baidu location SDK (not served): the options are accepted and not used.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int span) {
	}

	public void setAddrType(String type) {
	}
}
