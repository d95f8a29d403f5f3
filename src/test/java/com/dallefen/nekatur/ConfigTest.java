/*
 * Works the Config screen's controls and checks what each one stores or sends: the radius bar and
 * hybrid checkbox write prefs, the push checkbox alternates UNREGISTER and REGISTER, and choosing
 * the second language saves it, applies it, sends it to the test server and reopens Tab at its
 * config tab.
 */
package com.dallefen.nekatur;

import static com.dallefen.nekatur.Pruebas.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servidores.ServidorPrueba;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void radioEHibridoSeGuardan() {
		Config config = abrir(Config.class, null);
		SeekBar barra = (SeekBar) config.findViewById(R.id.seekBar1);
		barra.setProgress(120);
		// The test calls onStopTrackingTouch itself, as the end of a real drag would, and expects
		// both the pref and the label to read 120.
		config.onStopTrackingTouch(barra);
		assertEquals("120", prefs().getString("radio", ""));
		assertEquals("120", ((TextView) config.findViewById(R.id.radiovalue)).getText().toString());
		config.findViewById(R.id.hybridcheck).performClick();
		// One click from the starting state stores hybrid as "0".
		assertEquals("0", prefs().getString("hybrid", ""));
	}

	@Test
	public void pushSeDaDeBajaYDeAlta() {
		Config config = abrir(Config.class, null);
		siguienteServicio(); // el REGISTER del arranque
		config.findViewById(R.id.pushcheck).performClick();
		// Each click toggles push, so the first one unregisters and the second registers again.
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", siguienteServicio().getAction());
		config.findViewById(R.id.pushcheck).performClick();
		assertEquals("com.google.android.c2dm.intent.REGISTER", siguienteServicio().getAction());
	}

	@Test
	public void idiomaSeGuardaSeEnviaYReabreTab() throws Exception {
		ServidorPrueba servidor = ServidorPrueba.arrancar();
		try {
			// AsyncTasks now run inline, so the language update reaches the server inside the
			// test.
			tareasEnLinea();
			Config config = abrir(Config.class, null);
			((Spinner) config.findViewById(R.id.spinner)).setSelection(1);
			// setSelection(1) picks the second language; idle() runs the selection handling and
			// the task's result on the main looper.
			idle();
			assertEquals("eu", prefs().getString("lang", ""));
			assertEquals("eu", Locale.getDefault().getLanguage());
			// dispositivo returns {token, lang}, so index 1 is the language the app sent.
			assertEquals("eu", servidor.dispositivo("nekatur", "0000")[1]);
			assertTrue(config.isFinishing());
			Intent tab = siguienteActividad();
			assertEquals(Tab.class.getName(), tab.getComponent().getClassName());
			assertEquals("config", tab.getStringExtra("referer"));
		} finally {
			servidor.parar();
		}
	}
}
