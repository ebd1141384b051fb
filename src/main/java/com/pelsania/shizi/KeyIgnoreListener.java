/*
 * Dialog key listener that consumes every key by returning true, so no key event reaches the
 * dialog's own handling, Back included.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyIgnoreListener implements DialogInterface.OnKeyListener {
    
    final BaseActivity activity;
    
    KeyIgnoreListener(BaseActivity activity) {
        this.activity = activity;
    }
    
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
    
}
