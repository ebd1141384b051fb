/*
 * Dialog button listener that only dismisses the dialog it is attached to; the activity reference
 * is kept but not used.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    
    final BaseActivity activity;
    
    DismissDialogListener(BaseActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }
}
