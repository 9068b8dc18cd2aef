package com.bririlor.prilara.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A flat Button: it keeps the background given in XML but drops the raised shadow and the
 * press elevation of the theme's button style.
 */
public class FButton extends Button {

    public FButton(Context context) {
        super(context);
        init();
    }

    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setStateListAnimator(null);
    }
}
