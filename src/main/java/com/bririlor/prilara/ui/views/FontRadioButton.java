/*
 * RadioButton that applies the font named by the fontTypeface XML attribute. It loads the font
 * through FontManager and preserves the button's current style.
 */
package com.bririlor.prilara.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.bririlor.prilara.R;
import com.bririlor.prilara.utils.FontManager;

import timber.log.Timber;

/**
 * Applies a custom font to the text of the Radio Button if added in XML View as a custom View
 */
public class FontRadioButton extends RadioButton {

    /**
     * Code-only construction carries no attributes, so the font is left unchanged.
     */
    public FontRadioButton(Context context) {
        super(context);
    }

    public FontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFonts(context, attrs);
    }

    public FontRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFonts(context, attrs);
    }

    private void initFonts(Context context, AttributeSet attrs) {
        // Initialize font engine
        FontManager.init(context.getAssets());
        // The layout editor preview returns before attributes are read.
        if (isInEditMode()) {
            return;
        }
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        if (arr != null) {
            // The string is read before recycle, since a recycled TypedArray must not be used
            // again.
            String asset = arr.getString(R.styleable.FontTextView_fontTypeface);
            arr.recycle();
            if (!TextUtils.isEmpty(asset)) {
                Typeface typeface = FontManager.getInstance().getFont(asset);
                // Uses the existing style, or NORMAL when no typeface is set, so bold or italic
                // survives the font change.
                int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
                if (typeface != null) {
                    setTypeface(typeface, style);
                } else {
                    Timber.w("Could not create a font from asset: %s", asset);
                }
            }
        }
    }
}
