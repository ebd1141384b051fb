package com.pelsania.shizi;

import com.evmeria.android.common.util.ToastUtil;

class ShowUpdateFailedTask implements Runnable {
    
    final PreloadMoreTask parent;
    
    ShowUpdateFailedTask(PreloadMoreTask parent) {
        this.parent = parent;
    }
    
    public void run() {
        parent.activity.closeLoadingDialog();
        ToastUtil.show(parent.activity, "更新失败");
    }
}
