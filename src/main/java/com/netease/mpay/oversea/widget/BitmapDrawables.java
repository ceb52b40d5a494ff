/*
 * Small view helpers: wraps a bitmap as a drawable using the context's resources for density,
 * defines the title bar's return-click callback, and turns a null title into empty text.
 */
package com.netease.mpay.oversea.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BitmapDrawables {
    public static Drawable fromBitmap(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * A title bar's return button action.
     */
    public abstract static class TitleBarClickListener {
        protected abstract void onClick(View view);
    }

    public static CharSequence createTitle(String title) {
        return title == null ? "" : title;
    }
}
