/*
 * A Runnable holding one AutoStartEmptyActivity, which it finishes when run; it is used for the
 * delayed close.
 */
package com.pelsania.shizi.utils.autostart;

class FinishActivityTask implements Runnable {

    final AutoStartEmptyActivity activity;

    FinishActivityTask(AutoStartEmptyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
