// Stand-in for the Baidu map SDK (not served).
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
}
