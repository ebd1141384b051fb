/*
 * Dialog button listener that starts the product package download: it shows the activity's
 * download dialog, then runs a DownloadRunnable on a new thread with the URL read from
 * preferences.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class DownloadClickListener implements DialogInterface.OnClickListener {
    
    final BaseActivity activity;
    final SharedPreferences preferences;
    
    DownloadClickListener(BaseActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.preferences = prefs;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        // Falls back to a fixed store page when no prd_download_url is stored.
        String url = preferences.getString("prd_download_url", "http://www.store.example/product.html");
        try {
            // The download dialog opens before the worker starts, so DownloadDoneRunnable has one
            // to close.
            activity.downDialog();
            new Thread(new DownloadRunnable(this, url)).start();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
