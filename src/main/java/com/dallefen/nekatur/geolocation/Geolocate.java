/*
 * Shows rural houses and points of interest around the user on a map. The position lives in
 * latitud/longitud and is persisted in the default SharedPreferences as latitud, longitud and
 * hora_localizacion, next to the radio and hybrid settings. onStart centres and zooms the map from
 * the stored values. onResume reloads the settings, starts location updates, applies the last
 * known location and calls verPuntos. verPuntos clears the map and, for each ticked checkbox,
 * downloads a JSON list through readPoints or readInterestingPoints and adds one overlay per
 * point. The first fix after each resume recentres the map and can widen the radius; onPause stops
 * the updates.
 */
package com.dallefen.nekatur.geolocation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.dallefen.nekatur.R;
import com.dallefen.nekatur.beans.Punto;
import com.dallefen.nekatur.utils.PuntoOverlayItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Geolocate extends MapActivity
{

	private MapView mapView;							//Vista de mapa
	private MapController mapController;
	private LocationManager locationManager;			//Manejador de las coordenadas del usuario
	private LocationListener locationListener;
	/**
	 * Last known location of the best provider, read in onResume.
	 */
	private Location loc;

	private CheckBox checkbox_casas_rurales;
	private CheckBox checkbox_puntos_interes;

	private Drawable marcadorAgroturismo;				//Icono para marcar los agroturismos en el mapa
	private Drawable marcadorCasaRural;					//Icono para marcar las casas rurales en el mapa
	private Drawable marcadorPuntosInteres;				//Icono para marcar los puntos de interés en el mapa

	private final float latitud_defecto = 43.08826f;	//Coordenadas por defecto por si no se obtiene localizacion GPS
	private final float longitud_defecto = -2.54590f;
	private float latitud;
	private float longitud;

	/**
	 * Reset to false in onStart and onResume, so only the first fix after each is applied; later
	 * callbacks are ignored.
	 */
	private boolean localizacion_obtenida = false;
	/**
	 * Time of the fix in milliseconds, saved as hora_localizacion.
	 */
	private long time;

	/**
	 * Both endpoints get lat, lng and radio as query parameters (the second also lang) and must
	 * return a JSON array.
	 */
	private final String url_casas = "http://www.rural-stays.example/mobile/Alojamientos-en-radio.aspx";
	private final String url_puntos_interes = "http://www.rural-stays.example/mobile/Puntos-interes-en-radio.aspx";

	/**
	 * Initial values are replaced in onCreate by the checkboxes' state.
	 */
	private boolean ver_casas_rurales=true;
	private boolean ver_puntos_interes=false;
	/**
	 * Radius last read from preferences; onResume compares it with the stored value to notice a
	 * change made in settings.
	 */
	private int radioValue=50;
	/**
	 * Kilometres between the default coordinates and the first fix.
	 */
	private double distancia=0;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		try {
			// Loads and initialises the AsyncTask class here, in onCreate; if the class is missing
			// this is only logged.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		this.setContentView(R.layout.geolocate);

		//*****	Mapa *****//
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);

		//*****	Iconos en el mapa *****//
		marcadorAgroturismo = this.getResources().getDrawable(R.drawable.ico_casa_roja);
		int markerWidthAgroturismo = marcadorAgroturismo.getIntrinsicWidth();
		int markerHeightAgroturismo = marcadorAgroturismo.getIntrinsicHeight();
		marcadorAgroturismo.setBounds(0, markerHeightAgroturismo, markerWidthAgroturismo, 0);

		marcadorCasaRural = this.getResources().getDrawable(R.drawable.ico_casa_verde);
		int markerWidthCasaRural = marcadorCasaRural.getIntrinsicWidth();
		int markerHeightCasaRural = marcadorCasaRural.getIntrinsicHeight();
		marcadorCasaRural.setBounds(0, markerHeightCasaRural, markerWidthCasaRural, 0);

		marcadorPuntosInteres = this.getResources().getDrawable(R.drawable.ico_camara);
		int markerWidthInteres = marcadorPuntosInteres.getIntrinsicWidth();
		int markerHeightInteres = marcadorPuntosInteres.getIntrinsicHeight();
		marcadorPuntosInteres.setBounds(0, markerHeightInteres, markerWidthInteres, 0);

		//*****	Checkboxes *****//
		checkbox_casas_rurales=(CheckBox)findViewById(R.id.checkboxCasasRurales);
		checkbox_puntos_interes=(CheckBox)findViewById(R.id.checkboxPuntosInteres);

		// Flags start from the layout's checked state; each listener updates its flag and redraws
		// at once.
		ver_casas_rurales=checkbox_casas_rurales.isChecked();
		ver_puntos_interes=checkbox_puntos_interes.isChecked();

		checkbox_casas_rurales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ver_casas_rurales=isChecked;
				verPuntos();
			}
		});

		checkbox_puntos_interes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ver_puntos_interes=isChecked;
				verPuntos();
			}
		});
	}

	/**
	 * MapActivity requires this; false reports that no route is drawn.
	 */
	protected boolean isRouteDisplayed() 
	{
		return false;
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		Log.d("onResume","onResume");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The radius is stored as a string, so it is parsed here; text that is not a number throws
		// NumberFormatException.
		int radioActual=Integer.parseInt(prefs.getString("radio", "50"));
		if(radioValue!=radioActual)
		{
			radioValue=radioActual;
			// mapController was already set in onStart. When the radius changed, the zoom follows,
			// e.g. 50 gives zoom 11.
			mapController.setZoom(this.getZoom(radioValue));
		}

		localizacion_obtenida = false;

		mapController = mapView.getController();

		// A hybrid value of "1" turns on satellite view; anything else turns it off.
		String vista = prefs.getString("hybrid", "1");
		if (vista.equals("1")) {
			mapView.setSatellite(true);
		} else {
			mapView.setSatellite(false);
		}

		radioValue=Integer.parseInt(prefs.getString("radio", "50"));

		Editor editor = prefs.edit();
		// First run: stores the default coordinates and the current time, so later reads find
		// values.
		if (!prefs.contains("latitud"))
		{
			editor.putFloat("latitud", latitud_defecto);
			editor.putFloat("longitud", longitud_defecto);
			latitud = latitud_defecto;
			longitud = longitud_defecto;
			Calendar cal = Calendar.getInstance();
			time = cal.getTimeInMillis(); 
			editor.putLong("hora_localizacion", time);
			editor.commit();
		} else
		{
			latitud = prefs.getFloat("latitud", latitud_defecto);
			longitud = prefs.getFloat("longitud", longitud_defecto);
		}

		//*****	Obtenemos localizacion *****//
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener()
		{
			@Override
			public void onLocationChanged(Location location) {
				// Only the first fix is saved and drawn; the flag blocks the rest until the next
				// resume.
				if (!localizacion_obtenida) {
					latitud = (float) location.getLatitude();
					longitud = (float) location.getLongitude();
					time = location.getTime();

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					Editor editor = prefs.edit();

					editor.putFloat("latitud", latitud);
					editor.putFloat("longitud", longitud);
					editor.putLong("hora_localizacion", time);
					editor.commit();

					localizacion_obtenida = true;

					// The coordinates are read back from the preferences just committed. Beyond
					// 200 km the radius is widened and saved, e.g. 250.6 km gives (int) 250 + 150
					// = 400, and zoom 8.
					distancia=distFrom(latitud_defecto,longitud_defecto,prefs.getFloat("latitud", latitud_defecto),prefs.getFloat("longitud", longitud_defecto));
					if(distancia>200)
					{
						editor.putString("radio", String.valueOf((int)distancia+150));
						editor.commit();
						mapController.setZoom(getZoom((int)distancia+150));
					}
					// Points are redrawn with the new position before the map is centred; GeoPoint
					// takes microdegrees, e.g. 43.08826 * 1e6 = 43088260.
					verPuntos();
					mapController = mapView.getController();
					mapController.setCenter(new GeoPoint((int) (prefs.getFloat("latitud", latitud_defecto) * 1e6),(int) (prefs.getFloat("longitud", longitud_defecto) * 1e6)));
				}
			}
			public void onProviderEnabled(String provider) {}
			public void onProviderDisabled(String provider) {}
			public void onStatusChanged(String provider, int status, Bundle extras) {}
		};

		// GPS is preferred and network is the fallback; with neither enabled no updates arrive and
		// the map uses the last known or stored position. A minimum time and distance of 0 asks
		// for every update.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, locationListener);
		} else {
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, locationListener);
			}
		}

		// With enabledOnly false, getBestProvider may name a disabled provider; if it has a last
		// known location, that replaces the stored one before any listener callback.
		Criteria req = new Criteria();
		req.setAccuracy(Criteria.NO_REQUIREMENT);

		String mejorProviderCrit = locationManager.getBestProvider(req, false);
		if (mejorProviderCrit != null) 
		{
			Log.d("Best location provider", mejorProviderCrit);
			loc = locationManager.getLastKnownLocation(mejorProviderCrit);

			if (loc != null) 
			{
				latitud = (float) loc.getLatitude();
				longitud = (float) loc.getLongitude();
				time = loc.getTime();

				editor.putFloat("latitud", latitud);
				editor.putFloat("longitud", longitud);
				editor.putLong("hora_localizacion", time);
				editor.commit();
			}
		}
		// Draws with whichever position is current at this point.
		verPuntos();
	}

	/**
	 * Removes every overlay, then adds one MapItemizedOverlay holding a single item per point. The
	 * icon is chosen by type, and points of interest are added after the houses. The downloads run
	 * in the calling thread, so this returns only after the requests finish.
	 */
	public void verPuntos()
	{
		List<Punto> puntos;
		Punto pin;

		//*****	Borramos los que hubiera en el mapa *****//
		if (mapView.getOverlays().size() > 0) {
			mapView.getOverlays().clear();
		}

		//****	Pintamos en el mapa las casas rurales obtenidas *****//
		if(ver_casas_rurales)
		{
			puntos = readPoints();
			for (int i = 0; i < puntos.size(); i++)
			{
				pin = puntos.get(i);
				PuntoOverlayItem overlayitem = new PuntoOverlayItem(new GeoPoint((int) (pin.getLatitud() * 1e6),(int) (pin.getLongitud() * 1e6)), pin);
				MapItemizedOverlay itemizedoverlay;
				if(pin.getAgroturismo())
				{
					itemizedoverlay = new MapItemizedOverlay(marcadorAgroturismo, mapView.getContext(), mapView);
				} else
				{
					itemizedoverlay = new MapItemizedOverlay(marcadorCasaRural, mapView.getContext(), mapView);

				}
				itemizedoverlay.addOverlay(overlayitem);
				mapView.getOverlays().add(itemizedoverlay);
			}
		}

		//*****	Pintamos en el mapa los puntos de interés obtenidos *****//
		if(ver_puntos_interes)
		{
			puntos= readInterestingPoints();
			for(int i=0;i<puntos.size();i++)
			{
				pin=puntos.get(i);
				PuntoOverlayItem overlayitem = new PuntoOverlayItem(new GeoPoint((int) (pin.getLatitud() * 1e6),(int) (pin.getLongitud() * 1e6)),pin);
				MapItemizedOverlay itemizedoverlay = new MapItemizedOverlay(marcadorPuntosInteres, mapView.getContext(), mapView);
				itemizedoverlay.addOverlay(overlayitem);
				mapView.getOverlays().add(itemizedoverlay);
			}
		}
		// Redraws even when both boxes are unchecked, leaving the map empty.
		mapView.invalidate();
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		// Runs before onResume: resets the fix flag and restores zoom and centre from the stored
		// radius and position.
		localizacion_obtenida = false;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		mapController = mapView.getController();
		mapController.setZoom(getZoom(Integer.parseInt(prefs.getString("radio", "50"))));
		mapController.setCenter(new GeoPoint((int) (prefs.getFloat("latitud", latitud_defecto) * 1e6),(int) (prefs.getFloat("longitud", longitud_defecto) * 1e6))); 
	}

	/**
	 * Sends a GET with the current position and the stored radius and joins the body line by line,
	 * dropping line breaks. It then parses the body as a JSON array. On a non-200 status or an
	 * error the body stays empty, parsing throws and the empty list is returned. A missing field
	 * stops parsing and keeps only the earlier points.
	 */
	public List<Punto> readPoints()
	{
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		HttpGet httpGet = new HttpGet(url_casas + "?lat=" + latitud + "&lng="
				+ longitud + "&radio=" + prefs.getString("radio", "50"));

		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();

			int statusCode = statusLine.getStatusCode();

			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				Log.e(Geolocate.class.toString(), "Failed to download file");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Input and output errors are shown to the user as a toast as well as logged.
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		// Runs after success or failure, releasing the client's connections.
		client.getConnectionManager().shutdown();

		List<Punto> lista = new ArrayList<Punto>();

		try {
			JSONArray jsonArray = new JSONArray(builder.toString());
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Punto p = new Punto();
				p.setId(jsonObject.getInt("id"));
				p.setNombre(jsonObject.getString("nombre"));
				p.setLatitud((float)jsonObject.getDouble("latitud"));
				p.setLongitud((float)jsonObject.getDouble("longitud"));
				p.setPoblacion(jsonObject.getString("localidad"));
				p.setProvincia(jsonObject.getString("provincia"));
				p.setUrl_imagen(jsonObject.getString("url_foto"));
				p.setUrl_ficha(jsonObject.getString("url_ficha"));

				// Each point keeps the user position from the time of the fetch, for the
				// directions button.
				p.setLatitud_actual(latitud);
				p.setLongitud_actual(longitud);

				// Only a tipo of exactly "agroturismo" selects the agroturismo icon.
				if (jsonObject.getString("tipo").equals("agroturismo")) {
					p.setAgroturismo(true);
				} else {
					p.setAgroturismo(false);
				}

				lista.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lista;
	}

	/**
	 * Same flow as readPoints, plus a lang parameter. The town comes from "municipio" and no type
	 * is read, so agroturismo is left unset.
	 */
	public List<Punto> readInterestingPoints()
	{

		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String idioma= prefs.getString("lang", "es");
		
		// An empty lang setting falls back to "es", the same as a missing one.
		if("".equals(idioma))
			idioma="es";
		String url = url_puntos_interes + "?lat=" + latitud + "&lng="+ longitud + "&radio=" + prefs.getString("radio", "50")+"&lang="+idioma;

		HttpGet httpGet = new HttpGet(url);

		try
		{
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();

			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200)
			{
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) 
				{
					builder.append(line);
				}
			} else 
			{
				Log.e(Geolocate.class.toString(), "Failed to download file");
				// On a non-200 status the full request URL is logged too.
				Log.e(Geolocate.class.toString(), httpGet.getURI().toString());
			}
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();

		List<Punto> lista = new ArrayList<Punto>();

		try 
		{
			JSONArray jsonArray = new JSONArray(builder.toString());
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Punto p = new Punto();
				p.setId(jsonObject.getInt("id"));
				p.setNombre(jsonObject.getString("nombre"));
				p.setLatitud((float)jsonObject.getDouble("latitud"));
				p.setLongitud((float)jsonObject.getDouble("longitud"));
				p.setPoblacion(jsonObject.getString("municipio"));
				p.setProvincia(jsonObject.getString("provincia"));
				p.setUrl_imagen(jsonObject.getString("url_foto"));
				p.setUrl_ficha(jsonObject.getString("url_ficha"));

				p.setLatitud_actual(latitud);
				p.setLongitud_actual(longitud);

				lista.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lista;
	}

	/**
	 * Maps a radius to a zoom level, each upper bound inclusive: a wider radius gives a smaller
	 * zoom. The radius is in kilometres, since onLocationChanged stores a distFrom result into it.
	 * For example 5 gives 13, 50 gives 11, and anything over 4000 gives 2.
	 */
	private int getZoom(int radio)
	{
		int zoom;

		if (radio<=5)
			zoom=13; 
		else if(radio<=15)
			zoom=12; 
		else if(radio<=100)
			zoom=11; 
		else if(radio<=200)
			zoom=10; 
		else if(radio<=300)
			zoom=9; 
		else if(radio<=400)
			zoom=8; 
		else if(radio<=600)
			zoom=7; 
		else if(radio<=1000)
			zoom=6; 
		else if(radio<=2000)
			zoom=5; 
		else
			if(radio<=4000)
				zoom=4; 
			else
				zoom=2; 

		return zoom;
	}
	
	/**
	 * Haversine great-circle distance in kilometres on a sphere of radius 6371. For example, 1
	 * degree of latitude gives dLat 0.017453, c 0.017453 and about 111.19 km.
	 */
	private double distFrom(double lat1, double lng1, double lat2, double lng2) {
		double earthRadius = 6371; //kilometers
		double dLat = Math.toRadians(lat2-lat1);
		double dLng = Math.toRadians(lng2-lng1);
		double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
		Math.sin(dLng/2) * Math.sin(dLng/2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
		double dist = earthRadius  * c;
		Log.d("Distancia", String.valueOf(dist));
		return dist;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// onResume registers a new listener each time, so updates are removed here whenever the
		// activity pauses.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}
}
