/*
 * Runs the loan calculator's main screen. It restores saved interest rates and the server base
 * address from preferences into LoanConfig, hosts the calculator fragment, and checks a remote XML
 * file for a newer app build or newer rates. The remote check runs on a background thread that
 * only posts messages. messageHandler then shows the dialogs on the UI thread and, when new rates
 * are accepted, writes them back to the same preferences and restarts the activity so onCreate
 * reloads them. On Android 6.0 and later the check waits until storage permissions are granted in
 * onRequestPermissionsResult.
 */
package com.android.daikuan.api;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solnerel.share.Page_Share;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Fragment_main extends FragmentActivity{
	/**
	 * Preferences file "lilvflag". It is read in onCreate and written by checkRemoteConfig (base
	 * address) and by the rate-update dialog (rates, notice and rate version).
	 */
	private SharedPreferences prefs;
	/**
	 * Menu item ids matched in onOptionsItemSelected; onCreateOptionsMenu adds only the about,
	 * recommend and exit items.
	 */
	final int menuAbout = 0x100;
	final int menuHelp = 0x101;
	final int menuExit = 0x102;
	final int menuShare = 0x103;
	final int menuRecommend = 0x104;
	final int menuRate = 0x105;
	final int menuFeedback = 0x106;
	int pendingFlag = 1;
	/**
	 * Ad switch taken from the remote "ad" attribute; it is assigned on the background fetch
	 * thread.
	 */
	int adFlag = 1;
	private final String updateUrl = "http://update.example/data/daikuan/yun20170623.xml";
	/**
	 * Created once in setupTabs and reused on later calls.
	 */
	private LoanTabFragment calculatorFragment;
	String hintMessage;
	public void showToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show(); 
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_main);
		getWindow().setBackgroundDrawable(null);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // read configs
        prefs = getSharedPreferences("lilvflag", MODE_PRIVATE);
		// Each saved rate falls back to the value already in LoanConfig, so a first run keeps the
		// built-in defaults until an accepted update stores new ones.
		LoanConfig.commercialRates[0] = prefs.getFloat("BusinessRate0",LoanConfig.commercialRates[0]);
		LoanConfig.commercialRates[1] = prefs.getFloat("BusinessRate1",LoanConfig.commercialRates[1]);
		LoanConfig.commercialRates[2] = prefs.getFloat("BusinessRate2",LoanConfig.commercialRates[2]);
		LoanConfig.commercialRates[3] = prefs.getFloat("BusinessRate3",LoanConfig.commercialRates[3]);
		LoanConfig.commercialRates[4] = prefs.getFloat("BusinessRate4",LoanConfig.commercialRates[4]);
		LoanConfig.fundRates[0] = prefs.getFloat("GongjijinRate0",LoanConfig.fundRates[0]);
		LoanConfig.fundRates[1] = prefs.getFloat("GongjijinRate1",LoanConfig.fundRates[1]);
		LoanConfig.rateNotice  = prefs.getString("rateword",LoanConfig.rateNotice);
		LoanConfig.baseUrl = prefs.getString("httpurl",LoanConfig.baseUrl);
		// Rate version of the last accepted remote update, 0 if none has been saved; it is raised
		// below to at least the installed versionCode.
		rateVersion = prefs.getInt("LilvVerWeb", 0);
		
		initViews();
		setupTabs();
		try {
			// If the package lookup throws, localVersionCode stays 0 and rateVersion keeps its
			// saved value, so any remote version above 0 counts as newer.
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			localVersionCode = info.versionCode;
			AppUpdater.currentVersion = info.versionName;
			// Taking the larger of the two means a remote ratever not above the installed
			// versionCode is never offered. For example, with versionCode 20 and a saved value of
			// 0, ratever 20 is ignored and 21 is offered.
			if(localVersionCode>rateVersion)
			{
				rateVersion = localVersionCode;
			}
			
			} catch (PackageManager.NameNotFoundException e) {
			}
		// On API 23 and later the remote check waits for the runtime storage grant; on older
		// releases permissions are granted at install, so it runs at once.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
		{
			if(ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this,storagePermissions,REQUEST_STORAGE);
			}else
				{
					checkRemoteConfig();
				}
		}else
			{
				checkRemoteConfig();
			}
	}
	/**
	 * Time in ms of the last back press that showed the exit toast; 0 until the first press.
	 */
	private long lastBackPressTime=0;
	private static final int REQUEST_STORAGE = 1;

	/**
	 * Both permissions are requested together, and onRequestPermissionsResult reads the results in
	 * this order, with index 1 being the write permission.
	 */
	private String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
           Manifest.permission.WRITE_EXTERNAL_STORAGE}; 
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  		switch (requestCode) {
		case REQUEST_STORAGE:
			{
				// The remote check proceeds only when both entries are granted. If write is
				// denied, the storage message is shown. Otherwise the generic message is shown;
				// this covers read denied alone, or fewer than two results, as when the request is
				// cancelled. Both messages go through message 2, which offers the settings page or
				// exit.
				if((grantResults.length >1)&&(grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED)) 
				{
				    checkRemoteConfig();
				}
				else if((grantResults.length >1)&&(grantResults[1] != PackageManager.PERMISSION_GRANTED))
				{
					messageHandler.sendMessage(messageHandler.obtainMessage(2, "您拒绝了开启存储权限，将导致无法载入利率更新数据库到手机，开启权限后才能继续使用本APP！"));
				}
				else 
				{
					messageHandler.sendMessage(messageHandler.obtainMessage(2, "您拒绝了开启相关手机权限，将导致APP无法正常运行，同意使用权限后才能继续使用本APP！！！"));
				}
			}
		break;
		}
	}
	
	/**
	 * Fetches updateUrl on a new thread, parses it as XML and reads the attributes of the first
	 * DAIKUAN element. A non-empty domain replaces LoanConfig.baseUrl and is saved at once. A
	 * version above the installed versionCode fills AppUpdater and posts message 1. Only otherwise
	 * is ratever compared with rateVersion, posting message 999 with rate and rateword joined by
	 * '^'. Any failure is printed and the remaining steps are skipped; this includes a missing
	 * numeric attribute, whose empty string Integer.valueOf rejects.
	 */
	void checkRemoteConfig()
	{
	    new Thread(
	      new Runnable() {
	        public void run() {
	       	  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	          InputStream inputStream = null;
	          HttpURLConnection conn = null;
	          try {
	        	URL url = new URL(updateUrl);
	        	conn = (HttpURLConnection)url.openConnection();
	    		conn.setDoInput(true);
	    		conn.connect();
	    		
	    		inputStream = conn.getInputStream();
	    		DocumentBuilder db = dbf.newDocumentBuilder();
	    		Document doc = db.parse(inputStream);
	    		Element root = doc.getDocumentElement();
	    		inputStream.close();
 	    		NodeList list = root.getElementsByTagName("DAIKUAN");
	    		
	    		Element defaultNode = (Element)list.item(0);
	    		remoteVersion =  Integer.valueOf(defaultNode.getAttribute("version"));
	    		int rateVersionNew =  Integer.valueOf(defaultNode.getAttribute("ratever"));
	    		adFlag = Integer.valueOf(defaultNode.getAttribute("ad"));
	    		if(defaultNode.getAttribute("domain")!=null&&!defaultNode.getAttribute("domain").equals(""))
	    		{	
	    			LoanConfig.baseUrl = "http://"+defaultNode.getAttribute("domain")+"/" ;
		    		SharedPreferences.Editor editor = prefs.edit();
		    		editor.putString("httpurl", LoanConfig.baseUrl);
		    		editor.commit();
	    		}
	    		if(remoteVersion>localVersionCode)
				{
					AppUpdater.downloadUrl =defaultNode.getAttribute("url");
					AppUpdater.latestVersion = defaultNode.getAttribute("versionname");
					AppUpdater.updateContent =  defaultNode.getAttribute("versionintroduce");
					 
					messageHandler.sendMessage(messageHandler.obtainMessage(1, null));
				}else
				{
					if(rateVersionNew>rateVersion)
					{
						// rateVersion is raised as soon as the offer is posted, so later checks in
						// this process do not offer the same rates again even if the dialog is
						// dismissed. It is saved to preferences only when the user applies the
						// update.
						rateVersion = rateVersionNew;
						String rate = defaultNode.getAttribute("rate");
						String rateword = defaultNode.getAttribute("rateword");
						messageHandler.sendMessage(messageHandler.obtainMessage(999, rate+"^"+rateword));
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				// Runs on success and on failure, so the stream and connection are released either
				// way.
				try { if (inputStream != null) inputStream.close(); } catch (Exception e2) {}
				if (conn != null) conn.disconnect();
			}
	        }
	      }).start();
	}
	private int remoteVersion;
	int localVersionCode;
	  
	/**
	 * Returns whole calendar days from smdate to bdate. Both dates are cut to local midnight, then
	 * the millisecond gap is divided by one day and rounded, so a 23- or 25-hour day at a
	 * daylight-saving change still counts as one. For example, Jan 1 23:00 to Jan 3 01:00 gives 2;
	 * a bdate before smdate gives a negative count.
	 */
	public static int daysBetween(Date smdate, Date bdate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(bdate);
		cal2.set(Calendar.HOUR_OF_DAY, 0);
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.MILLISECOND, 0);
		long time1 = cal.getTime().getTime();
		long time2 = cal2.getTime().getTime();
		return (int) Math.round((time2 - time1) / (1000.0 * 3600 * 24));
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise returns what
	 * the active network reports as its availability.
	 */
	public boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * Stores the screen density in LoanConfig, then wires the info button to the Info page and the
	 * share button to the share page.
	 */
	public void initViews(){
       
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LoanConfig.density = dm.density;

	    ImageButton infobtn= (ImageButton)findViewById(R.id.imageinfo);
	    infobtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Fragment_main.this,Info.class);
				startActivity(intent);
			}  	
	    });
	    
	    ImageButton sharebtn= (ImageButton)findViewById(R.id.Button_share);
	    sharebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Fragment_main.this,Page_Share.class);
				startActivity(intent);
			}  	
	    });
		
	}
	/**
	 * Encodes each character on its own as GBK and returns true at the first one that yields two
	 * bytes, with the lead byte in 129–254 and the trail byte in 64–254. ASCII characters encode
	 * to one byte and never match; an empty string returns false.
	 */
	public boolean containsDoubleByteChar(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {

			byte[] b = (c[i] + "").getBytes(java.nio.charset.Charset.forName("GBK"));
			if (b.length == 2) {

				// both bytes within the GBK double-byte range
				int[] tmp = new int[2];
				tmp[0] = b[0] & 0xff;

				tmp[1] = b[1] & 0xff;
				if (((tmp[0] >= 129) && (tmp[0] <= 254))
						&& ((tmp[1] >= 64) && (tmp[1] <= 254)))
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when any character lies in U+4E00–U+9FA5. Every match is collected and printed
	 * to standard output before returning; an empty string returns false.
	 */
	public boolean containsChinese(String s) {

		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");

		Matcher m = p.matcher(s);

		StringBuffer bf = new StringBuffer();

		boolean result = false;

		while (m.find()) {

			result = true;

			bf.append(m.group());

		}
		if (result)
			System.out.println("匹配的字符串为：" + bf.toString());

		return result;

	}

	/**
	 * Scans from the last character back and fails on the first one outside ASCII a–z and A–Z, so
	 * accented or other non-ASCII letters return false. An empty string returns true.
	 */
	public static boolean isAlphabetic(String s) {

		int i = s.length();

		while (--i >= 0) {

			int c = s.charAt(i);

			if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {

				return false;

			}

		}

		return true; // 全部字母
	}
	private void setupTabs() {
        if (calculatorFragment == null) {
            calculatorFragment = new LoanTabFragment();
        }
        // put the calculator fragment into the tab content area
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container holds before adding the calculator, so
        // calling setupTabs again does not stack copies.
        fragmentTransaction.replace(R.id.realtabcontent, calculatorFragment);
        fragmentTransaction.commit();
    }
			
	/**
	 * Paired with onPause to open and close the analytics session for this screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	 @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, menuAbout, 0, "关于").setIcon(android.R.drawable.ic_menu_info_details);  
		menu.add(Menu.NONE, menuRecommend, 0, "推荐").setIcon(android.R.drawable.ic_menu_more);
		menu.add(Menu.NONE, menuExit, 0, "退出").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
	   	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// About shows the version and LoanConfig.rateNotice, which the rate dialog replaces with
		// the server's rateword. Recommend opens the recommend page, and exit ends the process.
		switch(item.getItemId())
	 	{
		case menuAbout:
			new AlertDialog.Builder(this)
			.setTitle("系统信息")
			.setMessage("程序名称：房贷计算器"+ "\n"  +"版本："+AppUpdater.currentVersion+"\n"
					+ "软件信息:"+LoanConfig.rateNotice+"\n\n"
					+"联系方式: contact@mail.example！\n")
			.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
				})
				.create().show();


			break;
		case menuExit:
			exitApp();
	     	break;
		case menuRecommend:
			Intent it = new Intent();
            it.setClass(Fragment_main.this, recommend.class);
            startActivity(it);
            break;
		
		}
	    return true;
	}
	/**
	 * finish alone would leave the process and LoanConfig's static values alive; killing the
	 * process discards them, so the next launch reloads them from preferences.
	 */
	void exitApp()
	{
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	 @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	   
	    // Implements double-back exit. A press more than 2000 ms after the last toast shows the
	    // toast again and consumes the key; a press within 2000 ms finishes and exits. For
	    // example, presses at t and t+1500 exit, while at t and t+2500 the second only re-arms the
	    // timer. Held-key repeats are ignored.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	long currentTime = System.currentTimeMillis();
	    	if (currentTime - lastBackPressTime > 2000) {
	    	Toast toast = Toast.makeText(this, "再按一次退出计算器！",Toast.LENGTH_SHORT);
	    	toast.show();
	    	lastBackPressTime = currentTime;
	    	return true;
	    	} else {
	    	finish();
	    	System.exit(0);
	    	return false;
	    		    	}
	    	}
	    return false;

	  }
	 
	/**
	 * Created as a field while the activity is built on the UI thread, so messages posted from the
	 * fetch thread are handled there. The what values are 999 for a rate offer, 1 for an app
	 * update and 2 for the permission-denied prompt.
	 */
	private Handler messageHandler = new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
	      if (Thread.currentThread().isInterrupted()) {
	        return;
	      }
	      switch (msg.what) {
		       case 999:
		        	// msg.obj holds "rate^rateword"
		        	String content = (String) msg.obj;
		        	// Text before the first '^' is the rate list. The -1 limit keeps a trailing
		        	// empty rateword, so "x^" yields an empty message instead of a missing second
		        	// element.
		        	final String rateinfo = content.split("\\^")[0];
		        	final String rateword = content.split("\\^", -1)[1];
		        	String[] rateParts;
		        	String[] commercialRates;
				    // The expected layout is five commercial rates and two fund rates, e.g.
				    // 4.35|4.75|4.75|4.90|4.90,2.75|3.25, with one comma between the groups and
				    // '|' inside them. A list of 10 characters or fewer, or one with other group
				    // or item counts, is dropped without a dialog.
				    if(rateinfo!=null&&rateinfo.length()>10)
					{
					    rateParts = rateinfo.split(",");
					    if(rateParts.length==2){
					    	commercialRates = rateParts[0].split("\\|");
					    	 String[] fundRates = rateParts[1].split("\\|");
					    	if(commercialRates.length == 5&&fundRates.length==2)
					    	{
						    	AlertDialog.Builder builder = new AlertDialog.Builder(Fragment_main.this);
								builder.setTitle("发现有利率更新：");
								builder.setMessage(rateword+"\n\n");
								builder.setPositiveButton("取消", null);
								// This negative button applies the update; the positive one only
								// closes the dialog.
								builder.setNegativeButton("更新利率", new DialogInterface.OnClickListener() {
									    @Override
										public void onClick(DialogInterface dialog, int which) {
									    		
									    		// Values go into LoanConfig and then into
									    		// preferences under the same keys onCreate reads.
									    		// rateVersion is saved with them, so the same
									    		// ratever is not offered again after the restart.
									    		LoanConfig.commercialRates[0] = Float.parseFloat(commercialRates[0]);
									    		LoanConfig.commercialRates[1] = Float.parseFloat(commercialRates[1]);
									    		LoanConfig.commercialRates[2] = Float.parseFloat(commercialRates[2]);
									    		LoanConfig.commercialRates[3] = Float.parseFloat(commercialRates[3]);
									    		LoanConfig.commercialRates[4] = Float.parseFloat(commercialRates[4]);
									    		LoanConfig.fundRates[0] =  Float.parseFloat(fundRates[0]);
									    		LoanConfig.fundRates[1] =  Float.parseFloat(fundRates[1]);
									    		LoanConfig.rateNotice  = rateword; 
									    		
									    		SharedPreferences.Editor editor = getSharedPreferences("lilvflag", MODE_PRIVATE).edit();
										    	editor.putFloat("BusinessRate0",LoanConfig.commercialRates[0]);
										    	editor.putFloat("BusinessRate1",LoanConfig.commercialRates[1]);
										    	editor.putFloat("BusinessRate2",LoanConfig.commercialRates[2]);
										    	editor.putFloat("BusinessRate3",LoanConfig.commercialRates[3]);
										    	editor.putFloat("BusinessRate4",LoanConfig.commercialRates[4]);
										    	editor.putFloat("GongjijinRate0",LoanConfig.fundRates[0]);
										    	editor.putFloat("GongjijinRate1",LoanConfig.fundRates[1]);
										    	editor.putString("rateword",LoanConfig.rateNotice);
								        		
										    	editor.putInt("LilvVerWeb", rateVersion);
										    	editor.commit(); 
										    
									    		showToast("系统利率更新成功！");
									    		// The restart rebuilds the activity and the
									    		// calculator fragment from the values just saved.
									    		restartApp();
										}
									});
								builder.show();
					    	}
					    	}
				}
		        break;
		      case 1:
			    	if(AppUpdater.downloadUrl!=null)
			    	{
			    	// AppUpdater does the download from the static fields that checkRemoteConfig
			    	// filled just before posting message 1.
			    	AppUpdater updater = new AppUpdater(Fragment_main.this);
			    	updater.startDownload();
			    	}
			    	else
			    		showToast("获取升级地址失败！！");
			        break;
			case 2:
				String message = (String) msg.obj;
				new AlertDialog.Builder(Fragment_main.this).setTitle("提示").setMessage(message).
				setPositiveButton("开启权限", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This screen is finished before the settings page opens, so the
						// permission check runs again in onCreate on the next launch.
						Fragment_main.this.finish();
						openAppSettings(Fragment_main.this);
					}
					}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							android.os.Process.killProcess(android.os.Process.myPid());
					    	System.exit(0);
						}
						}).create().show();
				break;
			default:
				break;
	      }
	      super.handleMessage(msg);
	    }
	  };
	  private int rateVersion = 0;
	  /**
	   * On API 9 and later, opens the app-details settings page for this package. On API 8 and
	   * earlier, starts the settings app's InstalledAppDetails activity with the package name as
	   * an extra.
	   */
	  private void openAppSettings(Context activity) {
		  Intent intent = new Intent();
		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		         intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		         intent.setData(Uri.fromParts("package",getPackageName(),null));
		         } 
		  else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) 
		  {
			  intent.setAction(Intent.ACTION_VIEW);
			  intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
			  intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
		  }
		   startActivity(intent);
		  
	  }
	  private void restartApp() {
			// The package's launch intent sends the restart through onCreate again, which reloads
			// the rates from preferences.
			final Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
			finish();
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	  @Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		
}
