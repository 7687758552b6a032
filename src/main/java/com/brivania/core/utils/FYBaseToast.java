/*
 * Shows a short message to the user from any thread.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brivania.core.base.FYAPP;

public class FYBaseToast {

    /**
     * A short toast on the application context, posted to the main thread.
     */
    public static void show(final String msg) {
        // Posting to the main looper lets callers on worker threads show a toast, which needs a
        // looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FYAPP.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
