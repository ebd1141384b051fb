/*
 * Handler for MoreAppActivity: on message 1 it wraps the list in msg.obj in a MoreAppAdapter and
 * sets it on the activity's list view.
 */
package com.pelsania.shizi;

import android.os.Handler;
import android.os.Message;

import com.pelsania.shizi.adapter.MoreAppAdapter;

import java.util.List;

class MoreAppHandler extends Handler {
    
    final MoreAppActivity activity;
    
    MoreAppHandler(MoreAppActivity activity) {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1://填充到listview
                List showList = (List)msg.obj;
                MoreAppAdapter mAdapter = new MoreAppAdapter(activity, showList, activity.listView);
                activity.listView.setAdapter(mAdapter);
                break;
        }
        // Runs for every message, including unknown what values, so the loading dialog closes even
        // when no list is shown.
        activity.closeLoadingDialog();
    }
}
