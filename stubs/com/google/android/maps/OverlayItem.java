// Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves.
package com.google.android.maps;

/** A marker's point; title and snippet are taken as the real API takes them, and not shown. */
public class OverlayItem {
	protected final GeoPoint mPoint;

	/**
	 * Title and snippet are dropped; the real OverlayItem keeps them for getTitle and getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.mPoint = point;
	}
	public GeoPoint getPoint() {
		return mPoint;
	}
}
