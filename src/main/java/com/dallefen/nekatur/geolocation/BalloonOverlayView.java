/*
 * Builds the pop-up panel shown over a map point and fills it with that point's data. The
 * constructor inflates the layout returned by getIdView into an inner LinearLayout and adds it to
 * this frame. It also wires the close icon, which hides only that inner layout. setData makes the
 * panel visible again and loads the photo in the background. It shows the name and place only when
 * they have text, and sets the two buttons: one opens WebViewFicha with the detail URL, the other
 * asks a maps app for directions from the user's position to the point.
 */
package com.dallefen.nekatur.geolocation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.dallefen.nekatur.R;
import com.dallefen.nekatur.utils.PuntoOverlayItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Vista del globo con los datos de la casa rural
 *
 */
public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout
{

	/**
	 * Item currently shown; the button listeners read it at click time, and the photo task
	 * compares against it to drop stale downloads.
	 */
	protected PuntoOverlayItem poi;
	protected LayoutInflater layoutinflater;
	protected View balloonview;
	protected LinearLayout layout;
	protected TextView nombre;
	protected TextView lugar;
	protected Button botonFicha;
	protected Button botonLlegar;
	protected ImageView imgcasa;
	protected ImageView imgclose;

	/**
	 * Layout inflated by the constructor; an override must keep the view ids the constructor looks
	 * up, or findViewById returns null and the calls on those views fail.
	 */
	protected int getIdView()
	{
		return R.layout.window_balloon_overlay;
	}

	public BalloonOverlayView(Context context, int balloonBottomOffset) 
	{
		super(context);
		// The bottom padding leaves balloonBottomOffset pixels under the content.
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);

		layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the views to layout and returns layout itself, so
		// the findViewById calls below search its children.
		balloonview = layoutinflater.inflate(getIdView(), layout);

		nombre = (TextView) balloonview.findViewById(R.id.nombre);
		lugar = (TextView) balloonview.findViewById(R.id.lugar);
		botonFicha = (Button) balloonview.findViewById(R.id.buttonFicha);
		botonLlegar = (Button) balloonview.findViewById(R.id.buttonLlegar);
		// Name and place stay hidden until setData finds text for them.
		nombre.setVisibility(View.GONE);
		lugar.setVisibility(View.GONE);

		imgclose = (ImageView) balloonview.findViewById(R.id.close_img_button);
		imgclose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Only the inner layout is hidden and the frame stays attached; the next setData
				// call shows it again.
				layout.setVisibility(View.GONE);
			}
		});

		imgcasa = (ImageView) balloonview.findViewById(R.id.img_casa_rural);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;

		addView(layout, params);

	}

	/**
	 * item must be a PuntoOverlayItem, otherwise the cast below throws ClassCastException.
	 */
	public void setData(Item item, Context mContext)
	{
		layout.setVisibility(VISIBLE);
		poi = (PuntoOverlayItem) item;

		//La foto se baja fuera del hilo principal; mientras, no se muestra la del globo anterior
		imgcasa.setImageDrawable(null);
		// Remembers which item this download belongs to.
		final PuntoOverlayItem poiFoto = poi;
		new AsyncTask<String, Void, Bitmap>()
		{
			@Override
			protected Bitmap doInBackground(String... url_imagen)
			{
				try {
					// url_imagen[0] is the argument passed to execute; a malformed URL or a read
					// error returns null, which leaves the image empty.
					URL newurl = new URL(url_imagen[0]);
					InputStream stream = newurl.openStream();
					try {
						// decodeStream returns null for data it cannot decode; the finally block
						// closes the stream in both cases.
						return BitmapFactory.decodeStream(stream);
					} finally {
						stream.close();
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch(IOException e)
				{
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap foto)
			{
				// Identity check: if setData ran again before this download finished, poi is a
				// different object and this photo is discarded.
				if (poi == poiFoto)
					imgcasa.setImageBitmap(foto);
			}
		}.execute(poi.getPunto().getUrl_imagen());

		if(poi.getPunto().getNombre()!=null && poi.getPunto().getNombre().length()>0)
		{
			nombre.setVisibility(View.VISIBLE);
			nombre.setText(poi.getPunto().getNombre());
		} else
		{
			nombre.setVisibility(View.GONE);
		}
		// The place line shows when either town or province has text, formatted as town followed
		// by province in parentheses.
		if((poi.getPunto().getPoblacion()!=null && poi.getPunto().getPoblacion().length()>0) || (poi.getPunto().getProvincia()!=null && poi.getPunto().getProvincia().length()>0))
		{
			lugar.setVisibility(View.VISIBLE);
			lugar.setText(poi.getPunto().getPoblacion()+ " ("+poi.getPunto().getProvincia()+")");
		} else
		{
			lugar.setVisibility(View.GONE);
		}


		//Boton Ficha
		botonFicha.setOnClickListener(new View.OnClickListener()
		{    
			public void onClick(View v)
			{
				Intent viewIntent= new Intent();
				viewIntent.setClass(v.getContext(),WebViewFicha.class);

				// poi is read when the button is clicked, so the URL comes from the item shown at
				// that moment.
				viewIntent.putExtra("url", poi.getPunto().getUrl_ficha());

				v.getContext().startActivity(viewIntent);

			}
		});

		//Boton Llegar
		botonLlegar.setOnClickListener(new View.OnClickListener()
		{    
			public void onClick(View v)
			{    
				Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_VIEW);
		        // saddr is the user position copied into the Punto when it was downloaded; daddr
		        // is the point itself.
		        intent.setData(Uri.parse("http://maps.google.com/maps?" + 
			              "saddr="+poi.getPunto().getLatitud_actual()+ "," + poi.getPunto().getLongitud_actual() + 
			              "&daddr=" + poi.getPunto().getLatitud() + "," + poi.getPunto().getLongitud()));
		        // Pins the intent to that maps package and activity, so startActivity fails if
		        // they are not installed.
		        intent.setClassName("com.google.android.apps.maps",
		                "com.google.android.maps.MapsActivity");
		        v.getContext().startActivity(intent);		
			}
		});
	}
}
