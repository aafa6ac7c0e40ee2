// Stand-in for the Baidu location SDK (not served): only the scan span is used; the other options
// are accepted and not used.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setAddrType(String type) {
	}
}
