/*
 * Checks the main screen. It covers the category tabs and drawer rows built from the application's
 * typeModels, and the weather item in the toolbar menu, including a second start that queues no
 * new weather request. It also covers drawer picks driving the pager and title, and the back key's
 * double-press exit.
 */
package com.nordarel.smart.city;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordarel.smart.city.fragment.NavigationDrawerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends Screen {

	private static final String WEATHER = "http://mobile.weather.com.cn/data/forecast/101210101.html";

	@Test
	public void startShowsTabsPerCategoryAndDrawerRows() throws Exception {
		MainActivity activity = main();
		AppApplication app = AppApplication.instance;
		assertNotNull(app.imageLoader);
		assertNotNull(app.jsonCache);
		assertEquals("智慧城市头条", ((Toolbar) activity.findViewById(R.id.toobar)).getTitle());
		String[] names = {"头条", "城建", "交通", "民生", "活动"};
		// The tab labels sit in the indicator's first child, one per category, so its child count
		// must match the drawer's row count.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		ListView drawer = drawerList(activity);
		assertEquals(names.length, tabs.getChildCount());
		assertEquals(names.length, drawer.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], app.typeModels.get(i).name);
			assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		}
		// rows reads only children the ListView has laid out, so the fifth row must be on screen
		// for this check.
		assertEquals(names[4], rows(drawer, R.id.drawer_item_text).get(4));
	}

	@Test
	public void weatherShowsInMenuFetchedAndFromCache() throws Exception {
		MainActivity activity = start(MainActivity.class, null);
		// The weather answer arrives on Volley's threads; waitFor keeps the main looper running
		// until the menu shows it.
		waitFor(() -> weatherShown(activity));
		sentTo(WEATHER);
		// Clearing sent leaves only what the second start queues, so the loop below proves that
		// start never requested the weather URL.
		sent.clear();
		MainActivity again = start(MainActivity.class, null);
		assertTrue(weatherShown(again));
		for (int i = 0; i < sent.size(); i++) {
			assertFalse(WEATHER.equals(sent.get(i).getUrl()));
		}
	}

	private static boolean weatherShown(MainActivity activity) {
		// Invalidating and idling makes the menu rebuild from current data before its titles are
		// read.
		activity.supportInvalidateOptionsMenu();
		idle();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toobar);
		for (int i = 0; i < toolbar.getMenu().size(); i++) {
			if ("12/3".equals(toolbar.getMenu().getItem(i).getTitle().toString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void drawerPicksCategoryAndClosesOnBack() throws Exception {
		MainActivity activity = main();
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toobar);

		// Picking row 2 moves the pager to tab 2 and shows that category's name; row 0 brings back
		// the app title instead of its category name.
		pick(drawerLayout, drawer, 2);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("交通", toolbar.getTitle());
		pick(drawerLayout, drawer, 0);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("智慧城市头条", toolbar.getTitle());

		drawerLayout.openDrawer(GravityCompat.START);
		waitFor(drawer::isDrawerOpen);
		// Back with the drawer open only closes the drawer: the screen stays and no exit toast
		// appears, so this press does not count toward the double-press exit.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> !drawer.isDrawerOpen());
		assertFalse(activity.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	private static void pick(DrawerLayout drawerLayout, NavigationDrawerFragment drawer, int row) throws Exception {
		drawerLayout.openDrawer(GravityCompat.START);
		// The drawer slides over several frames, so the row click waits for it to be open; the
		// close that the click triggers is awaited as well.
		waitFor(drawer::isDrawerOpen);
		ListView list = (ListView) drawer.getView();
		list.performItemClick(list.getChildAt(row), row, row);
		waitFor(() -> !drawer.isDrawerOpen());
	}

	private static ListView drawerList(MainActivity activity) {
		return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
	}

	@Test
	public void backTwiceExitsAndOtherKeysAreNotCounted() throws Exception {
		MainActivity activity = main();
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// Two volume presses must neither toast nor finish, so only back presses count toward
		// exiting.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume);
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次就退出了!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
