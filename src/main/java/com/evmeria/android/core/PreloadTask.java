/*
 * Posts the device parameters as the "ichinese.preload" call and, when ApiClient reports NORMAL,
 * caches parts of the reply in SharedPreferences. Fields from product_info go to "app_prdinfo" and
 * set Constant.isUpdateAPK when the server version is newer than the installed one. The newest
 * entry of push_msg goes to "app_push" and sets Constant.isPushMsg when its id differs from the
 * stored one.
 */
package com.evmeria.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeria.android.api.ResponseCallback;
import com.evmeria.android.common.model.DataBean;
import com.evmeria.android.utils.ApiClient;
import com.evmeria.android.utils.StringUtils;
import com.pelsania.shizi.common.Constant;

import java.util.List;
import java.util.Map;

class PreloadTask implements Runnable{
	final MyApplication app;
	final Map params;
	final ResponseCallback callback;
	PreloadTask(MyApplication app,Map params,ResponseCallback callback){
		this.app = app;
		this.params = params;
		this.callback = callback;
	}
	@Override
	public void run() {
		// The steps below read the reply through callback.getResult(), so callback must hold it by
		// the time this call returns.
		ApiClient.getInstance().postWithCallback("ichinese.preload", params, callback);
	    // Any status other than NORMAL skips all caching and leaves the values stored earlier as
	    // they are.
	    if(ApiClient.getInstance().getLastResult() == ApiClient.RequestStatus.NORMAL){
	        final SharedPreferences sp = app.getSharedPreferences("app_prdinfo", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = sp.edit();					
			DataBean productInfo = null;
			try {
				// If product_info is missing or not a DataBean, productInfo stays null and product
				// caching is skipped.
				productInfo = (DataBean) callback.getResult().get("product_info");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(productInfo != null){
			    // Each product field is copied as a string; prd_requirement comes from the
			    // top-level product_upgrade key instead of from product_info.
			    editor.putString("prd_code", productInfo.getString("prd_code"));
			    editor.putString("prd_api_caller", productInfo.getString("prd_api_caller"));
                editor.putString("prd_name", productInfo.getString("prd_name"));
                editor.putString("prd_version", productInfo.getString("prd_version"));
                editor.putString("prd_size", productInfo.getString("prd_size"));
                editor.putString("prd_code", productInfo.getString("prd_code"));
                editor.putString("prd_price", productInfo.getString("prd_price"));
                editor.putString("prd_requirement", callback.getResult().getString("product_upgrade"));
                editor.putString("prd_icon_url", productInfo.getString("prd_icon_url"));
                editor.putString("prd_tags", productInfo.getString("prd_tags"));
                editor.putString("prd_description", productInfo.getString("prd_description"));
                editor.putString("new_feature", productInfo.getString("new_feature"));
                editor.putString("prd_download_url", productInfo.getString("prd_download_url"));
                editor.putString("prd_info_url", productInfo.getString("prd_info_url"));	
                editor.putString("prd_type", productInfo.getString("prd_type"));
                editor.putString("prd_mode", productInfo.getString("prd_mode"));
                editor.putString("in_status", productInfo.getString("in_status"));
                // commit writes to disk before returning; run is executing on the thread that
                // uploadScreenSize started.
                editor.commit();
                try {
					// The update flag is set when the server version is after the installed one.
					if(StringUtils.compareVersion(productInfo.getString("prd_version"), app.getVersionName()) > 0 ){
						Constant.isUpdateAPK = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Push data is checked even when product_info was missing.
			if(callback.getResult().get("push_msg") != null){ //消息判断，缓存
				try {
					List<DataBean> messages = (List<DataBean>)callback.getResult().get("push_msg");
				    if(messages != null && !messages.isEmpty()){
					     // Only the last entry is considered, so from a list of three messages the
					     // third is stored.
					     DataBean msg = messages.get(messages.size()-1);
						 SharedPreferences pushPrefs = app.getSharedPreferences("app_push", Context.MODE_PRIVATE);
						 // Compares against the "msg_id_last" key, which reads as an empty string
						 // when absent; the message is written only when the ids differ.
						 if(! pushPrefs.getString("msg_id_last", "").equals(msg.getString("msg_id"))){
							 SharedPreferences.Editor pushEditor = pushPrefs.edit();	
							    pushEditor.putString("msg_id", msg.getString("msg_id"));
							    pushEditor.putString("msg", msg.getString("msg"));
							    pushEditor.putString("msg_title", msg.getString("msg_title"));
							    pushEditor.putString("target_url", msg.getString("target_url"));
							    pushEditor.putString("msg_type", msg.getString("msg_type"));
							    pushEditor.putString("create_ts", msg.getString("create_ts"));
							    pushEditor.commit();
							    // The flag is raised only after the message fields have been
							    // committed.
							    Constant.isPushMsg = true;
						 }
					}
				} catch (Exception e) {
					// A push_msg value that is not a list of DataBean lands here: the stack trace
					// is printed and nothing further is stored.
					e.printStackTrace();
				}
			}
	    }
	}
	
}
