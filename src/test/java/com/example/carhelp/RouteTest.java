/*
 * Checks that XianLuGuiHuaActivity draws one driving route ending at the latitude and longitude in
 * its Intent, and centres the camera between the ends. Polylines are read from the map's internals
 * by reflection. The expected ends are Baidu coordinates converted with the SDK's
 * CoordinateConverter.
 */
package com.example.carhelp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amap.api.interfaces.IPolyline;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RouteTest extends AppTest {
	static Object field(Object o, String name) {
		// Walks up from the runtime class so that fields declared in a superclass are found.
		// NoSuchFieldException only moves the search one class up.
		for (Class<?> c = o.getClass();; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
	}

	/** The polylines drawn on the map, from the map2d 6.0.0 SDK's overlay list. */
	static List<IPolyline> polylines(AMap map) {
		List<IPolyline> l = new ArrayList<IPolyline>();
		// Follows a fixed chain of field names into the map object and keeps only IPolyline
		// entries, so other overlays in the same list are ignored.
		for (Object o : (List<?>) field(field(field(field(map, "a"), "a"), "f"), "c"))
			if (o instanceof IPolyline) l.add((IPolyline) o);
		return l;
	}

	/** Asserts that the point is the given Baidu place in AMap's coordinates, as the map keeps it (rounded). */
	static void assertAt(double lat, double lng, LatLng p) {
		CoordinateConverter c = new CoordinateConverter();
		c.from(CoordinateConverter.CoordType.BAIDU);
		c.coord(new LatLng(lat, lng));
		// The point is converted the same way the map converts it, then compared at 1e-5 because
		// the map stores rounded coordinates.
		LatLng e = c.convert();
		assertEquals(e.latitude, p.latitude, 1e-5);
		assertEquals(e.longitude, p.longitude, 1e-5);
	}

	@Test
	public void driveRouteDrawn() throws Exception {
		login("1", "0");
		XianLuGuiHuaActivity a = start(XianLuGuiHuaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				XianLuGuiHuaActivity.class).putExtra("latitude", 39.92).putExtra("longitude", 116.38));
		AMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
		waitUntil(() -> polylines(map).size() == 1);
		List<LatLng> p = polylines(map).get(0).getPoints();
		// The first point must match 39.9, 116.4, where the route starts, and the last must match
		// the Intent's 39.92, 116.38.
		assertAt(39.9, 116.4, p.get(0));
		assertAt(39.92, 116.38, p.get(p.size() - 1));
		LatLng c = map.getCameraPosition().target;
		// The camera target must be the midpoint of the drawn ends to within 1e-4, averaging the
		// converted points and not the Baidu inputs.
		assertEquals((p.get(0).latitude + p.get(p.size() - 1).latitude) / 2, c.latitude, 1e-4);
		assertEquals((p.get(0).longitude + p.get(p.size() - 1).longitude) / 2, c.longitude, 1e-4);
	}
}
