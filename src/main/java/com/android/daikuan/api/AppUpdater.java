/*
 * Downloads an update package over HTTP on a background thread, saves it under the
 * external-storage download folder, then asks the user to install it. downloadUrl must be set
 * before startDownload is called, and the version and content fields before the dialog appears.
 * When the file is written, the worker posts message 4 through sendUpdateMessage to updateHandler.
 * The handler's dialog then opens the saved file with the package installer. The file name passes
 * between the two threads only as the message object.
 */
package com.android.daikuan.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载新版本安装包并提示用户安装
 */
public class AppUpdater
{
	public static String downloadUrl;
	public static String currentVersion;
	public static String latestVersion;
	public static String updateContent; 
	
	static final String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/download/daikuan";
	
	Activity activity;
	
	public AppUpdater(Activity a)
	{
		activity = a;
	}
	
	
	public void startDownload()
	{
		new Thread(){
			public void run(){ 
				HttpClient client = new DefaultHttpClient();
				 
				//HttpGet对象主要用来发送HTTP Get请求
				HttpGet get = new HttpGet(downloadUrl);

				// The saved file is named after the last path segment of the URL, e.g. a URL
				// ending in "/app/v2.apk" gives "v2.apk"; with no slash, lastIndexOf returns -1
				// and the whole trimmed string is kept.
				String fileName =downloadUrl.trim();
				fileName =fileName.substring(fileName.lastIndexOf("/")+ 1);
				FileOutputStream fos = null;
				
				try
				{
					HttpResponse response = client.execute(get);
					// Any status other than 200 ends the thread without sending a message, so no
					// dialog appears.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						return;
					InputStream is = response.getEntity().getContent();
					if(is != null)
					{
						File dir = new File(downloadDir);
						
						if(dir.exists() == false)
							dir.mkdirs();
						File file=new File(downloadDir, fileName);
						fos = new FileOutputStream(file);
						byte[] b = new byte[1024];
						int length;
						while((length = is.read(b)) != -1)
						{
							fos.write(b,0,length);
						}
					}
					// Message code 4 is the only one the handler acts on; the file name rides in
					// obj, and arg1 and arg2 are not read.
					sendUpdateMessage(4,0,0, fileName);
					
					
					fos.flush();
					if(fos != null)
					{
						fos.close();
					}
				} catch (Exception e)
				{
				} finally
				{
					// Runs whether the copy finished or threw. The file is closed and the client's
					// connections shut down, and since exceptions are swallowed, a failed download
					// just produces no dialog.
					try { if (fos != null) fos.close(); } catch (Exception e) {}
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
	
	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that constructs
	 * this AppUpdater, so the download thread's message opens the dialog on that thread.
	 */
	public Handler updateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// When receiving this message, update the UI
			if (!Thread.currentThread().isInterrupted())
			{
				switch (msg.what)
				{

				case 4:
					// Turns each literal "*#68#*" marker in the change notes into a line break;
					// once replaced the marker is gone, so redoing this on the static field
					// changes nothing.
					updateContent = replaceAll(updateContent, "*#68#*", "\r\n");
					final String fileName = (String)msg.obj;
					new AlertDialog.Builder(activity).setTitle("升级提示")
							.setMessage("发现有新的应用版本，是否升级？\n[当前版本]："+ currentVersion +"\n[最新版本]："
									+ latestVersion +"\n[更新内容]：\n" + updateContent)
							.setPositiveButton("安装",
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											Intent intent = new Intent();
										    intent.setAction(Intent.ACTION_VIEW);
										 
										    // 判读版本是否在7.0以上
										    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
										        //如果在Android7.0以上,使用FileProvider获取Uri
										        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										        Uri contentUri = FileProvider.getUriForFile(activity, "com.android.daikuan.api.fileProvider", new File(downloadDir,fileName));
										        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
										    } else {
										    	// Older releases take the plain file Uri; setFlags
										    	// here sets NEW_TASK as the intent's only flag.
										    	intent.setDataAndType(Uri.fromFile(new File(downloadDir, fileName)), "application/vnd.android.package-archive");
										        //否则使用Uri.fromFile(file)方法获取Uri
										        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										       
										    }
										    
										    activity.startActivity(intent);
											
										}
									}).create().show();
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Builds a fresh Message and queues it on updateHandler, letting the download thread hand work
	 * to the handler's thread.
	 */
	private void sendUpdateMessage(int what, int arg1, int arg2,Object obj)
	{
		Message mMessage = new Message();
		mMessage.what = what;
		mMessage.arg1 = arg1;
		mMessage.arg2 = arg2;
		mMessage.obj = obj;
		updateHandler.sendMessage(mMessage);
	}

	/**
	 * Replaces each literal occurrence of oldString left to right without overlap. E.g. "a*#68#*b"
	 * → i=1, ret="a\r\n", j=7, no further match, then the tail "b" is appended.
	 */
	public static String replaceAll(String source, String oldString, String newString) {

		String ret = "";

		int i = source.indexOf(oldString);
		int j=0;			
							
		while (i != -1) {
		ret += source.substring(j, i);			
		ret += newString;
		j=i+oldString.length();
		i= source.indexOf(oldString,j);
		}
					
		if(j<source.length()) 
		{
		ret += source.substring(j);
		}
			
		return ret;

		}
}
