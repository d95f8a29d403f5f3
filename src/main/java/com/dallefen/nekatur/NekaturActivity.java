/*
 * Shows the mobile search site in a WebView, passes the saved language as a "lang" query parameter
 * and appends "-dallefen_app" to the user agent. Page progress drives both the window progress bar
 * and a bar in the layout. Every link goes through navigateWeb. Phone links open the dialer,
 * complex-fb and complex-tw links become an app link or web link opened outside, and mailto links
 * open an email chooser. All other links stay in the WebView, and the back key walks the WebView
 * history before leaving the activity.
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

public class NekaturActivity extends Activity {
    private WebView webview;
    private String url = "http://www.turismo-rural.example/mobile/Buscador.aspx";
    private String url_debug = "http://192.168.1.200:88/mobile/Buscador.aspx";
    private ProgressBar progressBar;
    private Aplicacion app;
        
    // packages de las apps de fb y twitter
    private static final String fb_package = "com.facebook.katana";
    private static final String tw_package = "com.twitter.android";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // progress bar en la propia ventana
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.webview);
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An empty lang loads the page without the query parameter.
        String lang = settings.getString("lang", "");
        
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
    	webview = (WebView) findViewById(R.id.webview);
    	// Caching is off, so every load fetches the page again.
    	webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    	webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setJavaScriptEnabled(true);

    	String ua = webview.getSettings().getUserAgentString().concat("-dallefen_app");
    	Log.d("ua", ua);
    	webview.getSettings().setUserAgentString(ua);    	
    	    	
    	if (lang.equals(""))
    		webview.loadUrl(url);
    	else
    		webview.loadUrl(url + "?lang=" + lang);   	
    	webview.setWebViewClient(new navigateWeb());
    	progressBar = (ProgressBar) findViewById(R.id.progressbar);
    	webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Resetting to 0 and then adding progress leaves the bar at exactly the page
                // progress. The bar is hidden at 100.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                // The window progress scale runs from 0 to 10000, so page progress is multiplied
                // by 100; e.g. 40 becomes 4000.
                NekaturActivity.this.setProgress(progress * 100);
                progressBar.incrementProgressBy(progress);
                if (progress == 100){
                	progressBar.setVisibility(View.GONE);
                }
            }
        });

    }
    
    // para navegar por historial web
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean handled = false;

        // Back goes to the previous page while history exists; otherwise the default handling
        // closes the activity.
        if (keycode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
                webview.goBack();
                handled = true;
        }
        return handled || super.onKeyDown(keycode, event);
    }
    
    protected boolean existApp(String packageName) {
    	Intent mIntent = getPackageManager().getLaunchIntentForPackage(packageName);    
    	return mIntent != null;
    }
    private String handleUrl(String url) {
    	String uri = "";
    	// The kind is the text between the first and second colon. Example: for complex-tw:A__B,
    	// where A begins with "twitter:", the kind is "twitter". The part after the prefix then
    	// splits on "__" into the app link A and the web link B.
    	String uri_query = url.split(":")[1];
    	// For fb the web link after "__" is used whether or not the app is installed.
    	if (uri_query.split(":")[0].compareTo("fb") == 0) // es fb
			uri = url.split("complex-fb:")[1].split("__")[1];
    	else if (uri_query.split(":")[0].compareTo("twitter") == 0) { // es twitter
    		// The app link is chosen only when the Twitter package has a launch intent; otherwise
    		// the web link is used.
    		if (existApp(tw_package)) // si existe la app instalada...
    			uri = url.split("complex-tw:")[1].split("__")[0];
    		else // ...sino abrimos el browser
    			uri = url.split("complex-tw:")[1].split("__")[1];
    	}
    	// Stays empty when the kind is neither "fb" nor "twitter".
    	return uri;
    }
    // para no abrir el navegador
    private class navigateWeb extends WebViewClient {
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		
    		// deal with tel... mail and other protocols
    		String flag = url.split(":")[0]; 
    		// The scheme is the text before the first colon of the link.
    		if (flag.compareTo("tel") == 0) {
    			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
    			startActivity(intent);
    		}
    		else if (flag.compareTo("complex-fb") == 0 || flag.compareTo("complex-tw") == 0 ) {
    			// Handle fb /twitter url
    			String new_uri = handleUrl(url);
    			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(new_uri));
    			startActivity(browserIntent);
    			    			
    		}
    		else if (flag.compareTo("mailto") == 0) {
    			// Handle email url
    			String url_r = url.split("\\?")[0];
    			String edir = url_r.split(":")[1];
    	    	Intent email = new Intent(Intent.ACTION_SEND);  
    	        email.putExtra(Intent.EXTRA_EMAIL, new String[] {edir});    
    	        email.putExtra(Intent.EXTRA_SUBJECT, "Nekatur");  
    	        email.setType("message/rfc822");  
    	        startActivity(Intent.createChooser(email, getString(R.string.chooser_email)));			
    		}
    		else {
    			view.loadUrl(url);
    		}
            // Always returns true, so the WebView never follows a link by itself. That is why
            // plain links are loaded back into it explicitly in the else branch.
            return true;
        }
    }
    
}
