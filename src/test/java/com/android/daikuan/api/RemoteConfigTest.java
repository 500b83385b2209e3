/*
 * Drives the main activity's start-up fetch of the remote XML config and checks what it leads to.
 * A newer rate number leads to a rate dialog whose acceptance stores the rates in the "lilvflag"
 * preferences and restarts the main activity. A newer app version leads to a downloaded package
 * and an install intent. A rate number that isn't newer, or a malformed rate string, leads to no
 * dialog. The tests treat 67 as newer and 66 as not newer, for both numbers. Each test writes one
 * config through config() before start, and KeptConfig undoes the static LoanConfig changes.
 */
package com.android.daikuan.api;

import static com.android.daikuan.api.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
	@Rule
	public Served served = new Served();
	@Rule
	public KeptConfig kept = new KeptConfig();

	/**
	 * Reassigning this in one test doesn't leak, since JUnit makes a new instance for each test.
	 */
	String rateword = "新报价利率";

	/**
	 * Writes the single DAIKUAN element with this server as domain and download host. Tests read
	 * the rate string as values split by "|", with the commercial values before the comma and the
	 * fund values after it: from "4.35|4.35|4.35|3.85|3.85,3.1|2.6", BusinessRate0 is 4.35 and
	 * GongjijinRate1 is 2.6.
	 */
	void config(String version, String ratever, String rate) throws Exception {
		String host = served.host;
		served.write("data/daikuan/yun20170623.xml", "<CONFIG><DAIKUAN version=\"" + version
				+ "\" ratever=\"" + ratever + "\" ad=\"1\" domain=\"" + host + "\" url=\"http://" + host
				+ "/apk/new.apk\" versionname=\"8.7\" versionintroduce=\"第一行*#68#*第二行\" rate=\"" + rate
				+ "\" rateword=\"" + rateword + "\" /></CONFIG>");
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("lilvflag", 0);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerRatesAreOfferedStoredAndReadAtTheNextStart() throws Exception {
		config("66", "67", "4.35|4.35|4.35|3.85|3.85,3.1|2.6");
		Fragment_main main = start(true);
		waitFor(() -> dialog() != null);
		// The message is the rateword followed by two newlines; with an empty rateword only "\n\n"
		// remains.
		assertEquals("新报价利率\n\n", dialogMessage());
		assertEquals("http://" + served.host + "/", prefs().getString("httpurl", null));
		// Here the negative button accepts the rates, while cancelKeepsTheRates shows that the
		// positive one keeps the old rates.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(4.35f, prefs().getFloat("BusinessRate0", 0), 0);
		assertEquals(2.6f, prefs().getFloat("GongjijinRate1", 0), 0);
		assertEquals("新报价利率", prefs().getString("rateword", null));
		assertEquals(67, prefs().getInt("LilvVerWeb", 0));
		assertEquals("系统利率更新成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
		assertEquals(Fragment_main.class.getName(), nextStarted().getComponent().getClassName());

		// Restoring the statics stands for a fresh process, so the values read at the next start
		// can only come from the stored preferences. Resetting the dialog shadow keeps the first
		// start's dialog from being seen again.
		kept.restore();
		ShadowAlertDialog.reset();
		Fragment_main again = start(true);
		assertEquals("4.1325", text(again, R.id.zidingyililv));
		assertTrue(text(again, R.id.rate_word1).endsWith("(新报价利率)"));
	}

	@Test
	public void anEmptyRatewordStillOffersTheRates() throws Exception {
		rateword = "";
		config("66", "67", "4.35|4.35|4.35|3.85|3.85,3.1|2.6");
		start(true);
		waitFor(() -> dialog() != null);
		assertEquals("\n\n", dialogMessage());
	}

	@Test
	public void cancelKeepsTheRates() throws Exception {
		config("66", "67", "4.35|4.35|4.35|3.85|3.85,3.1|2.6");
		start(true);
		waitFor(() -> dialog() != null);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(prefs().contains("BusinessRate0"));
		assertEquals(kept.rates[0], LoanConfig.commercialRates[0], 0);
		assertEquals(kept.notice, LoanConfig.rateNotice);
	}

	@Test
	public void nothingIsOfferedWithoutANewerNumberOrWithAMalformedRate() throws Exception {
		String[][] configs = { { "66", "66", "4.35|4.35|4.35|3.85|3.85,3.1|2.6" },
				{ "66", "67", "4.35|4.35|4.35,3.1|2.6" } };
		for (String[] c : configs) {
			config(c[0], c[1], c[2]);
			// Clearing the preferences lets waiting for "httpurl" prove that this round's config
			// was read; the sleep and idle then give any dialog time to appear before asserting
			// none did.
			prefs().edit().clear().commit();
			start(true);
			waitFor(() -> prefs().contains("httpurl"));
			Thread.sleep(300);
			idle();
			assertNull(dialog());
		}
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		config("67", "66", "");
		served.write("apk/new.apk", "package");
		// the download folder is fixed when AppUpdater loads, maybe in an earlier test's storage
		ShadowEnvironment.setExternalStorageDirectory(
				new File(AppUpdater.downloadDir).getParentFile().getParentFile().toPath());
		// The package is downloaded before the dialog shows, so the file can be read as soon as
		// the dialog exists.
		start(true);
		waitFor(() -> dialog() != null);
		assertEquals("package", new String(java.nio.file.Files.readAllBytes(
				new File(AppUpdater.downloadDir, "new.apk").toPath()), "UTF-8"));
		// The "*#68#*" separator in versionintroduce comes out as "\r\n"; 8.7 is versionname from
		// the config.
		assertEquals("发现有新的应用版本，是否升级？\n[当前版本]：8.6\n[最新版本]：8.7\n[更新内容]：\n第一行\r\n第二行",
				dialogMessage());
		// The positive button here starts the install, which asks for read permission on a content
		// URI of the app's file provider.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertEquals("com.android.daikuan.api.fileProvider", install.getData().getAuthority());
		assertTrue(install.getData().getPath().endsWith("/new.apk"));
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void grantedPermissionFetchesTheConfig() throws Exception {
		config("66", "67", "4.35|4.35|4.35|3.85|3.85,3.1|2.6");
		// Without the storage grants, start fetches nothing; the permission result with two grants
		// then triggers the fetch.
		Fragment_main main = start(false);
		assertNull(dialog());
		main.onRequestPermissionsResult(1, new String[2],
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		waitFor(() -> dialog() != null);
		assertEquals("新报价利率\n\n", dialogMessage());
	}
}
