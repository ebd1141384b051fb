/*
 * Worker body that downloads the package as hanzi.apk, passes the file to the installer when the
 * download returns non-null, then posts DownloadDoneRunnable to the activity handler.
 */
package com.pelsania.shizi;

import android.os.Environment;
import android.util.Log;

import java.io.File;

class DownloadRunnable implements Runnable {
    
    final DownloadClickListener parent;
    final String url;
    
    DownloadRunnable(DownloadClickListener parent, String url) {
        this.parent = parent;
        this.url = url;
    }
    
    public void run() {
        
        // The install path is rebuilt here as external storage plus apks/hanzi.apk, so it must
        // match where downLoadFile writes.
        if (UpdateUtil.downLoadFile(url, "hanzi.apk") != null)
            UpdateUtil.installApk(parent.activity.getApplication(), 
                    new File(Environment.getExternalStorageDirectory()
                            + "/apks/" + "hanzi.apk"));
        Log.e("testd", "dddddd");
        // Posted after both outcomes of the check above, so the download dialog is closed even
        // when nothing was installed.
        parent.activity.handler.post(new DownloadDoneRunnable(this));
    }
}
