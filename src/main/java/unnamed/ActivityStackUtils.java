/*
 * Reads the SDK's activity stack and adds the host app's stack to give a total count.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import cn.lorlavel.wzlibrary.ui.BaseCompatActivity;

import java.util.List;

/** The SDK's screens as BaseCompatActivity.ActivityStack keeps them; the task's size counts the host's screens too. */
public class ActivityStackUtils {
    public static String getTopActivityName(Context context) {
        List<Activity> activities = BaseCompatActivity.ActivityStack.activities;
        // Null when no SDK screen is open; otherwise the class name of the last activity in the
        // list.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).getClass().getName();
    }

    public static int getStackSize(Context context) {
        // For example, two SDK screens and three host screens give 5.
        return BaseCompatActivity.ActivityStack.activities.size()
                + com.example.rczyclientapp.base.BaseCompatActivity.ActivityStack.activities.size();
    }
}
