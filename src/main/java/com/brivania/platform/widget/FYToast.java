/*
 * Posts a short toast to the main looper on the application context, so no activity is needed.
 */
package com.brivania.platform.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYStringUtils;

/**
 * Short toast on the application context. Callers include network callbacks and handlers, so it
 * is always shown from the main looper. Empty text shows nothing.
 */
public class FYToast {

    public static void show(final String msg) {
        if (FYStringUtils.isEmpty(msg)) {
            return;
        }
        // Even when called on the main thread, the toast appears on a later loop pass, not inside
        // this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FYAPP.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
