package com.nordarel.smart.city;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/**
 * The README's start: the app as Android starts it (AppApplication, then MainActivity), against
 * the stand-in server. Prints what the screen shows and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.article_listview);
		Screen.waitFor(() -> list.getAdapter().getCount() > 2);
		activity.supportInvalidateOptionsMenu();
		Screen.idle();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toobar);
		System.out.println("toolbar: " + toolbar.getTitle());
		for (int i = 0; i < toolbar.getMenu().size(); i++) {
			System.out.println("menu: " + toolbar.getMenu().getItem(i).getTitle());
		}
		for (int i = 0; i < AppApplication.instance.typeModels.size(); i++) {
			System.out.println("tab: " + ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getAdapter().getPageTitle(i));
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.article_title_view);
			if (title != null) {
				System.out.println("row: " + title.getText());
			}
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}
}
