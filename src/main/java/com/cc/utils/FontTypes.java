package com.cc.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies the app's text typeface (the system sans-serif) to the given views.
 */
public class FontTypes {

    Context context;

    public FontTypes(Context context) {
        this.context = context;
    }

    public void setTypeface(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(Typeface.SANS_SERIF);
        }
    }
}
