/*
 * Shows a fixed introduction web page in a portrait-only WebView. The on-screen back button and
 * the hardware back key both close it with a slide animation, and pause and resume open and close
 * the analytics session.
 */
package com.android.daikuan.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

public class Info extends Activity {
  @Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lilve);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    WebView myWebView = (WebView) findViewById(R.id.webView);
    myWebView.loadUrl("http://update.example/data/daikuan/web/intro.html");
    ImageButton backbtn= (ImageButton)findViewById(R.id.ImageButton_back);
    backbtn.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			Info.this.overridePendingTransition(  android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	     	Info.this.finish();
		}  	
    });
    
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back key closes this page
    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
		  Info.this.finish();
    
      // The transition is set right after finish so that it applies to this page's exit.
      this.overridePendingTransition(  android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    
    }

    return false;
  }
  @Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
  @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	}
