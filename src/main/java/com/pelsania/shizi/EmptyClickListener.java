/*
 * Dialog button listener whose onClick returns at once and does nothing; the activity reference is
 * stored but never read.
 */
package com.pelsania.shizi;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    
    final BaseActivity activity;
    
    EmptyClickListener(BaseActivity parent) {
        activity = parent;
    }
    public void onClick(DialogInterface dialog, int which) {
        return;
    }
    
}
