/*
 * Shows the list of news headlines that the splash screen stored in FtvApplication, and lets the
 * user open a headline, reload the list, open the imprint or tap the header image to open a web
 * link. A tapped headline shows its detail HTML straight from cache, or otherwise starts
 * ShowDetailTask to fetch it. Scrolling to the last item starts a LoadMoreTask. The scroll
 * listener detaches itself until the task calls postLoadMore, which restores the saved scroll
 * offset and attaches the listener again.
 */
package com.renrato.ftvApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renrato.ftvApp.data.NewsDataArrayAdapter;
import com.renrato.ftvApp.data.NewsHeadline;
import com.renrato.ftvApp.tasks.LoadMoreTask;
import com.renrato.ftvApp.tasks.ReloadTask;
import com.renrato.ftvApp.tasks.ShowDetailTask;
import com.renrato.ftvApp.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListActivity extends Activity implements AdapterView.OnItemClickListener,Constants{
     public static final int LIST_INCREASE_SIZE = 5;
      
     private ListView listView;
     private View emptyListView;
     private Button btReload;
     private Button btImprintList;
    
     private RelativeLayout headerRelativeLayout;
  
     private int scrollX;
     private int scrollY;
     
     /**
      * Built once in onCreate and reused for every detail launch from the cache path of
      * onItemClick.
      */
     private Intent intent;
     
     /**
      * Index of the last tapped row; -1 means none, so onStart restores no selection.
      */
     int selectedPosition = -1;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);

        intent = new Intent(this,NewsDetailActivity.class);
        
        btImprintList = (Button)findViewById(R.id.btImprintList);
        btImprintList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btImprintListPressed();
			}
		});
        
        
        listView = (ListView)findViewById(R.id.listView);
        listView.setHeaderDividersEnabled(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDividerHeight(0);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        
        emptyListView= findViewById(R.id.empty_list_view);
        listView.setEmptyView(emptyListView);
             
        btReload = (Button)findViewById(R.id.btReload);

        btReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btReloadPressed();
			}
		});
        
        
        
        // A null list from FtvApplication is replaced by an empty one so the adapter and the size
        // check below always get a list.
        ArrayList<NewsHeadline> headlines = FtvApplication.getListNewsHeadline();
        if(headlines==null){
        	Log.d("NewsListActivity","headlines is NULL");
        	headlines = new ArrayList<NewsHeadline>();
        }
        
        // An empty list means neither the network load nor the cache gave headlines, so the user
        // is told there is no connection; the empty view is shown behind the dialog.
        if(headlines.size()==0){
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("");
			alertDialog.setMessage("Keine Internetverbindung verfügbar");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.show();
        }
        
        listView.setAdapter(new NewsDataArrayAdapter(this,headlines));
        listView.setOnScrollListener(onListScrollListener);
        listView.setOnItemClickListener(this);
       
        headerRelativeLayout = (RelativeLayout)findViewById(R.id.layoutNewsListHeader);
        headerRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for other actions keeps this view receiving the rest of the
				// gesture, so only the down event acts.
				if(event.getAction()!=MotionEvent.ACTION_DOWN){
					// Only the touch down of a tap opens the browser
					return true;
				}
				boolean consumed = false;
				DisplayMetrics dm = NewsListActivity.this.getResources().getDisplayMetrics();
				
				// Touch coordinates are pixels; dividing by density gives dp so they compare with
				// the dp bounds from Constants, e.g. y=120px at density 2.0 is 60dp.
				float logicalDesnsity = dm.density;
				float logicalX = event.getX()/logicalDesnsity;
				float logicalY = event.getY()/logicalDesnsity;
				Log.d("headerTouch", "logicalX: "+logicalX+", logicalY: "+logicalY);
				
				// A touch in the bottom band opens the link from FtvApplication; the touch counts
				// as handled even when no link is stored.
				if(logicalY>=headerBottomYFrom && logicalY<=headerBottomYTo){
					String linkUrl = FtvApplication.getLinkUrl(NewsListActivity.this);
					if(linkUrl!=null){
						Uri uri = Uri.parse(linkUrl);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,uri);
						startActivity(browserIntent);
					}
					consumed = true;
				}
				else{				
					//logo region
					boolean urlRegionClicked = false;
					
					// The logo box is centred at half the screen width in dp and 25dp down, e.g.
					// 720px at density 2.0 gives a centre x of 180dp, extended by the horizontal
					// and vertical deltas on each side.
					float logicalCenterX = dm.widthPixels/ logicalDesnsity/2;
					float logicalCenterY = 25;
					
					
					Log.d("headerTouch", "logicalCenterX: "+logicalCenterX+",  logicalCenterY:"+logicalCenterY+", dm.widthPixels:"+dm.widthPixels+", logicalDesnsity: "+logicalDesnsity);
						
					if(logicalX>=logicalCenterX-headerTopCenterHorizontalDelta && logicalX<=logicalCenterX+headerTopCenterHorizontalDelta &&
					   logicalY>=logicalCenterY-headerTopVerticalCenterDelta && logicalY<=logicalCenterY+headerTopVerticalCenterDelta){
						urlRegionClicked = true;
						Log.d("headerTouch", "region clicked");
					}
					if(urlRegionClicked){
						Uri uri = Uri.parse(headerTopUrl);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,uri);
						startActivity(browserIntent);
						
						consumed = true;
					}
				}
					
				return consumed;
			}
		});
        
    }	
    
    private void btImprintListPressed() {
    	Intent intent = new Intent(this,ImprintActivity.class);
    	startActivity(intent);
	}

	private void btReloadPressed() {
    	Log.d("Reload", "btReloadPressed");
    	ReloadTask task = new ReloadTask(this);
    	task.execute((String[]) null);
    }
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Taps on the header row or with no view are ignored, so they never change
		// selectedPosition.
		if(v==null || v.getId()==R.id.layoutNewsListHeader){
			// Ignore header click
			return;
		}
		selectedPosition = position;
		NewsHeadline newsHeadline = (NewsHeadline)listView.getAdapter().getItem(position);
		if(newsHeadline==null){
			// An entry that failed to parse has no article
			return;
		}
		// A cached detail skips the network; FtvApplication holds the HTML for NewsDetailActivity
		// to read.
		String detailHtml = FtvApplication.loadDetailFromCache(newsHeadline.getId());
		if(detailHtml!=null){
			FtvApplication.setDetailHtml(detailHtml);
			startActivity(intent);
		}
		else{
			// The screen width in pixels is sent with the id so the server can size the detail for
			// this display.
			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();
			Log.d("NewsListActivity", "width="+width); 
			       
			HashMap<String,String> hm = new HashMap<String,String>();
			hm.put("width", ""+width);
			hm.put("id", ""+newsHeadline.getId());
			
			// Undoes the bottom stacking that postLoadMore turns on before the detail is fetched.
			if(listView.isStackFromBottom()){
				listView.setStackFromBottom(false);
			}
			
			ShowDetailTask task = new ShowDetailTask(this,newsHeadline,hm);
			task.execute("http://app.newsportal.example/webservice3.php");
		}	
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onStart() {
		Log.d("NewsListActivity","onStart");
		
		// When the network is unreachable the header images are loaded again through
		// FtvApplication before refreshHeader uses them.
		if(!HttpUtils.checkReachability(this)){
			FtvApplication.loadHeaders(this);
		}
		refreshHeader();
						
		super.onStart();
		// The bound check guards against a list that shrank after a reload since the row was
		// tapped.
		if(selectedPosition>=0 && selectedPosition<listView.getAdapter().getCount()){
			listView.setSelection(selectedPosition);
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	Log.d("NewsListActivity","onConfigurationChanged: "+newConfig);
        super.onConfigurationChanged(newConfig);
        // Picks the header image for the new orientation without recreating the activity.
        refreshHeader();
    }
	
	public void refreshHeader(){
		
		Drawable backgroundHeader = null;
		// Landscape gets its own header drawable; every other orientation uses the portrait one.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			backgroundHeader = FtvApplication.getLandscapeHeader(this);
		}
		else
		{
			backgroundHeader = FtvApplication.getPortraitHeader(this);
		}
		
		headerRelativeLayout.setBackgroundDrawable(backgroundHeader);
		// The empty-list drawable is set only when the adapter has no items, which is when the
		// ListView shows the empty view.
		if(listView.getAdapter().getCount()==0){
			Drawable drawableEmpty = getResources().getDrawable(R.drawable.empty_list);
			emptyListView.setBackgroundDrawable(drawableEmpty);
		}
	}
	
	
	
	public ListView getListView() {
		return listView;
	}

	
	/**
	 * Called when a LoadMoreTask finishes; the UI work is posted with runOnUiThread so a caller on
	 * another thread can use it.
	 */
	public void postLoadMore(){
		// triggers bottom scroll to show more elements
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				listView.setStackFromBottom(true);
				listView.scrollTo(scrollX, scrollY);
				// Attaching the listener again re-enables load-more, which onScrollStateChanged
				// removed so one LoadMoreTask runs at a time.
				listView.setOnScrollListener(onListScrollListener);
			}
		});	
	}
	
	AbsListView.OnScrollListener onListScrollListener = new AbsListView.OnScrollListener() {
		
		boolean needMoreData = false;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// True when the last item is visible, e.g. first 10 plus 5 visible equals a total of
			// 15.
			needMoreData = (firstVisibleItem+visibleItemCount==totalItemCount);
			// The offset is kept so postLoadMore can scroll back to it after new rows are added.
			scrollX = view.getScrollX();
			scrollY = view.getScrollY();
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.d("NewsListActivity","onScrollStateChanged : view:"+view+", scrollState:"+scrollState);
			// Loading waits for the scroll to stop at the end, so a fling past the last row starts
			// only one task.
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && needMoreData){
				Log.d("NewsListActivity","Load more action needed");
				listView.setOnScrollListener(null);
				new LoadMoreTask(NewsListActivity.this).execute((String[]) null);
			}
		}
	};
	
}
