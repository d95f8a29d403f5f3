/*
 * Settings screen for four preferences shared with the rest of the app: search radius, interface
 * language, push notifications and hybrid map. Each widget is set from the stored value in
 * onCreate and writes back through savePreferences. The radius is the exception: it is written
 * directly when the user releases the seek bar. Choosing a language applies the locale at once,
 * reports it to the server through ThirdParty, then restarts into Tab. Toggling push starts
 * registration or unregistration in Aplicacion.
 */
package com.dallefen.nekatur;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallefen.nekatur.utils.Commons;
import com.dallefen.nekatur.utils.IAsyncWSListener;
import com.dallefen.nekatur.utils.ThirdParty;

import java.util.Locale;

public class Config extends Activity implements SeekBar.OnSeekBarChangeListener, IAsyncWSListener {
	Spinner spinner;
	SeekBar bar;
	CheckBox pushCheck;
	CheckBox hybridCheck;
	TextView radioProgress;
	/**
	 * Selector codes for savePreferences; the only requirement is that the four values differ.
	 */
	private static final int radioPref = 10001;
	private static final int langPref  = 10002;
	private static final int pushPref  = 10003;
	private static final int mapPref  = 10004;
	private Aplicacion app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);
		// Añadimos el objeto spinner
		setSpinner();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				Configuration config = getResources().getConfiguration();
				String languageToLoad;
				// Position 0 is ignored. As a result, the selection the spinner reports when it
				// first shows its default item neither saves nor reloads anything.
				if (position != 0) {
					String lang = parent.getItemAtPosition(position).toString();
					// An entry that matches no name keeps this empty code, the same as Castellano.
					// savePreferences later sends an empty code to the server as "es".
					languageToLoad = "";
					if (lang.equals(getString(R.string.euskera))) languageToLoad = "eu";
					else if (lang.equals(getString(R.string.castellano))) languageToLoad = "";
					else if (lang.equals(getString(R.string.frances))) languageToLoad = "fr";
					else if (lang.equals(getString(R.string.aleman))) languageToLoad = "de";
					else if (lang.equals(getString(R.string.italiano))) languageToLoad = "it";
					else if (lang.equals(getString(R.string.catalan))) languageToLoad = "ca";
					else if (lang.equals(getString(R.string.ingles))) languageToLoad = "en";
					Locale locale = new Locale(languageToLoad);
					Locale.setDefault(locale);
					config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config, 
							getBaseContext().getResources().getDisplayMetrics());
					// Grabamos las preferencias tb
					savePreferences(langPref, languageToLoad);
					// y refrescamos la actividad
					refresh();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});
		// busqueda por radio
		initializeRadio();
		// push checkbox
		initializePush();
		// hybrid checkbox
		initializeHybrid();
	}

	public void setSpinner() {
		spinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.language, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	/**
	 * Finishes before starting Tab, so this screen does not stay on the back stack showing the old
	 * language.
	 */
	private void refresh() {
		finish();
		Bundle bundle = new Bundle();
		bundle.putString("referer", "config");
		Intent myIntent = new Intent(this, Tab.class);
		myIntent.putExtras(bundle);
		startActivity(myIntent);   
	}
	private void savePreferences(int type, String val) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		switch(type) {
		case radioPref:
			editor.putString("radio", val);
			// Commit the edits!
			editor.commit();
			break;
		case langPref:
			editor.putString("lang", val);
			// Commit the edits!
			editor.commit();
			// Reads back the value just committed. The empty code stored for Castellano becomes
			// "es" for the server.
			String lang = settings.getString("lang", "");
			if (lang.equals("")) lang = "es";
			// mandamos nueva lang al servidor
			try {
				// Sends the registration again with the new language, using "0000" when gcmid or
				// uuid is not stored. An exception is only logged, so the local language change
				// stays even if the request cannot start.
				ThirdParty task = new ThirdParty(getApplicationContext(), this, Commons.cmd_reg);
				task.execute(settings.getString("gcmid", "0000"), settings.getString("uuid", "0000"), lang);
			}catch(Exception e){
				Log.d("Exception", e.getMessage());	
			}			
			break;
		case pushPref:
			editor.putString("push", val);
			// Commit the edits!
			editor.commit();
			// pushregister still sends nothing while a gcmid is stored. Both "gcmid" and "push"
			// are overwritten again when MyIntentService gets the server's status code.
			if (val.equals("1")) {
				app = (Aplicacion) getApplication();
				app.pushregister();
			}
			else {
				app = (Aplicacion) getApplication();
				app.pushunregister();
			}
			break;
		case mapPref:
			editor.putString("hybrid", val);
			// Commit the edits!
			editor.commit();
			break;
		default:
			break;
		}
	}
	private void initializeRadio() {
		bar = (SeekBar) findViewById(R.id.seekBar1);
		bar.setOnSeekBarChangeListener(this);
		radioProgress = (TextView) findViewById(R.id.radiovalue);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The radius is kept as a string with default "50". A stored value that is not an integer
		// makes parseInt throw on the next line.
		radioProgress.setText(settings.getString("radio", "50"));
		bar.setProgress(Integer.parseInt(settings.getString("radio", "50")));
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only the label changes while dragging. Saving waits for onStopTrackingTouch, so each
		// drag writes the preference once.
		radioProgress.setText(Integer.toString(progress));
	}
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		// Written with the same key and string format that initializeRadio reads.
		editor.putString("radio", Integer.toString(seekBar.getProgress()));
		// Commit the edits!
		editor.commit();
	}
	private void initializePush() {
		pushCheck = (CheckBox) findViewById(R.id.pushcheck);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Both checkboxes show checked when nothing is stored, matching the "1" default Aplicacion
		// uses for push.
		String push = settings.getString("push", "1");
		if (push.equals("1")) pushCheck.setChecked(true);
		else pushCheck.setChecked(false);
		pushCheck.setOnClickListener(new View.OnClickListener() {  
			  public void onClick(View v) {  
				 if (((CheckBox) v).isChecked()) savePreferences(pushPref, "1");
				 else savePreferences(pushPref, "0");
			  }  
		}); 
	}
	private void initializeHybrid() {
		hybridCheck = (CheckBox) findViewById(R.id.hybridcheck);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String hybrid = settings.getString("hybrid", "1");
		if (hybrid.equals("1")) hybridCheck.setChecked(true);
		else hybridCheck.setChecked(false);
		hybridCheck.setOnClickListener(new View.OnClickListener() {  
			  public void onClick(View v) {  
				 if (((CheckBox) v).isChecked()) savePreferences(mapPref, "1");
				 else savePreferences(mapPref, "0");
			  }  
		}); 		
	}
	@Override
	public void onTaskComplete(String r) {
		// Receives the server's reply to the language update sent from savePreferences; the reply
		// is only logged.
		Log.d("Result code", r);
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
		
	}
}
