/*
 * Holds state shared by the whole app process. On creation it makes an empty shared string map and
 * a PreferenceUtils, sets up the singleton ImageLoader with memory and disk caches, and picks a
 * cache time from the current network type. Activities read the base URL, update URL, token, map,
 * loader and preferences back through getters, and call the option builders to get display
 * settings for each image request. The public setter can later replace the cache time chosen at
 * startup.
 */
package com.brabenia;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brabenia.lyzbstore.R;
import com.brabenia.project.NetWorkTime;
import com.brabenia.utils.PreferenceUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LyzbApplication extends Application {
	private Map<String, String> map;
	private String Url = "https://mallservice.shop.example/baseapi/";
	private String downloadUrl = "https://appcenter.shop.example/myapi/CheckVersion";
	/**
	 * Only getToken reads this value, and nothing in this class changes it after construction.
	 */
	private String token = "000";
	private ImageLoader imageLoader;
	private PreferenceUtils preference;
	/**
	 * Subdirectory name given to StorageUtils.getOwnCacheDirectory, which resolves it to the
	 * folder that holds the image disk cache.
	 */
	private final String FileUrl = "lyzb/cacle";
	/** 缓存时间 */
	private int cacheTime = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		map = new HashMap<String, String>();
		preference = new PreferenceUtils(this);
		// The loader is initialised here so that it is ready before any activity calls
		// getImageLoader and starts displaying images.
		initImageLoader();
		setCacheTime();
	}

	public String getUrl() {
		return Url;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getToken() {
		return token;
	}

	public Map<String, String> getAppMap() {
		return map;
	}

	private void initImageLoader() {
		// The disk cache lives in this directory, and each file in it is named by the
		// Md5FileNameGenerator set below.
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, FileUrl);
		;
		// Decoded images are capped at 480x800 in memory, three loader threads run below normal
		// priority, and only one size of each image is kept in memory. The newest requests are
		// served first (LIFO), and downloads use a 5 s connect timeout and a 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))
				.memoryCacheSize(10 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // 连接网络，读取图片超时时间
				.writeDebugLogs().build();
		// ImageLoader is a process-wide singleton, and init must run before any display call on
		// it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	};

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Builds a new options object on each call, with placeholder drawables for loading, an empty
	 * URI and failure. RGB_565 stores 2 bytes per pixel, half of ARGB_8888. isInMemory decides
	 * whether the decoded bitmap goes into the memory cache.
	 */
	public DisplayImageOptions getDisplayImageOptions(boolean isInMemory) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imgeloader_loading)
				.showImageForEmptyUri(R.drawable.imgeloader_emptyurl)
				.showImageOnFail(R.drawable.imgeloader_fail)
				.cacheInMemory(isInMemory)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500)).build();
		return options;
	}

	/**
	 * The second displayer() call replaces the fade set on the line before. Images made with these
	 * options get 20-pixel rounded corners and no fade-in.
	 */
	public DisplayImageOptions getRoundedBitmapDisplayerOptions(boolean isInMemory) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imgeloader_loading)
				.showImageForEmptyUri(R.drawable.imgeloader_emptyurl)
				.showImageOnFail(R.drawable.imgeloader_fail)
				.cacheInMemory(isInMemory)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(20)).build();
		return options;
	}
	
	public PreferenceUtils getPreference() {
		return preference;
	}
	
	/**
	 * Runs once, from onCreate. With no active network it chooses NONET, on Wi-Fi it chooses WIFI,
	 * and on any other connection type it chooses PHONE. A later network change is not picked up
	 * unless setCacheTime(int) is called.
	 */
	private void setCacheTime() {
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();  
        if(info == null) {  
        	cacheTime = NetWorkTime.NONET; 
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {  
        	cacheTime = NetWorkTime.WIFI; 
        } else {
        	cacheTime = NetWorkTime.PHONE; 
        }  
	}

	public int getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(int cacheTime) {
		this.cacheTime = cacheTime;
	}

}
