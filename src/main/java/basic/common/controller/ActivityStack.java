/*
 * Keeps one process-wide list of activities in push order. Callers push an activity when it starts
 * and pop it when it ends. getTopActivity reports the last one pushed. finishAll only calls finish
 * on each tracked activity; an entry leaves the list only when pop is called for it.
 */
package basic.common.controller;

import android.app.Activity;

import basic.common.log.Logger;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack
{
    private List<Activity> activities = new LinkedList<Activity>();

    private static class InstanceHolder
    {
        /**
         * Holder idiom: the instance is created when the JVM first initializes this nested class,
         * on the first getInstance call.
         */
        private static ActivityStack INSTANCE = new ActivityStack();
    }

    private ActivityStack()
    {
    }

    public static ActivityStack getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    public void push(Activity activity)
    {
        activities.add(activity);
        Logger.d("ActivityStack", activity.getClass().getName() + " ---START---");
    }

    public void pop(Activity activity)
    {
        // Removes the first matching entry; popping an activity that was never pushed only logs.
        activities.remove(activity);
        Logger.d("ActivityStack", activity.getClass().getName() + " ---END---");
    }

    public void finishAll()
    {
        // Any exception thrown while iterating or finishing is printed and ends the loop early.
        try
        {
            for (Activity activity : activities)
            {
                if (activity != null)
                {
                    activity.finish();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public Activity getTopActivity()
    {
        if (activities == null || activities.isEmpty())
        {
            return null;
        }
        try
        {
            return activities.get(activities.size() - 1);// 栈顶
        }
        catch (Exception e)
        {
        }
        return null;
    }
}
