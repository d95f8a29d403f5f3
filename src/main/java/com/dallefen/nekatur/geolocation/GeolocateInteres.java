/*
 * Android activity whose creation only runs the base Activity setup and sets no content view.
 */
package com.dallefen.nekatur.geolocation;

import android.app.Activity;
import android.os.Bundle;

public class GeolocateInteres extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
}
