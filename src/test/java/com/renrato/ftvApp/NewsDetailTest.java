package com.renrato.ftvApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renrato.ftvApp.data.NewsDetail;

import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;

import newsservice.NewsServiceStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NewsDetail parsing and output */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

	@Test
	public void readsAFullRecordAndWritesItsLinesButNoPartialOne() throws Exception {
		String image = Base64.getEncoder().encodeToString(Files.readAllBytes(NewsServiceStub.DIR.resolve("thumbs/rot.png")));
		JSONObject json = new JSONObject().put("id", 7).put("title", "Titel").put("date", 3000000).put("bodytext", "<p>Text</p>")
				.put("images", new JSONArray().put(image).put(image));
		assertEquals("id=7<br>title=Titel<br>date=" + new Date(3000000000L) + "<br>bodytext=<p>Text</p><br>images.length=2<br>",
				NewsDetail.fromJSON(json).toHtmlBody());

		json.remove("bodytext");
		assertNull(NewsDetail.fromJSON(json));
	}
}
