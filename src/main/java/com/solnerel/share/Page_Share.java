package com.solnerel.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.daikuan.api.LoanConfig;
import com.android.daikuan.api.R;

/**
 * Hands the system share chooser a text with the app's name and link, then closes.
 */
public class Page_Share extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + LoanConfig.baseUrl);
		startActivity(Intent.createChooser(intent, "分享"));
		finish();
	}
}
