package com.ixvorio.agent.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 退出整个应用
 */
public class ActivityManagerUtil {

    private static ActivityManagerUtil instance;

    public static synchronized ActivityManagerUtil getAppManager() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    /**
     * 关闭本应用任务栈里的所有页面，再结束进程
     */
    public void AppExit(Context context) {
        // With a non-Activity context no pages are finished first; the process is killed anyway.
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
