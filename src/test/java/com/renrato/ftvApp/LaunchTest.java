package com.renrato.ftvApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch and the news list */
public class LaunchTest extends AppTestBase {
	static final List<String> FIRST_TEN = Arrays.asList("Neue Ärztin in der Altstadt", "Rathaus bekommt Solardach",
			"Winterdienst ist vorbereitet", "Theater plant Sommerbühne", "Neuer Spielplatz eröffnet",
			"Feuerwehr übt für den Ernstfall", "Konzert im Stadtpark", "Bibliothek verlängert Öffnungszeiten",
			"Wochenmarkt zieht um", "Sportverein feiert Jubiläum");

	@Test
	public void onlineLaunchShowsTheFirstTenHeadlinesNewestFirst() {
		ListView listView = launch().get().getListView();
		assertEquals(FIRST_TEN, titles(listView));
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			String date = ((TextView) row.findViewById(R.id.tvDate)).getText().toString();
			System.out.println("Liste, Zeile " + (i + 1) + ": " + date + "  " + FIRST_TEN.get(i));
			assertEquals(DateFormat.getDateInstance().format(new Date(1000L * (1766296000 - i * 86400))), date);
			assertNotNull(((ImageView) row.findViewById(R.id.thumbnail)).getDrawable());
		}
	}

	@Test
	public void offlineLaunchShowsTheCachedHeadlines() {
		launch();
		goOffline();
		assertEquals(FIRST_TEN, titles(launch().get().getListView()));
	}

	@Test
	public void aCachedHeadlineWithoutDateIsShownLastAndCachedAgain() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(FtvApplication.PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString("headline_1", "{\"id\":1,\"title\":\"Ohne Datum\"}")
				.putString("headline_2", "{\"id\":2,\"title\":\"Mit Datum\",\"date\":1765000000}").commit();
		goOffline();
		ListView listView = launch().get().getListView();
		assertEquals(Arrays.asList("Mit Datum", "Ohne Datum"), titles(listView));
		assertEquals("", ((TextView) listView.getAdapter().getView(1, null, listView).findViewById(R.id.tvDate)).getText().toString());

		FtvApplication.saveNewsHeadlinetoCache();
		assertEquals("{\"id\":1,\"title\":\"Ohne Datum\"}", prefs.getString("headline_1", null));
	}

	@Test
	public void offlineLaunchWithNothingCachedShowsTheAlert() {
		goOffline();
		assertEquals(0, launch().get().getListView().getAdapter().getCount());
		assertEquals("Keine Internetverbindung verfügbar", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
