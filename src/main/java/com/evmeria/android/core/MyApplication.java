/*
 * Application subclass that acts as the process-wide holder: it records itself in a static field,
 * sets up event logging, push, the SDK from MMUSDKFactory and a thread pool in onCreate, and hands
 * out shared helpers such as the HttpTools client, the device id and the app context. Toasts can
 * be requested from any thread, either through showMessage, which posts to a handler, or through
 * showToast, which starts an AsyncTask whose onPostExecute builds the toast. getProxyHost inspects
 * the active network to choose an HTTP proxy and records an APN label that getApnName later
 * returns. uploadScreenSize sends device and screen data on a new thread through PreloadTask.
 */
package com.evmeria.android.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.alimama.mobile.sdk.config.ExchangeConstants;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.system.MMLog;
import com.evmeria.android.api.ResponseCallback;
import com.evmeria.android.common.model.DataBean;
import com.evmeria.android.common.analytics.event.EventLogger;
import com.evmeria.android.common.http.HttpTools;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.ToastUtils;
import com.evmeria.android.utils.StringUtils;
import com.pelsania.shizi.MenuActivity;
import com.pelsania.shizi.MenuLearn;
import com.pelsania.shizi.Quiz23;
import com.pelsania.shizi.Quiz45;
import com.pelsania.shizi.Quiz67;
import com.pelsania.shizi.Review23;
import com.pelsania.shizi.Review45;
import com.pelsania.shizi.Review67;
import com.pelsania.shizi.Splash;
import com.pelsania.shizi.Study23;
import com.pelsania.shizi.Study45;
import com.pelsania.shizi.Study67;
import com.pelsania.shizi.reciver.PushReciver;
import com.http.tools.factory.HttpToolsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;

public class MyApplication extends Application {

	/**
	 * Set by the constructor and again in onCreate, so it normally holds the object the framework
	 * created.
	 */
	private static MyApplication instance = null;

	public static String appId;
	public static String appName;

	private static HttpTools sharedHttp;

	/**
	 * Bound to the looper of the thread that constructs the application, which for the
	 * framework-created object is the main thread, so tasks posted here run on the main looper.
	 */
	private Handler mainHandler = new Handler(); 

	public MyApplication(){
		super();
		instance = this;
	}
	
	public static MyApplication getInstance(){
		if(instance == null){
			instance = new MyApplication();
		}
		return instance;
	}
	
	/**
	 * Created on first use with this application as its context and reused by every later call.
	 */
	public HttpTools getHttpClient() {
		if (sharedHttp == null) {
			sharedHttp = new HttpToolsFactory().create(this);
		}
		return sharedHttp;
	}
	
