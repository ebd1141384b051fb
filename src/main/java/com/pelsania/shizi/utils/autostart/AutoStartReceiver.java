/*
 * Reacts to the four alarm actions from AutoStartManager and to boot completion. Every branch logs
 * the broadcast type, reschedules all alarms and then logs which broadcast triggered the
 * rescheduling. Only ACTION_AUTO_START also launches AutoStartEmptyActivity. Any other action is
 * ignored.
 */
package com.pelsania.shizi.utils.autostart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmeria.android.common.analytics.event.EventLogger;
import com.evmeria.android.core.MyApplication;

public class AutoStartReceiver extends BroadcastReceiver {

    /**
     * These strings build the alarm intents in AutoStartManager and route them here, so both sides
     * must use the same constants.
     */
    public static final String ACTION_AUTO_START = "com.pelsania.shizi.utils.autostart.action.AUTO_START";
    public static final String ACTION_FIRST_ALARM = "com.pelsania.shizi.utils.autostart.action.FIRST_ALARM";
    public static final String ACTION_SECOND_ALARM = "com.pelsania.shizi.utils.autostart.action.SECOND_ALARM";
    public static final String ACTION_THIRD_ALARM = "com.pelsania.shizi.utils.autostart.action.THIRD_ALARM";


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ACTION_AUTO_START)) {
            EventLogger.onEvent(MyApplication.getGlobalContext(),
                    "hanzi_get_broad_type_new", "ACTION_AUTO_START");
            // Rescheduling on each alarm keeps the daily cycle going. Because
            // setAllNotificationAlarm cancels before it sets, repeated firings never stack
            // duplicate alarms.
            AutoStartManager.setAllNotificationAlarm(context);
            EventLogger.onEvent(MyApplication.getGlobalContext(),
                    "hanzi_set_clock_time_new", "set_from_AUTO_START");
            // 无论进程在什么情况都在最前台重运行自己
            Intent action = new Intent(context, AutoStartEmptyActivity.class);
            // A broadcast receiver's context is not an Activity, so startActivity needs
            // FLAG_ACTIVITY_NEW_TASK.
            action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(action);

        } else if (intent.getAction().equals(ACTION_FIRST_ALARM)) {
            EventLogger.onEvent(MyApplication.getGlobalContext(),
                    "hanzi_get_broad_type_new", "ACTION_FIRST_ALARM");
            AutoStartManager.setAllNotificationAlarm(context);
            EventLogger.onEvent(MyApplication.getGlobalContext(),
                    "hanzi_set_clock_time_new", "set_from_FIRST_ALARM");
        } else if (intent.getAction().equals(ACTION_SECOND_ALARM)) {
            EventLogger.onEvent(MyApplication.getGlobalContext(),
                    "hanzi_get_broad_type_new", "ACTION_SECOND_ALARM");
            AutoStartManager.setAllNotificationAlarm(context);
            EventLogger.onEvent(MyApplication.getGlobalContext(),
                    "hanzi_set_clock_time_new", "set_from_SECOND_ALARM");
        } else if (intent.getAction().equals(ACTION_THIRD_ALARM)) {
            EventLogger.onEvent(MyApplication.getGlobalContext(),
                    "hanzi_get_broad_type_new", "ACTION_THIRD_ALARM");
            AutoStartManager.setAllNotificationAlarm(context);
            EventLogger.onEvent(MyApplication.getGlobalContext(),
                    "hanzi_set_clock_time_new", "set_from_THIRD_ALARM");
        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            EventLogger.onEvent(MyApplication.getGlobalContext(),
                    "hanzi_get_broad_type_new", "ACTION_BOOT_COMPLETED");

            // AlarmManager alarms do not survive a reboot, so they are set again here.
            AutoStartManager.setAllNotificationAlarm(context);
            EventLogger.onEvent(MyApplication.getGlobalContext(),
                    "hanzi_set_clock_time_new", "set_from_BOOT_COMPLETED");
        }
    }
}
