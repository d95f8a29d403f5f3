/*
 * Shows a server-hosted notifications page in a WebView and reloads it each time the activity
 * resumes. navigate reads the saved language, configures the WebView, tags its user agent, loads
 * the page and attaches a progress callback and the navigateWeb client. navigateWeb then decides,
 * link by link, whether to dial, open the external browser or stay in the WebView, using site_link
 * as the site boundary.
 */
package com.dallefen.nekatur;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Locale;

public class Notifications extends Activity {
	private Aplicacion app;
	private WebView webview;

	private String url = "http://www.ruralsite.example/mobile/Notificaciones.aspx";
	private String url_debug ="http://192.168.1.200:88/mobile/Notificaciones.aspx";
	/**
	 * Host and path prefix without a scheme; isSiteLink splits it at the first slash into host
	 * ruralsite.example and path /mobile/.
	 */
	private String site_link="ruralsite.example/mobile/"; 
	private String site_link_debug="http://192.168.1.200:88/mobile/"; 
	private ProgressBar progressBar;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflamos contenido
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.notifications);
		
		
		
		
		navigate();
	}
	
	
	/**
	 * Back first walks the WebView history; only with no history left does the default handling
	 * close the activity.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
	    if(keycode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
	        webview.goBack();
	        return true;
	    }

	    return super.onKeyDown(keycode, event);
	}

	public void navigate(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// An empty value means no language was chosen, so the page loads without a lang query.
		String language=preferences.getString("lang", "");	
		
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,Window.PROGRESS_VISIBILITY_ON);
		webview=(WebView) findViewById(R.id.notifications);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setJavaScriptEnabled(true);
		// Stripping the suffix before appending keeps exactly one -dallefen_app tag, even though
		// navigate runs again on every resume.
		String ua = webview.getSettings().getUserAgentString().replace("-dallefen_app", "").concat("-dallefen_app");
		Log.d("ua",ua);
		webview.getSettings().setUserAgentString(ua);
		
	
		if (language.equals(""))
			webview.loadUrl(url);
		else
			webview.loadUrl(url + "?lang=" + language);
		
		webview.setWebViewClient(new navigateWeb());
		progressBar = (ProgressBar)findViewById(R.id.progressbar2);
		webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) 
            {
            	
   
            	// Resetting to zero before incrementing makes the bar show the current percentage,
            	// not a running sum; the title value is scaled by 100 because window progress runs
            	// from 0 to 10000.
            	progressBar.setProgress(0);
            	progressBar.setVisibility(View.VISIBLE);
                // Progress shown in the window title bar
                Notifications.this.setProgress(progress * 100);
                //Here we actually increment the ProgressBar
                progressBar.incrementProgressBy(progress);
                if(progress == 100) 
                	progressBar.setVisibility(View.GONE);
            }
        });
	}
	
	@Override
	public void onResume(){
		super.onResume();
		navigate();
	}
	
	private class navigateWeb extends WebViewClient{
		/**
		 * Always returns true, so the WebView never navigates by itself: site links are loaded
		 * with loadUrl and others leave the app. A link such as tel:123 splits to tel and opens
		 * the dialer.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			
			// Los telefonos llegados desde la ficha los llamamos a través de la aplicación de llamada de Android
		    if (url.split(":")[0].compareTo("tel") == 0) {   
  	          Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
  	          startActivity(intent);
		    }else{
				// Los enlaces que no pertenezcan al sitio abren el enlace en el navegador web de Android
				if (!isSiteLink(url)){    			
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);		
				}else{					
					view.loadUrl(url);
				}
	        }
			return true;
		}

		private boolean isSiteLink(String link) {
			Uri uri = Uri.parse(link);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			String path = uri.getPath();
			if (scheme == null || host == null || path == null)
				return false;
			if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https"))
				return false;
			int slash = site_link.indexOf('/');
			String siteHost = site_link.substring(0, slash);
			String sitePath = site_link.substring(slash);
			// Only the host is lowercased; the path match is case-sensitive.
			host = host.toLowerCase(Locale.US);
			return (host.equals(siteHost) || host.endsWith("." + siteHost)) && path.startsWith(sitePath);
		}
	}
}
