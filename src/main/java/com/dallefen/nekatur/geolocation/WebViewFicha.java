/*
 * Shows the web page named by the launching intent's "url" extra in a WebView, with a progress bar
 * and a close button, and sends some link types out to other apps. The WebViewClient takes every
 * tapped link: tel opens the dialer, mailto opens an email chooser, complex-fb and complex-tw go
 * through handleUrl and open in an external viewer, and anything else loads in the same WebView.
 * The back key walks the WebView's history before it leaves the screen.
 */
package com.dallefen.nekatur.geolocation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallefen.nekatur.R;

public class WebViewFicha extends Activity {
	private static final String fb_package = "com.facebook.katana";
	private static final String tw_package = "com.twitter.android";
	private WebView webview;
	private ProgressBar progressBar;
	protected ImageView imgclose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_ficha);

		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);

		webview = (WebView) findViewById(R.id.webview_ficha);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setJavaScriptEnabled(true);

		String ua = webview.getSettings().getUserAgentString();
		// The suffix is added to the WebView's own user agent, so each request this WebView makes
		// carries it.
		ua += "-dallefen_app";
		Log.d("ua", ua);
		webview.getSettings().setUserAgentString(ua);

		webview.loadUrl(getIntent().getStringExtra("url"));
		
		webview.setWebViewClient(new navigateWeb());

		imgclose = (ImageView) findViewById(R.id.close_img_button_ficha);
		imgclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
				
			}
		});

		this.progressBar = (ProgressBar) findViewById(R.id.progressbarFicha);

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Resetting to 0 and then adding progress leaves the bar at exactly progress, e.g.
				// 40 of 100. The window progress runs on a 0 to 10000 scale, so the same 40
				// becomes 40 * 100 = 4000.
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
				WebViewFicha.this.setProgress(progress * 100);
				progressBar.incrementProgressBy(progress);

				// At 100 the bar is hidden; the next load's first progress callback shows it
				// again.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// The back key first steps back through page history. Only when there is no history does
		// the default handling run, which leaves the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			bRet = true;

		} else
			bRet = super.onKeyDown(keyCode, event);
		return bRet;
	}

	protected boolean existApp(String packageName) {
		// The launch intent is null when the package is not installed or has no launchable
		// activity.
		Intent mIntent = getPackageManager().getLaunchIntentForPackage(packageName);
		return mIntent != null;
	}

	/**
	 * Picks the target of a "complex-fb:" / "complex-tw:" link, whose payload
	 * holds an app uri and a web url separated by "__".
	 */
	private String handleUrl(String url) {
		String uri = "";
		String uri_query = url.split(":")[1];
		if (uri_query.split(":")[0].compareTo("fb") == 0) {
			// Facebook links always take the second, web part, whatever is installed.
			uri = url.split("complex-fb:")[1].split("__")[1];
		} else if (uri_query.split(":")[0].compareTo("twitter") == 0) {
			if (existApp(tw_package)) {
				// With the Twitter app present the first, app part is used; otherwise the second,
				// web part.
				uri = url.split("complex-tw:")[1].split("__")[0];
			} else {
				uri = url.split("complex-tw:")[1].split("__")[1];
			}
		}
		return uri;
	}

	private class navigateWeb extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// This is the scheme, the text before the first colon, e.g. "tel" for "tel:123".
			String flag = url.split(":")[0];
			if (flag.compareTo("tel") == 0) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			} else if (flag.compareTo("complex-fb") != 0
					&& flag.compareTo("complex-tw") != 0) {
				if (flag.compareTo("mailto") == 0) {
					String edir = url.split("\\?")[0].split(":")[1];
					Intent email = new Intent(Intent.ACTION_SEND);
					email.putExtra(Intent.EXTRA_EMAIL, new String[] { edir });
					email.putExtra(Intent.EXTRA_SUBJECT, "Nekatur");
					email.setType("message/rfc822");
					startActivity(Intent.createChooser(email,
							getString(R.string.chooser_email)));
				} else {
					view.loadUrl(url);
				}
			} else {
				String new_uri = handleUrl(url);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(new_uri));
				startActivity(browserIntent);
			}
			// True for every url, so the WebView never loads a link itself; ordinary links load
			// only through the loadUrl call above.
			return true;
		}
	}

}
