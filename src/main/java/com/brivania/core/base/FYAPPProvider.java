/*
 * Runs once per process; the callbacks stay registered for the life of the Application, so the top
 * Activity is tracked without any call from the game. onCreate returns true to report a successful
 * load. The query, insert, update, delete and getType bodies exist only because ContentProvider
 * declares them abstract.
 */
package com.brivania.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Declared in the manifest, so the system creates it before Application.onCreate. It gives FYAPP
 * the Application and tracks the Activity on top: a created or resumed Activity becomes the top
 * one, and a destroyed top Activity is cleared. It serves no data.
 */
public class FYAPPProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // The application context is cast to Application, which FYAPP needs for reading assets and
        // registering lifecycle callbacks.
        Application application = (Application) getContext().getApplicationContext();
        // Stored before the callbacks are registered, so code run during the first Activity's
        // creation already finds the Application.
        FYAPP.getInstance().setApplication(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The Activity being created is about to be on top; the SDK may show dialogs
                // from its onCreate.
                FYAPP.getInstance().setTopActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A resumed Activity takes over even if it was created earlier: after B finishes
                // and A resumes, A is the top again.
                FYAPP.getInstance().setTopActivity(activity);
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
                // Only the current top is cleared, so destroying a background Activity changes
                // nothing; once cleared, the field stays null until another Activity is created or
                // resumed.
                if (FYAPP.getInstance().getTopActivity() == activity) {
                    FYAPP.getInstance().setTopActivity(null);
                }
            }
        });
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
