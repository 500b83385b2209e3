package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for the Umeng share SDK's Weibo callback activity, which is not served: a plain
 * Activity that WBShareActivity extends.
 */
public class WBShareCallBackActivity extends Activity {
}
