/*
 * A map point, plus the bitmap used to draw it.
 */
package com.example.carhelp.baidu;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
	 LatLng getPosition();
	 BitmapDescriptor getBitmapDescriptor();
}
