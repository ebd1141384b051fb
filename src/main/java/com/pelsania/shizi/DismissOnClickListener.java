/*
 * Dialog button listener that dismisses the clicked dialog and nothing else; the activity field is
 * stored but not used here.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {
    
    final BaseActivity activity;
    
    DismissOnClickListener(BaseActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }
}
