/*
 * Checks the settings screen's rows: the update toast, the feedback and about screens, the market
 * Intent and clearing cached files. It also checks the feedback form's success, refusal and
 * network-error paths, and the about screen's text and up button.
 */
package com.nordarel.smart.city;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nordarel.smart.city.util.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends Screen {

	@Test
	public void settingsRowsDoTheirJobs() throws Exception {
		shadowOf(main()).clickMenuItem(R.id.action_settings);
		SettingActivity settings = start(SettingActivity.class, next());

		settings.findViewById(R.id.update_view).performClick();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.help_view).performClick();
		assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
		settings.findViewById(R.id.score_view).performClick();
		Intent market = next();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.nordarel.smart.city", market.getDataString());
		// checkActivities(true) makes startActivity throw when nothing can handle the Intent; the
		// second click must then leave the settings screen open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		settings.findViewById(R.id.score_view).performClick();
		assertFalse(settings.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// Writing through FileUtil creates the cache folder on external storage, which Screen
		// marks as mounted; clearing data must delete the whole folder.
		FileUtil.saveStringByKey("key", "value");
		File root = new File(Environment.getExternalStorageDirectory(), "lizhi");
		assertTrue(root.exists());
		settings.findViewById(R.id.clear_data_view).performClick();
		assertFalse(root.exists());
		assertEquals("缓存清除成功!", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.about).performClick();
		assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentAndClosesTheScreen() throws Exception {
		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		((EditText) feedback.findViewById(R.id.feed_back_view)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.submit_view).performClick();
		assertEquals(AppConfig.HOST, last().getUrl());
		Map<String, String> form = form(last());
		assertEquals("commentApp", form.get("act"));
		assertEquals("希望增加夜间模式", form.get("app_comment_content"));
		waitToast("感谢您的反馈，我们会尽快处理!");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void feedbackEmptyRefusedOrOfflineKeepsTheScreen() throws Exception {
		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		EditText input = (EditText) feedback.findViewById(R.id.feed_back_view);
		feedback.findViewById(R.id.submit_view).performClick();
		assertEquals(0, sent.size());

		// Whitespace-only text is not blocked locally: it is sent, the server refuses it, the
		// failure toast shows and the text stays.
		input.setText("   ");
		feedback.findViewById(R.id.submit_view).performClick();
		waitToast("反馈失败，请您稍后再试!");
		assertEquals("   ", input.getText().toString());

		// With the proxy on a closed port the request fails as a network error, and the screen
		// stays open for another try.
		offline();
		input.setText("断网了");
		feedback.findViewById(R.id.submit_view).performClick();
		waitToast("网络错误，请您稍后再试!");
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void aboutShowsItsTextAndUpCloses() {
		AboutActivity about = start(AboutActivity.class, null);
		assertEquals("关于", about.getSupportActionBar().getTitle());
		ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		// The about text is the second child of the content view's root layout.
		assertEquals(about.getString(R.string.about_text), ((TextView) page.getChildAt(1)).getText().toString());
		// The home item is the action bar's up button; pressing it must finish the screen.
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
	}
}
