package com.renrato.ftvApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The article and the imprint */
public class ArticleTest extends AppTestBase {

	@Test
	public void tapOpensTheArticleThenFromTheCache() {
		NewsListActivity list = launch().get();
		NewsDetailActivity detail = openArticle(list, 1);
		WebView webView = (WebView) detail.findViewById(R.id.webViewNewsDetail);
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h1>Rathaus bekommt Solardach</h1><p>Rathaus bekommt Solardach: Bericht der Redaktion, Teil 15.</p>"));

		service.stop();
		tap(list, 1);
		nextStarted(list, NewsDetailActivity.class);
		assertEquals(html, FtvApplication.getDetailHtml());
	}

	@Test
	public void tapOfflineShowsTheAlert() {
		NewsListActivity list = launch().get();
		goOffline();
		tap(list, 0);
		waitForTask();
		assertEquals("Keine Internetverbindung verfügbar", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void tapOnANewsThatTheServerDoesNotKnowShowsTheWarning() throws Exception {
		NewsListActivity list = launch().get();
		Files.write(newsFile, Files.readString(newsFile).replaceAll("(?m)^116\t.*\n", "").getBytes(StandardCharsets.UTF_8));
		tap(list, 0);
		waitForTask();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Warning", shadowOf(alert).getTitle());
		assertTrue(alert.isShowing());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void tapOnAHeadlineThatFailedToParseOpensNothing() {
		NewsListActivity list = launch().get();
		// the load tasks add null for an entry that fails to parse
		FtvApplication.getListNewsHeadline().add(0, null);
		tap(list, 0);
		waitForTask();
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void infoButtonsOpenTheImprintAndBackClosesIt() {
		NewsListActivity list = launch().get();
		list.findViewById(R.id.btImprintList).performClick();
		ImprintActivity imprint = Robolectric.buildActivity(ImprintActivity.class, nextStarted(list, ImprintActivity.class)).setup().get();
		assertEquals("file:///android_asset/ui/impressum2.html", shadowOf((WebView) imprint.findViewById(R.id.webViewImprint)).getLastLoadedUrl());
		imprint.findViewById(R.id.btBack).performClick();
		assertTrue(imprint.isFinishing());

		NewsDetailActivity detail = openArticle(list, 0);
		detail.findViewById(R.id.btImprintDetail).performClick();
		nextStarted(detail, ImprintActivity.class);
	}

	static void tap(NewsListActivity list, int position) {
		ListView listView = list.getListView();
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, listView.getAdapter().getItemId(position));
	}

	static NewsDetailActivity openArticle(NewsListActivity list, int position) {
		tap(list, position);
		waitForTask();
		return Robolectric.buildActivity(NewsDetailActivity.class, nextStarted(list, NewsDetailActivity.class)).setup().get();
	}
}
