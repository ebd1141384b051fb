/*
 * Supplies the shared behaviour of the app's screens: a full-screen window without a title,
 * EventBus registration for the activity's lifetime, page-timing analytics, and reusable loading
 * and download dialogs. On each resume it checks two static Constant flags and shows at most one
 * pending dialog, built from the app_prdinfo or app_push preferences. Download progress arrives
 * through onEvent and is passed on as a message to the per-instance handler.
 */
package com.pelsania.shizi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.evmeria.android.common.analytics.event.EventLogger;
import com.evmeria.android.common.eventbus.EventBusManager;
import com.evmeria.android.utils.StringUtils;
import com.pelsania.shizi.common.Constant;
import com.pelsania.shizi.common.controls.MyProgressDialog;

import java.util.HashMap;

public class BaseActivity extends Activity {

	/**
	 * The names are crossed: progressDialog holds the loading spinner (a MyProgressDialog), while
	 * alertDialog holds the horizontal download progress bar.
	 */
	protected AlertDialog progressDialog = null;
	protected ProgressDialog alertDialog = null;
	public boolean isExit = false;
	public Handler handler;
	{
		handler = new BaseActivityHandler( this );
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses must call this before their own setContentView, because the no-title request
        // that follows only works before content is set.
        super.onCreate(savedInstanceState);
        
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        EventBusManager.getInstance().register(this);
	}

	@Override
    protected void onPause() {
        super.onPause();
        EventLogger.onPageEnd(this);
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        EventLogger.onPageStart(this);
        // Update wins over push: if both flags are set, the first resume shows the update prompt
        // and clears only its own flag, and the push message appears on the next resume of any
        // BaseActivity.
        if(Constant.isUpdateAPK){
        	updateDialog();
        	Constant.isUpdateAPK = false;
        }else if(Constant.isPushMsg){
        	pushMessage();
        	Constant.isPushMsg = false;
        }
    }
	
	 
	protected void updateDialog() {
		SharedPreferences sp = getSharedPreferences("app_prdinfo", Context.MODE_PRIVATE);
		String url = sp.getString("prd_download_url", "");
		String version = sp.getString("prd_version", "");
		 boolean isValidUrl=URLUtil.isValidUrl(url);
		if(StringUtils.isEmpty(version)||!isValidUrl){
			return;
		}
		// Any value except exactly recommend, including a missing key, makes the prompt forced:
		// recommend gives forced false, and an empty string gives true.
		boolean forced = !"recommend".equals(sp.getString("prd_requirement", ""));
		String msg = "有新版本，是否升级？<br/><br/>"+ sp.getString("new_feature", "");
		
		AlertDialog.Builder build = new AlertDialog.Builder(this,R.style.Translucent_NoTitle)
				.setMessage(Html.fromHtml(msg))
				.setPositiveButton("是", new DownloadClickListener(this, sp));
		// Both branches make the dialog non-cancelable; they differ only in the listener classes
		// attached to the No button and to key presses.
		if (!forced) {
			build.setNegativeButton("否", new BaseActivityDismissListener(this))
					.setCancelable(false).setOnKeyListener(new KeyIgnoreListener(this))
					.show();
		} else {
			build.setNegativeButton("否", new EmptyClickListener(this))
					.setCancelable(false).setOnKeyListener(new KeyIgnoreDialogListener(this))
					.show();
		}
	}

