/*
 * Refreshes the headline list from scratch in the background. When the host is reachable, it first
 * asks the first web service for the comma-separated valid ids, stores them and prunes the cache.
 * It then asks the second web service for as many headlines as are now shown, or for an initial
 * page when none are, and replaces the shared list in FtvApplication. Offline, nothing is fetched
 * and the list FtvApplication already holds is shown. onPostExecute installs a new adapter, warns
 * when the list is empty and refreshes the header.
 */
package com.renrato.ftvApp.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.renrato.ftvApp.FtvApplication;
import com.renrato.ftvApp.NewsListActivity;
import com.renrato.ftvApp.data.NewsDataArrayAdapter;
import com.renrato.ftvApp.data.NewsHeadline;
import com.renrato.ftvApp.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReloadTask extends AsyncTask<String, String, String> {

	private NewsListActivity newsListActivity;
	
	private ProgressDialog dialog;
	
	
	public ReloadTask(NewsListActivity newsListActivity) {
		this.newsListActivity = newsListActivity;
		this.dialog = new ProgressDialog(newsListActivity);
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		dialog.setMessage("News werden geladen");
		dialog.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String newsListString = "";
		
		if (!HttpUtils.checkReachability(newsListActivity)) {
			Log.d("ReloadTask", "host not reachable, reload from cache");
		} else {
			FtvApplication.loadHeaders(newsListActivity);

			Log.d("ReloadTask", "host reachable, posting to ws1");
			String url = "http://app.newsportal.example/webservice1.php";

			String responseText = null;
			try {
				// An exception from either post, or from reading the adapter, lands in the outer
				// catch and skips the remaining steps, so a failing first request means no second
				// one.
				responseText = HttpUtils.post(url, null, new HashMap<String, String>(), null);
				Log.d("ReloadTask", "WS1 result: " + responseText);

				if (responseText != null) {
					ArrayList<Integer> newValidIds = new ArrayList<Integer>();
					// Tokens that are not integers are skipped one at a time: "3,x,5" gives [3,
					// 5]. StringTokenizer merges adjacent commas, so "3,,5" also gives [3, 5].
					StringTokenizer st = new StringTokenizer(responseText, ",", false);
					while (st.hasMoreTokens()) {
						String s = st.nextToken();
						try {
							newValidIds.add(Integer.parseInt(s));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					FtvApplication.setValidIds(newValidIds);

					FtvApplication.cleanNotValidCache();
				}

				// If the first service returned null, the ids from an earlier run are used
				// unchanged.
				ArrayList<Integer> validIds = FtvApplication.getValidIds();
				Log.d("ReloadTask", "validIds.size(): " + validIds.size());
				
				// current ids
				// - take minimum of current list size and cached ids list size
				ArrayList<Integer> newIds = new ArrayList<Integer>(newsListActivity.getListView().getAdapter().getCount());
				int to = Math.min(validIds.size(), newsListActivity.getListView().getAdapter().getCount());
				// An empty list view gives 0, so a first load falls back to initialPageSize: with
				// 40 valid ids and an initialPageSize of 20, ids 0 to 19 are requested; with 25
				// rows shown, the first 25 are.
				if (to == 0 && validIds.size() > 0) {
					to = Math.min(FtvApplication.initialPageSize, validIds.size());
				}
				for (int i = 0; i < to; i++) {
					Integer id = validIds.get(i);
					newIds.add(id);
				}
				
				StringBuilder sb = new StringBuilder();
				for (Integer id : newIds) {
					sb.append(id).append(',');
				}
				if (sb.length() > 0) {
					sb.setLength(sb.length() - 1);
				}
				String requestedIds = sb.toString();

				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("ids", requestedIds);
				url = "http://app.newsportal.example/webservice2.php";

				responseText = HttpUtils.post(url, null, hm, null);

				Log.d("ReloadTask", "WS2 result: " + responseText);
				if (responseText != null) {
					try {
						JSONArray jsonArray = new JSONArray(responseText);
						ArrayList<NewsHeadline> listNewsHeadlie = new ArrayList<NewsHeadline>();

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							NewsHeadline newsHeadline = NewsHeadline.fromJSON(jsonObject);
							listNewsHeadlie.add(newsHeadline);
						}
						// Replaces the list instead of appending to it as LoadMoreTask does, so
						// the list holds only the headlines just returned.
						FtvApplication.setListNewsHeadline(listNewsHeadlie);

						FtvApplication.saveNewsHeadlinetoCache();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				Log.e("POST", e.toString());
				e.printStackTrace();
			}
		}
		return newsListString;
	}
	
	@Override
	protected void onPostExecute(String result) {
		Log.d("ReloadTask", "Done");

		newsListActivity.getListView().setAdapter(new NewsDataArrayAdapter(newsListActivity, FtvApplication.getListNewsHeadline()));
		newsListActivity.getListView().setStackFromBottom(false);

		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// The alert about a missing connection appears whenever the list ends up empty, including
		// after an online reload that returned no headlines.
		if (newsListActivity.getListView().getAdapter().getCount() == 0) {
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

		newsListActivity.refreshHeader();

	}

}
