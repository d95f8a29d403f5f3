/*
 * Background handler for push messaging. It takes registration results, incoming messages and
 * delayed retry alarms, one intent at a time on the IntentService worker thread. Each start is
 * expected to come through runIntentInService, which takes a shared partial wake lock that
 * onHandleIntent releases when done. Registration results are forwarded to the server through
 * ThirdParty. The server's status code comes back to onTaskComplete, which records the
 * registration id and push state in shared preferences. Temporary registration failures are
 * retried by an alarm whose delay doubles each time.
 */
package com.dallefen.nekatur;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.dallefen.nekatur.utils.Commons;
import com.dallefen.nekatur.utils.IAsyncWSListener;
import com.dallefen.nekatur.utils.ThirdParty;
import com.dallefen.nekatur.utils.Usuario;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MyIntentService extends IntentService implements IAsyncWSListener {
 /**
  * Created once and shared by every start. Acquire and release are reference counted, so
  * overlapping starts each hold one count.
  */
 private static PowerManager.WakeLock sWakeLock;
    private static final Object LOCK = MyIntentService.class;
    private String registrationId;
    /**
     * Static, so the delay keeps growing across retries within the process: 2000, 4000, 8000 ms
     * and so on.
     */
    private static long backoffTimeMs = 2000; // 2 segundos, se dobla en cada reintento
    ProgressDialog dialog;
    private Aplicacion app;
    private Usuario user;
    private List Usuarios;
    /**
     * A random value made once per process. Retry alarms carry it, so onHandleIntent acts only on
     * retries set by this process.
     */
    private static final String TOKEN = Long.toBinaryString(new Random().nextLong());
    private Context ctx;
 
    public static void runIntentInService(Context context, Intent intent) {
        synchronized (LOCK) {
            // Created lazily under LOCK so concurrent callers cannot build two locks. The acquire
            // comes before startService, so the CPU stays awake until onHandleIntent runs.
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(
                        Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                                "my_wakelock");
            }
        }
        sWakeLock.acquire();
        intent.setClassName(context, MyIntentService.class.getName());
        context.startService(intent);
    }
 
    public MyIntentService() {
        super("Nekatur");
    }
 
    @Override
    protected void onHandleIntent(Intent intent) {
        // The finally releases the count taken in runIntentInService for every action, including
        // unrecognised ones. A start that bypassed runIntentInService would therefore release a
        // count it never took.
        try {
            String action = intent.getAction();
            if (action.equals(Commons.push_registration)) {
                handleRegistration(intent);
            } else if (action.equals(Commons.push_receive)) {
                handleMessage(intent);
            }  else if (action.equals(Commons.push_retry)) {
            	 String token = intent.getStringExtra("token");
            	 // if we were the original sender of this intent, we can assume
            	 // implicitly that it's intended for us
            	 if (TOKEN.equals(token)) {
            		try {
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        registrationId = settings.getString("gcmid", "");
            		} catch (Exception e) {
            			registrationId = "";
            		}
                    // With a stored id the retry unregisters; with none it registers again using
                    // the sender id.
                    if (!"".equals(registrationId)) GCMRegistrar.unregister(this);
                    else GCMRegistrar.register(this, new String[] {Commons.SENDER_ID});
                 }
            }
        } finally {
            // Release the power lock, so phone can get back to sleep.
            // The lock is reference-counted by default, so multiple
            // messages are ok.
            synchronized(LOCK) {
                sWakeLock.release();
            }
        }
    }
 
    private void handleRegistration(Intent intent) {
        // Kept in a field because onTaskComplete(200) stores this value as "gcmid" once the server
        // confirms it.
        registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        // The three extras are checked separately, so one intent can run more than one of the
        // branches below.
        String unregistered = intent.getStringExtra("unregistered");
 
        if (registrationId != null) {
        	/* Creamos un nuevo usuario con la información de registro
        	 * ID de GCM + ID de dispositivo + Lenguaje 
        	 */
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String str_lang = settings.getString("lang", "");
            // The same rule Config uses: an empty language is reported to the server as "es".
            if (str_lang.equals(""))
            	str_lang = "es"; // si el lenguaje no está definido, se usa español
            // mandamos el identificador al servidor
            try {
	            ThirdParty task = new ThirdParty(getApplicationContext(), this, Commons.cmd_reg);
	            task.execute(registrationId, settings.getString("uuid", "0000"), str_lang);
            }catch(Exception e){}
        }
 
        if (unregistered != null) {
        	// mandamos identificador para borrarlo del servidor
        	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            ThirdParty task = new ThirdParty(getApplicationContext(), this, Commons.cmd_unreg);
            // The server deletes by uuid alone. On 204, onTaskComplete then clears "gcmid" and
            // sets "push" to "0".
            task.execute(settings.getString("uuid", "0000"));
        }
        
        if (error != null) {
          // Only SERVICE_NOT_AVAILABLE is retried; every other error is only logged.
          if ("SERVICE_NOT_AVAILABLE".equals(error)) {
              long nextAttempt = SystemClock.elapsedRealtime() + backoffTimeMs;
              Intent retryIntent = new Intent(Commons.push_retry);
              retryIntent.putExtra("token", TOKEN);
              ctx = getApplicationContext();
              PendingIntent retryPIntent = PendingIntent.getBroadcast(ctx, 0, retryIntent, 0);
              AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
              // ELAPSED_REALTIME does not wake the device, so a due retry may wait until the
              // device wakes. With the doubling delay, the first failure retries after 2 s and the
              // second after 4 s.
              am.set(AlarmManager.ELAPSED_REALTIME, nextAttempt, retryPIntent); // establecemos alarma para el siguiente intento
              backoffTimeMs *= 2;
          } else {
          	Log.i("TAG", "Received error: " + error);
          }
        }
    }
 
    private void handleMessage(Intent intent) {
        // Both extras are copied into the map; a missing extra becomes a null value.
        String msg = intent.getStringExtra("msg");
        String url = intent.getStringExtra("url");
        HashMap<String, String> dic = new HashMap<String, String>();
        dic.put("msg",msg);
        dic.put("url",url);
        mostrarNotificacion(getApplicationContext(), dic);
    }
    
    private void mostrarNotificacion(Context context, HashMap<String, String> msg) {
    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	int icono = R.drawable.push_icon;
    	// The message text is used as both the status-bar ticker and the notification body.
    	CharSequence textoEstado = msg.get("msg");
    	long hora = System.currentTimeMillis();
    	// Posted with the fixed id 1, so each new message replaces the previous notification
    	// instead of adding another.
    	Notification notif = new Notification(icono, textoEstado, hora);
    	notif.defaults |= Notification.DEFAULT_SOUND;
    	// obtenemos el objeto Context
    	Context contexto = context.getApplicationContext();
    	CharSequence titulo = getString(R.string.new_not);
    	CharSequence descripcion = msg.get("msg");
    	// creamos un Intent para cuando se pulse sobre la notificacion
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("frompush", true);
    	Intent notIntent = new Intent(contexto, Tab.class);
    	notIntent.putExtras(bundle);
    	// Tapping the notification opens Tab with "frompush" set to true.
    	PendingIntent contIntent = PendingIntent.getActivity(contexto, 0, notIntent, 0);
    	// asignamos titulo, contenido y el intent
    	notif.setLatestEventInfo(contexto, titulo, descripcion, contIntent);
    	// eliminar notificacion cuando se pulsa sobre ella
    	notif.flags |= Notification.FLAG_AUTO_CANCEL;
    	//notificacion
    	mNotificationManager.notify(1, notif);
	}

	@Override
	public void onTaskComplete(String r) {
		
	}

	@Override
	public void onTaskComplete() {
		
	}

	@Override
	public void onTaskComplete(int r) {
		// devolvemos el código recibido del servidor en la actualizacion de la base de datos
		// 200 - registro correcto
		// 204 - borrado correcto
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		// 200 confirms a registration and 204 a deletion; any other code leaves the preferences
		// unchanged.
		if (r == 200) {
			editor.putString("gcmid", registrationId);
			editor.putString("push", "1");
			// Commit the edits!
			editor.commit();
		}
		else if (r == 204) {
			editor.putString("push", "0");
			editor.putString("gcmid", "");
			// Commit the edits!
			editor.commit();
		}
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
