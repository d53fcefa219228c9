/*
 * Shows a short custom toast in one of two fixed colours: redToast and blueToast each pass an RGB
 * value to show, which builds a rounded, padded white-on-colour TextView and sets it as the
 * toast's view.
 */
package com.cc.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts: red for errors and validation, blue for success and server information.
 */
public class ToastHelper {

    public static void redToast(Context context, String text) {
        show(context, text, Color.rgb(198, 40, 40));
    }

    public static void blueToast(Context context, String text) {
        show(context, text, Color.rgb(21, 101, 192));
    }

    private static void show(Context context, String text, int colour) {
        // Corner radius and padding are given in dp and scaled by the display density; at density
        // 2.0 the radius is 16px and the padding 24px across and 12px top and bottom.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(colour);
        background.setCornerRadius(8 * density);
        TextView view = new TextView(context);
        view.setText(text == null ? "" : text);
        view.setTextColor(Color.WHITE);
        view.setBackground(background);
        int padding = (int) (12 * density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
