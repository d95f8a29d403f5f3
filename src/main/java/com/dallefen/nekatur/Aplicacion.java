/*
 * Runs once per process start. On the first launch it saves the phone's device id as the "uuid"
 * preference, then requests push registration, then applies the saved language or saves the system
 * language. It shares its state with Config and MyIntentService through the default shared
 * preferences, using the keys "uuid", "push", "gcmid" and "lang". It also holds a user id in
 * memory, and as a web-service listener its only visible reaction is an error toast.
 */
package com.dallefen.nekatur;

import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.dallefen.nekatur.utils.Commons;
import com.dallefen.nekatur.utils.IAsyncWSListener;

import java.util.Locale;

public class Aplicacion extends Application implements IAsyncWSListener {

	private String lastLat;
	private String lastLon;
	private String GCM_ID;
	private String userId;
	ProgressDialog dialog;

	@Override
	public void onCreate(){
		super.onCreate();
		// obtenemos un identificador unico para la instalacion
		if (!isInitiated()) {
			TelephonyManager tManager =
				(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
			String s_uuid = tManager.getDeviceId();
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = settings.edit();
			// salvamos dicho valor en las preferencias
			editor.putString("uuid", s_uuid);
			editor.commit();    	
		}

		// This runs on every start, but pushregister sends nothing once a gcmid is stored or push
		// is off.
		pushregister();

		// para configuracion inicial del lenguaje a usar
		Configuration config = getResources().getConfiguration();
		Locale curr_loc = config.locale;
		//por defecto el idioma del sistema
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// "empty" is a marker default: a Locale built from it reports language "empty", which
		// means no language was ever saved.
		Locale locale = new Locale(settings.getString("lang", "empty"));

		if (!locale.getLanguage().equals("empty")) {
			// si hay elemento en preferencias, se usa
			Locale.setDefault(locale);
			config.locale = locale;
		}
		else {
			// si no lo hay, se usa el idioma del sistema y se salva
			SharedPreferences.Editor editor = settings.edit();
			// salvamos dicho valor en las preferencias
			editor.putString("lang", curr_loc.getLanguage().split("_")[0]);
			editor.commit(); 
		}

		// In the else branch config still holds the system locale, so this only reapplies it.
		getBaseContext().getResources().updateConfiguration(config, 
				getBaseContext().getResources().getDisplayMetrics());     	
	}
	
	public void setUserId(String id) {
		this.userId = id;
	}
	public String getUserId_2() {
		return this.userId;
	}
	public boolean existUserId() {
		if (this.userId != null && this.userId.length() != 0) return true;
		else return false;
	}
	private boolean isInitiated() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String str_uuid = settings.getString("uuid", "");
		if (str_uuid.equals("")) return false;
		else return true;
	}
	/**
	 * Skipped when a gcmid is already stored or "push" is not "1". Because "push" defaults to "1",
	 * a fresh install registers. MyIntentService stores the resulting id as "gcmid" after the
	 * server answers 200.
	 */
	public void pushregister() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String push = settings.getString("push", "1");
		if (settings.getString("gcmid", "").equals("") && push.equals("1")){
			Intent regIntent = new Intent(Commons.push_reg);
			regIntent.setPackage("com.google.android.gsf");
			regIntent.putExtra("app", PendingIntent.getBroadcast(this, 0,
		            new Intent(), 0));
			regIntent.putExtra("sender", Commons.SENDER_ID);
			startService(regIntent);
		}
	}
	/**
	 * Sends without any check. The "push" and "gcmid" preferences are cleared later by
	 * MyIntentService when the server answers 204.
	 */
	public void pushunregister() {
		Intent regIntent = new Intent(Commons.push_unreg);
		regIntent.setPackage("com.google.android.gsf");
	    regIntent.putExtra("app", PendingIntent.getBroadcast(this, 0,
	            new Intent(), 0));
	    startService(regIntent);
	}
	@Override
	public void onTaskComplete(String r) {
		
	}
	@Override
	public void onTaskComplete(int r) {
		
	}
	@Override
	public void onTaskComplete() {
		
	}
	@Override
	public void startLoading() {
		
	}
	@Override
	public void stopLoading() {
		
	}
	@Override
	public void showError() {
		Toast toast = Toast.makeText(getApplicationContext(), "Error de conexión", 1500);
		toast.show();				
	}
}
