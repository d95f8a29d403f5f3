/*
 * Shows four tabs (search, resources, notices and settings), each running its own activity through
 * an Intent. The launching intent then picks the starting tab: a true "frompush" extra opens
 * notices, otherwise a "config" referer opens settings, and with neither extra the first tab added
 * stays current.
 */
package com.dallefen.nekatur;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.dallefen.nekatur.geolocation.Geolocate;

@SuppressWarnings("deprecation")
public class Tab extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		addTab(tabHost, "buscar", R.string.buscar, NekaturActivity.class);
		addTab(tabHost, "recursos", R.string.recursos, Geolocate.class);
		addTab(tabHost, "avisos", R.string.avisos, Notifications.class);
		addTab(tabHost, "config", R.string.config, Config.class);

		// desde una notificacion push se abre en avisos, y al cambiar de idioma en config
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getBoolean("frompush"))
			tabHost.setCurrentTabByTag("avisos");
		else if (extras != null && "config".equals(extras.getString("referer")))
			tabHost.setCurrentTabByTag("config");
	}

	/**
	 * The tag is the key that setCurrentTabByTag looks up in onCreate, so it must match those
	 * strings; label is a string resource id resolved here.
	 */
	private void addTab(TabHost tabHost, String tag, int label, Class<?> actividad) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
				.setContent(new Intent(this, actividad)));
	}
}
