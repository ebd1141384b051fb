/*
 * Handles a tapped push notification. The message text is split into key=value pairs separated by
 * semicolons, and the "target" key picks one of three actions: open MenuActivity with every pair
 * attached, open "url" in a browser, or start UpdateApkService to download "url" into the download
 * folder of external storage. A message with no parsable pair, or with an unknown target, does
 * nothing. onMessageReceive ignores its input.
 */
package com.pelsania.shizi.reciver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.evmeria.android.common.push.PushHelper;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.FileUtils;
import com.evmeria.android.utils.UpdateApkService;
import com.pelsania.shizi.MenuActivity;

import java.util.HashMap;

public class PushReciver implements PushHelper.OnPushListener {

	@Override
	public void onNotifyClickReceive(Context context, String message) {
		Log.i("PushReciver", "PushReciver:"+message);
		if(message ==null||"".equals(message.trim())){
			return;
		}
		// The message is trimmed only as a whole, so spaces around each ";" piece stay in the keys
		// and values.
		HashMap<String, String> params = parseParams(message.trim());
		if(params == null ||params.size()==0){
			return ;
		}
		String target = params.get("target");
		if("local_webview".equals(target)){
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(context.getPackageName(), MenuActivity.class.getName()));
			// FLAG_ACTIVITY_NEW_TASK is required here because startActivity is called from a
			// context that may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle extras = new Bundle();
			// The whole map goes under the "pramas_push" key, so MenuActivity gets every pair, not
			// only the target.
			extras.putSerializable("pramas_push", params);
			intent.putExtras(extras);
			context.startActivity(intent);
		}else if("browser".equals(target)){
			String url = params.get("url");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else if("download".equals(target)){
			String url = params.get("url");
			String title = params.get("title");
			try {
				if(!FileUtils.isSdCardMounted()){
					MyApplication.showToast("请先装载存储卡");
				}else{
					// The file name is the text after the last slash; for example,
					// ".../files/app.apk" gives "app.apk", and a url with no slash gives the whole
					// url.
					String fileName = url.substring(url.lastIndexOf("/")+1, url.length());
					Intent intent = new Intent(context, UpdateApkService.class);
					Bundle extras = new Bundle();
					extras.putString("title", title);
					extras.putString("url_apk", url);
					extras.putString("filepath", Environment.getExternalStorageDirectory().getPath() +"/download"+ "/"+fileName);
					intent.putExtras(extras);
					context.startService(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onMessageReceive(Context context, String message) {
		
	}
	
	/**
	 * Each piece is split at its first "=", so "a=b=c" gives key "a" and value "b=c". Pieces
	 * without "=" are dropped, and a repeated key keeps its last value.
	 */
	private HashMap<String, String> parseParams(String content){
		HashMap<String, String> params = new HashMap<String, String>();
		String[] pairs = content.split(";");
		int length = pairs.length;
		for (int i = 0; i < length; i++) {
			String[] pair = pairs[i].split("=", 2);
			if(pair!=null&&pair.length==2){
				
				Log.i("PushReciver", "key="+pair[0]+",value="+pair[1]);
				params.put(pair[0], pair[1]);
			}
			
		}
		return params;
	}

}
