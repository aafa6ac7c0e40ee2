/*
 * Converts between latitude/longitude and square Mercator coordinates whose side is the world
 * width, with the origin at the top-left.
 */
package com.example.carhelp.baidu;

import com.baidu.mapapi.model.LatLng;

public class SphericalMercatorProjection {
    final double mWorldWidth;

    public SphericalMercatorProjection(double worldWidth) {
        mWorldWidth = worldWidth;
    }

    public Point toPoint(LatLng latLng) {
        // Longitude -180 maps to 0, 0 maps to 0.5, and 180 maps to 1.
        double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // Latitude 0 gives siny 0 and log(1) = 0, so y = 0.5, the vertical centre; northern
        // latitudes give smaller y.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;
        return new Point(x * mWorldWidth, y * mWorldWidth);
    }

    public LatLng toLatLng(Point point) {
        double x = point.x / mWorldWidth - 0.5;
        double lng = x * 360;

        double y = .5 - (point.y / mWorldWidth);
        // Inverse of toPoint: y = 0 gives 90 - 2·atan(1) in degrees, which is latitude 0.
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);
        return new LatLng(lat, lng);
    }
}
