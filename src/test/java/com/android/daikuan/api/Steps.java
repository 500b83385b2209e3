package com.android.daikuan.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.FileServer;

/** What the tests share: the start, spinners and fields, waiting, and the stand-in server. */
class Steps {

	static Fragment_main start(boolean granted) {
		if (granted)
			shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Fragment_main activity = Robolectric.buildActivity(Fragment_main.class).setup().visible().get();
		idle();
		return activity;
	}

	static Application app() {
		return (Application) RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static void select(Activity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Puts back, after each test, the LoanConfig values that the test or the app under it changes,
	 * since they outlive a test in Robolectric's class loader.
	 */
	static class KeptConfig extends ExternalResource {
		final float[] rates = LoanConfig.commercialRates.clone();
		final float[] fundRates = LoanConfig.fundRates.clone();
		final String notice = LoanConfig.rateNotice;
		final String baseUrl = LoanConfig.baseUrl;

		@Override
		protected void after() {
			restore();
		}

		/** The values as a new process starts with them. */
		void restore() {
			LoanConfig.commercialRates = rates.clone();
			LoanConfig.fundRates = fundRates.clone();
			LoanConfig.rateNotice = notice;
			LoanConfig.baseUrl = baseUrl;
		}
	}

	/**
	 * A temporary folder that the stand-in server of stubs/ serves for one test, on a free port of
	 * this machine, with the app's fixed URLs routed to it and its base URL pointed at it (KeptConfig
	 * puts the base URL back).
	 */
	static class Served extends TemporaryFolder {
		HttpServer server;
		String host;

		@Override
		protected void before() throws Throwable {
			super.before();
			server = FileServer.start(0, getRoot());
			host = "localhost:" + server.getAddress().getPort();
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
			LoanConfig.baseUrl = "http://" + host + "/";
		}

		@Override
		protected void after() {
			server.stop(0);
			System.clearProperty("http.proxyHost");
			super.after();
		}

		/** Serves the content under the path, or nothing there when it is null. */
		void write(String path, String content) throws Exception {
			File file = new File(getRoot(), path);
			file.getParentFile().mkdirs();
			file.delete();
			if (content != null)
				Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		}
	}
}
