package com.android.daikuan.api;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * Declares no members, so it behaves exactly as the library's WBShareCallBackActivity.
 */
public class WBShareActivity extends WBShareCallBackActivity{

}
