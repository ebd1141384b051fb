/*
 * Item click listener for the more-apps list: it logs a click_moreapp_item event with the item's
 * prd_code, picks a URL from the item, and opens it with an ACTION_VIEW intent.
 */
package com.pelsania.shizi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.evmeria.android.common.model.DataBean;
import com.evmeria.android.common.analytics.event.EventLogger;
import com.evmeria.android.utils.StringUtils;

class MoreAppItemClickListener implements AdapterView.OnItemClickListener {
    
    final MoreAppActivity activity;
    
    MoreAppItemClickListener(MoreAppActivity activity) {
        this.activity = activity;
    }
    
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
            long arg3) {
        DataBean moreApp = (DataBean)parent.getItemAtPosition(position);
        
        EventLogger.logEvent(activity, "click_moreapp_item", moreApp.getString("prd_code"));
        
        // Starts empty and keeps that value when the item has neither URL.
        String downloadUrl = "";
        // Order of preference is prd_download_url first, then prd_info_url as the fallback.
        if(!StringUtils.isEmpty(moreApp.getString("prd_download_url"))) {
            downloadUrl = moreApp.getString("prd_download_url");
        } else if(!StringUtils.isEmpty(moreApp.getString("prd_info_url"))) {
            downloadUrl = moreApp.getString("prd_info_url");
        }
        // Any failure in parsing the URI or starting the intent, such as no app able to handle it,
        // is caught and printed, so the click never throws.
        try {
            //直接用浏览器打开下载地址
            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
