/*
 * Dialog key listener that returns true for every key, so each key event, Back included, counts as
 * handled and is not processed further by the dialog.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyIgnoreDialogListener implements DialogInterface.OnKeyListener {
    
    final BaseActivity activity;
    
    KeyIgnoreDialogListener(BaseActivity activity) {
        this.activity = activity;
    }
    
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
    
}
