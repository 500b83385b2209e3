/*
 * Builds a swipeable advertising carousel with page dots inside a given container and advances it
 * every five seconds. On the UI thread, onPreExecute configures the image loader and loads any ad
 * list cached in shared preferences. It then builds one ImageView and one dot per ad, attaches the
 * adapter and starts the timer. doInBackground fetches the ad JSON from the URL passed to execute,
 * and onPostExecute applies it, reparsing only for a newer version and caching the JSON. The timer
 * thread and the page-change listener both write currentPage, which the handler turns into the
 * pager's current item. Touches on the pager are reported to a PauseListener.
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
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
 * 广告视图加载器及管理
 * 
 */
public class PagerAdLoader extends AsyncTask<String, Object, Object> {
    private Activity activity;
    LinearLayout container;
    private MyViewPager viewPager;
    AdPagerAdapter adapter;
    /**
     * Built by updateIndicators with one view per ad, in ads order. The adapter hands out these
     * same objects as pages, so they must be rebuilt whenever ads changes.
     */
    private List<ImageView> pageViews;
    /**
     * One dot per ad, parallel to pageViews. The page-change listener highlights the dot at the
     * selected position.
     */
    private List<LinearLayout> dotViews;
    LinearLayout indicatorLayout;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private SharedPreferences prefs;
    