	private void pushMessage(){
		 SharedPreferences sp = getSharedPreferences("app_push", Context.MODE_PRIVATE);
		 String msg = sp.getString("msg", "");
		 // msg_id is copied to msg_id_last before the message is checked, so it is recorded even
		 // when msg is empty and no dialog appears.
		 sp.edit().putString("msg_id_last", sp.getString("msg_id", "")).commit();
		 if (!StringUtils.isEmpty(msg)) {
			 String msgType = sp.getString("msg_type", "msg");
			 String title = sp.getString("msg_title","下载工程师爸爸儿童桌面");
			 String downloadUrl = sp.getString("target_url", "http://static.downloads.example/ihome_final_aps-android.apk");
			 // Takes the text after the last slash, so files/app.apk gives app.apk; with no slash,
			 // lastIndexOf returns -1 and the whole string is kept.
			 String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
			 if("webopen".equals(msgType)){
				 new AlertDialog.Builder(this,R.style.Translucent_NoTitle).setMessage(msg)
					.setPositiveButton("确认打开", new OpenWebAdListener(this, title, downloadUrl))
					.setNegativeButton("取消", new CloseDialogListener(this))
					.show();
			 }else if("download".equals(msgType)) {
				 new AlertDialog.Builder(this,R.style.Translucent_NoTitle).setMessage(msg)
					.setPositiveButton("确认下载", new BaseActivityDownloadClickListener(this, title, downloadUrl, fileName))
					.setNegativeButton("取消", new DismissOnClickListener(this))
					.show();
			 }else if("msg".equals(msgType)) {
				 new AlertDialog.Builder(this,R.style.Translucent_NoTitle).setMessage(msg)
						.setPositiveButton("知道了", new DismissDialogListener(this))
						.show();
			 }
		}
	}
	
	
	protected void closeLoadingDialog() {
		if (progressDialog != null) {
			try {
				// Blocks the calling thread for half a second before dismissing, so on the UI
				// thread the screen stalls for that time.
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
			}
			progressDialog.dismiss();
		}
	}

 
	public void loadingDialog() {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this, R.style.loading_dialog_progress);
		}
		// The dialog is reused across calls, so settings made when the other overload created it,
		// such as canceledOnTouchOutside false, carry over; the key listener and message are reset
		// on every call.
		progressDialog.setOnKeyListener(new BaseActivityBackKeyListener(this));
		progressDialog.setMessage(getString(R.string.str_loading_content));
		progressDialog.show();
	}

	public void loadingDialog(String  msg) {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this, R.style.loading_dialog_progress);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setOnKeyListener(new BaseActivityExitKeyListener(this));
		progressDialog.setMessage(StringUtils.isEmpty(msg) ? "加载中,请稍候..." : msg);
		// Failures from show are swallowed, so the call returns without a dialog and without
		// crashing.
		try {
			progressDialog.show();
		} catch (IllegalStateException e) {
		} catch (WindowManager.BadTokenException e) {
		}
	}

    @Override
    protected void onDestroy() {
    	isExit = true;
    	super.onDestroy();
    	EventBusManager.getInstance().unregister(this);
    }
    public void downDialog() { 
	    if (alertDialog==null){
	    alertDialog = new ProgressDialog(this, R.style.down_progress); 
	    }
	    alertDialog.setProgress(0);
	    Log.e("testd","llll");
	    alertDialog.setTitle("下载中，请稍后..."); 
	    alertDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    alertDialog.setCanceledOnTouchOutside(false);
	    alertDialog.show(); 
    	
    }
    public void closedownDialog(){
    	// Requires downDialog to have run at least once; otherwise alertDialog is still null.
    	alertDialog.dismiss();
    }
    public void onEvent(UpdateUtil.DownloadProgress event) {
    	// Packs the total under FileSize and the downloaded amount under downloadFile in a map,
    	// stored in the Bundle as map with what 0, so BaseActivityHandler handles it rather than
    	// this event callback.
    	Message m = handler.obtainMessage();
		 HashMap<String,Object> map = new HashMap<String,Object>();
	   		map.put("FileSize", event.getTotal());
	   		map.put("downloadFile", event.getDownloaded());
	   		Log.e("x","接受"+ event.getTotal()+"  "+event.getDownloaded());
	   		Bundle b = new Bundle();
	   		b.putSerializable("map", map);
	   		m.setData(b);
	   		m.what = 0; 
    	handler.sendMessage(m);
		
    }
}
