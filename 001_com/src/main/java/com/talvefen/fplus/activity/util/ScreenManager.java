/*
 * Keeps open activities on one static stack: pushActivity adds to the top, popActivity finishes an
 * activity and removes it, and popAllActivityExceptOne unwinds from the top.
 */
package com.talvefen.fplus.activity.util;

import android.app.Activity;

import java.util.Stack;

//Activity管理类
public class ScreenManager {

    /**
     * Static, so every ScreenManager object works on this same stack; it stays null until the
     * first pushActivity.
     */
    private static Stack<Activity> activitystack;
    private static ScreenManager instance;
    private ScreenManager(){};

    //获取ScreenManager实例
    public static ScreenManager getScreenManager(){
        instance=new ScreenManager();
        return instance;
    }

    //结束指定的Activity并将其移出栈
    public void popActivity(Activity activity){
        activity.finish();
        activitystack.remove(activity);
    }

    //获得当前栈顶的Activity，栈为空时返回null
    public Activity currentActivity(){
        if (activitystack == null || activitystack.isEmpty()) {
            return null;
        }
        Activity activity=activitystack.lastElement();
        return activity;
    }

    //栈不存在时新建，并将当前Activity压入
    public void pushActivity(Activity activity){
        if (activitystack == null) {
            activitystack = new Stack<Activity>();
        }
        activitystack.add(activity);
    }

    // 退出栈中除了某一个Activity其余所有的Activity
    public void popAllActivityExceptOne(Class<?> cls) {
        // Pops from the top. With a stack of Login, Main and Chat and cls set to Main, Chat is
        // finished and the loop stops at Main, so Login stays.
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            }
            if (activity.getClass().equals(cls)) {
                break;
            }
            popActivity(activity);
        }
    }

}
