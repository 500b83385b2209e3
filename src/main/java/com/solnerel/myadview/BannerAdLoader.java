/*
 * Shows a single-image advertising banner inside a given container and cycles through the ads
 * every five seconds. On the UI thread, onPreExecute sets up the image loader and loads any ad
 * list cached in shared preferences. It then wires the close and tap handlers, shows the current
 * ad and starts the timer. doInBackground fetches the ad JSON from the URL passed to execute, and
 * onPostExecute applies it: the list is replaced only when the server's version number is newer,
 * and the JSON is stored for the next start. The timer thread advances the shared currentIndex and
 * posts to the handler, which redraws the image on the handler's thread.
 */
package com.solnerel.myadview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告条加载器
 * 
 */
public class BannerAdLoader extends AsyncTask<String, Object, Object> {
    private View bannerView;    //广告条视图
    private Activity activity;
    LinearLayout container;
    private ImageView imageView;
    private ImageButton closeButton;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private SharedPreferences prefs;
    /**
     * Index into ads of the image on screen. The timer advances it and the tap handler reads it,
     * so it has to stay below ads.size() whenever ads is nonempty.
     */
    private int currentIndex = 0; //当前图片索引
    /**
     * Replaced as a whole by parseAds rather than edited, except for the clear when the server
     * reports version 0.
     */
    private List<AdItem> ads;
    private ScheduledExecutorService scheduler;
    private int placeholderRes;   //占位图片
    /**
     * Path of the image cache, relative to the app's own cache directory as resolved by
     * StorageUtils in initImageLoader.
     */
    public static String cacheDir ="imageloader/Cache"; //缓存的图片目录
    /**
     * Set only by the close button; once true the banner stays hidden and auto-scroll stops for
     * the life of this loader.
     */
    Boolean closed = false;

    /**
     * 处理轮播消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message carries no data, so this reads currentIndex when it runs and shows
            // whichever ad the timer picked last. The handler was created without a looper
            // argument, so it runs on the looper of the thread that built the loader.
            if(ads.size()>0)
            	imageLoader.displayImage(ads.get(currentIndex).getImageUrl(), imageView, displayOptions);
        }
    };


    @Override
    protected Object doInBackground(String... params) {
        // Runs on a background thread and returns the raw JSON text, or null if the download
        // failed.
        return downloadJson(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        applyJson((String)o);

    }

    /**
     * Inflates the banner layout, puts the placeholder image in it and adds it to parentContainer
     * right away. Loading and timing wait for execute.
     */
    public BannerAdLoader(Activity activity, LinearLayout parentContainer, int placeholderRes){
        this.activity = activity;
        this.placeholderRes = placeholderRes;
        this.container = parentContainer;
        // Uses the same "myflag" preferences file as PagerAdLoader, but with its own keys,
        // banneradjson and banneradversion.
        prefs = activity.getSharedPreferences("myflag",Activity.MODE_PRIVATE);
        ads = new ArrayList<AdItem>();

        View view = activity.getLayoutInflater().inflate(R.layout.banner, null);
        imageView = (ImageView)view.findViewById(R.id.adimg);
        imageView.setImageResource(placeholderRes);
        imageView.setClickable(true);
        closeButton = (ImageButton)view.findViewById(R.id.adclose);
        parentContainer.addView(view);

    }
    
