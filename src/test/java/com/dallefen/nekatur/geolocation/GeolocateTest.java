/*
 * Tests the map screen against the local test server: which houses appear for the default point
 * and radius, their marker icons, satellite mode and zoom from prefs, points of interest shown by
 * a checkbox, a wider radius after a far-away GPS fix, reuse of a saved position, an empty map
 * when the server is down, and the balloon a marker tap opens. Helpers read the first item's name
 * and the default marker's resource id of each overlay.
 */
package com.dallefen.nekatur.geolocation;

import static com.dallefen.nekatur.Pruebas.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.dallefen.nekatur.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import servidores.ServidorPrueba;

/** Mapa de casas rurales y puntos de interés, y el globo de cada marcador. */
@RunWith(RobolectricTestRunner.class)
public class GeolocateTest {
	/**
	 * Started in arrancar and stopped in parar around every test.
	 */
	private ServidorPrueba servidor;

	@Before
	public void arrancar() throws Exception {
		servidor = ServidorPrueba.arrancar();
	}
	@After
	public void parar() {
		servidor.parar();
	}

	private static MapView mapa(Geolocate geolocate) {
		return (MapView) geolocate.findViewById(R.id.mapview);
	}
	/**
	 * Collects the name of item 0 of each overlay, in overlay order, so each overlay counts as one
	 * point.
	 */
	private static List<String> nombres(MapView mapa) {
		List<String> nombres = new ArrayList<String>();
		for (Overlay capa : mapa.getOverlays())
			nombres.add(((MapItemizedOverlay) capa).createItem(0).getPunto().getNombre());
		return nombres;
	}
	/**
	 * Reads the overlay's private defaultMarker field by reflection and returns the drawable
	 * resource id it was made from.
	 */
	private static int icono(Overlay capa) {
		Drawable marcador = ReflectionHelpers.getField(capa, "defaultMarker");
		return shadowOf(marcador).getCreatedFromResId();
	}

	@Test
	public void casasEnElRadioYPuntosDeInteresAlMarcarlos() {
		Geolocate geolocate = abrir(Geolocate.class, null);
		MapView mapa = mapa(geolocate);
		// With default prefs, four houses lie in the radius, in this order; overlay 0 has the red
		// house icon and overlay 1 the green one.
		assertEquals(List.of("Agroturismo Urkiola", "Casa rural Zubieta", "Agroturismo Arriaga", "Casa rural Goikoetxea"), nombres(mapa));
		assertEquals(R.drawable.ico_casa_roja, icono(mapa.getOverlays().get(0)));
		assertEquals(R.drawable.ico_casa_verde, icono(mapa.getOverlays().get(1)));
		// By default the map is satellite at zoom 11.
		assertTrue(mapa.isSatellite());
		assertEquals(11, mapa.getZoomLevel());

		// Checking the box adds two point-of-interest overlays (4 to 6) with the camera icon;
		// unchecking takes the count back to 4.
		geolocate.findViewById(R.id.checkboxPuntosInteres).performClick();
		assertEquals(6, mapa.getOverlays().size());
		assertEquals("Arantzazu Sanctuary", nombres(mapa).get(4)); // en el idioma de la app
		assertEquals(R.drawable.ico_camara, icono(mapa.getOverlays().get(4)));
		geolocate.findViewById(R.id.checkboxPuntosInteres).performClick();
		assertEquals(4, mapa.getOverlays().size());
	}

	@Test
	public void vistaYZoomDeLaConfiguracion() {
		// hybrid "0" turns satellite off, and radius "5" gives zoom 13 instead of the default 11.
		prefs().edit().putString("hybrid", "0").putString("radio", "5").commit();
		MapView mapa = mapa(abrir(Geolocate.class, null));
		assertFalse(mapa.isSatellite());
		assertEquals(13, mapa.getZoomLevel());
	}

