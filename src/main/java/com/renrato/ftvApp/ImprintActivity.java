/*
 * Shows the imprint page bundled in the app assets in a WebView, with a button that just finishes
 * the activity. Its header background follows the orientation: refreshHeader picks
 * FtvApplication's cached landscape or portrait header, or the bundled fallback, and runs on every
 * onStart and on configuration changes.
 */
package com.renrato.ftvApp;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

public class ImprintActivity extends Activity  implements Constants{
	protected WebView webViewImprint;
	protected Button btBack;
	private RelativeLayout headerRelativeLayout;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imprint);
		webViewImprint = (WebView) findViewById(R.id.webViewImprint);
		
		btBack=(Button) findViewById(R.id.btBack);
		webViewImprint.loadUrl("file:///android_asset/ui/impressum2.html");
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btBackPressed();
			}
		});
		// Assigned in onCreate, which always precedes onStart, so refreshHeader can rely on it.
		headerRelativeLayout = (RelativeLayout) findViewById(R.id.headerImprint);
	}
	protected void btBackPressed() {
		finish();
	}
	@Override
	protected void onStart() {
		refreshHeader();
		super.onStart();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("NewsDetailActivity", "onConfigurationChanged: "+newConfig);
		super.onConfigurationChanged(newConfig);
		// Called only when the activity handles the change itself; otherwise the activity is
		// recreated and onStart refreshes the header.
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
}
