// Stand-in for the AMap search service (its server cannot be had; the served search jar is not used).
package com.amap.api.services.route;

public class BusRouteResult {
}
