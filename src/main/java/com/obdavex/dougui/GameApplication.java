/*
 * Hands the app's start to the FYCombine singleton, calling the attach hook with the base context
 * and then the create hook, both after super.onCreate.
 */
package com.obdavex.dougui;

import android.app.Application;

import com.brivania.combine.FYCombine;

/**
 * The game's Application: hands its start to the SDK.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Both hooks are called here, not from attachBaseContext: the SDK gets the Application from
        // FYAPPProvider, which the system creates between attachBaseContext and onCreate, and
        // FYCombine's first call reads the game config through it.
        FYCombine.getInstance().doApplicationAttachBaseContext(getBaseContext());
        FYCombine.getInstance().doApplicationOnCreate();
    }
}
