/*
 * Dialog button listener whose only action is to dismiss its dialog; the stored activity reference
 * is never read here.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    
    final BaseActivity activity;
    
    CloseDialogListener(BaseActivity parent) {
        activity = parent;
    }
    
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }

}
