package com.renrato.ftvApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The header images and their touch regions */
public class HeaderTest extends AppTestBase {

	@Test
	public void headersComeFromTheCacheAndSwapOnRotation() {
		// before loadHeaders: drawable/header, 32 px wide
		assertEquals(32, width(FtvApplication.getPortraitHeader(RuntimeEnvironment.getApplication())));
		assertEquals(32, width(FtvApplication.getLandscapeHeader(RuntimeEnvironment.getApplication())));

		ActivityController<NewsListActivity> controller = launch();
		View header = controller.get().findViewById(R.id.layoutNewsListHeader);
		assertEquals(320, width(header.getBackground()));
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(480, width(header.getBackground()));
	}

	@Test
	public void touchesOnTheLinkBandAndTheLogoOpenTheirUrls() {
		NewsListActivity list = launch().get();
		assertTouchesOpenUrls(list, R.id.layoutNewsListHeader);
		assertTouchesOpenUrls(ArticleTest.openArticle(list, 0), R.id.headerDetail);
	}

	private static void assertTouchesOpenUrls(Activity activity, int headerId) {
		View header = activity.findViewById(headerId);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		float centerX = dm.widthPixels / 2f;
		touch(header, centerX, 65 * dm.density);
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.newsportal.example/aktuell", link.getDataString());
		touch(header, centerX, 25 * dm.density);
		assertEquals("http://www.newsportal.example", shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** One tap: down, move and up at the same point */
	private static void touch(View header, float x, float y) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			header.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
	}

	private static int width(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap().getWidth();
	}
}
