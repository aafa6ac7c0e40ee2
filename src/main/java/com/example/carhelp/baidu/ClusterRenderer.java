/*
 * Draws clusters on a map. onAdd and onRemove bracket the renderer's lifetime, onClustersChanged
 * receives each new cluster set, and the setters attach click handlers for clusters, items and
 * their info windows.
 */
package com.example.carhelp.baidu;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {

    void onAdd();

    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void onRemove();
    
    void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener);

    void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener);

    void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener);
    
    void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener);
}
