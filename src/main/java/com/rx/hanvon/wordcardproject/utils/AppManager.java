/*
 * Keeps one process-wide ordered list of live Activity objects, with the most recent at the end.
 * Every method is synchronized on the single instance, so calls from different threads don't
 * interleave.
 */
package com.rx.hanvon.wordcardproject.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的页面（BaseActivity 创建时加入、回到前台时移到栈顶、销毁时移除）
 */
public class AppManager {

    private static final AppManager mInstance = new AppManager();

    private final List<Activity> mActivityList = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return mInstance;
    }

    /**
     * 加入或移到栈顶
     */
    public synchronized void addActivity(Activity activity) {
        // Removing first keeps each activity in the list once: adding one already present moves it
        // to the end instead of duplicating it.
        mActivityList.remove(activity);
        mActivityList.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * @return 栈顶未结束的页面，没有时为 null
     */
    public synchronized Activity currentActivity() {
        // Scans from the end so that a top activity already finishing is passed over for the next
        // one below it.
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            if (!mActivityList.get(i).isFinishing()) {
                return mActivityList.get(i);
            }
        }
        return null;
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : mActivityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Activities are only asked to finish. The list is cleared at once, so their later
        // removeActivity calls find nothing to remove.
        mActivityList.clear();
    }
}
