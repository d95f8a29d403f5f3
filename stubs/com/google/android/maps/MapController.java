// Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves.
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}
	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}
}
