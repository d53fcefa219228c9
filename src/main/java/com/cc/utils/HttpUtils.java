package com.cc.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Image helpers for the profile photo: bitmap to Base64 text, and a bitmap from a picked content URI.
 */
public class HttpUtils {

    // Base64 (no line breaks) of a JPEG at the preference upload quality (default 100).
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, TradersMarketPreferences.getUploadPictureQuality(), out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // null when the URI cannot be read.
    public static Bitmap getBitmapFromCameraData(Intent data, Context context) {
        try {
            InputStream in = context.getContentResolver().openInputStream(data.getData());
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
