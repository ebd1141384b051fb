/*
 * Resolves installed activities that answer ACTION_MAIN with CATEGORY_LAUNCHER into AppInfo
 * objects holding a label, names, an icon and a launch component. The component is set with
 * new-task and reset-task-if-needed flags. The two single lookups keep only the first match and
 * return null when nothing matches, while queryActivities returns one entry per match for any
 * intent.
 */
package com.evmeria.android.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.evmeria.android.core.MyApplication;
import com.evmeria.android.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageLaunchUtils {
    /**
     * 搜索已安装应用的主Activity
     */
    public static AppInfo findLauncherActivityByComponent(String pkgName, String activityName) {
        // An activity name that is empty or the literal text "null" falls back to matching by
        // package alone.
        Context context = MyApplication.getGlobalContext();
        AppInfo appInfo = null;
        PackageManager pm = context.getPackageManager();
        Intent intentToResolve = new Intent();
        if (!StringUtils.isEmpty(activityName) && !"null".equals(activityName)) {
            ComponentName cmp = new ComponentName(
                    pkgName, activityName
            );
            intentToResolve.setComponent(cmp);
        } else {
            intentToResolve.setPackage(pkgName);
        }
        intentToResolve.setAction(Intent.ACTION_MAIN);
        intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
        // Flag 0 adds no match filter, and only the first entry of the returned list is used
        // below.
        List<ResolveInfo> activities = pm.queryIntentActivities(intentToResolve, 0);

        if (activities != null && activities.size() > 0) {
            appInfo = new AppInfo();
            ResolveInfo ri = activities.get(0);
            appInfo.label = ri.loadLabel(pm);
            appInfo.activityName = ri.activityInfo.name;
            appInfo.packageName = ri.activityInfo.packageName;
            // The component's package comes from the application info, while packageName above is
            // read from the activity info.
            appInfo.setActivity(
                    new ComponentName(
                            ri.activityInfo.applicationInfo.packageName,
                            ri.activityInfo.name
                    ),
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            );
            // If loading the icon runs out of memory or throws, the icon stays null but the
            // AppInfo is still returned.
            try {
                appInfo.icon = ri.activityInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appInfo;

    }

    /**
     * 搜索已安装应用的主Activity
     */
    public static AppInfo findLauncherActivityByPackage(String pkgName) {
        // Same as the component lookup with no activity name, so it resolves by package alone.
        Context context = MyApplication.getGlobalContext();
        AppInfo appInfo = null;
        PackageManager pm = context.getPackageManager();
        Intent intentToResolve = new Intent();
        intentToResolve.setPackage(pkgName);
        intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
        intentToResolve.setAction(Intent.ACTION_MAIN);
        List<ResolveInfo> activities = pm.queryIntentActivities(intentToResolve, 0);

        if (activities != null && activities.size() > 0) {
            appInfo = new AppInfo();
            ResolveInfo ri = activities.get(0);
            appInfo.label = ri.loadLabel(pm);
            appInfo.activityName = ri.activityInfo.name;
            appInfo.packageName = ri.activityInfo.packageName;
            appInfo.setActivity(
                    new ComponentName(
                            ri.activityInfo.applicationInfo.packageName,
                            ri.activityInfo.name
                    ), Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            );

            try {
                appInfo.icon = ri.activityInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appInfo;
    }

    /**
     * Returns null for a null intent and an empty list when nothing matches.
     */
    public static ArrayList<AppInfo> queryActivities(Intent intent) {
        if (intent == null) {
            return null;
        }
        PackageManager pm = MyApplication.getGlobalContext().getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        ArrayList<AppInfo> activityInfos = new ArrayList<AppInfo>();
        if (activities != null && activities.size() > 0) {
            for (ResolveInfo ri : activities) {
                AppInfo appInfo = new AppInfo();
                appInfo.label = ri.loadLabel(pm);
                appInfo.activityName = ri.activityInfo.name;
                appInfo.packageName = ri.activityInfo.packageName;
                appInfo.setActivity(
                        new ComponentName(
                                ri.activityInfo.applicationInfo.packageName,
                                ri.activityInfo.name
                        ),
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                );
                // Unlike the single lookups, icon loading here has no catch, so an error reaches
                // the caller and no list is returned.
                appInfo.icon = ri.activityInfo.loadIcon(pm);
                activityInfos.add(appInfo);
            }
        }
        return activityInfos;
    }
}
