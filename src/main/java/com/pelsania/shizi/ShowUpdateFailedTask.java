/*
 * Posted by PreloadMoreTask when the request fails or product_info is missing; it closes the
 * loading dialog and shows an update-failed toast.
 */
package com.pelsania.shizi;

import com.evmeria.android.common.util.ToastUtils;

class ShowUpdateFailedTask implements Runnable {
    
    final PreloadMoreTask parent;
    
    ShowUpdateFailedTask(PreloadMoreTask parent) {
        this.parent = parent;
    }
    
    public void run() {
        parent.activity.closeLoadingDialog();
        ToastUtils.show(parent.activity, "更新失败");
    }
}
