/*
 * Runs on MenuMore's handler for a newer version: it closes the loading dialog first, then opens
 * the update dialog.
 */
package com.pelsania.shizi;

class ShowUpdateDialogTask implements Runnable {
    
    final PreloadMoreTask parent;
    
    ShowUpdateDialogTask(PreloadMoreTask parent) {
        this.parent = parent;
    }
    
    public void run() {
        parent.activity.closeLoadingDialog();
        parent.activity.updateDialog();
    }
}
