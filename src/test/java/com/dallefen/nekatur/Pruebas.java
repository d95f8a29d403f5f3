package com.dallefen.nekatur;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Ayudas comunes de los tests. */
public final class Pruebas {
	private Pruebas() {
	}
	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}
	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	/** Las llamadas al servidor de las AsyncTask se hacen en el momento; su resultado llega con idle(). */
	public static void tareasEnLinea() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}
	public static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		// setup() takes the activity through create, start and resume, so views exist and pages
		// are loaded.
		return Robolectric.buildActivity(clase, intent).setup().get();
	}
	public static Intent siguienteActividad() {
		// Each call takes one intent off the queue; null once none is left.
		return shadowOf(app()).getNextStartedActivity();
	}
	/** Espera a que se pida abrir una actividad, hasta ms milisegundos. */
	public static Intent esperarActividad(long ms) throws InterruptedException {
		Intent intent = siguienteActividad();
		// Polls every 20 ms; gives null if nothing arrives within ms.
		for (long fin = System.currentTimeMillis() + ms; intent == null && System.currentTimeMillis() < fin; intent = siguienteActividad())
			Thread.sleep(20);
		return intent;
	}
	public static Intent siguienteServicio() {
		return shadowOf(app()).getNextStartedService();
	}
	/** Un broadcast del servicio push: llega al receiver del manifest, que lo pasa a MyIntentService. */
	public static MyIntentService push(Intent broadcast) {
		// Robolectric only records started services, so the service is built and onHandleIntent is
		// called here by hand.
		app().sendOrderedBroadcast(broadcast, null);
		idle();
		Intent intent = siguienteServicio();
		MyIntentService servicio = Robolectric.buildService(MyIntentService.class, intent).create().get();
		servicio.onHandleIntent(intent);
		// The second idle delivers what the service posted to the main thread.
		idle();
		return servicio;
	}
}
