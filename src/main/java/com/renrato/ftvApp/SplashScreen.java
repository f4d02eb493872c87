/*
 * Shows a progress dialog and loads the news on a background thread, then closes itself and opens
 * NewsListActivity. The load fetches the list of valid ids, prunes the cache to them, and requests
 * headlines for up to FtvApplication.initialPageSize uncached ids, which it stores and caches. If
 * nothing was loaded from the network, the headlines cached earlier are read instead. Screen
 * touches are swallowed while this runs.
 */
package com.renrato.ftvApp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.renrato.ftvApp.data.NewsHeadline;
import com.renrato.ftvApp.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class SplashScreen extends Activity {

	/**
	 * Set true once headlines come from the network or the cache; the thread uses it to decide on
	 * the cache fallback.
	 */
	private boolean loaded = false;
    boolean loadingFromInternet = false;
    private ProgressDialog dialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	}

 
	@Override
	protected void onPostResume() {
	
		super.onPostResume();
		// onPostResume runs on every resume, so the check keeps the load from starting twice.
		if (mSplashThread != null) {
			// the initial load is already running
			return;
		}
		
		dialog = new ProgressDialog(
				SplashScreen.this);
		dialog.setMessage("News werden geladen");
				
		dialog.show();
		
		mSplashThread = new Thread() {
			@Override
			public void run() {
				
				try {
					synchronized (this) {
						loadInitialData();

						while (!loaded && loadingFromInternet) {
							wait(500);
						}
						
						if(!loaded){
							Log.d("SplashScreen","Loading from cache");
							// try to load from cache !!
							loaded = FtvApplication.loadNewsHeadlineFromCache();
						}
					}

				} catch (InterruptedException ex) {
				}

				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				// Finishing before starting the list removes the splash from the back stack.
				finish();

				Intent intent = new Intent();
				intent.setClass(SplashScreen.this, NewsListActivity.class);
				startActivity(intent);

			}
		};
		mSplashThread.start();
		
	}


	/**
	 * With no connection it returns at once and leaves loaded false, so the thread falls back to
	 * the cache.
	 */
	private void loadInitialData(){
		// make sure we have a network connection

		if(!HttpUtils.checkReachability(this)){
			Log.d("SplashScreen", "No internet connection");
			return;
		}	
		
		loadingFromInternet = true;
		FtvApplication.loadHeaders(this);
		
		try {

					// load all ids
					final String urlString = "http://app.newsportal.example/webservice1.php";

					String data = HttpUtils.post(urlString, null, new HashMap<String,String>(), null);

					if (data != null) {
						StringTokenizer st = new StringTokenizer(data, ",",
								false);
						ArrayList<Integer> ids = new ArrayList<Integer>();
						// Tokens that are not integers are skipped, e.g. "12,x,15" yields ids 12
						// and 15.
						while (st.hasMoreTokens()) {
							String s = st.nextToken();
							try {
								ids.add(Integer.parseInt(s));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						
						FtvApplication.setValidIds(ids);
						
						// Cache entries for ids not in the new valid set are dropped before
						// uncached ids are chosen.
						FtvApplication.cleanNotValidCache();
						
						ids = FtvApplication.getUncachedIds(FtvApplication.initialPageSize);
							
						
						StringBuilder sb = new StringBuilder();
						for(Integer id : ids){
							sb.append(id).append(',');
						}	
						// The trailing comma is trimmed, e.g. ids 3 and 7 become "3,7"; with no
						// ids the request sends an empty string.
						if(sb.length()>0){
							sb.setLength(sb.length()-1);
						}			
						String requestedIds = sb.toString();
						
						// load all news titles
						final String urlString2 = "http://app.newsportal.example/webservice2.php";

						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("ids", requestedIds);
						Log.d("WS2",requestedIds);
						data = HttpUtils.post(urlString2, null, hm, null);
						if (data != null) {
							Log.d("JSON", data);

							JSONArray jSONArray = new JSONArray(data);
							ArrayList<NewsHeadline> listNewsHeadlie = new ArrayList<NewsHeadline>();
							for (int i = 0; i < jSONArray.length(); i++) {
								NewsHeadline headline = NewsHeadline.fromJSON(jSONArray
										.getJSONObject(i));
								listNewsHeadlie.add(headline);
							}
							FtvApplication.setListNewsHeadline(listNewsHeadlie);
							
							// cache headlines
							FtvApplication.saveNewsHeadlinetoCache();
							
							// Set only after the headlines are stored and cached, so a failure at
							// any earlier step leaves loaded false.
							loaded = true;
						}

					}

				} catch (Exception e) {
					Log.e("POST", e.toString());
					e.printStackTrace();
				}
		
		// Reached after success, an error or a null response, since the catch handles every
		// exception.
		loadingFromInternet = false;
	}


	private Thread mSplashThread;

	
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Returning true consumes every touch so the splash does not react to input.
		return true;
	}

}
