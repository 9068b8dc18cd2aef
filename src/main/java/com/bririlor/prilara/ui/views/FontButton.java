/*
 * Button that applies a custom font from XML. When inflated with attributes, it reads the asset
 * name in the fontTypeface attribute of the FontTextView styleable, looks that font up through the
 * shared FontManager and sets it, keeping any style the button already has.
 */
package com.bririlor.prilara.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.bririlor.prilara.R;
import com.bririlor.prilara.utils.FontManager;

import timber.log.Timber;

/**
 * Applies a custom font to the text of the button if added in XML View as a custom View
 */
public class FontButton extends Button {

    /**
     * Code-only construction has no attributes, so no custom font is applied.
     */
    public FontButton(Context context) {
        super(context);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFonts(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFonts(context, attrs);
    }

    private void initFonts(Context context, AttributeSet attrs) {
        // Initialize font engine
        FontManager.init(context.getAssets());
        // In the layout editor preview the font is not applied, though FontManager has already
        // been given the assets.
        if (isInEditMode()) {
            return;
        }
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        if (arr != null) {
            String asset = arr.getString(R.styleable.FontTextView_fontTypeface);
            arr.recycle();
            if (!TextUtils.isEmpty(asset)) {
                Typeface typeface = FontManager.getInstance().getFont(asset);
                // Keeps bold or italic set by the existing typeface; with no typeface yet it falls
                // back to NORMAL.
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
