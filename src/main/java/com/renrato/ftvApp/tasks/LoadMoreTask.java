/*
 * Fetches the next page of headlines in the background, appends them to the shared headline list
 * in FtvApplication and then rebuilds the list view's adapter. The page is the slice of
 * FtvApplication's valid ids that starts at the number of rows already shown. When the host is
 * reachable, those ids go as a comma-separated "ids" parameter to the second web service, and the
 * JSON reply is parsed into headlines and cached. Otherwise the list is reloaded from the cache. A
 * progress dialog stays up from before the work until the UI is updated.
 */
package com.renrato.ftvApp.tasks;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renrato.ftvApp.FtvApplication;
import com.renrato.ftvApp.NewsListActivity;
import com.renrato.ftvApp.R;
import com.renrato.ftvApp.data.NewsDataArrayAdapter;
import com.renrato.ftvApp.data.NewsHeadline;
import com.renrato.ftvApp.util.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMoreTask extends AsyncTask<String, String, String> {

	private NewsListActivity newsListActivity;
	
	private ProgressDialog dialog;
	
	private boolean loadedFromInternet;
	
	public LoadMoreTask(NewsListActivity newsListActivity) {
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
		String resultAsString = "";

		ListView listView = newsListActivity.getListView();
		ListAdapter listAdapter = listView.getAdapter();
		int countAdapter = listAdapter.getCount();
		ArrayList<Integer> newIds = new ArrayList<Integer>(countAdapter + NewsListActivity.LIST_INCREASE_SIZE);
		ArrayList<Integer> validIds = FtvApplication.getValidIds();
		// Takes at most LIST_INCREASE_SIZE ids after the current rows: with 10 rows shown, 14
		// valid ids and an increase size of at least 4, indexes 10 to 13 are requested; with 14
		// rows shown, none are.
		for (int i = countAdapter; i < validIds.size() && i < countAdapter + NewsListActivity.LIST_INCREASE_SIZE; i++) {
			Integer id = validIds.get(i);
			Log.d("LoadMoreTask", "adding id: " + id);
			newIds.add(id);
		}
		
		if (HttpUtils.checkReachability(newsListActivity)) {
			this.loadedFromInternet = true;
			
			// currentIds
			StringBuilder sb = new StringBuilder();
			for (Integer id : newIds) {
				sb.append(id).append(',');
			}
			if (sb.length() > 0) {
				// Drops the trailing comma, turning "5,7," into "5,7"; an empty id list sends an
				// empty string.
				sb.setLength(sb.length() - 1);
			}
			String requestedIds = sb.toString();
			Log.d("LoadMoreTask", "requestedIds:" + requestedIds);

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("ids", requestedIds);
			String url = "http://app.newsportal.example/webservice2.php";

			String responseText = null;
			try {
				// A failed post leaves responseText null, so nothing is added and the shared list
				// stays as it was.
				responseText = HttpUtils.post(url, null, hm, null);
			} catch (Exception e) {
				Log.e("POST", e.toString());
				e.printStackTrace();
			}

			Log.d("LoadMoreTask", "WS2 result: " + responseText);
			resultAsString = "";
			if (responseText != null) {
				try {
					JSONArray jsonArray = new JSONArray(responseText);

					ArrayList<NewsHeadline> listNewsHeadlie = new ArrayList<NewsHeadline>();

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
	
						NewsHeadline newsHeadline = NewsHeadline.fromJSON(jsonObject);
						// fromJSON returns null for an object it cannot parse, and that null is
						// appended too; the adapter shows it as an empty row.
						listNewsHeadlie.add(newsHeadline);
					}

					FtvApplication.addListNewsHeadline(listNewsHeadlie);
					FtvApplication.saveNewsHeadlinetoCache();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.d("LoadMoreTask", "host not reachable, getting from cache");
			FtvApplication.loadNewsHeadlineFromCache();
		}
		return resultAsString;
	}
	
	@Override
	protected void onPostExecute(String result) {
		Log.d("LoadMoreTask", "Done, headlines:" + FtvApplication.getListNewsHeadline().size());

		ListView listView = newsListActivity.getListView();
		// Runs on the UI thread after doInBackground; the new adapter's row count becomes the
		// starting index for the next load.
		listView.setAdapter(new NewsDataArrayAdapter(newsListActivity, FtvApplication.getListNewsHeadline()));

		
		
		Bitmap headerBitmap = null;
		try {
			headerBitmap = FtvApplication.getHeaderBitmap(newsListActivity);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing header image, or one that failed to load, leaves the current header background
		// unchanged.
		if (headerBitmap != null) {
			RelativeLayout rl = (RelativeLayout) newsListActivity.findViewById(R.id.layoutNewsListHeader);
			Drawable drawable = new BitmapDrawable(headerBitmap);
			rl.setBackgroundDrawable(drawable);
		}
		newsListActivity.postLoadMore();
		
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

	}

}
