/*
 * Tests the three web screens: the search page in NekaturActivity, the notices page and
 * WebViewFicha. They check the URL each one loads, including the lang query taken from prefs, and
 * how each WebViewClient handles links: dial and mail intents, the complex-fb and complex-tw
 * links, off-site pages sent to a view intent, and same-site pages loaded in place.
 */
package com.dallefen.nekatur;

import static com.dallefen.nekatur.Pruebas.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import com.dallefen.nekatur.geolocation.WebViewFicha;

/** Páginas web: buscador, avisos y ficha. */
@RunWith(RobolectricTestRunner.class)
public class PaginasTest {
	/**
	 * Search page URL with no query; the tests append "?lang=..." or "?q=..." to it.
	 */
	private static final String BUSCADOR = "http://www.turismo-rural.example/mobile/Buscador.aspx";

	private static WebView web(Activity actividad, int id) {
		return (WebView) actividad.findViewById(id);
	}
	/**
	 * Asserts that the client takes the URL over itself, then pops the activity it started, which
	 * is null when the page stayed in the WebView.
	 */
	private static Intent enlace(WebView web, String url) {
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		return siguienteActividad();
	}

	@Test
	public void buscadorCargaConIdioma() {
		// With lang "en" the URL gains "?lang=en"; with an empty lang it gets no query at all.
		assertEquals(BUSCADOR + "?lang=en", shadowOf(web(abrir(NekaturActivity.class, null), R.id.webview)).getLastLoadedUrl());
		prefs().edit().putString("lang", "").commit();
		assertEquals(BUSCADOR, shadowOf(web(abrir(NekaturActivity.class, null), R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void buscadorEnlaces() {
		NekaturActivity buscador = abrir(NekaturActivity.class, null);
		WebView web = web(buscador, R.id.webview);
		Intent tel = enlace(web, "tel:943000000");
		assertEquals(Intent.ACTION_DIAL, tel.getAction());
		assertEquals("tel:943000000", tel.getDataString());

		Intent correo = enlace(web, "mailto:info@nekatur.example?subject=hola");
		assertEquals(Intent.ACTION_CHOOSER, correo.getAction());
		Intent send = correo.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"info@nekatur.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// A complex- link carries an app URI and a web URL joined by "__"; with no app to handle
		// it, the web URL after "__" is opened.
		assertEquals("http://facebook.example/nekatur", enlace(web, "complex-fb:fb://page/1__http://facebook.example/nekatur").getDataString());
		String tw = "complex-tw:twitter://user?screen_name=nekatur__http://twitter.example/nekatur";
		assertEquals("http://twitter.example/nekatur", enlace(web, tw).getDataString());
		// After an activity with a MAIN/LAUNCHER filter is added for this package, the same link
		// opens the app URI before "__" instead.
		ComponentName app = new ComponentName("com.twitter.android", "com.twitter.android.StartActivity");
		ShadowPackageManager pm = shadowOf(buscador.getPackageManager());
		pm.addActivityIfNotPresent(app);
		IntentFilter lanzador = new IntentFilter(Intent.ACTION_MAIN);
		lanzador.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(app, lanzador);
		assertEquals("twitter://user?screen_name=nekatur", enlace(web, tw).getDataString());

		// A URL on the search page's own site starts no activity and is loaded in the same
		// WebView.
		assertNull(enlace(web, BUSCADOR + "?q=casa"));
		assertEquals(BUSCADOR + "?q=casa", shadowOf(web).getLastLoadedUrl());
		// With canGoBack forced true, the back key is expected to call goBack on the WebView
		// exactly once.
		shadowOf(web).setCanGoBack(true);
		buscador.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void avisosCargaYEnlaces() {
		// The controller is kept so the test can pause and resume the same activity.
		ActivityController<Notifications> avisos = Robolectric.buildActivity(Notifications.class).setup();
		WebView web = web(avisos.get(), R.id.notifications);
		assertEquals("http://www.ruralsite.example/mobile/Notificaciones.aspx?lang=en", shadowOf(web).getLastLoadedUrl());
		prefs().edit().putString("lang", "eu").commit();
		// After lang changes, a pause and resume reloads the page with lang=eu.
		avisos.pause().resume();
		assertEquals("http://www.ruralsite.example/mobile/Notificaciones.aspx?lang=eu", shadowOf(web).getLastLoadedUrl());
		assertEquals(Intent.ACTION_DIAL, enlace(web, "tel:943000000").getAction());
		// A page on another host goes to an ACTION_VIEW intent with the same URL.
		Intent fuera = enlace(web, "http://www.otro.example/mobile/x.aspx");
		assertEquals(Intent.ACTION_VIEW, fuera.getAction());
		assertEquals("http://www.otro.example/mobile/x.aspx", fuera.getDataString());
		// A page on the notices site stays in the WebView.
		assertNull(enlace(web, "http://www.ruralsite.example/mobile/Aviso.aspx?id=3"));
		assertEquals("http://www.ruralsite.example/mobile/Aviso.aspx?id=3", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void fichaCargaLaUrlYSeCierra() {
		String url = "http://www.rural-stays.example/mobile/Ficha.aspx?id=1";
		// The page is opened with the URL in the "url" extra and loads it unchanged; the close
		// button finishes the activity.
		WebViewFicha ficha = abrir(WebViewFicha.class, new Intent().putExtra("url", url));
		assertEquals(url, shadowOf(web(ficha, R.id.webview_ficha)).getLastLoadedUrl());
		ficha.findViewById(R.id.close_img_button_ficha).performClick();
		assertTrue(ficha.isFinishing());
	}
}
