/*
 * A horizontal LinearLayout built in code: a padded return-button TextView, then a title TextView,
 * centred vertically.
 */
package com.netease.mpay.oversea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page's title bar: the return button (back or close) and the title.
 */
public class TitleBarView extends LinearLayout {
    public enum ReturnStyle {
        BACK, CLOSE
    }

    private final TextView returnButton;
    private final TextView title;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        returnButton = new TextView(context);
        // Padding is in pixels, not dp, and widens the button's touch area.
        returnButton.setPadding(24, 12, 24, 12);
        addView(returnButton);
        title = new TextView(context);
        addView(title);
        // Starts as BACK so the button has a glyph before any caller sets a style.
        setReturnStyle(ReturnStyle.BACK);
    }

    public void setReturnStyle(ReturnStyle style) {
        // Only the glyph changes; what a click does is set separately by setClickListener.
        returnButton.setText(style == ReturnStyle.CLOSE ? "\u2715" : "\u2039");
    }

    /**
     * The return button calls listener; the title becomes text.
     */
    public void setClickListener(final BitmapDrawables.TitleBarClickListener listener, String text) {
        returnButton.setOnClickListener(listener::onClick);
        title.setText(text);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }
}
