/*
 * Resolves resource names of a given type to ids, and ids to drawables and strings, through the
 * application's Resources.
 */
package com.brivania.core.utils;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.brivania.core.base.FYAPP;

/**
 * Looks resources up by name in the host app's package, so the SDK needs no R class of its own.
 * An unknown name gives id 0.
 */
public class FYResUtils {

    /**
     * Each call looks the resource up by name, which is slower than a compiled id, so callers may
     * keep the result.
     */
    private static int getIdentifier(String name, String type) {
        Application app = FYAPP.getInstance().getApplication();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getAnimRes(String name) {
        return getIdentifier(name, "anim");
    }

    public static Drawable getDrawableRes(int id) {
        // An id of 0, from an unknown name, makes this method and getStringRes throw
        // Resources.NotFoundException.
        return FYAPP.getInstance().getApplication().getResources().getDrawable(id);
    }

    public static String getStringRes(int id) {
        return FYAPP.getInstance().getApplication().getResources().getString(id);
    }

    public static String getStringRes(String name) {
        // Goes from name to id to string, so a missing name fails in the getString call.
        return getStringRes(getStringId(name));
    }
}
