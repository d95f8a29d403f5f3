// Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves.
// A plain view group that keeps its center, zoom, satellite mode and overlays; it draws no tiles.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 1;
	private boolean satellite;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MapController getController() {
		return controller;
	}
	public List<Overlay> getOverlays() {
		return overlays;
	}
	public void setBuiltInZoomControls(boolean on) {
	}
	public void setSatellite(boolean on) {
		satellite = on;
	}
	public boolean isSatellite() {
		return satellite;
	}
	public int getZoomLevel() {
		return zoomLevel;
	}
	public GeoPoint getMapCenter() {
		return center;
	}
	int setZoom(int zoomLevel) {
		this.zoomLevel = Math.max(1, Math.min(21, zoomLevel));
		return this.zoomLevel;
	}
	void setCenter(GeoPoint point) {
		center = point;
	}
}
