/*
 * EditText that takes its typeface from the fontTypeface XML attribute. It resolves the asset name
 * through FontManager and keeps the style already set on the field.
 */
package com.bririlor.prilara.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bririlor.prilara.R;
import com.bririlor.prilara.utils.FontManager;

import timber.log.Timber;

/**
 * Applies a custom font to the text of the EditText if added in XML View as a custom View
 */
public class FontEditText extends EditText {

    /**
     * Without attributes there is no asset name, so the default font stays.
     */
    public FontEditText(Context context) {
        super(context);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Public, so it can be called again after construction; each call passes the assets to
     * FontManager.init again and re-reads attrs.
     */
    public void init(Context context, AttributeSet attrs) {
        // Initialize font engine
        FontManager.init(context.getAssets());

        if (isInEditMode()) {
            return;
        }
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        if (arr != null) {
            String asset = arr.getString(R.styleable.FontTextView_fontTypeface);
            arr.recycle();
            // A missing or empty attribute skips the lookup silently; only a name FontManager
            // cannot turn into a font is logged.
            if (!TextUtils.isEmpty(asset)) {
                Typeface typeface = FontManager.getInstance().getFont(asset);
                // The current style is carried into setTypeface so bold or italic from XML is not
                // lost.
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
