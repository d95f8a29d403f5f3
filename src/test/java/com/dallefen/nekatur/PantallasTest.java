/*
 * Tests the splash screen's timed and touch-triggered hand-off to Tab, then Tab's four tabs and
 * the starting tab chosen from intent extras. The splash tests poll for up to 8000 ms of real time
 * with esperarActividad and measure the elapsed wall-clock time.
 */
package com.dallefen.nekatur;

import static com.dallefen.nekatur.Pruebas.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import com.dallefen.nekatur.geolocation.Geolocate;

/** Splash y pantalla principal. */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

	@Test
	public void splashAbreTabTrasLaEspera() throws Exception {
		// The hand-off may take up to 8000 ms but must not come before 5000 ms.
		long inicio = System.currentTimeMillis();
		Splash splash = abrir(Splash.class, null);
		Intent tab = esperarActividad(8000);
		assertTrue(System.currentTimeMillis() - inicio >= 5000);
		// The intent names Tab by action, as the touch test shows, so it is resolved through the
		// package manager to get the class.
		assertEquals(Tab.class.getName(), app().getPackageManager().resolveActivity(tab, 0).activityInfo.name);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashUnToqueLoAdelanta() throws Exception {
		Splash splash = abrir(Splash.class, null);
		// The loading wheel is spinning as soon as the splash opens.
		assertNotNull(splash.findViewById(R.id.anim_example).getAnimation()); // la rueda gira
		long inicio = System.currentTimeMillis();
		// A single ACTION_DOWN at (10, 10) should start Tab in under 2000 ms, well before the 5000
		// ms wait ends.
		splash.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals("com.dallefen.nekatur.Tab", esperarActividad(8000).getAction());
		assertTrue(System.currentTimeMillis() - inicio < 2000);
	}

	@Test
	public void tabTieneCuatroPestanas() {
		TabHost host = abrir(Tab.class, new Intent()).getTabHost();
		ShadowTabHost sombra = shadowOf(host);
		String[] etiquetas = {"buscar", "recursos", "avisos", "config"};
		String[] textos = {"Buscar", "Recursos", "Avisos", "Config"};
		Class<?>[] actividades = {NekaturActivity.class, Geolocate.class, Notifications.class, Config.class};
		// Each tag is checked against its label and the activity its content intent starts, index
		// by index; "buscar" is the tab shown first.
		for (int i = 0; i < 4; i++) {
			TabHost.TabSpec spec = sombra.getSpecByTag(etiquetas[i]);
			assertEquals(textos[i], shadowOf(spec).getIndicatorLabel());
			assertEquals(actividades[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("buscar", host.getCurrentTabTag());
	}

	@Test
	public void tabSeAbreEnAvisosOConfig() {
		// The extra frompush=true opens the notices tab and referer "config" opens the config tab.
		assertEquals("avisos", abrir(Tab.class, new Intent().putExtra("frompush", true)).getTabHost().getCurrentTabTag());
		assertEquals("config", abrir(Tab.class, new Intent().putExtra("referer", "config")).getTabHost().getCurrentTabTag());
	}
}
