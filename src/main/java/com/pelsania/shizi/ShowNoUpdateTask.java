/*
 * Posted by PreloadMoreTask when the server version is not newer; it closes the loading dialog and
 * shows a toast saying there is no update.
 */
package com.pelsania.shizi;

import com.evmeria.android.common.util.ToastUtils;

class ShowNoUpdateTask implements Runnable {
    
    final PreloadMoreTask parent;
    
    ShowNoUpdateTask(PreloadMoreTask parent) {
        this.parent = parent;
    }
    
    public void run() {
        parent.activity.closeLoadingDialog();
        ToastUtils.show(parent.activity, "暂无更新");
    }
}
