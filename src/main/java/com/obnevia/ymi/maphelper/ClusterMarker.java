package com.obnevia.ymi.maphelper;

/**
 * An entry of the map page's marker list (MappageFragment.markerItems); the page only declares the
 * list, the clusters themselves are drawn by MarkerClusterManager.
 */
public class ClusterMarker {
}
