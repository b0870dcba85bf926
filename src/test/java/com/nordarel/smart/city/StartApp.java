/*
 * Starts the app through the shared Screen helpers and waits until the toolbar menu is filled and
 * every request in sent has an entry in answered. It then reads the toolbar, the pager's tab
 * titles and the first tab's article rows, and draws the window's decor view into an ARGB bitmap.
 */
package com.nordarel.smart.city;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the app as Android starts it (AppApplication, then MainActivity), against
 * the stand-in server. Prints what the screen shows and saves target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Screen {

	@Test
	public void start() throws Exception {
		MainActivity activity = main();
		ListView list = (ListView) tab(activity, 0).findViewById(R.id.article_listview);
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toobar);
		// The menu is invalidated on every check so the toolbar can rebuild its items once data
		// arrives. The test only goes on when there are more than two items and the answered count
		// has caught up with the sent count.
		waitFor(() -> {
			activity.supportInvalidateOptionsMenu();
			return toolbar.getMenu().size() > 2 && answered.size() == sent.size();
		});
		// the image loader hands its bitmaps on in batches, 100 ms after they came
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		System.out.println("toolbar: " + toolbar.getTitle());
		for (int i = 0; i < toolbar.getMenu().size(); i++) {
			System.out.println("menu: " + toolbar.getMenu().getItem(i).getTitle());
		}
		// The tab count comes from typeModels, not from the adapter, so the pager must have at
		// least that many pages.
		for (int i = 0; i < AppApplication.instance.typeModels.size(); i++) {
			System.out.println("tab: " + ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getPageTitle(i));
		}
		for (String title : rows(list, R.id.article_title_view)) {
			System.out.println("row: " + title);
		}
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// This is a relative path against the working directory, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}
}