    /**
     * Written by the page-change listener on swipes and by the timer thread; the handler moves the
     * pager to it.
     */
    private int currentPage = 0; 
    private List<AdItem> ads;
    private ScheduledExecutorService scheduler;
    /**
     * Only told about touches; nothing in this class reads a pause state back from it.
     */
    private PauseListener listener; //是否要暂停轮播
    private int backgroundRes; //占位图片, 没有广告的时候默认显示
    /**
     * Path of the image cache, relative to the app's own cache directory, resolved in
     * initImageLoader.
     */
    public static String cacheDir ="imageloader/Cache";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                // Runs on the looper of the thread that built the loader. The message has no data,
                // so this uses currentPage as it stands when the message is handled.
                viewPager.setCurrentItem(currentPage);
        }
    };

    @Override
    protected Object doInBackground(String... params) {
        // Returns the JSON text, or null if the download failed.
        return downloadJson(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        applyJson((String)o);
    }

    /**
     * 初始化，添加广告视图到容器中
     * @param activity 所在的Activity
     * @param parentContainer:广告容器
     * @param placeholderRes: 默认背景图
     * @param listener:暂停监听
     */
    public PagerAdLoader(Activity activity, LinearLayout parentContainer, int placeholderRes, PauseListener listener){
        // Inflates R.layout.screen and adds it to the container at once. The pager shows the
        // placeholder as its background until pages cover it.
        this.activity = activity;
        this.container = parentContainer;
        backgroundRes = placeholderRes;
        this.listener = listener;
        // Uses the same "myflag" file as BannerAdLoader, but with its own keys, adjson and
        // adversion.
        prefs = activity.getSharedPreferences(
                "myflag",
                Activity.MODE_PRIVATE);
        View localImageLayout = activity.getLayoutInflater().inflate(R.layout.screen, null);
        indicatorLayout = (LinearLayout)localImageLayout.findViewById(R.id.indicator);
        // The R.id.vp view must be a MyViewPager or this cast fails; its touch callbacks feed the
        // PauseListener.
        viewPager = (MyViewPager)localImageLayout.findViewById(R.id.vp);
        pageViews = new ArrayList<ImageView>();
        dotViews = new ArrayList<LinearLayout>();
        ads = new ArrayList<AdItem>();
        viewPager.setBackgroundResource(placeholderRes);

        parentContainer.addView(localImageLayout);
       
    }

    
    /**
     * 初始化工作，如图片装载，点的数量等
     */
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	//初始化imageloader
        initImageLoader();
        //本地尝试读取数据
        String json = prefs.getString("adjson",null);
        // A stored version of 0 (the server reported no ads) skips the cached JSON. With no stored
        // version, the default 1 lets any cached JSON load; for example, a stored 3 with JSON
        // loads that list at start.
        int version = prefs.getInt("adversion",1);  //如果本地没有版本号信息，默认为1
        if(json != null && version >0){
            ads =parseAds(json);
        }
        
        // Must come after initImageLoader and before updateIndicators, which calls displayImage
        // for every page with these options.
        imageLoader = ImageLoader.getInstance();
        // The loading, empty-URL and failure cases all show the placeholder, and RGB_565 uses 2
        // bytes per pixel instead of 4.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(backgroundRes)
                .showImageForEmptyUri(backgroundRes)
                .showImageOnFail(backgroundRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
			    .build();
        //更新视图组件
        updateIndicators();  
        //设置滑动切换
        setupViewPager();
        //开启轮播
        startAutoScroll();
    }

    /**
     * 从服务器端获取广告内容的json描述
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
     * 获取广告json返回，并更新数据到本地，如果版本号有变化
     * @param json:返回的json内容
     */
    protected void applyJson(String json){
    	
          // An exception from parsing the text or reading version skips the store and the rebuild
          // below, leaving the pages and stored data as they were.
          try{
              JSONObject result = new JSONObject(json);
              int version = result.getInt("version");  //取出version
              //如果服务器上版本号大于手机本地版本号,则重新解析
              if(version > prefs.getInt("adversion",0)){
                  // Only a strictly newer version reparses; an equal or lower nonzero version
                  // keeps the cached list. With nothing stored yet, any nonzero version is newer.
                  ads = parseAds(json);
              }else if(version==0){  //服务器版本号为0表示不显示对应的广告图
                  // Clears the list, so the rebuild below leaves no pages and the placeholder
                  // background shows through.
                  ads.clear();
                  viewPager.setBackgroundResource(backgroundRes);
              }

              //保存数据（包括版本号）
              SharedPreferences.Editor editor = prefs.edit();
              // Saved even when the version is not newer. For example, if the server drops from 5
              // to 4, the version-5 pages stay on screen, but the version-4 JSON loads on the next
              // start.
              editor.putInt("adversion", version);
              editor.putString("adjson", json);
              editor.commit();
              //更新界面
              updateIndicators();
              // updateIndicators has already rebuilt pageViews. Because getItemPosition returns
              // POSITION_NONE, this makes the pager drop every page and recreate it from the new
              // views. currentPage is not reset, so the next tick wraps against the new page
              // count. adapter is set in onPreExecute, which runs before this.
              adapter.notifyDataSetChanged();

          }catch(Exception ex){
              ex.printStackTrace();
          }
    }

    /**
     * 把广告json描述信息解析成AdItem(广告对象)
     * @param json 广告json描述
     * @return 广告条目列表
     */
    private List<AdItem> parseAds(String json){
        // Returns whatever it built before a failure. A missing adlist gives an empty list, and if
        // the third entry lacks imgurl, the first two are returned. Each entry needs title,
        // httpurl and imgurl.
        List<AdItem> adlist = new ArrayList<AdItem>();
        try {
            JSONObject result = new JSONObject(json);
            JSONArray jsonAds = result.getJSONArray("adlist");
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
     * 初始化ImageLoader, 加载缓存参数
     */
    private void initImageLoader(){
        //设置缓存目录
        File cacheDir = StorageUtils.getOwnCacheDirectory(activity.getApplicationContext(), PagerAdLoader.cacheDir);
        DisplayImageOptions defaultDisplayOptions=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The memory cache is an LRU capped at 12 MB, and three threads load images, newest
        // request first (LIFO), into the disk cache directory resolved above.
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
     * ViewPager适配器, 把ImageView加载到ViewGroup(Viewpager中)
     */
    private class AdPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows ads, and pageViews must have the same length because
            // instantiateItem indexes both by position.
            return ads.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself.
            return view == object;
        }

        /**
         * Every page is rebuilt by updateIndicators, so shown pages are always replaced.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Removes the view from the pager only. It stays in pageViews, so instantiateItem can add
         * it again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reuses the view built by updateIndicators, whose image load has already started,
            // instead of creating a new one.
            ImageView view = pageViews.get(position);
            container.addView(view);
            // Captures the ad for this position, so a tap opens this page's title and link
            // whatever currentPage is.
            final AdItem item = ads.get(position);
            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                	Intent intent=new Intent();
	    			Bundle bundle = new Bundle();
	    	        intent.setClass(PagerAdLoader.this.activity, Page_ADinfo.class);//设置要跳转的Activity
	    	        bundle.putString("title", item.getTitle());
	    	        bundle.putString("url", item.getLinkUrl());
	    	        intent.putExtras(bundle);
	    	    	activity.startActivity(intent); 
	    	    	activity.overridePendingTransition(R.anim.popup_enter_right, 
	    					R.anim.popup_exit_left);
                }
            });
            return view;
        }

        
        /**
         * No pager state is kept: restoreState ignores its input and saveState returns null.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        @Override
        public void startUpdate(View container) {}

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
        
    }
    
    /**
     * 切换图片页
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int lastPage=0;

        @Override
        public void onPageSelected(int position) {
            // Keeps the timer in step with swipes, so the next tick advances from the page the
            // user chose.
            currentPage = position;  //记录当前页
            final AdItem item = ads.get(position);

            // For example, with 4 dots and position 2, dot 2 gets dot_focused and dots 0, 1 and 3
            // get dot_normal.
            for (int i = 0; i < dotViews.size(); i++) {
                if (position == i) { //设置选中，未选中图片
                    dotViews.get(i).setBackgroundResource(R.drawable.dot_focused);
                }else{
                    dotViews.get(i).setBackgroundResource(R.drawable.dot_normal);
                }
            }
            lastPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * 更新广告界面
     */
    private void updateIndicators(){
        // Rebuilds every page view and dot from ads. Sizes are given in dp and scaled by display
        // density; at density 2.0, for example, a dot is 12 px square with 8 px margins.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scale = dm.density;

        indicatorLayout.removeAllViews();
        pageViews.clear();
        dotViews.clear();
        for (int i = 0; i < ads.size(); i++) {
            ImageView imageView = new ImageView(activity);
            // Starts loading now, into a view not yet attached; the placeholder shows until the
            // image arrives.
            imageLoader.displayImage(ads.get(i).getImageUrl(), imageView,displayOptions);
            
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(imageView);

            LinearLayout dotLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
                    (int)(6*scale), (int)(6*scale), 1.0f);
            dotLayoutParams.setMargins((int)(4*scale), (int)(4*scale), (int)(4*scale), (int)(4*scale));
            dotLayout.setLayoutParams(dotLayoutParams);
            // The first dot starts highlighted to match page 0; it does not follow currentPage.
            if (i == 0) {
                dotLayout.setBackgroundResource(R.drawable.dot_focused); //设置选中，未选中图片
            } else {
                dotLayout.setBackgroundResource(R.drawable.dot_normal);
            }
            dotViews.add(dotLayout);
            indicatorLayout.addView(dotLayout);
        }
        // With one ad or none, no dots are shown.
        if(ads.size()>1) indicatorLayout.setVisibility(View.VISIBLE);
        else indicatorLayout.setVisibility(View.GONE);
    }

    /**
     * 设置视图分页器的页面切换
     */
    private void setupViewPager() {
        // Called once, from onPreExecute; applyJson relies on adapter having been set here.
        adapter = new AdPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // Touch up reports true and touch down reports false to the PauseListener given to the
        // constructor, which must be non-null once the pager can be touched.
        viewPager.setOnViewPagerTouchEventListener(new MyViewPager.TouchListener() {
            @Override
            public void onTouchUp() {
                listener.onPauseChanged(true);
            }

            @Override
            public void onTouchDown(){
                listener.onPauseChanged(false);
            }
        });
    }

    /**
     * 视图滚动, 定时切换图片
     */
    private void startAutoScroll() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first advance comes 5 s after the start, then every 5 s, on one background thread.
        scheduler.scheduleAtFixedRate(new PagerAutoScrollTask(), 5, 5, TimeUnit.SECONDS);
    }


    /**
     * 定时切换界面的类
     */
    private class PagerAutoScrollTask implements Runnable {
        @Override
        public void run() {
            // Stops for good once the activity is going away.
            if(activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
                scheduler.shutdown();
                return;
            }
            // Counts pageViews rather than ads; the two have the same length after each
            // updateIndicators.
            synchronized (viewPager) {
                // Wraps to the first page, e.g. with 4 pages page 3 becomes 0; waits while there
                // are no pages.
                int size = pageViews.size();
                if(size > 0){
                    currentPage = (currentPage + 1) % size;
                    // The pager itself is moved by the handler, on the handler's thread.
                    handler.obtainMessage().sendToTarget();
                }
            }
        }
    }

    /**
     * 暂停监听器, viewpager被点击时
     */
    public interface PauseListener{
        /**
         * Receives true on finger up and false on finger down, from the touch callbacks set in
         * setupViewPager.
         */
        public void onPauseChanged(boolean pause);
    }

}
