/*
 * Binds a list of NewsHeadline objects to list rows, each showing a thumbnail, a formatted date
 * and a title. The adapter keeps the list it is given and does not copy it, so the tasks that
 * rebuild the headline list create a new adapter. Null entries, which NewsHeadline.fromJSON
 * returns when parsing fails, give a row with the layout's defaults and an item id of 0.
 */
package com.renrato.ftvApp.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrato.ftvApp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewsDataArrayAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<NewsHeadline> values;
	
	
	// constructor
	public NewsDataArrayAdapter(Context context, ArrayList<NewsHeadline> values) {
		this.context = context;
		this.values = values;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_row, parent, false);
		ImageView imgThumb = (ImageView) rowView.findViewById(R.id.thumbnail);
		TextView tvDate = (TextView) rowView.findViewById(R.id.tvDate);
		TextView tvHeadline = (TextView) rowView.findViewById(R.id.tvHeadline);
		
		// Position must lie in 0 to getCount()-1, or values.get throws.
		NewsHeadline newsHeadline = values.get(position);
		if (newsHeadline != null) {
			imgThumb.setImageBitmap(newsHeadline.getThumbnail());
			// Formats the date in the device's default locale and medium date style.
			// A headline without a date keeps the layout's empty date text.
			DateFormat df = SimpleDateFormat.getDateInstance();
			if (newsHeadline.getDate() != null) {
				tvDate.setText(df.format(newsHeadline.getDate()));
			}
			tvHeadline.setText(newsHeadline.getTitle());
		}
		return rowView;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return (values == null) ? 0 : values.size();
	}


	@Override
	public Object getItem(int position) {
		return (values == null) ? null : values.get(position);
	}
	
	
	@Override
	public long getItemId(int position) {
		long ret;
		if (values == null) {
			ret = 0;
		} else {
			NewsHeadline newsHeadline = values.get(position);
			// A null headline maps to id 0, the same as a null list.
			ret = (newsHeadline == null) ? 0 : newsHeadline.getId();
		}
		return ret;
	}
	
	

}
