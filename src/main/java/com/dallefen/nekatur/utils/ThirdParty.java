/*
 * Registers or unregisters this device with a push service by posting a form to a fixed endpoint,
 * on a background thread, and reports the HTTP status to a listener. The cmd given to the
 * constructor picks register or unregister in doInBackground. Listener calls bracket the work on
 * the UI thread: startLoading before the request and onTaskComplete with the status after it.
 */
package com.dallefen.nekatur.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.dallefen.nekatur.Aplicacion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ThirdParty extends AsyncTask<String, Void, Boolean> {
	private Context m_context;
	private IAsyncWSListener<String> m_callback;
	private int code = 0;
	private String reg_id;
	private Aplicacion app;
	private int cmd;

	public ThirdParty(Context context, IAsyncWSListener<String> _awl, int cmd) {
		this.m_callback = _awl;
		this.m_context = context;
		this.cmd = cmd;
	}

	/**
	 * Posts the device token, app name, device id and language, and returns the HTTP status.
	 */
	public int register(String reg_id, String uuid, String lang) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Commons.dallefen_push_reg);
		httppost.setHeader("X-Dallefen-Platform", "android");
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("devicetoken", reg_id));
			nameValuePairs.add(new BasicNameValuePair("app", Commons.app_name));
			nameValuePairs.add(new BasicNameValuePair("deviceuid", uuid));
			nameValuePairs.add(new BasicNameValuePair("production", ""));
			nameValuePairs.add(new BasicNameValuePair("lang", lang));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			// If execute throws, the exception is swallowed and code keeps its earlier value, 0 on
			// a fresh task, so callers see 0 for no response.
			code = response.getStatusLine().getStatusCode();

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		// The caught exceptions let this run after a success or a failure, closing the client's
		// connections either way.
		httpclient.getConnectionManager().shutdown();
		return code;
	}

	/**
	 * Sends no device token or language, only the app name, device id and the production field, to
	 * the same endpoint as register.
	 */
	public int unregister(String uuid) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Commons.dallefen_push_reg);
		httppost.setHeader("X-Dallefen-Platform", "android");
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app", Commons.app_name));
			nameValuePairs.add(new BasicNameValuePair("deviceuid", uuid));
			nameValuePairs.add(new BasicNameValuePair("production", ""));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			code = response.getStatusLine().getStatusCode();

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		httpclient.getConnectionManager().shutdown();
		return code;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// For cmd_reg, params must hold the token, the device id and the language, in that order;
		// for cmd_unreg, only the device id. Any other cmd leaves code unchanged.
		if (cmd == Commons.cmd_reg) {
			code = register(params[0], params[1], params[2]);
		} else if (cmd == Commons.cmd_unreg) {
			code = unregister(params[0]);
		}
		// Returns true for every cmd, so onPostExecute passes the status, possibly 0, to
		// onTaskComplete.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean _result) {
		if (_result == false) {
			cancel(true);
			m_callback.showError();
		} else {
			m_callback.onTaskComplete(code);
			cancel(true);
			super.onPostExecute(_result);
		}
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground starts.
		m_callback.startLoading();
		super.onPreExecute();
	}

}
