/*
 * Schedules four daily repeating alarms that broadcast AutoStartReceiver actions: one at a random
 * minute between 03:00 and 04:59, and three at fixed times of 02:00, 10:00 and 18:00. Every alarm
 * uses request code 0 but a distinct action, so each has its own PendingIntent. Cancelling that
 * PendingIntent before setting it replaces the earlier alarm rather than adding a second one. The
 * receiver calls setAllNotificationAlarm on each of these actions, so the whole schedule is
 * rebuilt and the random time is drawn again every time one fires.
 */
package com.pelsania.shizi.utils.autostart;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Random;

public class AutoStartManager {

    public static final String TAG = "AutoStartManager";

    /**
     * The four calls are independent, and each builds its own PendingIntent, so their order does
     * not matter.
     */
    public static void setAllNotificationAlarm(Context context) {
        setNotificationAlarm(context);
        setFirstNotificationAlarm(context);
        setSecondNotificationAlarm(context);
        setThirdNotificationAlarm(context);
    }

    private static void setNotificationAlarm(Context context) {
        Intent intent = new Intent(
                AutoStartReceiver.ACTION_AUTO_START);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // Before 03:00 the first trigger stays today; otherwise it moves to tomorrow. For example,
        // at 22:10 with hour 4 and minute 17 drawn, the first alarm is tomorrow at 04:17. Seconds
        // and milliseconds are carried over from the current time.
        if (hourOfDay < 3) {
            calendar.add(Calendar.DAY_OF_MONTH, 0);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        int hour[] = new int[] {3, 4};
        // Picks hour 3 or hour 4 with equal chance.
        int index = new Random().nextInt(hour.length);
        int hourTimingPoint = hour[index];

        // 随机设定每天的几点几分发送自启动广播
        Random random = new Random();
        int min = random.nextInt(60);
        calendar.set(Calendar.HOUR_OF_DAY, hourTimingPoint);
        calendar.set(Calendar.MINUTE, min);
        am.cancel(sender); // 用这个函数来覆盖原来的设置（而不是叠加的增加多个闹钟）
        // setInexactRepeating lets the system shift each trigger so it can batch alarms together,
        // so the actual times are approximate; the period is one day.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar
                        .getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }


    private static void setFirstNotificationAlarm(Context context) {
        int notifyHour = 2;
        int notifyMin = 0;

        Intent intent = new Intent(AutoStartReceiver.ACTION_FIRST_ALARM);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // At 01:59 the alarm is set for 02:00 today; at 02:00 or later it is set for 02:00
        // tomorrow.
        if (hourOfDay < notifyHour) {
            calendar.add(Calendar.DAY_OF_MONTH, 0);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, notifyHour);
        calendar.set(Calendar.MINUTE, notifyMin);
        am.cancel(sender); // 用这个函数来覆盖原来的设置（而不是叠加的增加多个闹钟）
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar
                        .getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }

    private static void setSecondNotificationAlarm(Context context) {
        // Uses the same scheme as setFirstNotificationAlarm, with the hour set to 10.
        int notifyHour = 10;
        int notifyMin = 0;

        Intent intent = new Intent(AutoStartReceiver.ACTION_SECOND_ALARM);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        if (hourOfDay < notifyHour) {
            calendar.add(Calendar.DAY_OF_MONTH, 0);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, notifyHour);
        calendar.set(Calendar.MINUTE, notifyMin);
        am.cancel(sender);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar
                        .getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }

    private static void setThirdNotificationAlarm(Context context) {
        // Uses the same scheme as setFirstNotificationAlarm, with the hour set to 18.
        int notifyHour = 18;
        int notifyMin = 0;

        Intent intent = new Intent(AutoStartReceiver.ACTION_THIRD_ALARM);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        if (hourOfDay < notifyHour) {
            calendar.add(Calendar.DAY_OF_MONTH, 0);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, notifyHour);
        calendar.set(Calendar.MINUTE, notifyMin);
        am.cancel(sender);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar
                        .getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }

    // 取消自启动的闹钟
    public static void cancelNotificationAlarm(Context context) {
        // Only the ACTION_AUTO_START alarm is cancelled, and the three fixed-hour alarms stay
        // scheduled. An equal action and request code make this PendingIntent match the one from
        // setNotificationAlarm, which is what lets cancel find it.
        Intent intent = new Intent(
                AutoStartReceiver.ACTION_AUTO_START);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
}
