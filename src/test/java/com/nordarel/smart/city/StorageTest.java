/*
 * Checks the app's storage layers. These are the JSON cache behind GET requests, the per-category
 * article table, and the file and bitmap helpers on local storage. The request test relies on
 * Screen's sent list and waitFor, and it reads and replaces AppApplication.instance.jsonCache
 * directly.
 */
package com.nordarel.smart.city;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.android.volley.VolleyError;
import com.nordarel.smart.city.database.DataBaseMannager;
import com.nordarel.smart.city.http.OnHttpListener;
import com.nordarel.smart.city.model.ArticleModel;
import com.nordarel.smart.city.util.BitmapUtil;
import com.nordarel.smart.city.util.FileUtil;
import com.nordarel.smart.city.util.JsonCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageTest extends Screen {

	@Test
	public void getIsAnsweredFromMemoryThenDiskAndPostNever() throws Exception {
		FeedbackActivity activity = start(FeedbackActivity.class, null);
		String url = "http://mobile.weather.com.cn/data/forecast/101010100.html";
		List<String> answers = new ArrayList<String>();
		// Only the two-argument onResponse records anything, so every answer counted below arrives
		// through that form.
		OnHttpListener listener = new OnHttpListener() {
			public void onHttpStart() {}
			public void onResponse(String response) {}
			public void onResponse(String from, String response) { answers.add(response); }
			public void onErrorResponse(VolleyError error) {}
		};
		// The first GET goes out over the network. The second can be answered from memory. The
		// fresh JsonCache empties memory, so the third must be read back from disk.
		activity.sendGetRequest(url, listener);
		waitFor(() -> answers.size() == 1);
		activity.sendGetRequest(url, listener);
		AppApplication.instance.jsonCache = new JsonCache();
		activity.sendGetRequest(url, listener);
		assertEquals(Collections.nCopies(3, answers.get(0)), answers);
		assertTrue(answers.get(0).contains("\"fc\": \"6\""));
		// Three answers but one sent request means that two of the answers came from the caches.
		assertEquals(1, sent.size());

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("act", "commentApp");
		params.put("app_comment_content", "缓存");
		// Both POSTs go out, so sent grows from 1 to 3 and answers from 3 to 5. Nothing is cached
		// under the host, so the two POSTs are not answered from the cache.
		activity.sendPostRequest(AppConfig.HOST, params, listener);
		activity.sendPostRequest(AppConfig.HOST, params, listener);
		waitFor(() -> answers.size() == 5);
		assertEquals(3, sent.size());
		assertNull(AppApplication.instance.jsonCache.getJsonStr(AppConfig.HOST));
	}

	@Test
	public void articlesStoredPerCategoryAndQueriedNewestFirst() {
		Context context = RuntimeEnvironment.getApplication();
		DataBaseMannager db = DataBaseMannager.getInstance();
		List<ArticleModel> items = new ArrayList<ArticleModel>();
		// The twelve articles are one minute apart in ascending order. Items 0, 3, 6 and 9 are
		// sticky.
		for (int i = 0; i < 12; i++) {
			ArticleModel item = new ArticleModel();
			item.ID = String.valueOf(i);
			item.post_title = "标题" + i;
			item.post_date = 1765000000000L + i * 60000L;
			item.sticky = i % 3 == 0;
			items.add(item);
		}
		db.insertValues("article1", context, items.subList(0, 11));
		db.insertValue("article1", context, items.get(11));

		List<ArticleModel> newest = db.queryData(context, "article1");
		// queryData returns at most ten rows, newest first. That is items 11 down to 2, so index 9
		// holds item 2's date.
		assertEquals(10, newest.size());
		assertEquals("标题11", newest.get(0).post_title);
		assertEquals(items.get(2).post_date, newest.get(9).post_date);
		List<ArticleModel> sticky = db.queryStickyData(context, "article1");
		// Four items are sticky, but only three come back, newest first: 9, 6 and 3. Item 0 is
		// left out.
		assertEquals(3, sticky.size());
		assertEquals("9", sticky.get(0).ID);
		assertEquals("3", sticky.get(2).ID);
		// A category with no rows gives an empty list rather than null.
		assertTrue(db.queryData(context, "article5").isEmpty());

		// Inserting the same IDs again replaces the rows instead of adding to them. Row 0 carries
		// the new title, followed by items 10 and 9 with no duplicate between them.
		items.get(11).post_title = "更新";
		db.insertValue("article1", context, items.get(11));
		db.insertValues("article1", context, items.subList(10, 11));
		newest = db.queryData(context, "article1");
		assertEquals("更新", newest.get(0).post_title);
		assertEquals("标题10", newest.get(1).post_title);
		assertEquals("标题9", newest.get(2).post_title);
	}

	@Test
	public void localFilesAreSavedReadBackAndCleared() throws Exception {
		FileUtil.saveStringByKey("city", "{\"id\":\"101210101\"}");
		assertEquals("{\"id\":\"101210101\"}", FileUtil.getStringByKey("city"));
		// An unknown key reads back as null.
		assertNull(FileUtil.getStringByKey("none"));

		FileUtil.storeChapter("book", "c1", "第一章");
		assertTrue(FileUtil.isLoadChapter("book", "c1"));
		assertFalse(FileUtil.isLoadChapter("book", "c2"));
		// Each chapter file is kept under its book. Only c1 was stored, so c2 reports as not
		// loaded.
		assertEquals("第一章", FileUtil.readContent(new FileInputStream(FileUtil.findChapter("book", "c1"))));
		assertEquals(Collections.singletonList("c1"), FileUtil.getLocalChapterName("book"));

		Bitmap cover = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		cover.eraseColor(Color.RED);
		// The 4×3 red bitmap is read back with its width and first pixel intact.
		BitmapUtil.saveBitmap(cover, "cover.png");
		Bitmap back = BitmapUtil.getBitmap("cover.png");
		assertEquals(4, back.getWidth());
		assertEquals(Color.RED, back.getPixel(0, 0));

		// Clearing the cache removes the whole lizhi directory under external storage.
		FileUtil.deleteCacheFile();
		assertFalse(new File(Environment.getExternalStorageDirectory(), "lizhi").exists());
	}
}
