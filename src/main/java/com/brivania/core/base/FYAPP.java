/*
 * Process-wide holder that only FYAPPProvider fills, through the package-private setters.
 * getApplication is null until that provider has been created. getTopActivity is null before the
 * first Activity is created and after the top one is destroyed.
 */
package com.brivania.core.base;

import android.app.Activity;
import android.app.Application;

/**
 * Holds the host Application and the Activity on top. FYAPPProvider hands it the Application when
 * the process starts and keeps the top Activity up to date, so callers never init it themselves.
 */
public class FYAPP {

    private static FYAPP instance;

    private Application application;
    private Activity topActivity;

    public static synchronized FYAPP getInstance() {
        if (instance == null) {
            instance = new FYAPP();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    void setApplication(Application application) {
        this.application = application;
    }

    void setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
    }
}
