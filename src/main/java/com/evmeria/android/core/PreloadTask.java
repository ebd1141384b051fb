package com.evmeria.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeria.android.api.ResponseCallback;
import com.evmeria.android.common.model.DataBean;
import com.evmeria.android.utils.ApiClient;
import com.evmeria.android.utils.JsonCallback;
import com.evmeria.android.utils.StringUtils;
import com.pelsania.shizi.common.Constant;

import java.util.List;
import java.util.Map;

/**
 * Blocks the calling thread on the "ichinese.preload" call. It then caches the product info in
 * "app_prdinfo" and the latest push message in "app_push".
 */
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
		ApiClient.getInstance().postWithCallback("ichinese.preload", params, (JsonCallback)callback);
	    // Nothing is cached unless the client's last request finished with status NORMAL.
	    if(ApiClient.getInstance().getLastResult() == ApiClient.RequestStatus.NORMAL){
	        final SharedPreferences sp = app.getSharedPreferences("app_prdinfo", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = sp.edit();					
			DataBean resp = null;
			try {
				// If product_info is missing or not a DataBean, resp stays null and product
				// caching is skipped.
				resp = (DataBean) callback.getResult().get("product_info");
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			if(resp != null){
			    editor.putString("prd_code", resp.getString("prd_code"));
			    editor.putString("prd_api_caller", resp.getString("prd_api_caller"));
                editor.putString("prd_name", resp.getString("prd_name"));
                editor.putString("prd_version", resp.getString("prd_version"));
                editor.putString("prd_size", resp.getString("prd_size"));
                editor.putString("prd_code", resp.getString("prd_code"));
                editor.putString("prd_price", resp.getString("prd_price"));
                // Unlike the other fields, this one comes from the top-level "product_upgrade"
                // entry, not from product_info.
                editor.putString("prd_requirement", callback.getResult().getString("product_upgrade"));
                editor.putString("prd_icon_url", resp.getString("prd_icon_url"));
                editor.putString("prd_tags", resp.getString("prd_tags"));
                editor.putString("prd_description", resp.getString("prd_description"));
                editor.putString("new_feature", resp.getString("new_feature"));
                editor.putString("prd_download_url", resp.getString("prd_download_url"));
                editor.putString("prd_info_url", resp.getString("prd_info_url"));	
                editor.putString("prd_type", resp.getString("prd_type"));
                editor.putString("prd_mode", resp.getString("prd_mode"));
                editor.putString("in_status", resp.getString("in_status"));
                editor.commit();
                try {
					// The update flag is set when the server version is after the installed one.
					if(StringUtils.compareVersion(resp.getString("prd_version"), app.getVersionName()) > 0 ){
						Constant.isUpdateAPK = true;
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if(callback.getResult().get("push_msg") != null){ //消息判断，缓存
				try {
					List<DataBean> msges = (List<DataBean>)callback.getResult().get("push_msg");
				    if(msges != null && !msges.isEmpty()){
					     // Only the last message in the list is considered. It is stored unless
					     // its id equals msg_id_last.
					     DataBean msg = msges.get(msges.size()-1);
						 SharedPreferences sp6 = app.getSharedPreferences("app_push", Context.MODE_PRIVATE);
						 if(! sp6.getString("msg_id_last", "").equals(msg.getString("msg_id"))){
							 SharedPreferences.Editor s2 = sp6.edit();	
							    s2.putString("msg_id", msg.getString("msg_id"));
							    s2.putString("msg", msg.getString("msg"));
							    s2.putString("msg_title", msg.getString("msg_title"));
							    s2.putString("target_url", msg.getString("target_url"));
							    s2.putString("msg_type", msg.getString("msg_type"));
							    s2.putString("create_ts", msg.getString("create_ts"));
							    s2.commit();
							    // The flag is raised only when a message was actually written.
							    Constant.isPushMsg = true;
						 }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    }
	}
	
}
