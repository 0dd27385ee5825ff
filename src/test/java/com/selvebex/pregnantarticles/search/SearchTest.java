/*
 * Robolectric test of the search screen on a display 2000dp tall. The test opens search from the
 * feed and checks that its web view loads an https page. It then runs queries through query and
 * taps result entries, checking which activity each one starts. It also checks the empty-result
 * message and that a six-character tool name is neither ellipsized nor clipped.
 */
package com.selvebex.pregnantarticles.search;

import static com.selvebex.pregnantarticles.ymkk.Feed.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.activity.CjrlMainActivity;
import com.selvebex.pregnantarticles.activity.TdMainActivity;
import com.selvebex.pregnantarticles.ymkk.SubscribeChannelSearchActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkContentSearchActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest {
	/**
	 * Types the text, clicks search and drains pending work, so results are on screen when this
	 * returns.
	 */
	static void query(SearchActivity search, String text) {
		((EditText) search.findViewById(R.id.search_box)).setText(text);
		search.findViewById(R.id.search_btn).performClick();
		idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void queryShowsMediaToolAndContentSectionsMoreAndTheEmptyView() throws Exception {
		open().findViewById(R.id.search_btn).performClick();
		SearchActivity search = next();
		assertTrue(shadowOf((WebView) search.findViewById(R.id.search_webview)).getLastLoadedUrl().startsWith("https://")); // with the phone's cookie
		query(search, "孕期");
		// Section titles and one entry of each must be found; the text is the assert message, so a
		// failure names what was missing.
		for (String text : new String[] { "订阅号", "孕期小百科", "工具", "产检日历", "文章", "孕期补钙怎么补" }) {
			assertNotNull(text, find(search, text));
		}
		TextView tool = find(search, "产检日历");
		// A height of at least one line shows the label is not collapsed to zero.
		assertTrue(tool.getHeight() >= tool.getLineHeight()); // the name shows under its icon
		tap(search, "产检日历");
		assertEquals(CjrlMainActivity.class.getName(), started().getComponent().getClassName());
		tap(search, "查看更多订阅号");
		// Class and keywords extra are joined into one string so one assert checks both; peek and
		// started read the same intent here.
		assertEquals(SubscribeChannelSearchActivity.class.getName() + "孕期",
				peek().getComponent().getClassName() + started().getStringExtra("keywords"));
		tap(search, "查看更多文章");
		YmkkContentSearchActivity more = next();
		assertTrue(until(() -> find(more, "孕期食谱大全") != null)); // the content search's own page
		// A query with no match must show the empty view, with the query quoted in its message.
		query(search, "没有这个词");
		assertNotNull(find(search, "没有找到与“没有这个词”相关的内容"));
		query(search, "胎动");
		tap(search, "数胎动"); // a tool found by its name
		assertEquals(TdMainActivity.class.getName(), started().getComponent().getClassName());
		query(search, "计算器");
		TextView whole = find(search, "预产期计算器"); // a six-character name shows whole on a 320dp screen
		// The last line's ellipsis count must be 0 and every line must fit the view's height.
		assertEquals(0, whole.getLayout().getEllipsisCount(whole.getLineCount() - 1));
		assertTrue(whole.getLineCount() * whole.getLineHeight() <= whole.getHeight());
	}
}
