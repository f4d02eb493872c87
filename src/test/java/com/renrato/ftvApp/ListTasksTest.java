package com.renrato.ftvApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The reload button and load more */
public class ListTasksTest extends AppTestBase {

	@Test
	public void reloadShowsTheNewHeadlinesThenKeepsThemOffline() throws Exception {
		NewsListActivity activity = launch().get();
		Files.write(newsFile, "117\t1766382400\trot\tKurz gemeldet\t<p>Kurz.</p>\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		List<String> expected = new ArrayList<String>(LaunchTest.FIRST_TEN.subList(0, 9));
		expected.add(0, "Kurz gemeldet");
		reload(activity);
		assertEquals(expected, titles(activity.getListView()));

		goOffline();
		reload(activity);
		assertEquals(expected, titles(activity.getListView()));
	}

	@Test
	public void reloadWithAnEmptyResultShowsTheAlert() throws Exception {
		NewsListActivity activity = launch().get();
		Files.write(newsFile, new byte[0]);
		reload(activity);
		assertEquals(0, activity.getListView().getAdapter().getCount());
		assertEquals("Keine Internetverbindung verfügbar", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void scrollingToTheEndAppendsTheNextFiveThenReadsTheCacheOffline() {
		NewsListActivity activity = launch().get();
		scrollToEnd(activity);
		List<String> titles = titles(activity.getListView());
		assertEquals(LaunchTest.FIRST_TEN, titles.subList(0, 10));
		assertEquals(Arrays.asList("Museum zeigt alte Landkarten", "Bauarbeiten an der Hauptstraße",
				"Schulfest lockt viele Besucher", "Neue Buslinie ab Montag", "Hochwasser am Fluss geht zurück"), titles.subList(10, 15));

		goOffline();
		Object held = FtvApplication.getListNewsHeadline();
		scrollToEnd(activity);
		assertNotSame(held, FtvApplication.getListNewsHeadline());
		assertEquals(titles, titles(activity.getListView()));
	}

	private static void reload(NewsListActivity activity) {
		activity.findViewById(R.id.btReload).performClick();
		waitForTask();
	}

	private static void scrollToEnd(NewsListActivity activity) {
		ListView listView = activity.getListView();
		int count = listView.getAdapter().getCount();
		activity.onListScrollListener.onScroll(listView, count - 5, 5, count);
		activity.onListScrollListener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForTask();
	}
}
