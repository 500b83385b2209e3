/*
 * Shows a list of recommended entries fetched from the server at LoanConfig.baseUrl. onCreate
 * binds an adapter to the items list at once. An AsyncTask then downloads the JSON through
 * downloadJson off the main thread. Back on the main thread, it parses each entry of the "list"
 * array into items and tells the adapter to redraw, so the list starts empty and fills only after
 * the download returns.
 */
package com.android.daikuan.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐页面：从服务器取推荐列表并显示名称、简介和图标
 */
public class recommend extends Activity {
	ListView listView;
	/**
	 * Shared with the adapter set in onCreate; onPostExecute appends to this same list, so the
	 * adapter needs only notifyDataSetChanged afterwards.
	 */
	List<RecommendItem> items = new ArrayList<RecommendItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		listView.setAdapter(new RecommendAdapter(this, items));
		new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String... params) {
				// params[0] is the single URL passed to execute below.
				return downloadJson(params[0]);
			}

			@Override
			protected void onPostExecute(String json) {
				// A missing key or bad entry throws and ends the loop, but entries already added
				// stay and the adapter refresh after the catch still runs, so a partial list is
				// shown.
				try {
					// Each entry must carry the string fields name, info and imgurl.
					JSONArray list = new JSONObject(json).getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						RecommendItem item = new RecommendItem();
						item.setName(list.getJSONObject(i).getString("name"));
						item.setInfo(list.getJSONObject(i).getString("info"));
						item.setImageUrl(list.getJSONObject(i).getString("imgurl"));
						items.add(item);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				((RecommendAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		}.execute(LoanConfig.baseUrl + "zydata/recommend.htm");
	}

	/**
	 * 下载推荐列表，失败时返回null
	 */
	static String downloadJson(String url) {
		String result = null;
		HttpURLConnection conn = null;
		InputStream input = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 2500 ms; exceeding either throws, is caught below and leaves
			// result null.
			conn.setReadTimeout(2500);
			conn.setConnectTimeout(2500);
			input = conn.getInputStream();
			StringBuffer buffer = new StringBuffer();
			BufferedReader bf = new BufferedReader(new InputStreamReader(input));
			String line;
			// readLine drops line breaks, so the lines are joined with no separator.
			while ((line = bf.readLine()) != null) {
				buffer.append(line);
			}
			result = buffer.toString();
			input.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The try may already have closed input; a failing second close is ignored.
			try { if (input != null) input.close(); } catch (Exception ex) {}
			if (conn != null) conn.disconnect();
		}
		return result;
	}
}
