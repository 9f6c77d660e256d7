/*
 * Finds the calling process's pid among the running app processes and treats it as the main
 * process when that process's name equals the package name.
 */
package com.jd.sentry.performance.block.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessChecker {
    /**
     * 当前进程名等于包名时为主进程
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager, a missing process list or no matching pid all give false.
        if (manager == null || manager.getRunningAppProcesses() == null) return false;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return context.getPackageName().equals(process.processName);
            }
        }
        return false;
    }
}
