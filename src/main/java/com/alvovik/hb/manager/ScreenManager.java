/*
 * Keeps a process-wide stack of activities that launched other pages, and starts new pages with
 * slide animations. The StartPage variants start the intent for a result from the current
 * activity, then either push that activity or finish it. The pushed entry is the caller, not the
 * new page. The pop and clear methods remove entries, and some also finish them; this is how code
 * returns to or unwinds past earlier screens. The stack is static and created on the first push,
 * so the read methods check it for null.
 */
package com.alvovik.hb.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.alvovik.hb.view.R;

import java.util.List;
import java.util.Stack;

//——————————————应用界面管理——————————————————
public class ScreenManager {
    /**
     * Static and created lazily by pushActivity; it stays null until a page starts with
     * putActivity true.
     */
    private static Stack<Activity> activityStack;
    private static ScreenManager mScreenManagerInstance;

    private ScreenManager() {
    }

    /**
     * Lazy singleton without locking; the instance holds no fields of its own, because the stack
     * is static.
     */
    public static ScreenManager getScreenManager() {
        if (mScreenManagerInstance == null) {
            mScreenManagerInstance = new ScreenManager();
        }
        return mScreenManagerInstance;
    }

    //——————————————————————界面出栈入栈操作——————————————————————

    public void popActivity() {
        if (activityStack != null) {
            // Stack.pop throws EmptyStackException on an empty stack, so callers need at least one
            // entry; clearAllActivity checks for emptiness before each call.
            Activity activity = activityStack.pop();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public Activity popActivityNoFinish() {
        if (activityStack != null) {
            int size = getSize();
            boolean isEmpty = activityStack.isEmpty();
            // The size and isEmpty checks test the same condition, so an empty or never-created
            // stack returns null rather than throwing.
            if (size > 0 && !isEmpty) {
                return activityStack.pop();
            }
        }
        return null;
    }

    /**
     * Finishes popped activities until one whose exact class equals cls. That one is removed but
     * left running. Without an entry of cls it stops once the stack is empty.
     */
    public void popAllActivityExceptOne(Class<?> cls) {
        if (activityStack != null) {
            while (true) {
                Activity activity = popActivityNoFinish();
                if (activity == null) {
                    break;
                }
                if (activity.getClass().equals(cls)) {
                    break;
                }
                activity.finish();
            }
        }
    }

    /**
     * Like popAllActivityExceptOne, but it finishes nothing: entries above the first cls match,
     * and the match itself, are only dropped from tracking. It needs no null check because
     * popActivityNoFinish already returns null in that case.
     */
    public void popAllNoFinishExceptOne(Class<?> cls) {

        while (true) {
            Activity activity = popActivityNoFinish();
            if (activity == null) {
                break;
            }
            if (activity.getClass().equals(cls)) {
                break;
            }
        }
    }

    public void clearAllActivity() {
        if (activityStack != null) {
            int size = getSize();
            boolean isEmpty = activityStack.isEmpty();
            // The loop stops at the starting size or when the stack empties, whichever comes
            // first, and finishes each popped activity; clear() then empties anything left.
            while (size > 0 && !isEmpty) {
                popActivity();
                size--;
                isEmpty = activityStack.isEmpty();
            }
            activityStack.clear();
        }
    }

    /**
     * Unwinds the stack the same way as clearAllActivity but only drops the references, leaving
     * the activities running.
     */
    public void clearAllNoFinish() {
        if (activityStack != null) {
            int size = getSize();
            boolean isEmpty = activityStack.isEmpty();
            while (size > 0 && !isEmpty) {
                popActivityNoFinish();
                size--;
                isEmpty = activityStack.isEmpty();
            }
            activityStack.clear();
        }
    }

    private void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.push(activity);
    }

    public Activity currentActivity() {
        Activity activity = null;
        if (activityStack != null) {
            // Returns the most recently pushed caller; Stack.lastElement throws
            // NoSuchElementException when the stack exists but is empty.
            activity = activityStack.lastElement();
        }
        return activity;
    }

    public int getSize() {
        int size = 0;
        if (activityStack != null) {
            size = activityStack.size();
        }
        return size;
    }

    public Activity getElement(int index) {
        Activity activity = null;
        if (activityStack != null) {
            // Index 0 is the bottom of the stack, the oldest pushed activity, and size minus one
            // is the top; an index out of range throws from Vector.elementAt.
            activity = activityStack.elementAt(index);
        }
        return activity;
    }

    //——————————————————————界面跳转操作————————————————————————————

    /**
     * 显示下一个界面
     */
    public void StartPage(final Activity lastActivity, Intent newIntent, boolean putActivity) {
        if (lastActivity != null && newIntent != null) {
            // The request code is the stack depth before the push. With an empty stack the first
            // page starts with 0, and if that caller is kept, the next page started gets 1.
            int requestCode = getSize();
            lastActivity.startActivityForResult(newIntent, requestCode);
            // overridePendingTransition must follow startActivityForResult to replace the default
            // transition for this launch.
            lastActivity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
            if (putActivity) {
                this.pushActivity(lastActivity);
            } else {
                // With putActivity false the caller is finished instead of pushed, so back
                // navigation cannot return to it.
                lastActivity.finish();
            }
        }
    }

    /**
     * 显示下一个界面
     */
    public void StartPageLeft(final Activity lastActivity, Intent newIntent, boolean putActivity) {
        if (lastActivity != null && newIntent != null) {
            int requestCode = getSize();
            lastActivity.startActivityForResult(newIntent, requestCode);
            // Same as StartPage except for the enter animation.
            lastActivity.overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_remain);
            if (putActivity) {
                this.pushActivity(lastActivity);
            } else {
                lastActivity.finish();
            }
        }
    }

    /**
     * 显示下一个界面
     */
    public void StartPage(final Activity lastActivity, Intent newIntent,
                          boolean putActivity, int requestCode) {
        if (lastActivity != null && newIntent != null) {
            // The caller's requestCode replaces the stack depth, so the result can be matched in
            // onActivityResult.
            lastActivity.startActivityForResult(newIntent, requestCode);
            lastActivity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
            if (putActivity) {
                this.pushActivity(lastActivity);
            } else {
                lastActivity.finish();
            }
        }
    }

    /**
     * 返回上一个界面
     */
    public Activity goBackPage() {
        // Pops and returns the top entry without finishing it, or null when the stack is absent or
        // empty; the caller decides what to do with the returned activity.
        Activity activity = null;
        int size = getSize();
        boolean isEmpty = true;
        if (activityStack != null) {
            isEmpty = activityStack.isEmpty();
        }
        if (size > 0 && !isEmpty) {
            activity = popActivityNoFinish();
        }
        return activity;
    }

    /**
     * 判断任务是否处于栈顶
     */
    public boolean isTop(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one task, the foreground one. The method returns
        // false only when that task holds more than one activity, and true otherwise, including
        // when the list is null or empty.
        List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1);
        if (null != appTask) {
            if (appTask.size() > 0) {
                int sum = appTask.get(0).numActivities;
                if (sum > 1) {
                    return false;
                }
            }
        }
        return true;
    }

}
