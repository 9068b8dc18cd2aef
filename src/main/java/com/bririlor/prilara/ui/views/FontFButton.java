/*
 * Subclass of FButton that, in its three-argument constructor, reads the fontTypeface attribute,
 * loads that font through FontManager and sets it while keeping the current style.
 */
package com.bririlor.prilara.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bririlor.prilara.R;
import com.bririlor.prilara.utils.FontManager;

import timber.log.Timber;

/**
 * Applies a custom font to the text of the button if added in XML View as a custom View
 */
public class FontFButton extends FButton {

    /**
     * The one- and two-argument constructors do not read the font attribute; only the
     * three-argument constructor applies it.
     */
    public FontFButton(Context context) {
        super(context);
    }

    public FontFButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontFButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Initialize font engine
        FontManager.init(context.getAssets());
        // The editor preview stops here, after FontManager has been given the assets.
        if (isInEditMode()) {
            return;
        }
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        if (arr != null) {
            String asset = arr.getString(R.styleable.FontTextView_fontTypeface);
            arr.recycle();
            if (!TextUtils.isEmpty(asset)) {
                Typeface typeface = FontManager.getInstance().getFont(asset);
                // Falls back to NORMAL when no typeface is set yet, so bold or italic is kept only
                // when already present.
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
