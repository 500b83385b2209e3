/*
 * Drives the banner and pager ad loaders and the ad page under Robolectric. Tests put a version
 * and ad list in the "myflag" preferences and serve a list at ADS through the Served rule. They
 * then run a loader on a bare host activity, wait for its task to finish, and check what is shown,
 * which ad a tap opens, and what version and JSON end up cached. The ad page tests start
 * Page_ADinfo with a title and url and check its web view, back handling, popup menu and link
 * routing.
 */
package com.android.daikuan.api;

import static com.android.daikuan.api.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solnerel.myadview.BannerAdLoader;
import com.solnerel.myadview.Page_ADinfo;
import com.solnerel.myadview.PagerAdLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
	/**
	 * Served path that both loaders are pointed at, each test prefixing it with
	 * LoanConfig.baseUrl.
	 */
	static final String ADS = "zydata/adinfo/BANNERad3.htm";
	@Rule
	public Served served = new Served();
	@Rule
	public KeptConfig kept = new KeptConfig();
	/**
	 * Builds the ad-list JSON the loaders read: a version plus one adlist entry per title, each
	 * with title, imgurl and httpurl derived from the title. The title "bad" yields an entry with
	 * only a title, and no titles give an empty adlist. A comma goes before every entry but the
	 * first, detected by the builder still being empty.
	 */
	static String ads(int version, String... titles) {
		StringBuilder list = new StringBuilder();
		for (String title : titles)
			list.append(list.length() == 0 ? "" : ",").append(title.equals("bad") ? "{\"title\":\"bad\"}"
					: "{\"title\":\"" + title + "\",\"imgurl\":\"http://img.test/" + title
							+ ".png\",\"httpurl\":\"http://ad.test/" + title + "\"}");
		return "{\"version\":" + version + ",\"adlist\":[" + list + "]}";
	}

	/**
	 * Preferences file the loaders cache into; the banner uses the keys banneradversion and
	 * banneradjson, the pager adversion and adjson.
	 */
	static SharedPreferences adPrefs() {
		return app().getSharedPreferences("myflag", 0);
	}

	/** Taps the view and returns the title that the ad page it opens is given. */
	static String tapTitle(View view) {
		view.performClick();
		return nextStarted().getStringExtra("title");
	}

	static Activity host() {
		// setup() takes the activity through create, start and resume, so views added to it can be
		// clicked.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout box = new LinearLayout(activity);
		activity.setContentView(box);
		return activity;
	}

	static LinearLayout box(Activity host) {
		// The LinearLayout set as content view is the first child of the android.R.id.content
		// frame.
		return (LinearLayout) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Caches a case's version and ads under the loader's keys and serves its JSON, if any. */
	void prepare(String versionKey, String jsonKey, Object[] c) throws Exception {
		// clear() wipes keys left by the previous table row, so a null version really means no
		// cached version; c[1] needs a non-null c[0], since ads unboxes it as the cached version.
		SharedPreferences.Editor cached = adPrefs().edit().clear();
		if (c[0] != null)
			cached.putInt(versionKey, (Integer) c[0]);
		if (c[1] != null)
			cached.putString(jsonKey, ads((Integer) c[0], (String) c[1]));
		cached.commit();
		served.write(ADS, (String) c[2]);
	}

	static void finish(AsyncTask<?, ?, ?> loader) throws InterruptedException {
		// FINISHED is reached only after onPostExecute has returned, so the loader's main-thread
		// work is done when this returns.
		waitFor(() -> loader.getStatus() == AsyncTask.Status.FINISHED);
	}

	/** Whether the loader's auto-scroll scheduler has been shut down. */
	static boolean stopped(Object loader) {
		// The scheduler field is private, hence reflection; a missing field or failed access
		// becomes an AssertionError, so the test fails here.
		try {
			Field scheduler = loader.getClass().getDeclaredField("scheduler");
			scheduler.setAccessible(true);
			return ((ExecutorService) scheduler.get(loader)).isShutdown();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int focusedDot(Activity activity) {
		ViewGroup dots = (ViewGroup) activity.findViewById(com.solnerel.myadview.R.id.indicator);
		int focused = -1;
		// Returns the index of the one focused dot, -1 when none is focused and -2 when more than
		// one is. With backgrounds normal then focused it returns 1; with focused, focused the
		// second match turns 0 into -2, which any later match keeps.
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.dot_focused)
				focused = focused == -1 ? i : -2;
		return focused;
	}

	@Test
	public void bannerOnTheResultScreenRotatesOpensAndCloses() throws Exception {
		served.write(ADS, ads(2, "甲", "乙"));
		Fragment_main main = start(true);
		type(main, R.id.jine, "100000");
		Activity result = CalculatorTest.calculate(main, JieGuo.class);
		// getInt defaults to 1 here, so the wait passes only once the served version 2 has been
		// stored.
		waitFor(() -> adPrefs().getInt("banneradversion", 1) == 2);
		assertEquals(ads(2, "甲", "乙"), adPrefs().getString("banneradjson", null));
		View box = result.findViewById(R.id.myadview);
		assertTrue(box.getVisibility() == View.VISIBLE);
		View image = result.findViewById(R.id.adimg);
		image.performClick();
		Intent open = nextStarted();
		assertEquals(Page_ADinfo.class.getName(), open.getComponent().getClassName());
		assertEquals("甲", open.getStringExtra("title"));
		assertEquals("http://ad.test/甲", open.getStringExtra("url"));
		// Real time past the 5-second mark lets one rotation happen, so the next tap opens the
		// second ad.
		Thread.sleep(5500);
		idle();
		assertEquals("乙", tapTitle(image));
		result.findViewById(R.id.adclose).performClick();
		assertEquals(View.GONE, box.getVisibility());
	}

	/**
	 * Rows in order: no download keeps the cached ad; a higher served version replaces it; an
	 * equal version keeps showing the cached ad; a served version 0 with no ads hides the banner;
	 * a cached version 0 hides it with nothing served; a served list holding a bad entry still
	 * shows its good one; with no cache the served list is shown.
	 */
	@Test
	public void bannerFollowsTheVersionRules() throws Exception {
		// cached version (null: none), cached titles, served JSON or null, expected tap or null, stored version
		Object[][] cases = { { 2, "甲", null, "甲", 2 }, { 2, "甲", ads(3, "乙"), "乙", 3 },
				{ 2, "甲", ads(2, "乙"), "甲", 2 }, { 2, "甲", ads(0), null, 0 },
				{ 0, "甲", null, null, 0 }, { 1, null, ads(2, "丙", "bad"), "丙", 2 },
				{ null, null, ads(1, "丁"), "丁", 1 } };
		for (Object[] c : cases) {
			prepare("banneradversion", "banneradjson", c);
			Activity activity = host();
			LinearLayout box = box(activity);
			BannerAdLoader loader = new BannerAdLoader(activity, box, R.drawable.banner12);
			loader.execute(LoanConfig.baseUrl + ADS);
			finish(loader);
			assertEquals(c[3] != null, box.getVisibility() == View.VISIBLE);
			if (c[3] != null)
				assertEquals(c[3], tapTitle(activity.findViewById(R.id.adimg)));
			// The -1 default makes a missing version key fail the comparison.
			assertEquals(c[4], adPrefs().getInt("banneradversion", -1));
			// Whenever JSON is served it ends up cached, even in the equal-version row where the
			// shown ad stays the cached one.
			if (c[2] != null)
				assertEquals(c[2], adPrefs().getString("banneradjson", null));
		}
	}

	/**
	 * The rotation index stands at 1 when the single-ad list arrives; the tap must open that
	 * list's first ad rather than index 1, and closing must shut down the scheduler.
	 */
	@Test
	public void bannerStartsAShorterNewListAtItsFirstAdAndStopsOnClose() throws Exception {
		adPrefs().edit().putInt("banneradversion", 2).putString("banneradjson", ads(2, "甲", "乙")).commit();
		served.write(ADS, ads(3, "丙"));
		Activity activity = host();
		BannerAdLoader loader = new BannerAdLoader(activity, box(activity), R.drawable.banner12);
		loader.execute(LoanConfig.baseUrl + ADS);
		Thread.sleep(5500); // the first tick moves to the second cached ad; the new list waits
		finish(loader);
		assertEquals("丙", tapTitle(activity.findViewById(R.id.adimg)));
		activity.findViewById(R.id.adclose).performClick();
		assertTrue(stopped(loader));
	}

	@Test
	public void pagerShowsPagesAndDotsAdvancesAndReportsTouches() throws Exception {
		served.write(ADS, ads(2, "甲", "乙"));
		Activity activity = host();
		LinearLayout box = box(activity);
		final List<Boolean> pauses = new ArrayList<Boolean>();
		PagerAdLoader loader = new PagerAdLoader(activity, box, R.drawable.banner12,
				new PagerAdLoader.PauseListener() {
					@Override
					public void onPauseChanged(boolean pause) {
						pauses.add(pause);
					}
				});
		loader.execute(LoanConfig.baseUrl + ADS);
		finish(loader);
		ViewPager pager = (ViewPager) activity.findViewById(com.solnerel.myadview.R.id.vp);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(com.solnerel.myadview.R.id.indicator).getVisibility());
		assertEquals(0, focusedDot(activity));
		assertEquals(2, adPrefs().getInt("adversion", 1));
		assertEquals(ads(2, "甲", "乙"), adPrefs().getString("adjson", null));

		// A press reports false and its release reports true, in that order, to the PauseListener.
		long now = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(List.of(false, true), pauses);
		assertEquals("甲", tapTitle(pager.getChildAt(0)));
		// Moving the page by hand moves the focused dot with it.
		pager.setCurrentItem(1);
		idle();
		assertEquals(1, focusedDot(activity));
		assertEquals(1, pager.getCurrentItem());
		// Auto-advance from the last of two pages wraps back to page 0.
		waitFor(() -> pager.getCurrentItem() == 0);
		assertEquals(0, focusedDot(activity));
	}

	@Test
	public void pagerAdvancesOnceLateAdsArriveAndStopsWhenItsActivityFinishes() throws Exception {
		served.write(ADS, ads(2, "甲", "乙"));
		Activity activity = host();
		PagerAdLoader loader = new PagerAdLoader(activity, box(activity), R.drawable.banner12, null);
		loader.execute(LoanConfig.baseUrl + ADS);
		Thread.sleep(5500); // the first tick finds no pages: the ads wait on the main looper
		finish(loader);
		ViewPager pager = (ViewPager) activity.findViewById(com.solnerel.myadview.R.id.vp);
		waitFor(() -> pager.getCurrentItem() == 1);
		// Finishing the host activity alone, with no close button pressed, must shut down the
		// scheduler.
		activity.finish();
		waitFor(() -> stopped(loader));
	}

	@Test
	public void pagerPagesOpenTheNewerListsAds() throws Exception {
		adPrefs().edit().putInt("adversion", 2).putString("adjson", ads(2, "甲", "乙")).commit();
		served.write(ADS, ads(3, "丙", "丁"));
		Activity activity = host();
		PagerAdLoader loader = new PagerAdLoader(activity, box(activity), R.drawable.banner12, null);
		loader.execute(LoanConfig.baseUrl + ADS);
		ViewPager pager = (ViewPager) activity.findViewById(com.solnerel.myadview.R.id.vp);
		// Measuring at 480 by 480 lays the pager out, so child 0 exists before the task finishes
		// and shows the cached list.
		int exactly = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		pager.measure(exactly, exactly);
		assertEquals("甲", tapTitle(pager.getChildAt(0)));
		finish(loader);
		// Once the task finishes, the same child position opens the newer list's first ad.
		assertEquals("丙", tapTitle(pager.getChildAt(0)));
	}

	@Test
	public void pagerFollowsTheVersionRules() throws Exception {
		// cached version (null: none), cached titles, served JSON or null, expected pages, stored version
		Object[][] cases = { { 2, "甲", null, 1, 2 }, { 2, "甲", ads(3, "乙", "丙"), 2, 3 },
				{ 2, "甲", ads(2, "乙", "丙"), 1, 2 }, { 2, "甲", ads(0), 0, 0 }, { 0, "甲", null, 0, 0 },
				{ 1, null, ads(2, "丙", "bad"), 1, 2 }, { null, null, ads(1, "丁"), 1, 1 } };
		for (Object[] c : cases) {
			prepare("adversion", "adjson", c);
			Activity activity = host();
			PagerAdLoader loader = new PagerAdLoader(activity, box(activity), R.drawable.banner12, null);
			loader.execute(LoanConfig.baseUrl + ADS);
			finish(loader);
			ViewPager pager = (ViewPager) activity.findViewById(com.solnerel.myadview.R.id.vp);
			assertEquals(c[3], pager.getAdapter().getCount());
			// The dot indicator is shown only for more than one page; the row with a bad entry
			// yields one page, so that entry is dropped.
			assertEquals((Integer) c[3] > 1,
					activity.findViewById(com.solnerel.myadview.R.id.indicator).getVisibility() == View.VISIBLE);
			assertEquals(c[4], adPrefs().getInt("adversion", -1));
		}
	}

	static ActivityController<Page_ADinfo> openAdPage() {
		Intent intent = new Intent(app(), Page_ADinfo.class).putExtra("title", "广告").putExtra("url",
				"http://ad.test/a");
		// setup() runs the page through to resume, so its web view has already been handed the
		// url.
		return Robolectric.buildActivity(Page_ADinfo.class, intent).setup();
	}

	static Page_ADinfo adPage() {
		return openAdPage().get();
	}

	@Test
	public void adPageShowsTitlesLoadingAndWalksBackThroughHistory() {
		Page_ADinfo page = adPage();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("广告", text(page, R.id.class_name));
		assertEquals("http://ad.test/a", shadowOf(web).getLastLoadedUrl());
		View loading = page.findViewById(R.id.loading_progressBar);
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://ad.test/a");
		assertEquals(View.GONE, loading.getVisibility());
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://ad.test/b", null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面自己的标题");
		assertEquals("页面自己的标题", text(page, R.id.class_name));

		// With history, both the back button and the back key step the web view back instead of
		// finishing; onKeyDown returns true to consume the key.
		shadowOf(web).setCanGoBack(true);
		page.findViewById(R.id.ImageButton_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(web).setCanGoBack(false);
		page.findViewById(R.id.ImageButton_back).performClick();
		assertTrue(page.isFinishing());

		// The close button finishes even when history remains.
		Page_ADinfo other = adPage();
		shadowOf((WebView) other.findViewById(R.id.webView)).setCanGoBack(true);
		other.findViewById(R.id.ImageButton_close).performClick();
		assertTrue(other.isFinishing());

		// Pausing and resuming must keep the web view; only destroy releases it.
		ActivityController<Page_ADinfo> returned = openAdPage().pause().resume();
		WebView kept = (WebView) returned.get().findViewById(R.id.webView);
		assertFalse(shadowOf(kept).wasDestroyCalled());
		returned.pause().stop().destroy();
		assertTrue(shadowOf(kept).wasDestroyCalled());
	}

	@Test
	public void adPagePopupSharesOpensAndCopiesTheUrl() {
		Page_ADinfo page = adPage();
		int[] ids = { R.id.share, R.id.liulanqi, R.id.fuzhi };
		Intent[] started = new Intent[3];
		// The popup is reopened for each item because clicking an item dismisses it.
		for (int i = 0; i < 3; i++) {
			page.findViewById(R.id.ImageButton_more).performClick();
			PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(ids[i]).performClick();
			assertFalse(popup.isShowing());
			started[i] = nextStarted();
		}
		assertEquals(Intent.ACTION_SEND, started[0].getAction());
		assertEquals("http://ad.test/a", started[0].getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Intent.ACTION_VIEW, started[1].getAction());
		assertEquals("http://ad.test/a", started[1].getDataString());
		// Copying starts no activity; it fills the clipboard and shows a toast instead.
		assertEquals(null, started[2]);
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://ad.test/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制网址到剪贴板。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adPageKeepsWebLinksAndHandsOthersOn() {
		Page_ADinfo page = adPage();
		WebView web = (WebView) page.findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// http and https links stay in the web view: false is returned, the url is loaded and
		// nothing is started.
		for (String url : new String[] { "http://ad.test/b", "https://ad.test/c" }) {
			assertFalse(client.shouldOverrideUrlLoading(web, url));
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
			assertEquals(null, nextStarted());
		}
		// The apk link and the tel: link go out as intents, return true and leave the last loaded
		// url unchanged.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://ad.test/app.apk"));
		assertEquals("http://ad.test/app.apk", nextStarted().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("tel:10086", nextStarted().getDataString());
		assertEquals("https://ad.test/c", shadowOf(web).getLastLoadedUrl());
		// With activity checks on, starting an intent that nothing handles throws inside
		// Robolectric; the client must still return true rather than let that escape.
		shadowOf(app()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web, "nohandler:x"));
	}
}
