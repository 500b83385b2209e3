package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's page calls, which is not served: a(context) stands for
 * onPause and b(context) for onResume. It records and sends nothing.
 */
public class c_2 {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