	@Test
	public void lejosDelPuntoPorDefectoSeAmpliaElRadio() {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled before setup; after a pause and resume exactly one location listener is
		// registered, not two.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ActivityController<Geolocate> geolocate = Robolectric.buildActivity(Geolocate.class).setup();
		geolocate.pause().resume(); // p. ej. al volver a la pestaña
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		MapView mapa = mapa(geolocate.get());
		Location granada = new Location(LocationManager.GPS_PROVIDER);
		granada.setLatitude(37.1773);
		granada.setLongitude(-3.5986);
		granada.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(granada);
		idle();
		// A fix far from the default point should raise the saved radius above 800, zoom out to 6,
		// center on 37.1773, which is 37177300 microdegrees, within 10, and load the house near
		// the fix.
		assertTrue(Integer.parseInt(prefs().getString("radio", "")) > 800);
		assertEquals(6, mapa.getZoomLevel());
		assertEquals(37177300, mapa.getMapCenter().getLatitudeE6(), 10);
		assertTrue(nombres(mapa).contains("Cortijo La Vega"));
	}

	@Test
	public void posicionGuardadaSeMantiene() {
		// A saved latitud and longitud become the search point, so only the house near it is
		// shown, and the saved latitude is left unchanged.
		prefs().edit().putFloat("latitud", 37.1773f).putFloat("longitud", -3.5986f).commit();
		assertEquals(List.of("Cortijo La Vega"), nombres(mapa(abrir(Geolocate.class, null))));
		assertEquals(37.1773f, prefs().getFloat("latitud", 0), 0);
	}

	@Test
	public void sinServidorElMapaQuedaVacio() {
		// With nothing listening, the map gets zero overlays; parar in @After is still called.
		servidor.parar();
		assertEquals(0, mapa(abrir(Geolocate.class, null)).getOverlays().size());
	}

	@Test
	public void globoDelMarcador() {
		MapView mapa = mapa(abrir(Geolocate.class, null));
		MapItemizedOverlay capa = (MapItemizedOverlay) mapa.getOverlays().get(0);
		List<Runnable> descargas = new ArrayList<Runnable>();
		// AsyncTasks are queued in descargas instead of run, so the balloon can be checked before
		// its photo downloads.
		ShadowPausedAsyncTask.overrideExecutor(descargas::add);
		// The tap is at item 0's exact point, and the overlay is expected to handle it.
		assertTrue(capa.onTap(capa.createItem(0).getPoint(), mapa));
		// The balloon is the last child added to the MapView.
		BalloonOverlayView<?> globo = (BalloonOverlayView<?>) mapa.getChildAt(mapa.getChildCount() - 1);
		assertEquals("Agroturismo Urkiola", ((TextView) globo.findViewById(R.id.nombre)).getText().toString());
		// The place line is expected as the locality followed by the province in brackets.
		assertEquals("Aramaio (Álava)", ((TextView) globo.findViewById(R.id.lugar)).getText().toString());
		assertNull(globo.imgcasa.getDrawable()); // la foto no se baja en el hilo principal
		// Running the queued download and then idling delivers the bitmap to the photo view.
		descargas.forEach(Runnable::run);
		idle();
		assertNotNull(((BitmapDrawable) globo.imgcasa.getDrawable()).getBitmap());

		globo.findViewById(R.id.buttonFicha).performClick();
		Intent ficha = siguienteActividad();
		assertEquals(WebViewFicha.class.getName(), ficha.getComponent().getClassName());
		// The ficha button opens WebViewFicha with the house's page in the "url" extra.
		assertEquals("http://www.rural-stays.example/mobile/Ficha.aspx?id=1", ficha.getStringExtra("url"));

		globo.findViewById(R.id.buttonLlegar).performClick();
		// The route button opens a maps URL with saddr as start and daddr as destination, each as
		// lat,lng.
		assertEquals("http://maps.google.com/maps?saddr=43.08826,-2.5459&daddr=43.10012,-2.56104", siguienteActividad().getDataString());

		globo.findViewById(R.id.close_img_button).performClick();
		// Closing hides the balloon's layout with GONE rather than removing the view.
		assertEquals(View.GONE, globo.layout.getVisibility());
	}
}
