/*
 * Sends C2DM broadcasts through Pruebas.push, which runs the manifest receiver and then
 * MyIntentService.onHandleIntent on the test thread, and checks the results. A registration id is
 * saved, sent to the test server and turns push on; an unregistration undoes all three; a message
 * posts notification 1, which opens Tab at its notices tab; and SERVICE_NOT_AVAILABLE schedules a
 * RETRY alarm whose intent makes a new REGISTER.
 */
package com.dallefen.nekatur;

import static com.dallefen.nekatur.Pruebas.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import servidores.ServidorPrueba;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * A new server is started before each test and stopped after it, so registered devices never
	 * carry over from one test to the next.
	 */
	private ServidorPrueba servidor;

	@Before
	public void arrancar() throws Exception {
		servidor = ServidorPrueba.arrancar();
		// Server calls made from AsyncTasks then finish inside push(), which idles afterwards to
		// deliver their results.
		tareasEnLinea();
		siguienteServicio(); // el REGISTER del arranque
	}
	@After
	public void parar() {
		servidor.parar();
	}

	/**
	 * Builds the C2DM action with one extra, e.g. ("RECEIVE", "msg", "x") gives
	 * com.google.android.c2dm.intent.RECEIVE with msg=x.
	 */
	private static Intent c2dm(String accion, String clave, String valor) {
		return new Intent("com.google.android.c2dm.intent." + accion).putExtra(clave, valor);
	}

	@Test
	public void registroYBaja() {
		push(c2dm("REGISTRATION", "registration_id", "reg-1"));
		assertEquals("reg-1", prefs().getString("gcmid", ""));
		assertEquals("1", prefs().getString("push", ""));
		// Index 0 of the server's record is the device token.
		assertEquals("reg-1", servidor.dispositivo("nekatur", "0000")[0]);

		push(c2dm("REGISTRATION", "unregistered", "com.dallefen.nekatur"));
		assertNull(servidor.dispositivo("nekatur", "0000"));
		assertEquals("0", prefs().getString("push", ""));
		// The default "x" tells an empty stored gcmid apart from a missing key.
		assertEquals("", prefs().getString("gcmid", "x"));
	}

	@Test
	public void mensajeMuestraNotificacionQueAbreAvisos() {
		push(c2dm("RECEIVE", "msg", "Fiesta en Oñati"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("Fiesta en Oñati", n.tickerText);
		Intent abre = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Tab.class.getName(), abre.getComponent().getClassName());
		assertTrue(abre.getBooleanExtra("frompush", false));

		// A message without msg replaces notification 1 and leaves its ticker null.
		push(c2dm("RECEIVE", "url", "http://www.ruralsite.example/mobile/Aviso.aspx?id=3")); // sin msg
		assertNull(shadowOf(nm).getNotification(1).tickerText);
	}

	@Test
	public void servicioNoDisponibleReintentaConAlarma() {
		push(c2dm("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE"));
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// The RETRY is scheduled as an alarm; its PendingIntent's saved intent is sent back later
		// on.
		ShadowAlarmManager.ScheduledAlarm alarma = shadowOf(am).getNextScheduledAlarm();
		Intent retry = shadowOf(alarma.operation).getSavedIntent();
		assertEquals("com.google.android.c2dm.intent.RETRY", retry.getAction());

		push(c2dm("RETRY", "token", "otro"));
		// A RETRY with some other token starts no service, while the intent saved in the alarm
		// starts a new REGISTER to the gsf package.
		assertNull(siguienteServicio());
		push(retry);
		Intent register = siguienteServicio();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
	}
}
