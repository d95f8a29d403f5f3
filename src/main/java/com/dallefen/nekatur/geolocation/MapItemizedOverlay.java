/*
 * Keeps a MapView's point markers in its own list and hands them to the ItemizedOverlay base,
 * which copies them through size and createItem on each populate. When the base matches a tap to
 * an index, onTap fills one shared balloon with that item.
 */
package com.dallefen.nekatur.geolocation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.dallefen.nekatur.utils.PuntoOverlayItem;

import java.util.ArrayList;

/**
 * Capa de marcadores del mapa: al pulsar uno se muestra su globo con los datos
 */
public class MapItemizedOverlay extends ItemizedOverlay<PuntoOverlayItem>
{
	private ArrayList<PuntoOverlayItem> items = new ArrayList<PuntoOverlayItem>();
	private Context contexto;
	private MapView mapView;
	private BalloonOverlayView<PuntoOverlayItem> globo;
	private int alturaMarcador;

	public MapItemizedOverlay(Drawable marcador, Context contexto, MapView mapView)
	{
		super(marcador);
		this.contexto = contexto;
		this.mapView = mapView;
		this.alturaMarcador = marcador.getIntrinsicHeight();
	}

	public void addOverlay(PuntoOverlayItem item)
	{
		items.add(item);
		// Without this the base keeps its old copy, and taps never reach the new item.
		populate();
	}

	@Override
	protected PuntoOverlayItem createItem(int i)
	{
		return items.get(i);
	}

	@Override
	public int size()
	{
		return items.size();
	}

	@Override
	protected boolean onTap(int index)
	{
		// The balloon is built and added to the map only on the first tap; later taps reuse it
		// with new data.
		if (globo == null) {
			globo = new BalloonOverlayView<PuntoOverlayItem>(contexto, alturaMarcador);
			mapView.addView(globo);
		}
		globo.setData(items.get(index), contexto);
		return true;
	}
}
