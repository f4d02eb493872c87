/*
 * Builds a news article from a JSON object, with its title, its date, its body text and
 * Base64-decoded images, and renders these fields as simple HTML lines separated by <br>. fromJSON
 * requires every key, and it returns null instead of throwing when a key is missing or a value has
 * the wrong type.
 */
package com.renrato.ftvApp.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetail {
	private int id;
	private String title;
	private Date date;
	private String bodytext;
	private Bitmap[] images = null;
	
	public static NewsDetail fromJSON(JSONObject json) {
		NewsDetail ret = null;
		try {
			NewsDetail obj = new NewsDetail();

			int id = json.getInt("id");
			String title= json.getString("title");
			int date = json.getInt("date");
			String bodytext = json.getString("bodytext");
			
			// Each images entry must be a Base64 string, and decodeByteArray gives null for bytes
			// that are not an image, so the array can hold null slots.
			JSONArray jsonArrayImages = json.getJSONArray("images");
			byte[] decodedBytes;
			
			Bitmap[] images = new Bitmap[jsonArrayImages.length()];
			for (int i=0; i < jsonArrayImages.length(); i++) {
				decodedBytes = Base64.decode(jsonArrayImages.getString(i), Base64.DEFAULT);
				images[i] = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
			}
			
			
			obj.id = id;
			obj.title = title;
			// The date is read in seconds, and multiplying by 1000L in long arithmetic converts it
			// to milliseconds without int overflow: 1,500,000,000 s becomes 1,500,000,000,000 ms.
			obj.date = new Date(1000L * date);
			obj.bodytext = bodytext;
			obj.images = images;
			ret = obj; 
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        }
	        return ret; 
	}
	
	public String toHtmlBody() {
		StringBuilder sb = new StringBuilder();
		sb.append("id="+id);
		sb.append("<br>");
		sb.append("title="+title);
		sb.append("<br>");
		sb.append("date="+date);
		sb.append("<br>");
		sb.append("bodytext="+bodytext);
		sb.append("<br>");
		sb.append("images.length="+images.length);
		sb.append("<br>");
		return sb.toString();
	}
	

}
