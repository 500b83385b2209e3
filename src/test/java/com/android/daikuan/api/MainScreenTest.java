/*
 * Starts Fragment_main under Robolectric and checks what the main screen shows and starts. It
 * covers the suggested rate and rate notice, values read from the "lilvflag" preferences, and the
 * storage-permission flow. It also covers the info, share and menu actions, the back key, and the
 * registered Weibo share callback.
 */
package com.android.daikuan.api;

import static com.android.daikuan.api.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.solnerel.share.Page_Share;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public KeptConfig kept = new KeptConfig();

	@Test
	public void startShowsTheCalculatorWithTheSuggestedRate() {
		Fragment_main main = start(true);
		assertTrue(main.findViewById(R.id.imageinfo).isShown());
		assertTrue(main.findViewById(R.id.Button_share).isShown());
		assertTrue(((RadioButton) main.findViewById(R.id.btn_ke1)).isChecked());
		assertTrue(main.findViewById(R.id.Spinner1).isShown());
		// Default discount choice: 4.9 × 0.95 = 4.655.
		assertEquals("4.655", text(main, R.id.zidingyililv));
		// The notice carries the current year and month, so the expectation is built from the
		// clock at test time.
		Calendar c = Calendar.getInstance();
		assertEquals("注：采用" + c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月最新贷款利率("
				+ kept.notice + ")", text(main, R.id.rate_word1));
	}

	@Test
	public void startReadsRatesNoticeAndBaseUrlFromPrefs() {
		// BusinessRate0 replaces the base rate, giving 5.0 × 0.95 = 4.75; rateword becomes the
		// notice and httpurl becomes LoanConfig.baseUrl.
		app().getSharedPreferences("lilvflag", 0).edit().putFloat("BusinessRate0", 5.0f)
				.putString("rateword", "新利率说明").putString("httpurl", "http://ads.test/").commit();
		Fragment_main main = start(true);
		assertEquals("4.75", text(main, R.id.zidingyililv));
		assertTrue(text(main, R.id.rate_word1).endsWith("(新利率说明)"));
		assertEquals("http://ads.test/", LoanConfig.baseUrl);
	}

	@Test
	public void storagePermissionIsAskedAndRefusalsExplained() {
		Fragment_main main = start(false);
		// The request uses code 1, with write storage as the second permission.
		assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
		String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);

		// Refusing the first permission gives the general message.
		main.onRequestPermissionsResult(1, asked,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED });
		idle();
		assertTrue(dialogMessage().startsWith("您拒绝了开启相关手机权限"));

		// Refusing only storage gives the storage message; its positive button finishes the screen
		// and opens this app's details page in system settings.
		main.onRequestPermissionsResult(1, asked,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		idle();
		assertTrue(dialogMessage().startsWith("您拒绝了开启存储权限"));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		idle();
		assertTrue(main.isFinishing());
		Intent settings = nextStarted();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals(Uri.fromParts("package", "com.android.daikuan.api", null), settings.getData());
	}

	@Test
	public void infoButtonOpensTheIntroPageThatBackCloses() {
		Fragment_main main = start(true);
		main.findViewById(R.id.imageinfo).performClick();
		Intent intent = nextStarted();
		// The started intent is replayed into Info so its web view and back handling can be
		// checked.
		Info info = Robolectric.buildActivity(Info.class, intent).setup().get();
		assertEquals("http://update.example/data/daikuan/web/intro.html",
				shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
		info.findViewById(R.id.ImageButton_back).performClick();
		assertTrue(info.isFinishing());
		Info other = Robolectric.buildActivity(Info.class, intent).setup().get();
		// The back key finishes just as the back button does.
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(other.isFinishing());
	}

	@Test
	public void shareButtonHandsTheChooserTheAppsNameAndLink() {
		Fragment_main main = start(true);
		main.findViewById(R.id.Button_share).performClick();
		// Page_Share starts the chooser and finishes inside its own onCreate, so the chooser is
		// the next started intent.
		Activity share = Robolectric.buildActivity(Page_Share.class, nextStarted()).setup().get();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// App name, a space, then the current base url.
		assertEquals("房贷计算器 " + LoanConfig.baseUrl, send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.isFinishing());
	}

	/**
	 * The menu has three items in fixed order; the first opens a dialog with the version and
	 * notice lines, and the second starts the recommend activity.
	 */
	@Test
	public void optionsMenuShowsAboutAndOpensRecommend() {
		Fragment_main main = start(true);
		RoboMenu menu = new RoboMenu();
		main.onCreateOptionsMenu(menu);
		assertEquals("关于", menu.getItem(0).getTitle());
		assertEquals("推荐", menu.getItem(1).getTitle());
		assertEquals("退出", menu.getItem(2).getTitle());
		main.onOptionsItemSelected(menu.getItem(0));
		assertTrue(dialogMessage().contains("版本：8.6\n"));
		assertTrue(dialogMessage().contains("软件信息:" + kept.notice + "\n"));
		main.onOptionsItemSelected(menu.getItem(1));
		assertEquals(recommend.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void firstBackPressAsksForASecond() {
		Fragment_main main = start(true);
		// The first back press is consumed with a toast, and the screen stays open.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出计算器！", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
	}

	@Test
	public void weiboShareCallbackIsRegisteredAndStarts() throws Exception {
		// getActivityInfo throws NameNotFoundException when the activity is not declared, so this
		// line alone proves registration.
		app().getPackageManager().getActivityInfo(new ComponentName(app(), WBShareActivity.class), 0);
		Activity callback = Robolectric.buildActivity(WBShareActivity.class).setup().get();
		assertTrue(!callback.isFinishing());
	}
}
