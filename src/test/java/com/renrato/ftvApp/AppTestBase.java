package com.renrato.ftvApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsservice.NewsServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app from SplashScreen against the web-service stand-in of stubs/, reached as the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected NewsServiceStub service;
	protected Path newsFile;

	@Before
	public void startService() throws Exception {
		newsFile = Files.createTempFile("news", ".tsv");
		Files.copy(NewsServiceStub.DIR.resolve("news.tsv"), newsFile, StandardCopyOption.REPLACE_EXISTING);
		service = new NewsServiceStub(newsFile);
		System.setProperty("http.keepAlive", "false");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.getPort()));
	}

	@After
	public void stopService() throws Exception {
		service.stop();
		Files.delete(newsFile);
	}

	protected static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Starts SplashScreen and opens the activity that it hands on to */
	protected ActivityController<NewsListActivity> launch() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		return Robolectric.buildActivity(NewsListActivity.class, nextStarted(splash, NewsListActivity.class)).setup();
	}

	protected static Intent nextStarted(Activity activity, Class<?> expected) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits until no progress dialog shows any more, that is until the running task is done */
	protected static void waitForTask() {
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The titles of the rows that the list shows */
	protected static List<String> titles(ListView listView) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			TextView tvHeadline = (TextView) listView.getAdapter().getView(i, null, listView).findViewById(R.id.tvHeadline);
			titles.add(tvHeadline.getText().toString());
		}
		return titles;
	}
}
