package com.renrato.ftvApp.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.renrato.ftvApp.FtvApplication;
import com.renrato.ftvApp.NewsDetailActivity;
import com.renrato.ftvApp.NewsListActivity;
import com.renrato.ftvApp.data.NewsHeadline;
import com.renrato.ftvApp.util.AsyncHttpPost;
import com.renrato.ftvApp.util.HttpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the given post data through AsyncHttpPost. On a non-null result with a body, it stores the
 * returned body and opens NewsDetailActivity.
 */
public class ShowDetailTask extends AsyncHttpPost {
	private NewsListActivity newsListActivity;
	
	private NewsHeadline newsHeadline;
	
	private ProgressDialog dialog;
	
	public ShowDetailTask(NewsListActivity newsListActivity, NewsHeadline newsHeadline, HashMap postData) {
		super(postData);
		this.newsListActivity = newsListActivity;
		this.newsHeadline = newsHeadline;
		this.dialog = new ProgressDialog(newsListActivity);
	}

	/*  Methode wordt opgeroepen voor uitvoeren van de asynchrone taak
	 *  binnen UI-thread. Deze fase wordt bijvoorbeeld gebruikt om de laadindicatie de tonen.
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		
		// show a modal progress dialog
		dialog.setMessage("News wird geladen");
		dialog.show();
	};

	/**
	 * A null result means either no connection or a failed request. Each case shows its own alert.
	 */
	@Override
	protected String doInBackground(String... params) {
		String resultAsString = null;
		
		if (HttpUtils.checkReachability(newsListActivity)) {
			resultAsString = super.doInBackground(params);
			
			if (resultAsString == null) {
				// opens dialog - in UI context - only if result is null
				// i.e. WS was online but could'nt execute request for
				// whatever reason
				newsListActivity.runOnUiThread(new Runnable() {
					public void run() {
						final AlertDialog ad = new AlertDialog.Builder(newsListActivity).create();
						ad.setTitle("Warning");
						ad.setMessage("Application can't communicate with server properly,\nplease update your application!");
						ad.setButton("OK", new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {
						        dialog.dismiss();
						    }
						});
						ad.show();
					}
				});
			}
		} else {
			// No request is sent when offline, and the result stays null.
			newsListActivity.runOnUiThread(new Runnable() {
				public void run() {
					final AlertDialog ad = new AlertDialog.Builder(newsListActivity).create();
					ad.setTitle("");
					ad.setMessage("Keine Internetverbindung verfügbar");
					ad.setButton("OK", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					        dialog.dismiss();
					    }
					});
					ad.show();
				}
			});
		}
		
		return resultAsString;
	}
	
	
	/*  Methode wordt opgeroepen na het beëindigen van de asynchrone taak naast de 
	 *  doInBackground-Methode. De string van binnen doInBackground, wordt als 
	 *  argument doorgegeven die wordt teruggegeven hierbij en gebruikt kan worden
	 *  hierbij gebruikt voor een bijv. tekstveld te updaten.
	 */
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			Log.d("webservice3", result);
			
			try {
				JSONObject jObj = new JSONObject(result);
				// The response must contain a "body" string. If parsing fails, the activity is
				// not started.
				String htmlText = jObj.getString("body");
				FtvApplication.setDetailHtml(htmlText);
	    		// The detail is cached under the id of the headline passed to the constructor.
	    		FtvApplication.saveDetailToCache(newsHeadline.getId());
	
				Intent intent = new Intent(newsListActivity, NewsDetailActivity.class);
				newsListActivity.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The dialog is dismissed in every case, including a null result.
		dialog.dismiss();
	}

}
