package com.obtafen.frame.helper

import android.app.Activity
import java.util.Stack

/**
 * Stack of the app's open activities, kept by the base activities: added in onCreate, removed in
 * onDestroy. Used to finish groups of screens at once.
 */
class ActivityManageHelper private constructor() {

    private val activityStack = Stack<Activity>()

    companion object {
        private val helper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityManageHelper() }

        @JvmStatic
        fun getInstance(): ActivityManageHelper = helper
    }

    fun addActivity(activity: Activity) {
        activityStack.remove(activity)
        activityStack.add(activity)
    }

    /**
     * Removes activity from the stack and finishes it if it is not finishing already.
     */
    fun finshActivity(activity: Activity?) {
        if (activity == null) return
        activityStack.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * Finishes every open activity of the given classes.
     */
    fun finishActivities(vararg classes: Class<*>) {
        activityStack.filter { it.javaClass in classes }.forEach { finshActivity(it) }
    }

    /**
     * Finishes every open activity whose class is not cls.
     */
    fun finishAllExceptActivity(cls: Class<out Activity>) {
        finishAllExceptActivityAny(cls)
    }

    /**
     * As finishAllExceptActivity, for a class held as Class<*>.
     */
    fun finishAllExceptActivityAny(cls: Class<*>) {
        activityStack.filter { it.javaClass != cls }.forEach { finshActivity(it) }
    }
}
