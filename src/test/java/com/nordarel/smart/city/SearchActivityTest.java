/*
 * Checks the search screen opened from the main menu. An empty key sends nothing, while a key
 * posts a search and lists the matching articles with their dates. A row opens its article.
 * Unparseable or list-less answers affect the list as asserted below.
 */
package com.nordarel.smart.city;

import android.widget.ListView;
import android.widget.TextView;

import com.nordarel.smart.city.model.ArticleModel;
import com.nordarel.smart.city.widget.HttpAsyncLayout;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends Screen {

	@Test
	public void searchShowsMatchingArticlesAndOpensOne() throws Exception {
		shadowOf(main()).clickMenuItem(R.id.action_search);
		SearchActivity search = start(SearchActivity.class, next());
		TextView key = (TextView) search.findViewById(R.id.key_view);
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		// Clearing sent drops the main screen's requests, so the next size check sees only the
		// search screen's.
		sent.clear();

		search.findViewById(R.id.search_view).performClick();
		assertEquals(0, sent.size());

		key.setText("地铁");
		search.findViewById(R.id.search_view).performClick();
		assertEquals("http://www.news-server.example/portal/index.php", last().getUrl());
		Map<String, String> form = form(last());
		assertEquals("search", form.get("act"));
		assertEquals("地铁", form.get("key"));
		waitFor(() -> rows(list, R.id.search_content_view).size() == 2);
		assertEquals(Arrays.asList("地铁站点新增接驳公交线路", "地铁五号线南延段开通试运营"), rows(list, R.id.search_content_view));
		// Result dates show in year-month-day form, in the order the server returned them.
		assertEquals(Arrays.asList("2026-12-08", "2026-12-06"), rows(list, R.id.search_time_view));

		// This list has no header, so position 1 is the second result, article 105.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("105", ((ArticleModel) next().getSerializableExtra("article_detail")).ID);
	}

	@Test
	public void answerThatDoesNotParseKeepsResultsAndNoNewsListClearsThem() throws Exception {
		SearchActivity search = start(SearchActivity.class, null);
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		HttpAsyncLayout layout = (HttpAsyncLayout) search.findViewById(R.id.http_async_layout);
		((TextView) search.findViewById(R.id.key_view)).setText("地铁");
		search.findViewById(R.id.search_view).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);

		// Unparseable text keeps the previous two rows, but "{}" has no news_list and that empties
		// the list.
		layout.onResponse(last().getUrl(), "<html>502 Bad Gateway</html>");
		assertEquals(2, list.getAdapter().getCount());
		layout.onResponse(last().getUrl(), "{}");
		assertEquals(0, list.getAdapter().getCount());
	}
}
