/*
 * A group of clustered items with one map position and an item count.
 */
package com.example.carhelp.baidu;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
    
}
