/*
 * Holds one news headline, built from a web-service JSON object by fromJSON and turned back into
 * JSON text by toJSON. Every key is optional in fromJSON, so an absent field stays 0 or null.
 * toJSON writes the date in the seconds unit that fromJSON reads, so a round trip keeps it to the
 * whole second.
 */
package com.renrato.ftvApp.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsHeadline {
	
	private int id;
	private String title;
	private Date date;
	private Bitmap thumbnail;

	/**
	 * Instances are created only through fromJSON.
	 */
	private NewsHeadline() {
		
	}

	public static NewsHeadline fromJSON(JSONObject json) {
		NewsHeadline ret = null;
		try {
			NewsHeadline obj = new NewsHeadline();
			
			if (json.has("id")) {
				obj.id = json.getInt("id");
			}
			if (json.has("title")) {
				obj.title = json.getString("title");
			}
			if (json.has("date")) {
				// Converts seconds to milliseconds in long arithmetic, so a value such as
				// 1,500,000,000 does not overflow int.
				obj.date = new Date(1000L * json.getInt("date"));
			}
			if (json.has("image")) {
				byte[] decodedBytes = Base64.decode(json.getString("image"), Base64.DEFAULT);
				obj.thumbnail = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
			}
			// Reached only if every key that is present parsed; a bad value, such as a non-numeric
			// id, makes the method return null.
			ret = obj; 
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        }
	        return ret; 
	}
	
	public int getId() {
		return id;
	}


	public String getTitle() {
		return title;
	}


	public Date getDate() {
		return date;
	}


	public Bitmap getThumbnail() {
		return thumbnail;
	}
	
	public String toJSON() {
		String ret = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("id", id);
			obj.put("title", title);
			// Converts back to whole seconds, the unit fromJSON expects. Without a date the key is
			// left out, as fromJSON reads it.
			if (date != null) {
				obj.put("date", (int) (date.getTime() / 1000));
			}
			
			if (thumbnail != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				// PNG is lossless, so the quality argument of 100 has no effect, and the bytes can
				// be decoded again by fromJSON.
				thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);
				String imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
				
				obj.put("image", imageBase64);
			} else {
				obj.put("image", null);
			}
			
	        ret = obj.toString();
	    } catch (JSONException e) {
			e.printStackTrace();
		}
	        return ret; 
	}
	
}
