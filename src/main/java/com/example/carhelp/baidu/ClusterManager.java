/*
 * Groups four listener interfaces, for clicks and info-window clicks on clusters and on single
 * items. The two click callbacks return a boolean; the info-window callbacks return nothing.
 */
package com.example.carhelp.baidu;

public class ClusterManager<T extends ClusterItem> {

	public interface OnClusterClickListener<T extends ClusterItem> {
		boolean onClusterClick(Cluster<T> cluster);
	}

	public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
		void onClusterInfoWindowClick(Cluster<T> cluster);
	}

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
		void onClusterItemInfoWindowClick(T item);
	}
}
