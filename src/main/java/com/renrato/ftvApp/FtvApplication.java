/*
 * Holds process-wide state that the activities share, in static fields, and persists it. Headlines
 * are stored as JSON strings under "headline_<id>" keys and detail pages under "detail_<id>" keys,
 * all in one private SharedPreferences file; header images and a link URL are stored as private
 * files. The static helpers reach preferences through the instance captured in onCreate, so they
 * work only after the framework has created the Application. loadHeaders downloads
 * density-specific header images and the first line of a link page and writes them to files.
 * getPortraitHeader, getLandscapeHeader and getLinkUrl later read those files back, with
 * fallbacks. Activities pass the detail HTML through setDetailHtml and getDetailHtml rather than
 * through intents.
 */
package com.renrato.ftvApp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renrato.ftvApp.data.NewsHeadline;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application class holding the state shared between the
 * different activities
 */
public class FtvApplication extends Application{
	/**
	 * Name of shared preferences
	 */
	static final public String PREFS_NAME = "FtvPref";
	

	public static final int initialPageSize=10;
	@Override
	public void onCreate() {
		super.onCreate();
		// Captured so the static methods can call getSharedPreferences without a Context argument;
		// any of them called before this line runs throws a NullPointerException.
		instance = this;
	}
	private static NewsHeadline newsHeadline;
	/**
	 * Ids of the headlines currently known; loadNewsHeadlineFromCache rebuilds it, getUncachedIds
	 * walks it in order and cleanNotValidCache removes preference entries by it.
	 */
	private static ArrayList<Integer> validIds=new ArrayList<Integer>();
	private static ArrayList<NewsHeadline> listNewsHeadline=new ArrayList<NewsHeadline>();
	/**
	 * HTML of the detail page being shown; saveDetailToCache persists whatever is here, so it must
	 * be set before that call.
	 */
	private static String detailHtml;
	private static FtvApplication instance;
	
	/**
	 * clean up the memory if there is low memory
	 */
	@Override
	public void onLowMemory() {
		// System.gc only requests a collection; the static lists and the cached header bitmap stay
		// reachable and are not freed by it.
		System.gc();
		super.onLowMemory();
	}
	
	public static NewsHeadline getNewsHeadline() {
		return newsHeadline;
	}

	public static void setNewsHeadline(NewsHeadline newsHeadline) {
		FtvApplication.newsHeadline = newsHeadline;
	}

	public static void setValidIds(ArrayList<Integer> newsIds) {
		validIds=newsIds;

	}
	public static ArrayList<Integer> getValidIds(){
		return validIds;
	}
	/**
	 * return the list of the NewsHeadline loaded
	 */
	public static ArrayList<NewsHeadline> getListNewsHeadline() {
		return listNewsHeadline;
	}
	/**
	 * set the list of the NewsHeadline
	 */
	public static void setListNewsHeadline(ArrayList<NewsHeadline> list) {
		listNewsHeadline =list;
	}
	public static void setDetailHtml(String result) {
		detailHtml=result;
	}
	public static String getDetailHtml() {
		return detailHtml; 
	}
	
