/*
 * Checks what the Application does when it starts: it saves the system language and applies a
 * saved one, stores the telephony device id, reports no user id by default, and asks for a GCM
 * REGISTER only when push is on and no gcmid is saved. Each test changes prefs and then calls
 * app().onCreate() again to see the new start-up behaviour.
 */
package com.dallefen.nekatur;

import static com.dallefen.nekatur.Pruebas.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AplicacionTest {

	@Test
	public void idiomaDelSistemaSeGuardaYElGuardadoSeAplica() {
		// The app already started once before the test, so "en" is the system language it saved at
		// that start.
		assertEquals("en", prefs().getString("lang", ""));
		prefs().edit().putString("lang", "eu").commit();
		// Starting again reads the saved "eu" and applies it to the resources' configuration.
		app().onCreate();
		assertEquals("eu", app().getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void guardaElIdDelDispositivo() {
		// The fake device id is set before onCreate, which is expected to copy it into "uuid".
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		app().onCreate();
		assertEquals("356938035643809", prefs().getString("uuid", ""));
	}

	@Test
	public void sinUsuarioNoHayUserId() {
		assertFalse(((Aplicacion) app()).existUserId());
	}

	@Test
	public void pideRegistroSoloConPushYSinGcmid() {
		// This pops the REGISTER from the first start, which is addressed to the gsf package.
		Intent register = siguienteServicio();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		prefs().edit().putString("gcmid", "reg-1").commit();
		app().onCreate();
		assertNull(siguienteServicio());
		// An empty gcmid with push "0" starts nothing either, so a request needs both push on and
		// no gcmid.
		prefs().edit().putString("gcmid", "").putString("push", "0").commit();
		app().onCreate();
		assertNull(siguienteServicio());
	}
}
