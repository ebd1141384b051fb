/*
 * Runnable for MenuMore that sends the same ichinese.preload request and reports the result on the
 * activity handler. On NORMAL status with product_info present, it caches the product fields in
 * app_prdinfo. It then posts ShowUpdateDialogTask if the server version compares as newer, and
 * ShowNoUpdateTask otherwise. A non-NORMAL status or missing product_info posts
 * ShowUpdateFailedTask. push_msg is not read here. If the version check throws, the exception is
 * only printed and no task is posted.
 */
package com.pelsania.shizi;

import android.content.SharedPreferences;
import android.util.Log;

import com.evmeria.android.common.model.DataBean;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.api.ResponseCallback;
import com.evmeria.android.utils.ApiClient;
import com.evmeria.android.utils.StringUtils;

import java.util.Map;

class PreloadMoreTask implements Runnable {
    
    final MenuMore activity;
    final Map params;
    final ResponseCallback callback;
    
    PreloadMoreTask(MenuMore parent, Map params, ResponseCallback callback) {
        this.activity = parent;
        this.params = params;
        this.callback = callback;
    }
    
    public void run() {
        ApiClient.getInstance().postWithCallback("ichinese.preload", params, callback);
        
        if(ApiClient.getInstance().getLastResult() == ApiClient.RequestStatus.NORMAL) {
            //先保存预加载的产品信息内容
            SharedPreferences prdInfo = activity.getSharedPreferences("app_prdinfo", activity.MODE_PRIVATE);
            SharedPreferences.Editor prdInfoUpdate = prdInfo.edit();
            DataBean prdInfoObj = null;
            try {
                // A null or non-DataBean product_info leaves prdInfoObj null, which leads to the
                // failure branch below.
                prdInfoObj = (DataBean)callback.getResult().get("product_info");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(prdInfoObj != null) {
                prdInfoUpdate.putString("prd_code", prdInfoObj.getString("prd_code"));
                prdInfoUpdate.putString("prd_api_caller", prdInfoObj.getString("prd_api_caller"));
                prdInfoUpdate.putString("prd_name", prdInfoObj.getString("prd_name"));
                prdInfoUpdate.putString("prd_version", prdInfoObj.getString("prd_version"));
                prdInfoUpdate.putString("prd_size", prdInfoObj.getString("prd_size"));
                prdInfoUpdate.putString("prd_code", prdInfoObj.getString("prd_code"));
                prdInfoUpdate.putString("prd_price", prdInfoObj.getString("prd_price"));
                // prd_requirement is taken from the top-level product_upgrade field of the
                // response.
                prdInfoUpdate.putString("prd_requirement", callback.getResult().getString("product_upgrade"));
                prdInfoUpdate.putString("prd_icon_url", prdInfoObj.getString("prd_icon_url"));
                prdInfoUpdate.putString("prd_tags", prdInfoObj.getString("prd_tags"));
                prdInfoUpdate.putString("prd_description", prdInfoObj.getString("prd_description"));
                prdInfoUpdate.putString("new_feature", prdInfoObj.getString("new_feature"));
                prdInfoUpdate.putString("prd_download_url", prdInfoObj.getString("prd_download_url"));
                prdInfoUpdate.putString("prd_info_url", prdInfoObj.getString("prd_info_url"));
                prdInfoUpdate.putString("prd_type", prdInfoObj.getString("prd_type"));
                prdInfoUpdate.putString("prd_mode", prdInfoObj.getString("prd_mode"));
                prdInfoUpdate.putString("in_status", prdInfoObj.getString("in_status"));
                // All fields are committed before any result task is posted.
                prdInfoUpdate.commit();
                
                try {
                    // Logs the server version and the installed version name side by side.
                    Log.e("1:", prdInfoObj.getString("prd_version")+" 2:"+MyApplication.getInstance().getVersionName());
                    // A positive comparison posts the update dialog; zero or negative posts the
                    // no-update toast.
                    if(StringUtils.compareVersion(prdInfoObj.getString("prd_version"), MyApplication.getInstance().getVersionName()) > 0) {
                        activity.handler.post(new ShowUpdateDialogTask(this));
                    } else {
                        activity.handler.post(new ShowNoUpdateTask(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // product_info missing or unreadable despite a NORMAL status.
                activity.handler.post(new ShowUpdateFailedTask(this));
            }
            
        } else {
            // Request status other than NORMAL; nothing is cached.
            activity.handler.post(new ShowUpdateFailedTask(this));
        }
    }
}