	/**
	 * Rebuilds listNewsHeadline and validIds from every "headline_"-prefixed preference, skips
	 * entries that fromJSON rejects, then sorts newest first. As soon as one stored string is not
	 * valid JSON it returns false without sorting, leaving the entries read so far in both lists
	 * in the preference map's iteration order.
	 */
	public static boolean loadNewsHeadlineFromCache(){
		boolean result=false;
		// Both lists are replaced rather than cleared, so references obtained earlier from the
		// getters keep their old contents.
		listNewsHeadline=new ArrayList<NewsHeadline>();
		validIds=new ArrayList<Integer>();
		SharedPreferences settings = instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Map<String,?> allCache= settings.getAll();
		Set<String> keySet= allCache.keySet();
		for (String key: keySet) {
			if (!key.startsWith("headline_")) continue;
			String jsonHeadline=settings.getString(key, null);
			try {
				JSONObject jSONObject=new JSONObject(jsonHeadline);
				NewsHeadline newsHeadline=NewsHeadline.fromJSON(jSONObject);
				if (newsHeadline== null) {
					String error="Error while parse JSON: "+jsonHeadline;
					Log.e("FTVApplication", error);
					continue;
				}
				listNewsHeadline.add(newsHeadline);
				// validIds is filled in the same loop, so it matches the list's order only until
				// the sort below, which reorders the headlines alone.
				validIds.add(newsHeadline.getId());
			} catch (JSONException e) {
				e.printStackTrace();
				return result;
			} 

		}
		//Sort it by date descending;
		Collections.sort(listNewsHeadline, new Comparator<NewsHeadline>() {
			/**sort date descending*/
			public int compare(NewsHeadline lhs, NewsHeadline rhs) {
				if (lhs==null||rhs==null) return 1;
				//A headline without a date counts as the oldest
				Date lhsDate=lhs.getDate()!=null?lhs.getDate():new Date(0);
				Date rhsDate=rhs.getDate()!=null?rhs.getDate():new Date(0);
				// The reversed arguments give descending order: when lhs is newer,
				// rhsDate.compareTo(lhsDate) is negative and lhs comes first.
				return rhsDate.compareTo(lhsDate);
			}
		});

		result=true;
		return result;
	}
	/**
	 * Writes each headline as JSON under "headline_<id>"; headlines sharing an id share one key,
	 * so the later one in the list wins. Keys for headlines not in the list are left in place, and
	 * commit writes synchronously.
	 */
	public static void saveNewsHeadlinetoCache() {
		if (listNewsHeadline!=null) {
			SharedPreferences settings = instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			for (NewsHeadline newsHeadline: listNewsHeadline) {
				//Entries that failed to parse are null and not cached
				if (newsHeadline==null) continue;
				String json=newsHeadline.toJSON();
				editor.putString("headline_"+newsHeadline.getId(), json);
			}
			editor.commit();
		}
	}
	/**
	 * Gets all the new uncached ids. Limit them to page Size
	 * @param pageSize
	 * @return
	 */
	public static ArrayList<Integer> getUncachedIds(int pageSize) {
		// Examines only the first pageSize ids of validIds, counting cached ones too, and returns
		// those with no "headline_" entry. Example: with pageSize 10 and ids 1..20, where 1..4 are
		// cached, the result is 5..10.
		ArrayList<Integer> result=new ArrayList<Integer>();
		if (validIds!=null) {
			int i=0;
			SharedPreferences settings = instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			for (Integer id: validIds) {
				String value=settings.getString("headline_"+id, null);
				if (value==null) {
					result.add(id);
				}
				// The counter is checked after each id, so a pageSize of 0 or less still examines
				// the first id.
				if (++i>=pageSize) {
					break;
				}
			}
		}
		return result;
	}
	/**
	 * Removes the cached elements whose keys end with one of the valid ids
	 */
	public static void cleanNotValidCache() {
		// Removes every key, headline or detail, that ends with "_" plus a valid id. For id 7 both
		// "headline_7" and "detail_7" are removed, while "headline_17" stays because its last two
		// characters are "17", not "_7".
		SharedPreferences settings = instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		Map<String,?> allCache= settings.getAll();
		Set<String> keySet= allCache.keySet();
		// Removals are staged in the editor while the getAll snapshot is iterated, and take effect
		// only at commit.
		for (String key: keySet) {
			//Headline
			for (Integer id: validIds) {
				if (key.endsWith("_"+id)) {
					editor.remove(key);
				}
			}

		}
		editor.commit();
	}
	/**
	 * Loads a cached detail page
	 * @param id
	 */
	public static String loadDetailFromCache(int id) {
		SharedPreferences settings = instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns null when no page was cached for this id.
		return settings.getString("detail_"+id, null);
	}
	public static void saveDetailToCache(int id) {
		SharedPreferences settings = instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		// Stores the shared detailHtml rather than a parameter, so whatever that field currently
		// holds ends up under this id.
		editor.putString("detail_"+id, detailHtml);
		editor.commit();
	}
	public static void addListNewsHeadline(ArrayList<NewsHeadline> listNewsHeadlie) {
		if (listNewsHeadline==null) {
			listNewsHeadline=new ArrayList<NewsHeadline>();
			Log.d("FTVApplication", "addListNewsHeadline() listNewsHeadline was null");
		}
		// Appends without checking for ids already present and does not touch validIds, so adding
		// the same headline twice keeps both copies.
		listNewsHeadline.addAll(listNewsHeadlie);
	}
	public static void loadNewHeadlines(ArrayList<Integer> newIds) {
		if (newIds!=null&&newIds.size()==0) {
			return ;
		}
		
	}
	private static Bitmap headerBitmap;
	/**
	 * Returns the cached header bitmap
	 * 
	 * @param context
	 * @return
	 */
	public static Bitmap getHeaderBitmap(Context context) throws IOException {
		// Decoded once and then kept in a static field; if the file is missing or cannot be
		// decoded, the field stays null and the next call tries again.
		if (headerBitmap==null) {
			try {
				FileInputStream fis = context.openFileInput("cached_header.png");
				if (fis != null) {
					Bitmap bmp = BitmapFactory.decodeStream(fis);
					fis.close();
					if (bmp != null) {
						headerBitmap=bmp;
					} 
				}
			} catch (FileNotFoundException e) {
				// do nothing
			}

		}
		return headerBitmap;
	}
	public static final String getDpiString(Context context) {
		// Maps exact density values to resource qualifiers; any other value, for example 1.33 or
		// 3.0, keeps the "hdpi" default.
		String result="hdpi";//standard
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		float logicalDesnsity=dm.density;
		if (logicalDesnsity==0.75f) {
			result= "ldpi";
		} else
			if (logicalDesnsity==1.0f) {  
				result= "mdpi"; 
			} else if (logicalDesnsity==1.5f){
				result= "hdpi";
			} else if (logicalDesnsity==2.0f) { 
				result= "xhdpi";
			}
		return result;
	}
	public static Bitmap getBitmapFromUrl(URL url) throws IOException {
		Bitmap bitmap=null;
		if (url==null) {
			return null;
		}
		URLConnection connection=url.openConnection();
		InputStream is= connection.getInputStream();
		// available() is only an estimate of the bytes readable without blocking, so this log
		// shows no reliable size.
		Log.d("HeaderImage", "Expected size: "+is.available()/1024+" kilobytes");
		// decodeStream returns null when the data cannot be decoded as an image, so callers must
		// handle a null bitmap.
		bitmap = BitmapFactory.decodeStream(is);
		is.close();
		return bitmap;
	}
	public static boolean writeBitmaptoCache(Bitmap bmp, Context context, String filename) throws IOException {
		boolean written=false;
		if (bmp==null||context==null||filename==null) {
			return written;
		}
		FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
		if (fos != null) {
			// PNG is lossless, so the quality of 100 has no effect; MODE_PRIVATE replaces any
			// earlier file of this name.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			written=true;
		} 
		return written;
	}
	/**
	 * Loads the header images and the link url from the server
	 * @param context
	 */
	public static void loadHeaders(Context context)  {
		try {
			String dpiString=getDpiString(context);
			String orientationStringPortait="";
			String orientationStringLandscape="-land";
			// Example: at density 2.0 the names are "header-xhdpi.png" for portrait and
			// "header-land-xhdpi.png" for landscape.
			String filenamePortait="header"+orientationStringPortait+"-"+dpiString+".png";
			String filenameLandscape="header"+orientationStringLandscape+"-"+dpiString+".png";

			Bitmap bmpPortait =getBitmapFromUrl(new URL("http://app.newsportal.example/images/"+filenamePortait));
			Bitmap bmpLandscape =getBitmapFromUrl(new URL("http://app.newsportal.example/images/"+filenameLandscape));
			// Saved under fixed names whatever density was downloaded, so the header getters can
			// find them; a null bitmap from a failed decode writes nothing and yields false.
			boolean portraitWriten=writeBitmaptoCache(bmpPortait, context, "headerPortait.png");
			boolean landscapeWriten=writeBitmaptoCache(bmpLandscape, context, "headerLandscape.png");
			//Link url
			URL url=new URL("http://app.newsportal.example/link.html");
			URLConnection connection=url.openConnection();
			InputStream is= connection.getInputStream();
			String linkUrl=null;
			if (is != null) {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(is));
				try {
					// Only the first line of the response is kept as the link URL.
					linkUrl= in.readLine();
				} finally {
					in.close();
				}
				Log.d("linkUrl", linkUrl);
				if (linkUrl!=null) {
					FileOutputStream fos=context.openFileOutput("link_url.txt", Context.MODE_PRIVATE);
					try {
						fos.write(linkUrl.getBytes());
					} finally {
						fos.close();
					}
				}
			}
			Log.d("headers_saved", "portraitWriten:"+portraitWriten+", landscapeWriten:"+landscapeWriten+", linkUrl: "+linkUrl);
		} catch (Exception e) {
			// Any network or file failure is only printed, and steps that already finished keep
			// their files; for example, the images may be replaced while link_url.txt keeps its
			// previous content.
			e.printStackTrace();	
		}
	}
	/**Returns the landscape header as drawable*/
	public static Drawable getLandscapeHeader(Context context) {
		Drawable drawable=null;
		try {
			FileInputStream fis = context.openFileInput("headerLandscape.png");
			if (fis != null) {
				Bitmap bmp = BitmapFactory.decodeStream(fis);
				fis.close();
				if (bmp != null) {
					drawable=new BitmapDrawable(bmp);
				} 
			}
		} catch (IOException e) {
			// do nothing
		}
		// Falls back to the bundled header whenever the cached file is absent or cannot be
		// decoded, so the result is never null.
		if (drawable==null) {
			drawable=context.getResources().getDrawable(R.drawable.header);
		}
		return drawable;
	}
	public static Drawable getPortraitHeader(Context context) {
		Drawable drawable=null;
		try {
			FileInputStream fis = context.openFileInput("headerPortait.png");
			if (fis != null) {
				Bitmap bmp = BitmapFactory.decodeStream(fis);
				fis.close();
				if (bmp != null) {
					drawable=new BitmapDrawable(bmp);
				} 
			}
		} catch (IOException e) {
			// do nothing
		}
		// Same fallback as the landscape variant, reading the portrait file written by
		// loadHeaders.
		if (drawable==null) {
			drawable=context.getResources().getDrawable(R.drawable.header);
		}
		return drawable;
	}
	public static String getLinkUrl(Context context) {
		String linkUrl=null;
		try {
			FileInputStream fis = context.openFileInput("link_url.txt");
			if (fis != null) {
				// Sizes the buffer from available(), which for a regular file is the remaining
				// length, and reads it in one call. The bytes are decoded with the platform
				// default charset, matching the getBytes() used when loadHeaders wrote the file; a
				// missing file yields null.
				int length=fis.available();
				if (length>=0) {
					byte[] buff=new byte[length];
					fis.read(buff);
					fis.close();
					linkUrl=new String(buff);
				}
			}
		} catch (FileNotFoundException e) {
			// do nothing
		} catch (IOException e) {
			e.printStackTrace();
		}
		return linkUrl;
	}
}
