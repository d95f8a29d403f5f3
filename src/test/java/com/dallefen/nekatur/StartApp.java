/*
 * Runs start-up as the system would and prints each step instead of asserting. It resolves the
 * launcher intent, opens the splash, polls for the activity the splash starts, lists Tab's tabs,
 * opens the current tab's page and the recursos map, then answers the start-up REGISTER with a
 * registration broadcast and prints the stored gcmid and push. Its local abrir resolves every
 * intent through the package manager, so intents that name a component and intents that give only
 * an action both open.
 */
package com.dallefen.nekatur;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TabHost;

import com.dallefen.nekatur.geolocation.Geolocate;
import com.google.android.maps.MapView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import servidores.ServidorPrueba;

/**
 * Arranque de la app como lo hace Android: la Application del manifest, la actividad LAUNCHER,
 * y la que esta abre. No es un test: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void arrancar() throws Exception {
		ServidorPrueba servidor = ServidorPrueba.arrancar();
		try {
			// This is the Application class named in the manifest, printed to show which one ran.
			Application app = RuntimeEnvironment.getApplication();
			System.out.println("Application: " + app.getClass().getName());
			Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity splash = abrir(lanzador);

			// Splash abre la pantalla principal a los 5 s
			Intent siguiente = null;
			// Up to 100 polls 100 ms apart, about 10 s, cover the splash's 5 s wait; siguiente
			// stays null if nothing starts in that time.
			for (int i = 0; i < 100 && siguiente == null; i++) {
				Thread.sleep(100);
				siguiente = shadowOf(splash).getNextStartedActivity();
			}
			System.out.println("Splash envía: " + siguiente);
			Tab tab = (Tab) abrir(siguiente);
			TabHost tabHost = tab.getTabHost();
			// The shadow's private tabSpecs field is read by reflection to list every tab in
			// order.
			List<TabHost.TabSpec> pestanas = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
			for (TabHost.TabSpec spec : pestanas)
				System.out.println("Pestaña " + shadowOf(spec).getIndicatorLabel() + " -> "
						+ shadowOf(spec).getContentAsIntent().getComponent().getClassName());
			// Opens the content of the current tab, "buscar" at start as PantallasTest checks, and
			// reads the page its WebView loaded.
			Activity actual = abrir(shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent());
			WebView web = (WebView) actual.findViewById(R.id.webview);
			System.out.println("Página: " + shadowOf(web).getLastLoadedUrl());

			// The map tab's activity is found by its "recursos" tag.
			Geolocate recursos = (Geolocate) abrir(shadowOf(shadowOf(tabHost).getSpecByTag("recursos")).getContentAsIntent());
			System.out.println("Mapa: " + ((MapView) recursos.findViewById(R.id.mapview)).getOverlays().size() + " casas cerca");
			// el servicio push contesta al REGISTER del arranque con un id de registro
			System.out.println("Push: " + Pruebas.siguienteServicio());
			// AsyncTasks run inline only from here, so the registration's server call finishes
			// inside push().
			Pruebas.tareasEnLinea();
			Pruebas.push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-start"));
			System.out.println("gcmid: " + Pruebas.prefs().getString("gcmid", "") + ", push: " + Pruebas.prefs().getString("push", ""));
		} finally {
			servidor.parar();
		}
	}

	/**
	 * Resolves the intent to an ActivityInfo, loads that class by name, builds and sets it up with
	 * the same intent, then idles the main looper so work it posted during start-up runs before it
	 * is returned.
	 */
	private static Activity abrir(Intent intent) throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
		System.out.println("Abre " + info.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(info.name);
		Activity actividad = Robolectric.buildActivity(clase, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return actividad;
	}
}
