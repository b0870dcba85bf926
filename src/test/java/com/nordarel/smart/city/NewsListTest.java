/*
 * Checks a category tab's news list. It covers the first request's form fields, row text and image
 * loading, the header pager built from sticky items, and a category with no news. It also covers
 * pull-to-refresh adding newer items on top without doubles, and load-more appending older items
 * until a page comes back empty. Private state is read through Screen.field.
 */
package com.nordarel.smart.city;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.nordarel.smart.city.model.ArticleModel;
import com.nordarel.smart.city.util.Util;
import com.nordarel.smart.city.widget.HttpPullRefreshLayout;
import com.nordarel.smart.city.widget.MoreListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode yields real decoded bitmaps, which the pixel check on the row image needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsListTest extends Screen {

	private static final List<String> FIRST_PAGE = Arrays.asList("市政府发布智慧城市三年行动计划", "城市大脑二期上线运行",
			"政务服务一网通办事项突破三千项", "全市新增五千个智慧停车泊位", "地铁五号线南延段开通试运营");

	@Test
	public void categoryTabShowsNewsWithStickyHeader() throws Exception {
		MainActivity activity = main();
		// The first news request carries a far-future post_date bound and an empty post_last_date,
		// so nothing older or newer is being asked relative to shown items.
		Map<String, String> form = form(sentTo("http://www.city-news.example/api/api.php"));
		assertEquals("news", form.get("act"));
		assertEquals("1", form.get("category"));
		assertEquals("2099-01-01", form.get("post_date"));
		assertEquals("", form.get("post_last_date"));

		View tab = tab(activity, 0);
		ListView list = (ListView) tab.findViewById(R.id.article_listview);
		assertEquals(FIRST_PAGE.get(0), rows(list, R.id.article_title_view).get(0));
		assertEquals("全市将建设统一的城市数据平台，覆盖交通、医疗与政务服务。", rows(list, R.id.article_brief_view).get(0));
		assertEquals("12-10 09:30", rows(list, R.id.article_time_view).get(0));
		ImageView logo = (ImageView) list.getChildAt(1).findViewById(R.id.article_image_view);
		// Child 1 is the first article row, since child 0 is the header; the wait lasts until the
		// image loader delivers a bitmap whose first pixel has the expected colour.
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFF4B400);

		assertEquals(1, list.getHeaderViewsCount());
		ViewPager header = (ViewPager) tab.findViewById(R.id.viewpage);
		assertEquals(1, header.getAdapter().getCount());
		assertEquals(FIRST_PAGE.get(0), ((TextView) tab.findViewById(R.id.article_title)).getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.empty_view).getVisibility());

		((HttpPullRefreshLayout) tab.findViewById(R.id.swipe_refresh_layout)).onResponse(last().getUrl(),
				"{\"news_list\":[{\"ID\":\"108\",\"post_date\":\"2026-12-11 10:00:00\"}],\"sticky_list\":[{\"ID\":\"108\"}]}");
		// The answer fed straight to the refresh layout above lists id 108 as sticky, so the
		// header page must switch to that article, read back through the image view's tag.
		waitFor(() -> "108".equals(((ArticleModel) header.getChildAt(0).findViewById(R.id.imageview).getTag()).ID));
	}

	@Test
	public void headerOnlyWithStickyItemsAndEmptyCategoryShowsNoData() throws Exception {
		MainActivity activity = main();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		ListView list = (ListView) tab(activity, 1).findViewById(R.id.article_listview);
		waitFor(() -> rows(list, R.id.article_title_view).size() > 1);
		// Tab 1 has articles but no header view, so the header exists only when the answer has
		// sticky items.
		assertEquals(0, list.getHeaderViewsCount());

		pager.setCurrentItem(4);
		idle();
		View empty = tab(activity, 4);
		waitFor(() -> empty.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void refreshPutsNewerItemsOnTopWithoutDoubles() throws Exception {
		MainActivity activity = main();
		Object fragment = tabFragment(activity, 0);
		List<ArticleModel> models = field(fragment, "mArticleModels");
		// Takes the layout's own refresh listener so onRefresh can be fired as a pull gesture
		// would.
		SwipeRefreshLayout.OnRefreshListener refresh = field(tab(activity, 0).findViewById(R.id.swipe_refresh_layout), "mListener");

		refresh.onRefresh();
		// post_last_date is the newest shown item's date in Util.parseDate form, asking only for
		// items after it.
		assertEquals(Util.parseDate(models.get(0).post_date), form(last()).get("post_last_date"));
		Request<?> request = last();
		// A zero step delivers the answer without moving the looper's clock; the 20 ms idle then
		// runs any short delayed work before the spinner is checked.
		waitFor(() -> answered.contains(request), Duration.ZERO);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertFalse(((SwipeRefreshLayout) tab(activity, 0).findViewById(R.id.swipe_refresh_layout)).isRefreshing());
		assertEquals(FIRST_PAGE, titles(models));

		// Dropping the two newest items makes the third one the newest, so the next refresh asks
		// after its date. The two returned items go back on top, giving the same five titles with
		// no doubles.
		models.remove(0);
		models.remove(0);
		refresh.onRefresh();
		assertEquals(Util.parseDate(models.get(0).post_date), form(last()).get("post_last_date"));
		waitAnswer();
		assertEquals(FIRST_PAGE, titles(models));
	}

	@Test
	public void loadMoreAppendsOlderItemsUntilAnEmptyPage() throws Exception {
		MainActivity activity = main();
		List<ArticleModel> models = field(tabFragment(activity, 0), "mArticleModels");
		MoreListView list = (MoreListView) tab(activity, 0).findViewById(R.id.article_listview);

		list.getMoreListener().onLoadMore();
		// Load-more sends the oldest shown item's date, index 4 of five, as post_date.
		assertEquals(Util.parseDate(models.get(4).post_date), form(last()).get("post_date"));
		waitAnswer();
		assertEquals("城市书房年内再增二十家", models.get(6).post_title);

		list.getMoreListener().onLoadMore();
		waitAnswer();
		TextView tip = (TextView) list.findViewById(R.id.more_tip_view);
		assertEquals("没有更多了!", tip.getText().toString());
		int count = sent.size();
		// After an empty page onLoadMore queues nothing, so sent keeps its size and the list stays
		// at seven.
		list.getMoreListener().onLoadMore();
		assertEquals(count, sent.size());
		assertEquals(7, models.size());

		// An HTML error page and an empty body, fed straight to the list, must leave all seven
		// items in place.
		list.onResponse(last().getUrl(), "<html>502 Bad Gateway</html>");
		list.onResponse(last().getUrl(), "");
		assertEquals(7, models.size());
	}

	private static List<String> titles(List<ArticleModel> models) {
		String[] titles = new String[models.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = models.get(i).post_title;
		}
		return Arrays.asList(titles);
	}
}
