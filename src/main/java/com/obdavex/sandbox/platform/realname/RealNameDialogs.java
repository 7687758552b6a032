/*
 * Static helpers that open the login dialog or the real-name activity after a short delay through
 * DelayedTask. The two real-name helpers first report the same show_realname trace, then start
 * FYSPRealNameActivity from the application context with isTwoRealName "0". They differ only in
 * isForce and the trace extra. LocalLoginStore picks between them with RealNameState.canSkip.
 */
package com.obdavex.sandbox.platform.realname;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.activity.FYSPRealNameActivity;
import com.obdavex.sandbox.platform.task.DelayedTask;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;

public final class RealNameDialogs {
    public static void showLoginDialog() {
        // The dialog is shown 200 ms later from the task callback, not during this call.
        DelayedTask delayedTask = new DelayedTask();
        delayedTask.callback = new DelayedTask.Callback() {
            @Override
            public final void run() {
                try {
                    FragmentManager fragmentManager = FYAPP.getInstance().getTopActivity().getFragmentManager();
                    // Flushing queued fragment transactions lets findFragmentByTag see a dialog
                    // whose earlier show has not been committed yet. Without it, two quick calls
                    // could each find nothing and add two login dialogs.
                    fragmentManager.executePendingTransactions();
                    // The tag check keeps at most one FYSPLoginDialog attached to the top
                    // activity.
                    if (fragmentManager.findFragmentByTag("FYSPLoginDialog") == null) {
                        new FYSPLoginDialog().show(fragmentManager, "FYSPLoginDialog");
                    }
                } catch (Exception unused) {
                }
            }
        };
        delayedTask.delayMillis = 200;
        delayedTask.start();
    }

    public static void showRealNameForced() {
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("13008");
        traceInfo.setProject("sandbox");
        traceInfo.setProjectVersion(FYSandboxPlatform.FYSandboxPlatformVersion);
        traceInfo.setDesc("show_realname");
        // The trace extra runs opposite to isForce: the forced page reports "0" while sending
        // isForce "1", and the optional page reports "1" with isForce "0".
        traceInfo.setExtra("0");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
        DelayedTask delayedTask = new DelayedTask();
        delayedTask.callback = new DelayedTask.Callback() {
            @Override
            public final void run() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("isForce", "1");
                bundle.putString("isTwoRealName", "0");
                intent.putExtras(bundle);
                // A new-task flag is needed because the Application context, not an Activity,
                // starts the page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(FYAPP.getInstance().getApplication(), FYSPRealNameActivity.class);
                FYAPP.getInstance().getApplication().startActivity(intent);
            }
        };
        // Both real-name helpers wait 300 ms, 100 ms longer than the login dialog helper.
        delayedTask.delayMillis = 300;
        delayedTask.start();
    }

    public static void showRealNameOptional() {
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("13008");
        traceInfo.setProject("sandbox");
        traceInfo.setProjectVersion(FYSandboxPlatform.FYSandboxPlatformVersion);
        traceInfo.setDesc("show_realname");
        traceInfo.setExtra("1");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
        DelayedTask delayedTask = new DelayedTask();
        delayedTask.callback = new DelayedTask.Callback() {
            @Override
            public final void run() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // isForce "0" is the only extra that differs from showRealNameForced.
                // LocalLoginStore's second-verification path instead sends isTwoRealName "1".
                bundle.putString("isForce", "0");
                bundle.putString("isTwoRealName", "0");
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(FYAPP.getInstance().getApplication(), FYSPRealNameActivity.class);
                FYAPP.getInstance().getApplication().startActivity(intent);
            }
        };
        delayedTask.delayMillis = 300;
        delayedTask.start();
    }
}
