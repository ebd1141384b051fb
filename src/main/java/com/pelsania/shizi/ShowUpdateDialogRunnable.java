/*
 * Runs on MenuActivity's handler once PreloadMenuTask finds a newer version, and opens the update
 * dialog.
 */
package com.pelsania.shizi;

class ShowUpdateDialogRunnable implements Runnable {
    
    final PreloadMenuTask parent;
    
    ShowUpdateDialogRunnable(PreloadMenuTask parent) {
        this.parent = parent;
    }
    
    public void run() {
        parent.activity.updateDialog();
    }
}
