/*
 * Robolectric tests of the article screen and the screens it leads to: page links, sharing, the
 * in-app web page, bookmarks, subscriptions and comments. The tests drive the app through Feed and
 * Steps helpers and check results on screen. They also post to the server endpoints the app uses,
 * such as the collect list, the subscription list, the comment list and stat hits. Static helpers
 * here (web, badge, collected, subscribe, comment, send, write, menu) wrap repeated lookups and
 * steps. write and the subscription test take the request intent with peek before next, so they
 * can hand a result back through receiveResult.
 */
package com.selvebex.pregnantarticles.ymkk;

import static com.selvebex.pregnantarticles.ymkk.Feed.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.activity.PopUpWebViewActivity;
import com.selvebex.pregnantarticles.loginsetup.LoginSetupActivity;
import com.selvebex.pregnantarticles.loginsetup.Steps;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;

/** The article page and what it offers: links, share, collect, comments, subscriptions; the in-app web page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArticleTest {
	/**
	 * Toast text expected when sharing to friends finds the app it needs is not installed.
	 */
	static final String NO_WECHAT = "未安装微信";

	static WebView web(Activity activity, int id) {
		return (WebView) activity.findViewById(id);
	}

	/** The comment count badge laid over the article's comment button. */
	static String badge(Activity article) {
		// The badge is child 1 of the comment button's parent; if the layout moves it, this lookup
		// reads the wrong view.
		return ((TextView) ((ViewGroup) article.findViewById(R.id.ymkkartical_bottom_comment_ib).getParent()).getChildAt(1))
				.getText().toString();
	}

	@Test
	public void articleOpensFromARowOrByIdAndFollowsItsPageLinks() throws Exception {
		MainMenuActivity main = open();
		// A comment on 1002 is posted first so the article opened by id below shows a count above
		// zero.
		comment(login(), 1002, "好");
		WebView web = web(article(main, FeedTest.FIRST), R.id.ymkk_artical_webview);
		// The pattern matches a file: URL under articleCache for content id 1001.
		assertTrue(shadowOf(web).getLastLoadedUrl().matches("file:.*articleCache/1001.html.html")); // pre-downloaded
		assertTrue(UiConfig.isItemRecentlyRead("adding://adco/content?contentId=1001"));
		WebViewClient page = shadowOf(web).getWebViewClient();
		page.shouldOverrideUrlLoading(web, "adding://adco/contentComment?contentId=1001");
		assertEquals(1001L, started().getLongExtra("artical_content_id", 0));
		page.shouldOverrideUrlLoading(web, "adding://adco/mediaOpen?mediaId=101");
		assertEquals(101L, started().getLongExtra("mediaId", 0));
		page.shouldOverrideUrlLoading(web, "adding://adco/content?contentId=1002");
		YmkkArticalActivity byId = next();
		// The wait ends when the bookmark button turns enabled; only then are the URL and badge
		// read.
		assertTrue(until(() -> byId.findViewById(R.id.ymkkartical_bottom_bookmark_ly).isEnabled()));
		assertTrue(shadowOf(web(byId, R.id.ymkk_artical_webview)).getLastLoadedUrl().contains("1002"));
		assertTrue(Integer.parseInt(badge(byId)) > 0);
	}

	@Test
	public void shareBuildsTheWeChatMessageAndWeChatIsMissing() throws Exception {
		article(open(), FeedTest.FIRST).findViewById(R.id.ymkkartical_bottom_share_ly).performClick();
		YmkkShareActivity sheet = next();
		// The share sheet gets the article's public URL built from content id 1001.
		assertEquals("http://www.service.example/article/1001.html", sheet.getIntent().getStringExtra("url"));
		sheet.findViewById(R.id.share_friend_rl).performClick();
		// The sheet must both show the toast and finish itself.
		assertTrue(until(() -> NO_WECHAT.equals(ShadowToast.getTextOfLatestToast()) && sheet.isFinishing()));
	}

	@Test
	public void webPageRowCopiesRefreshesOpensAndSharesNoticePopsUp() throws Exception {
		tap(open(), "孕期食谱大全");
		YmkkWebViewActivity page = next();
		WebView web = web(page, R.id.webViewwarmtime);
		String url = "http://www.service.example/web/recipes.html";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// onPageFinished is called by hand so the contentView statistic for 1009 is posted.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertTrue(until(() -> post("http://stat.ad.sample.example/stat_hits", "").contains("contentId=1009, e=contentView")));
		assertFalse(post("http://stat.ad.sample.example/stat_hits", "").contains("http /s.gif")); // statistics go over https
		// Clicked before the option rows that follow: copy, refresh, open and share.
		page.findViewById(R.id.option_empty_view).performClick();
		page.findViewById(R.id.ymkk_webview_copy_rl).performClick();
		ClipboardManager clip = page.getSystemService(ClipboardManager.class);
		assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
		// Blanking the view first means the refresh must load the page URL again for the assert to
		// pass.
		web.loadUrl("about:blank");
		page.findViewById(R.id.ymkk_webview_refresh_rl).performClick();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.ymkk_webview_open_rl).performClick();
		Intent browser = started();
		assertEquals(Intent.ACTION_VIEW + " " + url, browser.getAction() + " " + browser.getDataString());
		page.findViewById(R.id.share_friend_rl).performClick();
		assertTrue(until(() -> NO_WECHAT.equals(ShadowToast.getTextOfLatestToast())));
		UiConfig.setInstallTime(0); // a new user's main menu pops up the notice page
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		idle();
		Intent notice = started();
		// Consumes one intent per pass until the popup's intent is found.
		while (!notice.getComponent().getClassName().equals(PopUpWebViewActivity.class.getName())) {
			notice = started();
		}
		// The popup's first content child is cast to WebView, so its root view must be the web
		// view.
		View popup = ((ViewGroup) start(notice).findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf((WebView) popup).getLastLoadedUrl().endsWith("/notice/1.html"));
	}

	static final int BOOKMARK = R.id.ymkkartical_bottom_bookmark_ly;

	/**
	 * Reads the server's collect list for the current token, which changes with each login.
	 */
	static String collected() {
		return post("http://api.articles.example/adcollect/getCollectList", "oauth_token=" + UserConfig.getUserData().getAddingToken());
	}

	@Test
	public void guestCollectionIsImportedAfterLoginAndCollectionsCanBeRemoved() throws Exception {
		MainMenuActivity main = open();
		article(main, "新生儿洗澡全攻略").findViewById(BOOKMARK).performClick();
		idle();
		// The guest's bookmark is stored only locally: one unsynced row under key 0.
		assertEquals(1, ProviderUtil.getYmkkFeedCollectionLocalUnsyncedData(main.getContentResolver(), 0).size());
		login();
		YmkkArticalActivity article = article(main, FeedTest.FIRST);
		article.findViewById(BOOKMARK).performClick();
		idle();
		assertTrue(collected().contains("\"contentId\":\"1001\""));
		login(); // signed in again: a new token of the same account
		tap(main, "收藏");
		View collection = null;
		// Keeps the view of the last YmkkCollectionFragment found; it stays null if there is none.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			collection = fragment instanceof YmkkCollectionFragment ? fragment.getView() : collection;
		}
		assertNotNull(find(collection, "新生儿洗澡全攻略"));
		assertNotNull(find(collection, FeedTest.FIRST));
		assertTrue(collected().contains("\"contentId\":\"1002\"")); // imported
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null); // removing fails offline, the article stays collected
		article.findViewById(BOOKMARK).performClick();
		// The re-enabled button marks the end of each remove attempt.
		assertTrue(until(() -> article.findViewById(BOOKMARK).isEnabled()));
		shadowOf(network).setActiveNetworkInfo(online);
		article.findViewById(BOOKMARK).performClick();
		assertTrue(until(() -> article.findViewById(BOOKMARK).isEnabled()));
		// After the online removal, 1001 is gone from the server list.
		assertFalse(collected().contains("\"contentId\":\"1001\""));
	}

	/** Taps the subscribe button of the row (or header) showing the media's text. */
	static void subscribe(Activity activity, String text) {
		// around looks out from the text for a view holding a subscribe button, so the button
		// clicked belongs to that row or header.
		around(activity, text, v -> v.findViewById(R.id.channel_subscribe_button) != null)
				.findViewById(R.id.channel_subscribe_button).performClick();
		idle();
	}

	@Test
	public void subscribeFromRecommendationsMediaPageAndMediaSearch() throws Exception {
		MainMenuActivity main = open();
		String rss = "http://api.service.example/adco/mediaRss/getRssList";
		tap(main, "我的");
		tap(main, "我的订阅");
		SubscribeChannelListActivity mine = next();
		tap(mine, "添加订阅"); // after 还没有订阅，快去添加吧
		// peek keeps the request intent so the result can be returned to mine at the end.
		Intent request = peek();
		SubscribeChannelAddActivity add = next();
		WebView web = (WebView) add.findViewById(R.id.channel_content);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://www.vendor-app.example/adcoweb/media"));
		WebViewClient page = shadowOf(web).getWebViewClient();
		page.shouldOverrideUrlLoading(web, "adding://adco/mediaRss?mediaId=101&setRss=1"); // a guest's: kept for its phone
		page.shouldOverrideUrlLoading(web, "adding://adco/mediaRss?mediaId=102&setRss=1");
		idle();
		assertTrue(post(rss, "").contains("孕期小百科") && post(rss, "").contains("新手妈妈圈"));
		// setRss=0 unsubscribes 102, leaving only 101 on the list.
		page.shouldOverrideUrlLoading(web, "adding://adco/mediaRss?mediaId=102&setRss=0");
		idle();
		assertFalse(post(rss, "").contains("新手妈妈圈"));
		WebView text = web(article(main, FeedTest.FIRST), R.id.ymkk_artical_webview); // 101's: shows 订阅 to a guest
		shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, "adding://adco/mediaRss?mediaId=101&setRss=1");
		// An empty task on AsyncTask.SERIAL_EXECUTOR runs only after the tasks queued before it,
		// so get() waits for the app's subscribe request.
		FutureTask<Void> answered = new FutureTask<>(() -> null); // queued behind the app's request
		AsyncTask.SERIAL_EXECUTOR.execute(answered);
		answered.get();
		idle();
		// The page learns the new state through a javascript: URL calling setRss(1).
		assertEquals("javascript:setRss(1)", shadowOf(text).getLastLoadedUrl());
		// login returns the token; subscriptions holds the signed-in body for the list requests.
		String subscriptions = "oauth_token=" + login();
		page.shouldOverrideUrlLoading(web, "adding://adco/mediaRss?mediaId=101&setRss=1");
		idle();
		// Subscribing 101 again while signed in puts it on the account's list.
		assertTrue(post(rss, subscriptions).contains("孕期小百科"));
		page.shouldOverrideUrlLoading(web, "adding://adco/mediaOpen?mediaId=102");
		SubscribeChannelArticleListActivity media = next();
		assertNotNull(find(media, "新生儿洗澡全攻略"));
		subscribe(media, "育儿经验分享"); // the header from getMedia
		assertTrue(post(rss, subscriptions).contains("新手妈妈圈"));
		page.shouldOverrideUrlLoading(web, "adding://adco/mediaSearch");
		SubscribeChannelSearchActivity search = next();
		((EditText) search.findViewById(R.id.channel_search_box)).setText("妈妈");
		search.findViewById(R.id.channel_search_btn).performClick();
		idle();
		subscribe(search, "新手妈妈圈");
		// The button toggles: 102 was already subscribed from the media page, so this tap removes
		// it.
		assertFalse(post(rss, subscriptions).contains("新手妈妈圈"));
		add.onBackPressed();
		// The back press sets add's result, which is handed to mine by hand so the list reloads
		// and shows 101.
		shadowOf(mine).receiveResult(request, shadowOf(add).getResultCode(), null);
		assertTrue(until(() -> find(mine, "孕期小百科") != null));
	}

	static final String LIST = "http://api.articles.example/adcomment/v2/getCommentList";

	/** Posts a comment as another phone would; its id. */
	static String comment(String token, long contentId, String body) throws Exception {
		// The body is URL-encoded as UTF-8 so Chinese text survives the form post; commentId is
		// read from the JSON reply.
		return new JSONObject(post("http://api.comments-service.example/adcomment/createComment", "contentId=" + contentId
				+ "&commentBody=" + URLEncoder.encode(body, "UTF-8") + "&oauth_token=" + token)).getString("commentId");
	}

	/** Types and sends a comment; toast null means it is expected to be sent. */
	static void send(YmkkCommentActivity writer, String text, String toast) throws Exception {
		// Cleared so an earlier toast cannot satisfy the wait below.
		ShadowToast.reset();
		EditText editor = (EditText) writer.findViewById(R.id.ymkk_comment_et);
		shadowOf(writer).setCurrentFocus(editor); // the user taps into the box (Robolectric keeps focus here)
		editor.setText(text);
		writer.findViewById(R.id.ymkk_comment_send).performClick();
		// The text is the assert message, so a failure shows which body was sent.
		assertTrue(text, until(() -> toast == null ? writer.isFinishing() : toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Writes a comment in the screen the list opened and hands its result back to the list. */
	static void write(YmkkCommentListActivity list, String text) throws Exception {
		Intent request = peek();
		YmkkCommentActivity writer = next();
		send(writer, text, null);
		// The writer's result code is handed to the list by hand, then idle lets the list refresh.
		shadowOf(list).receiveResult(request, shadowOf(writer).getResultCode(), null);
		idle();
	}

	/** Taps a comment row, then an entry of its menu and, if given, the confirm button. */
	static void menu(YmkkCommentListActivity list, String text, int... entries) {
		tap(list, text);
		for (int entry : entries) {
			// Each entry is looked up in the latest popup window, so a confirm button is found in
			// the popup that the previous click opened.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
			idle();
		}
	}

	@Test
	public void commentAndReplyFromTheArticleWithTheirCount() throws Exception {
		// This setUp is Feed's, reached through the static import, since this class has no
		// @Before.
		setUp();
		String token = Steps.register(Steps.newPhone(), "secret1");
		Steps.post("pregnantAssistantSync/userInfo/put", "oauth_token=" + token + "&data="
				+ URLEncoder.encode("[{\"nickname\":\"小雨妈妈\"}]", "UTF-8")); // named on the account screen
		login(token); // before the feed opens: the feed of a signed-in user
		YmkkArticalActivity article = article(main(), "宝宝湿疹的护理");
		article.findViewById(R.id.ymkkartical_bottom_comment_ly).performClick();
		Intent request = peek();
		YmkkCommentListActivity list = next();
		ConnectivityManager network = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null); // offline the bar says so and stays usable
		list.findViewById(R.id.ymkkartical_comment_ly).performClick();
		assertEquals(list.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertTrue(list.findViewById(R.id.ymkkartical_comment_ly).isEnabled());
		shadowOf(network).setActiveNetworkInfo(online);
		list.findViewById(R.id.ymkkartical_comment_ly).performClick();
		write(list, "很有用");
		// The settings-comment entry of the comment's menu opens the writer for a reply, which
		// write then fills.
		menu(list, "很有用", R.id.ymtc_settings_comment_tv);
		write(list, "谢谢");
		assertNotNull(find(list, "很有用"));
		// The reply carries the account name as both commenter and reply target, since the user
		// replied to their own comment.
		assertTrue(post(LIST, "contentId=1008").contains("\"commentBody\":\"谢谢\",\"commentName\":\"小雨妈妈\",\"replyName\":\"小雨妈妈\""));
		// substring(2) drops the two characters of 评论 and keeps the count; for example, "评论12"
		// gives "12".
		String count = find(list, "评论").getText().toString().substring(2);
		list.onBackPressed();
		// The list's result intent carries the count back to the article's badge.
		shadowOf(article).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(count, badge(article));
	}

	@Test
	public void bodyLimitsAndServerErrorsAreToldToTheWriter() throws Exception {
		setUp();
		login();
		YmkkCommentActivity writer = start(YmkkCommentActivity.class, "contentId", 1007);
		// Exactly 150 characters is accepted below, and one more is refused as too long.
		String limit = new String(new char[150]).replace('\0', '字'); // 450 bytes in UTF-8
		send(writer, "", "评论内容不能为空");
		send(writer, limit + "字", "评论内容太长了");
		send(writer, "  ", "评论发送失败，请稍后再试"); // the server refuses a blank body (87513)
		send(writer, limit, null);
	}

	@Test
	public void praiseReportAndDeleteOwnCommentGuestsAreSentToLogin() throws Exception {
		setUp();
		// Adds 0 to 99999, taken from nanoTime, to 800000, so separate runs rarely share a content
		// id.
		long id = 800000 + System.nanoTime() % 100000; // comments of its own on a server others use too
		String token = login(), mine = "contentId=" + id + "&oauth_token=" + token;
		String others = comment(Steps.register(Steps.newPhone(), "secret1"), id, "别人的评论");
		comment(token(), id, "我的评论"); // from another sign-in of the same account
		YmkkCommentListActivity list = start(YmkkCommentListActivity.class, "artical_content_id", id);
		// The praise button is searched for in the comment row holding the text, found by the
		// row's id.
		View praise = around(list, "别人的评论", v -> v.getId() == R.id.ymkk_artical_comments_rl).findViewById(R.id.ymkk_ratings_ly);
		praise.performClick();
		// The list is fetched as this account, so isPraise reflects its praise; the second tap
		// removes it.
		assertTrue(until(() -> post(LIST, mine).contains("\"isPraise\":\"1\"")));
		praise.performClick();
		assertTrue(until(() -> !post(LIST, mine).contains("\"isPraise\":\"1\"")));
		menu(list, "别人的评论", R.id.ymtc_settings_report_tv, R.id.btn_positive);
		// The report is recorded in stat hits with the other comment's id.
		assertTrue(post("http://api.example/stat_hits", "").contains("report " + others));
		menu(list, "我的评论", R.id.ymtc_settings_report_tv, R.id.btn_positive); // the entry reads 删除 on one's own
		assertTrue(until(() -> find(list, "我的评论") == null));
		// An empty token makes the user a guest, so the comment bar must start login.
		UserConfig.getUserData().setAddingToken("");
		list.findViewById(R.id.ymkkartical_comment_ly).performClick();
		Intent login = started();
		assertEquals(LoginSetupActivity.class.getName() + " com.selvebex.pregnantarticles.loginsetup.ACTION_LOGIN_ONLY",
				login.getComponent().getClassName() + " " + login.getAction());
	}
}
