/*
 * Runs on the activity's handler after a download attempt and closes the download dialog through
 * DownloadClickListener's activity.
 */
package com.pelsania.shizi;

class DownloadDoneRunnable implements Runnable {
    
    final DownloadRunnable parent;
    
    DownloadDoneRunnable(DownloadRunnable parent) {
        this.parent = parent;
    }
    
    public void run() {
        parent.parent.activity.closedownDialog();
    }
}
