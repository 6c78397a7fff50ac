package com.oppo.oppomediacontrol;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's ActivityThread can't launch embedded activities, so HomeActivity's tab pages
 * would stay empty. This shadow hosts them as the phone does: each child activity is created,
 * started and resumed once per id, and its window is handed back without being shown on its own
 * (robolectric.properties names it).
 */
@Implements(LocalActivityManager.class)
public class HostedLocalActivityManager {
    private final Map<String, Activity> activities = new HashMap<>();

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        Activity activity = activities.get(id);
        if (activity == null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
            activities.put(id, activity);
        }
        return activity.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return activities.get(id);
    }
}
