/*
 * Main-thread handler for one download's notification, reading its state from the holder thread
 * and that thread's service. Message 1 redraws the progress bar and percent text, using arg1 as
 * the total and arg2 as the bytes done. Message -1 clears pending progress messages and the
 * notification, forgets the URL, and stops the service for that start id.
 */
package com.evmeria.android.utils;

import android.os.Handler;
import android.os.Message;

import com.pelsania.shizi.R;

class ProgressHandler extends Handler {
    final UpdateApkService.DownloadThread holder;

    ProgressHandler(UpdateApkService.DownloadThread holder) {
        this.holder = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // For example, arg1 2000 and arg2 500 give 500 / 2000 * 100 = 25 before percentFormat
            // formats it.
            case 1:
                // arg1 is -1 when the server gave no length: the bar then shows no percent
                holder.notification.contentView.setProgressBar(R.id.notifycation_download_prob, msg.arg1, msg.arg2,
                        msg.arg1 < 0);
                // 设置进度文字
                holder.notification.contentView.setTextViewText(R.id.notifycation_download_percent_tv, msg.arg1 < 0 ? "" :
                        holder.service.percentFormat.format(msg.arg2 * 1.0f / msg.arg1 * 100f) + "%");
                holder.service.notificationManager.notify(holder.notificationId, holder.notification);
                break;
            case -1:
                // 取消进度通知
                holder.progressHandler.removeMessages(1);
                holder.service.notificationManager.cancel(holder.notificationId);
                holder.service.downloadingUrls.remove(holder.url);
                holder.service.stopSelf(holder.startId);
                break;
        }
    }
}
