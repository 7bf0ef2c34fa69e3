package app.ui;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * activity管理
 **/
public class ActivityStack {
    private List<Activity> activities = new LinkedList<Activity>();

    /**
     * The holder class creates the instance lazily on the first getInstance call, using
     * thread-safe class initialization.
     */
    private static class SingletonHolder {
        private static ActivityStack INSTANCE = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ActivityStack() {
    }

    /**
     * Finishing or destroyed activities are not recorded, and those destroyed since an earlier add
     * are dropped. Duplicates are not checked.
     */
    public void addActivity(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().isDestroyed()) {
                it.remove();
            }
        }
        activities.add(activity);
    }
}
