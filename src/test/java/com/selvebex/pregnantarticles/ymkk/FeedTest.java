/*
 * Robolectric tests of the article feed on the main menu and of paged comment lists, with server
 * calls answered through Phone. Each test brings up a guest pregnant user through Feed's setUp or
 * open, then drives the screens by tapping shown text and running the main looper. It then checks
 * what is shown, what the content provider caches and which intents the rows start. started()
 * takes the next intent off Robolectric's queue, so each tap is paired with one read.
 */
package com.selvebex.pregnantarticles.ymkk;

import static com.selvebex.pregnantarticles.ymkk.Feed.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvebex.pregnantarticles.Phone;
import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.activity.CjrlMainActivity;
import com.selvebex.pregnantarticles.loginsetup.Steps;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.service.BackGroundService;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.views.XRecyclerView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FeedTest {
	static final String FIRST = "孕早期需要注意的十件事";

	/**
	 * Climbs from the first row's title to its row layout and reads the count beside it; a hidden
	 * count reads as 0, and a shown "12" reads as 12.
	 */
	static int commentCount(Activity main) {
		TextView count = (TextView) around(main, FIRST, v -> v.getId() == R.id.ymkk_content_rl).findViewById(R.id.ymkk_comments_count_tv);
		return count.isShown() ? Integer.parseInt(count.getText().toString()) : 0;
	}

	@Test
	public void channelFeedIsCachedRefreshedAndRowsOpenTheirTargets() throws Exception {
		setUp();
		UiConfig.setYmkkChannel("[{\"channelId\":1,\"name\":\"推荐\"},{\"channelId\":7,\"name\":\"订阅\"},{\"channelId\":8,\"name\":\"收藏\"}]");
		UiConfig.setLastGetChannelTime(0); // an earlier start's list, due for the refresh
		MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get(); // as a later start's splash does not wait for it
		Robolectric.buildService(BackGroundService.class).create(); // the refresh restores the server's list: the pages are rebuilt
		for (String tab : new String[] { "孕育", "推荐", "孕育", "收藏", "推荐" }) {
			tap(main, tab); // a channel tab shown again keeps its list
			assertTrue(!tab.equals("孕育") || until(() -> find(main, "宝宝湿疹的护理") != null)); // its own page, at a new place
		}
		// After the last tap lands on 推荐 again, the first row must be back before the cache is
		// read.
		assertTrue(until(() -> find(main, FIRST) != null));
		List<YmkkFeedData> cached = ProviderUtil.getYmkkFeedCacheData(main.getContentResolver(), 1, 0);
		assertEquals(4, cached.size()); // the 5 rows but the pregnancy notice
		for (YmkkFeedData row : cached) {
			assertTrue(row.getContentId() != 1001 || new File(row.getContent()).exists()); // page pre-downloaded
		}
		// Taken before the comment is posted, so the refresh below must raise it by exactly one: 3
		// shown before becomes 4.
		int comments = commentCount(main);
		ArticleTest.comment(login(), 1001, "赞");
		View list = ((XRecyclerView) around(main, FIRST, v -> v instanceof XRecyclerView)).getRecyclerView();
		// All three events share one time; the finger goes down at y 100, is dragged 600 pixels
		// down to y 700, and lifts there.
		long t = SystemClock.uptimeMillis();
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 700 }, { MotionEvent.ACTION_UP, 700 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, touch[0], 100, touch[1], 0)); // pull down to refresh
		}
		idle();
		assertEquals(comments + 1, commentCount(main));
		tap(main, FIRST);
		assertEquals("adding://adco/content?contentId=1001", started().getStringExtra(YmkkArticalActivity.EXTRA_ACTION_COMMAND));
		tap(main, "孕期产检表");
		assertEquals(CjrlMainActivity.class.getName(), started().getComponent().getClassName());
		tap(main, "孕期食谱大全");
		assertEquals("http://www.service.example/web/recipes.html", started().getStringExtra("url"));
		tap(main, "孕期小百科");
		assertEquals(101L, started().getLongExtra("mediaId", 0));
		tap(main, "24周0天"); // the pregnancy notice keeps its picture for the article's share
		assertTrue(started().getStringExtra(YmkkArticalActivity.EXTRA_SHARE_COVER).endsWith("/img/1005.png"));
	}

	@Test
	public void cachedRowsShowBeforeTheServerListAndKeepTheirMedia() throws Exception {
		// open() loads the feed once, which fills the cache that this test then edits.
		ContentResolver resolver = open().getContentResolver();
		YmkkFeedData row = ProviderUtil.getYmkkFeedCacheData(resolver, "adding://adco/content?contentId=1001", 0).get(0);
		row.setTitle("缓存里的标题");
		ProviderUtil.addOrUpdateYmkkFeedCache(resolver, row);
		List<Runnable> tasks = new ArrayList<Runnable>();
		// From here AsyncTasks queue up instead of running inline, so the test decides how far the
		// server's answer gets before it looks.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Runs queued tasks one at a time, and only until the edited cached title shows; FIRST
		// still missing at that point proves the server's list has not replaced the cache yet.
		while (find(main, "缓存里的标题") == null && !tasks.isEmpty()) {
			tasks.remove(0).run();
			idle();
		}
		assertNull(find(main, FIRST));
		List<String> shown = Phone.texts(main.getWindow().getDecorView());
		assertTrue(shown.indexOf("缓存里的标题") < shown.indexOf("孕妇奶粉限时优惠")); // in the order the server sent
		tap(main, "孕期小百科");
		assertEquals(101L, started().getLongExtra("mediaId", 0));
		// Draining the rest lets the server's list arrive and overwrite the edited row, both on
		// screen and in the cache.
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
			idle();
		}
		assertNull(find(main, "缓存里的标题"));
		assertEquals(FIRST, ProviderUtil.getYmkkFeedCacheData(resolver, row.getActionCommand(), 0).get(0).getTitle()); // replaced
		// Still four rows, so the rewrite replaced the row rather than adding one.
		assertEquals(4, ProviderUtil.getYmkkFeedCacheData(resolver, 1, 0).size());
	}

	@Test
	public void emptyListsAndNextPagesStartAfterTheRowsShown() throws Exception {
		MainMenuActivity main = open();
		String token = Steps.login();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof YmkkArticleListFragment && ((YmkkArticleListFragment) fragment).getChannelId() == 1) {
				((YmkkArticleListFragment) fragment).onLoadMore(); // the server answers [] after the 5 rows
			}
		}
		idle();
		// Still five rows: the empty next page added nothing and did not clear the rows shown.
		assertEquals(5, ((XRecyclerView) around(main, FIRST, v -> v instanceof XRecyclerView)).getRecyclerView().getAdapter().getItemCount());
		tap(main, "订阅");
		assertTrue(until(() -> find(main, "这里空空的") != null)); // a new account subscribes to nothing
		tap(main, "这里空空的");
		assertEquals(SubscribeChannelAddActivity.class.getName(), started().getComponent().getClassName());
		// An id offset from 700000 by the clock, so a rerun most likely comments on an article
		// without earlier comments.
		long contentId = 700000 + System.nanoTime() % 100000;
		// 31 comments: one more than the 30 the first page shows, so loading more must add exactly
		// one.
		for (int i = 0; i < 31; i++) {
			ArticleTest.comment(token, contentId, "第" + i + "条");
		}
		YmkkCommentListActivity comments = start(YmkkCommentListActivity.class, "artical_content_id", contentId);
		XRecyclerView list = (XRecyclerView) comments.findViewById(R.id.ymkk_artical_recycler_view);
		assertEquals(30, list.getRecyclerView().getAdapter().getItemCount());
		comments.onLoadMore();
		idle();
		assertEquals(31, list.getRecyclerView().getAdapter().getItemCount());
		assertNotNull(find(comments, "评论31"));
	}
}
