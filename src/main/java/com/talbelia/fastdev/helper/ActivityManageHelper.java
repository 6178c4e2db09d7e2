package com.talbelia.fastdev.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Stack of the app's open activities, newest last. Activities are held weakly, so one that was
 * collected without being removed simply drops out.
 */
public class ActivityManageHelper {
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private static class Holder {
        private static final ActivityManageHelper INSTANCE = new ActivityManageHelper();
    }

    public static ActivityManageHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Adding an activity already on the stack moves it to the top.
     */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    /**
     * The most recently added activity still on the stack, or null when there is none.
     */
    public synchronized Activity currentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null) {
                return activity;
            }
            activities.remove(i);
        }
        return null;
    }

    /**
     * True when an activity of exactly this class is on the stack.
     */
    public synchronized boolean haveActivity(Class<?> activityClass) {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && activity.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the activity off the stack and finishes it.
     */
    public void finshActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (this) {
            remove(activity);
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every activity on the stack whose class is one of the given classes.
     */
    public void finshActivities(Class<?>... activityClasses) {
        List<Class<?>> classes = Arrays.asList(activityClasses);
        List<Activity> toFinish = new ArrayList<>();
        synchronized (this) {
            Iterator<WeakReference<Activity>> iterator = activities.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next().get();
                if (activity == null) {
                    iterator.remove();
                } else if (classes.contains(activity.getClass())) {
                    iterator.remove();
                    toFinish.add(activity);
                }
            }
        }
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void remove(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity item = iterator.next().get();
            if (item == null || item == activity) {
                iterator.remove();
            }
        }
    }
}
