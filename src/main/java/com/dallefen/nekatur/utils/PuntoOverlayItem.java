package com.dallefen.nekatur.utils;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.dallefen.nekatur.beans.Punto;

/**
 * Elemento del mapa que lleva consigo los datos del punto
 */
public class PuntoOverlayItem extends OverlayItem {
	private Punto punto;

	public PuntoOverlayItem(GeoPoint point, Punto punto) {
		super(point, punto.getNombre(), punto.getPoblacion());
		this.punto = punto;
	}
	public Punto getPunto() {
		return punto;
	}
}
