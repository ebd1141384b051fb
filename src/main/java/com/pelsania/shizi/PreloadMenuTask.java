/*
 * Runnable for MenuActivity that sends the ichinese.preload request and, when the status is
 * NORMAL, caches the response. Product info is copied field by field into the app_prdinfo
 * preferences, and when its version compares as newer than the installed version name,
 * ShowUpdateDialogRunnable is posted to the activity handler. The last push message is stored in
 * app_push only when its msg_id differs from the stored msg_id_last, and Constant.isPushMsg is
 * then set. Every read after the request uses the status and the callback's result right after
 * postWithCallback returns.
 */
package com.pelsania.shizi;

import android.content.SharedPreferences;

import com.evmeria.android.common.model.DataBean;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.api.ResponseCallback;
import com.evmeria.android.utils.ApiClient;
import com.evmeria.android.utils.StringUtils;
import com.pelsania.shizi.common.Constant;

import java.util.List;
import java.util.Map;

class PreloadMenuTask implements Runnable {
    
    final MenuActivity activity;
    final Map params;
    final ResponseCallback callback;
    
    PreloadMenuTask(MenuActivity parent, Map params, ResponseCallback callback) {
        this.activity = parent;
        this.params = params;
        this.callback = callback;
    }
    
    public void run() {
        // The shared callback collects the response; getResult() is read from it below.
        ApiClient.getInstance().postWithCallback("ichinese.preload", params, callback);
        
        // Any status other than NORMAL skips all caching, the update dialog and push handling.
        if(ApiClient.getInstance().getLastResult() == ApiClient.RequestStatus.NORMAL) {
            //先保存预加载的产品信息内容
            SharedPreferences prdInfo = activity.getSharedPreferences("app_prdinfo", activity.MODE_PRIVATE);
            SharedPreferences.Editor prdInfoUpdate = prdInfo.edit();
            DataBean prdInfoObj = null;
            try {
                // A null product_info leaves prdInfoObj null; a non-DataBean value throws
                // ClassCastException, which is printed. Either way the product block is skipped.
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
                // prd_requirement comes from the top-level product_upgrade field, not from
                // product_info.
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
                // commit writes synchronously and returns a success flag, which is ignored here.
                prdInfoUpdate.commit();
                
                try {
                    // Only a positive comparison posts the update dialog, so updateDialog runs on
                    // the handler's thread. Zero or negative results show nothing, and an
                    // exception from the comparison is only printed.
                    if(StringUtils.compareVersion(prdInfoObj.getString("prd_version"), MyApplication.getInstance().getVersionName()) > 0) {
                        activity.handler.post(new ShowUpdateDialogRunnable(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //查看是否有push的消息
            if(callback.getResult().get("push_msg") != null) {
                try {
                    // The unchecked cast only fails for a non-List; a list element that is not a
                    // DataBean fails at the get below. Both cases are caught at the end and leave
                    // app_push unchanged.
                    List<DataBean> msgList = (List<DataBean>)callback.getResult().get("push_msg");
                    if(msgList != null && !msgList.isEmpty()) {
                        // Only the last entry is considered; with three messages, index 2 is read.
                        // prdInfoObj and prdInfo are reused for the message and app_push.
                        prdInfoObj = msgList.get(msgList.size()-1);
                        prdInfo = activity.getSharedPreferences("app_push", activity.MODE_PRIVATE);
                        String lastMsgId = prdInfo.getString("msg_id_last", "");
                        // A message whose msg_id equals the stored msg_id_last is skipped, with
                        // nothing written and the flag left as it was.
                        if(!lastMsgId.equals(prdInfoObj.getString("msg_id"))) {
                            prdInfoUpdate = prdInfo.edit();
                            prdInfoUpdate.putString("msg_id", prdInfoObj.getString("msg_id"));
                            prdInfoUpdate.putString("msg", prdInfoObj.getString("msg"));
                            prdInfoUpdate.putString("msg_title", prdInfoObj.getString("msg_title"));
                            prdInfoUpdate.putString("target_url", prdInfoObj.getString("target_url"));
                            prdInfoUpdate.putString("msg_type", prdInfoObj.getString("msg_type"));
                            prdInfoUpdate.putString("create_ts", prdInfoObj.getString("create_ts"));
                            prdInfoUpdate.commit();
                            // Set only after the new message has been committed.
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
