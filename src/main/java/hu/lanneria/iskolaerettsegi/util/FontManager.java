/*
 * Loads two typefaces from the app's assets once and applies them to views, either passed in
 * directly or looked up by id in an Activity or a parent View. init must run first, with any
 * Context that reaches the assets. Until then both fonts are null, and the setters pass null to
 * setTypeface. Every helper goes through setViewFont, so they all handle missing and non-text
 * views the same way.
 */
package hu.lanneria.iskolaerettsegi.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FontManager {
    private static Typeface Normal;
    private static Typeface Roboto;

    public static void init(Context context) {
        // Both fields are static, so calling init again replaces the shared typefaces for every
        // later call.
        Normal = Typeface.createFromAsset(context.getAssets(), "BigBottomNormal.ttf");
        Roboto = Typeface.createFromAsset(context.getAssets(), "RobotoBlack.ttf");
    }

    public static Typeface getNormal() {
        return Normal;
    }

    public static void setNormal(View... views) {
        for (View view : views)
            setViewFont(view, Normal);
    }

    public static void setRoboto(View... views) {
        for (View view : views)
            setViewFont(view, Roboto);
    }

    public static void setNormalByFind(Activity parent, Integer... ids) {
        for (Integer id : ids) {
            // An id absent from the layout gives null here, and setViewFont then skips it without
            // error.
            View view = parent.findViewById(id);
            setViewFont(view, Normal);
        }
    }

    public static void setRobotoByFind(Activity parent, Integer... ids) {
        for (Integer id : ids) {
            View view = parent.findViewById(id);
            setViewFont(view, Roboto);
        }
    }

    public static void setNormalByFind(View parent, Integer... ids) {
        for (Integer id : ids) {
            View view = parent.findViewById(id);
            setViewFont(view, Normal);
        }
    }

    /**
     * Only TextView instances and their subclasses get the font; a null view or any other View
     * type is left unchanged.
     */
    public static void setViewFont(View view, Typeface font) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
        } else if (view instanceof Button) {
            ((Button) view).setTypeface(font);
        } else if (view instanceof EditText) {
            ((EditText) view).setTypeface(font);
        }
    }
}
