/*
 * Round-trips coordinates through SphericalMercatorProjection on a world 256 units wide. The point
 * (0, 0) must land at the centre (128, 128), latitudes north of the equator must give y below 128,
 * and converting back and forth must agree to 1e-9.
 */
package com.example.carhelp;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.model.LatLng;
import com.example.carhelp.baidu.Point;
import com.example.carhelp.baidu.SphericalMercatorProjection;

import org.junit.Test;

public class ProjectionTest {
	@Test
	public void roundTrip() {
		SphericalMercatorProjection p = new SphericalMercatorProjection(256);
		Point c = p.toPoint(new LatLng(0, 0));
		assertEquals(128, c.x, 1e-9);
		assertEquals(128, c.y, 1e-9);
		// One point lies south of the equator at -33.86, so the check below also covers y above
		// 128.
		double[][] at = { { 39.9, 116.4 }, { -33.86, 151.21 }, { 64.1, -21.9 } };
		for (double[] l : at) {
			Point q = p.toPoint(new LatLng(l[0], l[1]));
			assertEquals(l[0] > 0, q.y < 128);
			LatLng back = p.toLatLng(q);
			assertEquals(l[0], back.latitude, 1e-9);
			assertEquals(l[1], back.longitude, 1e-9);
			Point again = p.toPoint(back);
			assertEquals(q.x, again.x, 1e-9);
			assertEquals(q.y, again.y, 1e-9);
		}
	}
}
