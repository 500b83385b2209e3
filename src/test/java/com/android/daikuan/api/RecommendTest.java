/*
 * Checks, under Robolectric, that the recommend activity opened from the main activity's menu
 * fills its list from a served JSON file, and that the list stays empty when nothing is served.
 * Served gives each test a folder served by a local file server and points LoanConfig.baseUrl at
 * it. KeptConfig puts the LoanConfig values back after each test. Both tests share openRecommend
 * and list.
 */
package com.android.daikuan.api;

import static com.android.daikuan.api.Steps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	@Rule
	public Served served = new Served();
	@Rule
	public KeptConfig kept = new KeptConfig();
	static Activity openRecommend() {
		Fragment_main main = start(true);
		// The click only records the started intent, so it must come before nextStarted, which
		// builds the recommend activity from that intent.
		shadowOf(main).clickMenuItem(0x104);
		return Robolectric.buildActivity(recommend.class, nextStarted()).setup().get();
	}

	static ListView list(Activity page) {
		// The list is taken as the first child of the content frame, so this only works while the
		// activity's root view is the ListView itself.
		return (ListView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void recommendListsNamesInfoAndIcons() throws Exception {
		// The icon goes into the served folder so that the imgurl built from baseUrl resolves to
		// it; the second entry has an empty imgurl.
		Files.copy(new File("stubs/server/files/zydata/img/ad1.png").toPath(),
				new File(served.getRoot(), "icon.png").toPath());
		served.write("zydata/recommend.htm", "{\"list\":[{\"name\":\"个税计算器\",\"info\":\"算工资\",\"imgurl\":\""
				+ LoanConfig.baseUrl + "icon.png\"},{\"name\":\"存款计算器\",\"info\":\"算利息\",\"imgurl\":\"\"}]}");
		Activity page = openRecommend();
		final ListAdapter adapter = list(page).getAdapter();
		// The list fills asynchronously; waitFor idles the main looper for up to ten seconds until
		// both entries are there.
		waitFor(() -> adapter.getCount() == 2);
		View first = adapter.getView(0, null, null);
		assertEquals("个税计算器", ((TextView) first.findViewById(R.id.pname)).getText().toString());
		assertEquals("算工资", ((TextView) first.findViewById(R.id.pinfo)).getText().toString());
		final ImageView icon = (ImageView) first.findViewById(R.id.iconimg);
		waitFor(() -> icon.getDrawable() != null);
		assertEquals("算利息", ((TextView) adapter.getView(1, null, null).findViewById(R.id.pinfo)).getText().toString());
	}

	@Test
	public void failedDownloadLeavesTheListEmpty() throws Exception {
		Activity page = openRecommend();
		// With no recommend.htm in the folder, the server answers 404; the sleep and idle give
		// that failed request time to finish before the count is checked.
		Thread.sleep(500);
		idle();
		assertEquals(0, list(page).getAdapter().getCount());
	}
}