	private String deviceId;
	/**
	 * Looks the id up again whenever StringUtils.isEmpty reports the cached value empty, so a
	 * lookup that returns an empty id is retried on the next call.
	 */
	public String getDeviceId(){
		if(StringUtils.isEmpty(deviceId)){
			deviceId = com.evmeria.android.common.device.DeviceIdUtils.getDeviceId(getApplicationContext());
		}
		return deviceId;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	
	//自定义提示信息，在多线程时使用
	public void showMessage(CharSequence info){
		
		if(Looper.myLooper() != Looper.getMainLooper()){
			//非UI线程中，切换到UI线程
			mainHandler.post(new MainThreadToast(this,info));
			
		}else{
			//直接提示
			ToastUtils.show(getInstance(), info, Toast.LENGTH_SHORT);
		}
		
	}
	
	public static final int MODE_DEFAULT = 1;
	
	/**
	 * Created in onCreate; runInBackground throws NullPointerException if called before that.
	 */
	private ThreadPoolExecutor threadPool; 
	public static final String apiUrl = "https://api.service.example/api.php";
	public String userAgent;
	public ArrayList<DataBean> taskList;
	
	/**
	 * Returns the label stored by the most recent getProxyHost call, or "cmnet" if none has
	 * changed it.
	 */
	public String getApnName() {
		return apnName;
	}

	/**
	 * Static and shared, so every getProxyHost call, including the one made when HttpHelper builds
	 * a client, may overwrite it.
	 */
	private static String apnName = "cmnet";
	
	
	public void sendLocalBroadcast(Intent intent){
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * 获得程序全局Context
	 */
	public static Context getAppContext() {
		// Both this and getGlobalContext return the application context of the stored instance.
		if(instance==null) instance = new MyApplication();
		return getInstance().getApplicationContext();
	}
	
	/**
	 * Returns the proxy for the active network, or null for direct access, and sets apnName as a
	 * side effect. Example: a MOBILE network whose extra info is "CMWAP" lowercases to "cmwap",
	 * passes the first prefix test and yields the fixed port-80 proxy with apnName "CMWAP". Wi-Fi
	 * gives null with "wifi"; no active network gives null and leaves apnName unchanged; any
	 * exception gives null with "unknown".
	 */
	public static final HttpHost getProxyHost() {
		HttpHost proxyHost = null;
		try {
			
			ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {	
				String typeName = info.getTypeName(); // MOBILE/WIFI
				String netMode = info.getExtraInfo(); // 获取网络模式
				// On mobile the label starts as the raw extra info, or "unknown" when there is
				// none; the branches below may replace it with a fixed label.
				if (typeName.equalsIgnoreCase("MOBILE")) {
					if (netMode == null) {
						apnName = "unknown";
					} else {
						apnName = netMode;
					}
					if (netMode != null) {
						// The three prefixes are matched after lowercasing, so "CMWAP" and "cmwap"
						// behave the same.
						if ((netMode.toLowerCase(Locale.getDefault()).startsWith("cmwap"))
								|| (netMode
										.toLowerCase(Locale.getDefault())
										.startsWith("uniwap"))
								|| (netMode
										.toLowerCase(Locale.getDefault())
										.startsWith("3gwap"))) {
							proxyHost = new HttpHost("10.0.0.172", 80);
						} else if (netMode.startsWith("#777")) { // #777：通过查询首选APN获取信息
							
							// 获取接入点信息
							Uri uri = Uri.parse("content://telephony/carriers/preferapn");
							// For extra info starting with "#777" the preferred APN row is queried
							// and its user column decides both the proxy and the label.
							Cursor cursor = getAppContext().getContentResolver().query(uri,
									null, null, null, null);
							// Only the first row is read; a user value that matches no prefix
							// keeps the extra-info label and no proxy.
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								String proxy = cursor.getString(cursor
										.getColumnIndex("user"));
								if (proxy != null && !proxy.equals("")) {
									// "ctwap" and "ctnet" are matched case-sensitively, while
									// "wap" and "card" are matched after lowercasing.
									if (proxy.startsWith("ctwap")) {
										// CTWAP接入点，需要设置http代理
										proxyHost = new HttpHost("10.0.0.200",
												80);
										apnName = "ctwap";
									} else if (proxy
											.toLowerCase(Locale.getDefault())
											.startsWith("wap")) {
										// 电信1X的wap接入点
										proxyHost = new HttpHost("10.0.0.200",
												80);
										apnName = "1x_wap";
									} else if (proxy.startsWith("ctnet")) { // CTNET，不设代理
										apnName = "ctnet";
										
									} else if (proxy
											.toLowerCase(Locale.getDefault())
											.startsWith("card")) {
										proxyHost = null;
										// cdma 1X 网络，不设代理
										apnName = "1x_net";
									}
								}
							}
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				} else if (typeName.equalsIgnoreCase("WIFI") || (typeName.equalsIgnoreCase("WI FI"))) {
					// Both the "WIFI" and "WI FI" spellings count; any other type name leaves
					// apnName unchanged and returns null.
					apnName = "wifi";
					proxyHost = null;
				}
			}
		} catch (Exception ex) {
			// Any failure in the lookup falls back to direct access with the label "unknown".
			ex.printStackTrace();
			proxyHost = null;
			apnName = "unknown";
		}
		return proxyHost;
	}
	
	/**
	 * Reads versionName for the fixed package name and falls back to a hard-coded string when that
	 * package is not found; PreloadTask compares this value with the server's version.
	 */
	public String getVersionName(){
		PackageInfo packageInfo = null;
        try {  
        	packageInfo = getApplicationContext().getPackageManager()  
                    .getPackageInfo("com.pelsania.shizi", 0);  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }
         
        return packageInfo==null?"1.0.0715010":packageInfo.versionName;
	}
	
	/**
	 * 获得程序全局Context
	 */
	public static Context getGlobalContext() {
		if(instance==null) instance = new MyApplication();
		return getInstance().getApplicationContext();
	}
	
	/**
	 * getInstance runs first so that instance is set when onPostExecute reads it.
	 */
	public static void showToast(String msg){
		getInstance();
		new ToastTask(msg,Toast.LENGTH_SHORT).execute();
	}
	
	public static void showToast(String msg,int duration){
		getInstance();
		new ToastTask(msg,duration).execute();
	}
	
	private static class ToastTask extends AsyncTask<Void, Void, Void>{
		
		private String text = null;
		private int duration;
		
		public ToastTask(String content,int duration){
			this.text = content;
			this.duration = duration;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The background step does nothing; the task exists only so that onPostExecute shows
			// the toast on the main thread.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Builds a centered toast whose view is a 20sp white TextView on a transparent
			// background in place of the default toast layout.
			Toast toast = new Toast(instance);
			toast.setDuration(duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			TextView tv = new TextView(instance);
			tv.setText(this.text);
			tv.setTextSize(20);
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setTextColor(Color.WHITE);
			toast.setView(tv);
			toast.show();
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Reassigned here so the static field holds the framework-created object, whose base
		// context has been attached.
		instance = this;
		EventLogger.init(getApplicationContext());

		com.evmeria.android.common.setup.AppSetup.init(this);
		
		// 20 core threads, at most 54, and an idle timeout of 15 microseconds for extra threads;
		// because the LinkedBlockingQueue has no bound, queued tasks wait instead of starting
		// threads beyond the 20 core ones, and DiscardPolicy drops a task only once the pool is
		// shut down.
		threadPool = new ThreadPoolExecutor(20, 54, 15 , TimeUnit.MICROSECONDS, new LinkedBlockingQueue(), new ThreadPoolExecutor.DiscardPolicy());
		new com.evmeria.android.common.push.PushManager().register(this, new PushReciver());  //开启推送
		
		initSdk();
	}
	
	private void initSdk() {
		MMLog.DEBUG = true;
		MMUSDKFactory.getMMUSDK().init(this);
		// Registers each of these activity classes with the SDK after its init call has run.
		MMUSDKFactory.registerAcvitity(Splash.class);
		MMUSDKFactory.registerAcvitity(MenuActivity.class);
		MMUSDKFactory.registerAcvitity(MenuLearn.class);
		MMUSDKFactory.registerAcvitity(Quiz23.class);
		MMUSDKFactory.registerAcvitity(Quiz45.class);
		MMUSDKFactory.registerAcvitity(Quiz67.class);
		MMUSDKFactory.registerAcvitity(Review23.class);
		MMUSDKFactory.registerAcvitity(Review45.class);
		MMUSDKFactory.registerAcvitity(Review67.class);
		MMUSDKFactory.registerAcvitity(Study23.class);
		MMUSDKFactory.registerAcvitity(Study45.class);
		MMUSDKFactory.registerAcvitity(Study67.class);
		com.evmeria.android.api.ServiceManager.getInstance().init(this);
		// The flow listener is installed only after the SDK and ServiceManager have been
		// initialized.
		ExchangeConstants.alimmFlowTest = new AlimmFlowListener(this);  //对接流程监听器
	}
	
	public void runInBackground(Runnable task){
		threadPool.execute(task);
	}
	
	public void uploadScreenSize(int w,int h){
		// Returns without sending when no network is available; "mode" carries the device model
		// and user_id is sent as an empty string.
		if(!NetworkUtils.isNetworkAvailable(this)) return;
		final ResponseCallback callback = new ResponseCallback();
	    final Map params = new HashMap();
	    params.put("type", "android");
	    params.put("mode",Build.MODEL);
	    params.put("device_id", getDeviceId());
	    params.put("width_px", String.valueOf(w));
	    params.put("height_px", String.valueOf(h));
	    params.put("user_id", "");
		// Each call starts its own thread instead of using the pool; PreloadTask posts the params
		// and caches parts of the reply.
		new Thread(new PreloadTask(this, params, callback)).start();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex has to be installed here, before onCreate, so that classes in secondary dex
		// files can be loaded.
		MultiDex.install(this);
	}
}
