/*
 * Fixes the creation order for platform screens, so subclasses only supply a layout id and fill in
 * the hooks they need.
 */
package com.brivania.platform.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the platform's activities: sets the page's layout, then calls managerPage, initView and
 * initData in that order, all within onCreate. Subclasses add their fragments into "content"
 * after super.onCreate, so the content view is set by then.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so layout params on the XML root are not applied; the same
        // view is then passed to initView for finding children.
        View rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        // All three hooks finish before onCreate returns, so anything a subclass does after
        // super.onCreate runs after initData.
        managerPage(savedInstanceState);
        initView(rootView);
        initData();
    }

    public abstract int getLayoutId();

    public void managerPage(Bundle savedInstanceState) {
    }

    public void initView(View rootView) {
    }

    public void initData() {
    }
}
