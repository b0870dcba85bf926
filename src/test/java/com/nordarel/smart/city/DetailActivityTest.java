/*
 * Checks the article detail screen. It covers opening it from a news row or a header image,
 * rejecting missing extras, posting a comment with its success, refusal and offline outcomes, and
 * sharing the page address. The tests rely on Screen's helpers, which record every queued request
 * in sent and answered.
 */
package com.nordarel.smart.city;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.nordarel.smart.city.model.ArticleModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailActivityTest extends Screen {

	private static final String PAGE = "http://www.city-news.example/article/103.html";

	/**
	 * Builds the Intent the detail screen expects, with a serializable ArticleModel under
	 * "article_detail"; the url argument lets a test pass an empty address.
	 */
	private static Intent article(String id, String url) {
		ArticleModel model = new ArticleModel();
		model.ID = id;
		model.post_title = "政务服务一网通办事项突破三千项";
		model.post_url = url;
		return new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("article_detail", model);
	}

	@Test
	public void rowAndHeaderImageOpenTheArticlePage() throws Exception {
		View tab = tab(main(), 0);
		ListView list = (ListView) tab.findViewById(R.id.article_listview);
		// The list has one header view, so position 0 is the header, 1 the first article and 2 the
		// second; the toolbar must therefore show the second article's title.
		list.performItemClick(list.getChildAt(2), 2, 2);
		DetailActivity detail = start(DetailActivity.class, next());
		assertEquals("城市大脑二期上线运行", ((Toolbar) detail.findViewById(R.id.toobar)).getTitle());
		WebView web = (WebView) detail.findViewById(R.id.content);
		assertEquals("http://www.city-news.example/article/102.html", shadowOf(web).getLastLoadedUrl());

		ViewPager header = (ViewPager) tab.findViewById(R.id.viewpage);
		// A header page's image also opens the detail screen; next() is read again because the row
		// click already consumed the earlier started Intent.
		header.getChildAt(0).findViewById(R.id.imageview).performClick();
		assertEquals("101", ((ArticleModel) next().getSerializableExtra("article_detail")).ID);
	}

	@Test
	public void missingArticleOrUrlClosesTheScreen() {
		Intent none = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		assertTrue(start(DetailActivity.class, none).isFinishing());
		assertEquals("参数错误!", ShadowToast.getTextOfLatestToast());
		// Clears the recorded toasts so the second check cannot pass on the first case's toast.
		ShadowToast.reset();
		assertTrue(start(DetailActivity.class, article("103", "")).isFinishing());
		assertEquals("参数错误!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentIsPostedAndShownOnThePage() throws Exception {
		DetailActivity detail = start(DetailActivity.class, article("103", PAGE));
		EditText input = (EditText) detail.findViewById(R.id.commit_edit_view);
		// nanoTime makes the text unique, so the final page check cannot match a comment left by
		// an earlier run.
		String comment = "支持一网通办" + System.nanoTime();
		input.setText(comment);
		detail.findViewById(R.id.submit_view).performClick();
		waitToast("评价成功!");
		assertEquals(AppConfig.HOST, last().getUrl());
		Map<String, String> form = form(last());
		assertEquals("doComment", form.get("act"));
		assertEquals("103", form.get("news_id"));
		assertEquals(comment, form.get("comment_content"));
		assertEquals("", input.getText().toString());
		// A single reload shows that the page is refreshed after a successful post, so the new
		// comment appears without reopening the screen.
		assertEquals(1, shadowOf((WebView) detail.findViewById(R.id.content)).getReloadInvocations());
		// Fetches the article page directly to confirm the server kept the comment.
		try (InputStream page = new URL(PAGE).openStream()) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains(comment));
		}
	}

	@Test
	public void commentEmptyRefusedOrOfflineTellsTheUser() throws Exception {
		// Article id 999 is one the server refuses comments for, which drives the failure toast.
		DetailActivity detail = start(DetailActivity.class, article("999", PAGE));
		EditText input = (EditText) detail.findViewById(R.id.commit_edit_view);
		View submit = detail.findViewById(R.id.submit_view);
		submit.performClick();
		assertEquals(0, sent.size());

		input.setText("没有这篇文章");
		submit.performClick();
		waitToast("评价失败!");
		// A refused post still clears the input, while the offline case below keeps the text for a
		// retry.
		assertEquals("", input.getText().toString());

		// offline points the proxy at a closed port; Screen's @After restores it for the next
		// test.
		offline();
		input.setText("断网了");
		submit.performClick();
		waitToast("网络异常,请稍后再试!");
		assertEquals("断网了", input.getText().toString());
	}

	@Test
	public void shareSendsTheArticleUrl() {
		DetailActivity detail = start(DetailActivity.class, article("103", PAGE));
		shadowOf(detail).clickMenuItem(R.id.action_share);
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
