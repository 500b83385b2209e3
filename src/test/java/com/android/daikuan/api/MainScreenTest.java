package com.android.daikuan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	static Fragment_main start() {
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Fragment_main activity = Robolectric.buildActivity(Fragment_main.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void startShowsTheCalculatorWithTheSuggestedRate() {
		Fragment_main activity = start();
		assertTrue(((RadioButton) activity.findViewById(R.id.btn_ke1)).isChecked());
		assertEquals("4.655", ((EditText) activity.findViewById(R.id.zidingyililv)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.rate_word1)).getText().toString()
				.endsWith("月最新贷款利率(" + LoanConfig.rateNotice + ")"));
	}
}
