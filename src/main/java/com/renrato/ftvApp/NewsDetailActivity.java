/*
 * Shows one news item's HTML, taken from FtvApplication's shared detailHtml, in a
 * JavaScript-enabled WebView, with buttons to finish or to open the imprint screen. onCreate first
 * paints the header from getHeaderBitmap; onStart and configuration changes then replace it with
 * the orientation-specific cached header or its bundled fallback. Touches on the header are
 * converted to density-independent coordinates and matched against the regions in Constants. A tap
 * in the bottom band opens the cached link URL, and a tap in a box around the top center opens
 * headerTopUrl, both in a browser.
 */
package com.renrato.ftvApp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.IOException;

public class NewsDetailActivity  extends Activity implements Constants{
	public static final String KEY_NEWS = "NEWS";
	protected WebView webViewNewsDetail;
	protected Button btBack;
	protected Button btImprintDetail;
	private RelativeLayout headerRelativeLayout;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		webViewNewsDetail = (WebView) findViewById(R.id.webViewNewsDetail);
		btBack=(Button) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btBackPressed();
			}
		});
		btImprintDetail=(Button)findViewById(R.id.btImprintDetail);
		btImprintDetail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btImprintDetailPressed();
			}
		});

		// A bitmap found here is shown only until onStart runs refreshHeader, which always sets
		// its own drawable.
		Bitmap headerBitmap=null;
		try {
			headerBitmap = FtvApplication.getHeaderBitmap(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (headerBitmap!=null) {
			RelativeLayout rl=(RelativeLayout)findViewById(R.id.headerDetail);
			Drawable drawable=new BitmapDrawable(headerBitmap);
			rl.setBackgroundDrawable(drawable);
		}
		WebSettings webSettings=webViewNewsDetail.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		// Must be set by the launching code before this activity starts; it is read once here, so
		// later changes to the field are not shown.
		String detailHtml=FtvApplication.getDetailHtml();
		webViewNewsDetail.loadDataWithBaseURL(null, detailHtml, "text/html", "utf-8", "about:blank");

		// This is the same view that received the bitmap above; refreshHeader needs this field,
		// and onCreate always runs before onStart.
		headerRelativeLayout = (RelativeLayout) findViewById(R.id.headerDetail);
		headerRelativeLayout.setOnTouchListener(new HeaderTouchListener());
	}
	@Override
	protected void onStart() {
		refreshHeader();
		super.onStart();
	}
	protected void btBackPressed() {
		finish();
	}
	protected void btImprintDetailPressed() {
		Intent intent=new Intent(this, ImprintActivity.class);
		startActivity(intent);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(getClass().getName(), "back button pressed");
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("NewsDetailActivity", "onConfigurationChanged: "+newConfig);
		super.onConfigurationChanged(newConfig);
		refreshHeader();
	}
	public void refreshHeader(){
		Drawable backgroundHeader=null;
		if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			backgroundHeader=FtvApplication.getLandscapeHeader(this);
		} else {
			backgroundHeader=FtvApplication.getPortraitHeader(this);
		}
		headerRelativeLayout.setBackgroundDrawable(backgroundHeader);
	}
	private class HeaderTouchListener implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true claims the rest of the gesture without acting on it; only an
			// ACTION_DOWN that misses both regions returns false, and the view then receives no
			// further events of that gesture.
			if (event.getAction()!=MotionEvent.ACTION_DOWN) {
				//Only the touch down of a tap opens the browser
				return true;
			}
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float logicalDesnsity=dm.density;
			// Dividing pixel coordinates by the density gives dp, so the regions keep the same
			// physical size; at density 2.0, a touch at y=120 px is 60 dp, inside the inclusive
			// 50..80 bottom band.
			float logicalX=event.getX()/logicalDesnsity;
			float logicalY=event.getY()/logicalDesnsity;
			boolean consumed=false;
			if (logicalY>=headerBottomYFrom&&logicalY<=headerBottomYTo) {
				//Bottom region opens the cached link url
				String linkUrl=FtvApplication.getLinkUrl(NewsDetailActivity.this);
				if (linkUrl!=null) {
					Uri uri = Uri.parse(linkUrl); 
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(browserIntent);
				}
				// Consumed even when no link file exists, in which case a bottom-band tap does
				// nothing.
				consumed=true;
			} else {
				boolean urlRegionClicked=false;
				//TopRegion
				float logicalCenterX=dm.widthPixels/logicalDesnsity/2;
				// 50/2 is integer division giving 25, so with the delta of 20 the y coordinate
				// must lie in 5..45 dp; touches between 45 and 50 dp match no region.
				float logicalCenterY=50/2;
				Log.d("touch","logicalCenterX: "+logicalCenterX+",  logicalCenterY:"+logicalCenterY+", dm.widthPixels:"+dm.widthPixels);
				if (logicalX>=logicalCenterX-headerTopCenterHorizontalDelta&&logicalX<=logicalCenterX+headerTopCenterHorizontalDelta) {
					if (logicalY>=logicalCenterY-headerTopVerticalCenterDelta&&logicalY<=logicalCenterY+headerTopVerticalCenterDelta) {
						urlRegionClicked=true;
					}
				}
				if(urlRegionClicked) {
					Uri uri = Uri.parse(headerTopUrl); 
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(browserIntent);
					consumed=true;
				}
			}
			// False only for an ACTION_DOWN outside both regions.
			return consumed;
		}
	}
}
