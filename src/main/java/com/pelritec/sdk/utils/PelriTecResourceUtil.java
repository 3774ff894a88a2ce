/*
 * Looks resources up at run time by type and name in the host app's package, so the SDK's layouts
 * and strings need no compiled R class. Each getter returns the resource id, or 0 when nothing by
 * that name and type exists.
 */
package com.pelritec.sdk.utils;

import android.content.Context;

/**
 * Finds the app's resources by name, so the SDK works inside any game package.
 */
public class PelriTecResourceUtil {
    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