    /**
     * 初始化工作
     */
    @Override
    protected void onPreExecute() {
		super.onPreExecute();
		 // Configures the shared ImageLoader before refreshBanner below displays anything with it.
		 initImageLoader();

	        //判断本地是否有缓存数据
	        String json = prefs.getString("banneradjson",null);
	        // A stored version of 0 means the server last reported no ads, so the cached JSON is
	        // skipped and the banner starts hidden. With no stored version, the default 1 lets any
	        // cached JSON load.
	        int version = prefs.getInt("banneradversion",1);  //本地默认版本号为1
	        if(json != null && version >0){
	            ads =parseAds(json);
	        }
        
	    	//关闭按钮
	        closeButton.setOnClickListener( new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Hides the whole container and stops the timer. refreshBanner also checks
	                // closed, so a later applyJson does not show the banner again.
	                container.setVisibility(View.GONE);
	                closed = true;
	                scheduler.shutdown();
	            }
	        });

	        //广告图片，当前显示的图片
	        imageView.setOnClickListener( new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

	            	Intent intent=new Intent();
	    			Bundle bundle = new Bundle();
	    	        intent.setClass(activity, Page_ADinfo.class);//设置要跳转的Activity
	    	        // Reads the shared index, so the tap opens the ad currently on screen; for
	    	        // example, with 3 ads and two timer ticks, it opens ads.get(2).
	    	        bundle.putString("title", ads.get(currentIndex).getTitle());
	    	        bundle.putString("url", ads.get(currentIndex).getLinkUrl());
	    	        intent.putExtras(bundle);
	    	    	activity.startActivity(intent); 
	    	    	//滑入效果
	    	    	activity.overridePendingTransition(R.anim.popup_enter_right, 
	    					R.anim.popup_exit_left);
	            }
	        });
	        
	        //ImageLoader
	        imageLoader = ImageLoader.getInstance();
	        
	        // The loading, empty-URL and failure cases all show the placeholder, and RGB_565 uses
	        // 2 bytes per pixel instead of 4. Both imageLoader and these options must be set
	        // before refreshBanner and the timer run below.
	        displayOptions = new DisplayImageOptions.Builder()
	            .showImageOnLoading(placeholderRes)
	            .showImageForEmptyUri(placeholderRes)
	            .showImageOnFail(placeholderRes)
	            .cacheInMemory(true)
	            .cacheOnDisk(true)
	            .bitmapConfig(Bitmap.Config.RGB_565)
	            .imageScaleType(ImageScaleType.EXACTLY)
			    .build();
	       //刷新界面显示
	       refreshBanner();
	       //启动轮播
	       startAutoScroll();
		
	}

    /**
     * 下载广告参数
     * @param paras 广告描述文件的Url
     */
    protected String downloadJson(String ...paras){
        // paras[0] is the URL, and both connect and read time out after 2.5 s. Lines are joined
        // without their line breaks. Any exception is printed and null is returned, and the
        // finally block closes the stream and disconnects in every case.
        String result = null;
        HttpURLConnection conn = null;
        InputStream input = null;
        try{
            URL downloadUrl = new URL(paras[0]);
            conn = (HttpURLConnection)downloadUrl.openConnection();
            conn.setDoInput(true);
            conn.setReadTimeout(2500);
            conn.setConnectTimeout(2500);
            conn.connect();
            input = conn.getInputStream();
            StringBuffer buffer = new StringBuffer();
            BufferedReader bf = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = bf.readLine()) != null) { //从返回结果读取
                buffer.append(line);
            }
            result = buffer.toString();
            input.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            try{ if(input != null) input.close(); }catch(Exception ex){}
            if(conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * 处理从广告参数文件中获取的数据， 更新到本地
     * @param json 图片和链接参数
     */
    protected void applyJson(String json){
          // An exception from parsing the text or reading version skips the store and refresh
          // below, leaving the current list and stored data as they were.
          try{
              //如果服务器端有新的版本，则使用新的图片参数
              JSONObject result = new JSONObject(json);
              // getInt also accepts a numeric string, such as the "1" in the sample JSON in
              // parseAds.
              int version = result.getInt("version");
              // Only a strictly newer version replaces the list; an equal or lower nonzero version
              // keeps the list loaded from cache. With nothing stored yet, any nonzero version is newer.
              if(version > prefs.getInt("banneradversion",0)){
                  ads = parseAds(json);
                  // The new list may be shorter than the old one, so the index restarts at 0 to
                  // stay in range.
                  currentIndex = 0;
              }else if(version==0){  //如过version为0，表示无可用的图片
                  // The index is left as it is: refreshBanner hides the container while the list
                  // is empty, and the handler and timer only act on a nonempty list.
                  ads.clear();
              }

              //并更新本地的数据
              SharedPreferences.Editor editor = prefs.edit();
              // The data is stored even when the version is not newer. For example, with 5 stored
              // and 4 from the server, the version-5 list stays on screen, but version 4 and its
              // JSON are saved and load on the next start.
              editor.putInt("banneradversion", version);
              editor.putString("banneradjson", json);
              editor.commit();
              refreshBanner();
          }catch(Exception ex){
              ex.printStackTrace();
          }
    }

    /**
     * 解析广告条目
     * @param json adlist的数据
     * @return 返回广告条目列表
     */
    private List<AdItem> parseAds(String json){
        // Returns whatever it built before a failure. A missing adlist gives an empty list, and if
        // the third entry lacks imgurl, the first two are returned. Each entry needs title,
        // httpurl and imgurl.
        List<AdItem> adlist = new ArrayList<AdItem>();
        try {
            JSONObject result = new JSONObject(json);
            JSONArray jsonAds = result.getJSONArray("adlist");
            /*
            {"version":"1",
             "adlist":[{"title":"顶通","imgurl":"http://www.baidu.com/img/bdlogo.gif","httpurl":"http://weibo.com/"},
             		   {"title":"顶通1","imgurl":"http://www.baidu.com/img/bdlogo.gif","httpurl":"http://weibo.com/"}]}
             */
            if(jsonAds!=null && jsonAds.length()>0){
                for(int i=0; i<jsonAds.length();i++){
                    AdItem entry = new AdItem();
                    entry.setTitle(jsonAds.getJSONObject(i).getString("title"));
                    entry.setLinkUrl(jsonAds.getJSONObject(i).getString("httpurl"));
                    entry.setImageUrl(jsonAds.getJSONObject(i).getString("imgurl"));
                    adlist.add(entry);
                }
            }

        }catch(Exception ex){

        }
        return adlist;
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader(){
        //设置缓存目录
        File cacheDir = StorageUtils.getOwnCacheDirectory(activity.getApplicationContext(), BannerAdLoader.cacheDir);
        DisplayImageOptions defaultDisplayOptions=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The memory cache is an LRU capped at 12 MB, and three threads load images, taking the
        // newest request first (LIFO). The disk cache lives in the directory resolved above from
        // cacheDir.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                .defaultDisplayImageOptions(defaultDisplayOptions)
                .memoryCache(new LruMemoryCache(12 * 1024 * 1024))
                .memoryCacheSize(12 * 1024 * 1024).diskCacheSize(32*1024 * 1024).diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 刷新广告条显示
     */
    private void refreshBanner(){
        // Hidden when there are no ads or after the close button. Otherwise it shows
        // ads.get(currentIndex), which applyJson keeps in range.
        if(ads.size()==0 || closed){
            //完全不显示
            container.setVisibility(View.GONE);
        }else{
            container.setVisibility(View.VISIBLE);
            imageLoader.displayImage(ads.get(currentIndex).getImageUrl(), imageView,displayOptions);
        }
    }
    
    /**
     * 轮播动画
     */
    private void startAutoScroll() {
        // The first switch comes 5 s after the start, then every 5 s after that, on a single
        // background thread.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new AutoScrollTask(), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * 自动轮播任务, 切换到下一张图片
     */
    private class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            // Stops for good once the activity is going away.
            if(activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
                scheduler.shutdown();
                return;
            }
            // Only rotates with two or more ads; for example, with 3 ads the index goes 0, 1, 2,
            // 0. The handler then draws on its own thread.
            if(ads.size()>1 && !closed){
                currentIndex = (currentIndex + 1) % ads.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

}
