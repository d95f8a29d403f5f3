/*
 * Holds shared constants: the app name, the C2DM intent actions for push registration, receipt and
 * retry, numeric register and unregister command codes, the sender id and the HTTP endpoint where
 * devices register for notifications.
 */
package com.dallefen.nekatur.utils;

public final class Commons {
	public static final String app_name = "nekatur";
	// push notifications
	public static final String push_reg = "com.google.android.c2dm.intent.REGISTER";
	public static final String push_unreg = "com.google.android.c2dm.intent.UNREGISTER";
	public static final String push_receive = "com.google.android.c2dm.intent.RECEIVE";
	public static final String push_registration = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String push_retry = "com.google.android.c2dm.intent.RETRY";
	public static final int cmd_reg = 1;
	public static final int cmd_unreg = 2;
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	// url sistema de gestion de notificaciones para google via http
	public static final String dallefen_push_reg = "http://push.appmaker.example/register.php";

}
