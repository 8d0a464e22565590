/*
 * Chooses localised bitmaps for the loading banner and the hint buttons from the device language.
 * Russian ("ru") and Chinese ("zh") have their own drawables, and every other language gets the
 * default one. init must run first, because each getter calls equals on locale and decodes through
 * context, and both are null before then. Every call decodes a new bitmap.
 */
package com.bradevio.games.Puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class LocalImage {
    static String locale;
    static Context context;

    public static void init(Context ctx) {
        context = ctx;
        // getLanguage returns the bare language code, such as "ru", with no country part. The
        // comparisons below match on that alone.
        locale = context.getResources().getConfiguration().locale.getLanguage();
        Log.d("PUZZLE", "Current locale: " + locale);
    }

    static Bitmap getLoadingImage() {
        int res;
        if (locale.equals("ru")) {
            res = R.drawable.loading_image_140_20_ru;
        } else if (locale.equals("zh")) {
            res = R.drawable.loading_image_zh;
        } else {
            res = R.drawable.loading_image_100_20;
        }
        
        return BitmapFactory.decodeResource(context.getResources(), res);
    }

    static Bitmap getShowHintImage() {
        int res;
        if (locale.equals("ru")) {
            res = R.drawable.show_hint_116x24_ru;
        } else if (locale.equals("zh")) {
            res = R.drawable.show_hint_zh;
        } else {
            res = R.drawable.show_hint_116x24;
        }
        
        return BitmapFactory.decodeResource(context.getResources(), res);
    }

    static Bitmap getHideHintImage() {
        int res;
        if (locale.equals("ru")) {
            res = R.drawable.hide_hint_116x24_ru;
        } else if (locale.equals("zh")) {
            res = R.drawable.hide_hint_zh;
        } else {
            res = R.drawable.hide_hint_116x24;
        }

        return BitmapFactory.decodeResource(context.getResources(), res);
    }
}
