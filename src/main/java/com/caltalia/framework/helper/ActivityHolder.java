package com.caltalia.framework.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Keeps the live activities of the process and the one in front, fed by the activity lifecycle
 * callbacks registered in init.
 */
public class ActivityHolder implements Application.ActivityLifecycleCallbacks {
    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static ActivityHolder sInstance;

    /**
     * Activities from creation until destruction, oldest first. Only touched on the main thread.
     */
    private final ArrayList<Activity> mActivities = new ArrayList<Activity>();
    private Activity mCurrentActivity;
    /**
     * Guards init so the callbacks are registered once; a second registration would deliver every
     * event twice.
     */
    private boolean mRegistered;

    private ActivityHolder() {
    }

    /**
     * Synchronized so that two threads making the first call still share one instance.
     */
    public static synchronized ActivityHolder getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityHolder();
        }
        return sInstance;
    }

    /**
     * Registers the lifecycle callbacks once; activities created before this call are not known
     * until one of them is resumed again.
     */
    public synchronized void init(Application application) {
        if (!mRegistered) {
            application.registerActivityLifecycleCallbacks(this);
            mRegistered = true;
        }
    }

    /**
     * The activity last created or resumed that is not destroyed yet, or null.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Finishes every live activity, the host's included; used right before the process exits.
     */
    public void finishAllOnExit() {
        // A copy is walked because finishing can call back into onActivityDestroyed.
        ArrayList<Activity> activities = new ArrayList<Activity>(mActivities);
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so finish is not called on them
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Both created and resumed add activities, so the check keeps each one listed once. The
        // single remove in onActivityDestroyed then clears it completely.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
        // This holds a strong reference to the activity until it is destroyed.
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // An activity created before init is learnt here.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
        // The fallback is the newest by creation, which may not be the one in front. The next
        // resume corrects it.
        if (mCurrentActivity == activity) {
            // Falls back to the newest activity still alive.
            mCurrentActivity = mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
        }
    }
}
