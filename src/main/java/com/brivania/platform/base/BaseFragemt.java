/*
 * Gives platform fragment pages a fixed setup order, matching BaseActivity, and a helper that puts
 * the host window back into full-screen immersive mode.
 */
package com.brivania.platform.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the platform's pages: inflates getLayoutId, then calls managerPage, initView and
 * initData in that order. Pages are android.app fragments, swapped with
 * Activity.getFragmentManager().
 */
public abstract class BaseFragemt extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The hooks run before the view is returned and attached to its container, so initView
        // works on a view that is not yet attached.
        managerPage(savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    public abstract int getLayoutId();

    public void managerPage(Bundle savedInstanceState) {
    }

    public void initView(View view) {
    }

    public void initData() {
    }

    /**
     * Hides the status and navigation bars again, e.g. after a dialog brought them back.
     */
    public void hide() {
        Activity activity = getActivity();
        // A fragment without an activity has no window to change, so the call does nothing.
        if (activity == null) {
            return;
        }
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again, and
        // LAYOUT_STABLE keeps the content from shifting as they come and go.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
