/*
 * Dialog button listener that dismisses the dialog and opens WebAdActivity, passing its title and
 * url as string extras under the keys title and url.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class OpenWebAdListener implements DialogInterface.OnClickListener {
    
    final BaseActivity activity;
    final String title;
    final String url;
    
    OpenWebAdListener(BaseActivity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }
    
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
        // A failure to build or start the intent is caught and only printed, so the click never
        // throws.
        try {
            Intent intent = new Intent(activity,
                    WebAdActivity.class);
            Bundle bd = new Bundle();
            bd.putString("title", title);
            bd.putString("url", url);
            System.out.println("targetUrl:" + url);
            intent.putExtras(bd);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
