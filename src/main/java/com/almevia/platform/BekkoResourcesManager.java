/*
 * Looks up Android resource ids by name at run time and uses them to find views and read text.
 * Each typed getter passes a fixed type string such as "id", "layout" or "style" to
 * getResourcesIdentifier, which searches the context's own package. The view and text helpers
 * build on those ids to fetch widgets from an activity or a dialog.
 */
package com.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class BekkoResourcesManager {
    public static View getDialogViewTypeId(Context context, Dialog dialog, String name) {
        return dialog.findViewById(getDialogViewId(context, name));
    }

    public static int getDialogViewId(Context context, String name) {
        return getResourcesIdentifier(context, name, "id");
    }

    public static View getViewTypeId(Context context, String name) {
        // The context must be an Activity, or the cast throws ClassCastException; the search
        // covers only that activity's current content view.
        return ((Activity) context).findViewById(getViewId(context, name));
    }

    public static int getViewId(Context context, String name) {
        return getResourcesIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResourcesIdentifier(context, name, "layout");
    }

    public static int getAnimId(Context context, String name) {
        return getResourcesIdentifier(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getResourcesIdentifier(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getResourcesIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourcesIdentifier(context, name, "drawable");
    }

    /**
     * Central lookup for the typed getters. getIdentifier returns 0 when no resource with that
     * name and type exists in the package, so a misspelt name gives 0 rather than an exception.
     */
    public static int getResourcesIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return getResourcesIdentifier(context, name, "color");
    }

    public static int getRawId(Context context, String name) {
        return getResourcesIdentifier(context, name, "raw");
    }

    public static String getString(Context context, String name) {
        return context.getString(getStringId(context,name));
    }

    // 获取输入字符串
    public static String getEditText(Context context, String name) {
        // Throws ClassCastException if the named view is not an EditText, and NullPointerException
        // if no view with that id is found.
        return ((EditText) getViewTypeId(context, name)).getText().toString();
    }
    
    public static String getDialogEditText(Context context, Dialog dialog, String name) {
        return ((EditText) getDialogViewTypeId(context, dialog, name)).getText().toString();
    }

    /**
     * Same lookup as getResourcesIdentifier, but it takes type before name and catches and logs
     * any exception, leaving the result at 0.
     */
    public static int getId(Context context, String type, String name) {
        int id = 0;
        try {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }
}
