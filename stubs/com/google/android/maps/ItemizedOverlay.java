// Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A layer of markers: a tap within a finger's width of an item's point taps that item. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private static final int FINGER_PX = 24;
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}
	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}
	protected boolean onTap(int index) {
		return false;
	}
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// microdegrees a pixel at this zoom on a 256 px Mercator tile
		double tolerance = FINGER_PX * 360e6 / (256 << mapView.getZoomLevel());
		for (int i = 0; i < items.size(); i++) {
			GeoPoint q = items.get(i).getPoint();
			if (Math.abs(q.getLatitudeE6() - p.getLatitudeE6()) <= tolerance
					&& Math.abs(q.getLongitudeE6() - p.getLongitudeE6()) <= tolerance) {
				return onTap(i);
			}
		}
		return false;
	}
}
