// Stand-in for the Hyphenate (环信) EaseUI kit, which is not served here: starts the chat client, tracks whether
// an activity of the app is in front and hands out the notifier.
package com.hyphenate.easeui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {

    private static EaseUI instance = new EaseUI();

    private EaseNotifier notifier;
    private int resumedActivities;

    public static EaseUI getInstance() {
        return instance;
    }

    public void init(Context context) {
        EMClient.getInstance().init(context);
        Context appContext = context.getApplicationContext();
        notifier = new EaseNotifier(appContext);
        resumedActivities = 0;
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivities++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedActivities--;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * True while an activity of the app is resumed.
     */
    public boolean hasForegroundActivies() {
        return resumedActivities > 0;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }
}
