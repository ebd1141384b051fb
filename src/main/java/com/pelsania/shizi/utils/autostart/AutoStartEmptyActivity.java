/*
 * An Activity with no layout that AutoStartReceiver starts on ACTION_AUTO_START. Once resumed, it
 * logs an auto-start event, opens a MobclickAgent session and finishes itself one second later
 * through FinishActivityTask.
 */
package com.pelsania.shizi.utils.autostart;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.evmeria.android.common.analytics.event.EventLogger;
import com.evmeria.android.core.MyApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 本Activity没有布局文件，由自启动闹钟唤起，在前台短暂运行整个进程后自行关闭
 *
 */
public class AutoStartEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme_NoDisplay keeps the Activity from showing any window while it runs.
        setTheme(android.R.style.Theme_NoDisplay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.onEvent(MyApplication.getGlobalContext(),
                "hanzi_everyday_auto_start_new");

        MobclickAgent.onResume(this);
        // 延时一秒再关闭本Activity
        new Handler().postDelayed(new FinishActivityTask(this), 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This closes the MobclickAgent session opened in onResume.
        MobclickAgent.onPause(this);
    }
}
