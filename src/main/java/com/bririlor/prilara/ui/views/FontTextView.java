package com.bririlor.prilara.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.crashlytics.android.Crashlytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.utils.FontManager;

import timber.log.Timber;

/**
 * This subclass can display text with a custom typeface specified by
 * the font name attribute in XML, optionally drawn with an outline.
 */
public class FontTextView extends AppCompatTextView {

    /**
     * This is read from the fontOutline XML attribute and only affects onDraw.
     */
    boolean showOutLine = false;

    /**
     * Every constructor chains here, so the fonts and the outline flag are read for code-built
     * views too.
     */
    public FontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initFonts(context, attrs);
    }

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initFonts(Context context, AttributeSet attrs) {
        // Initialize font engine
        FontManager.init(context.getAssets());

        if (isInEditMode()) {
            return;
        }
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        if (arr != null) {
            showOutLine = arr.getBoolean(R.styleable.FontTextView_fontOutline, false);
            String asset = arr.getString(R.styleable.FontTextView_fontTypeface);
            arr.recycle();
            // An absent or empty font name keeps the default typeface, but the outline flag is
            // already set.
            if (asset == null || TextUtils.isEmpty(asset)) {
                return;
            }
            Typeface typeface = FontManager.getInstance().getFont(asset);
            // The existing bold or italic style is kept when the family changes.
            int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
            if (typeface != null) {
                setTypeface(typeface, style);
            } else {
                Timber.w("Could not create a font from asset: %s", asset);
            }
        }
    }

    /*
     * onDraw overriden for crashlytics index exception
     */
    @Override
    public void onDraw(Canvas canvas) {
        // An IndexOutOfBoundsException while drawing is reported to Crashlytics and swallowed, so
        // that frame is left undrawn or only partly drawn.
        try {
            if (showOutLine) {
                // The outline takes two passes. A black 10px stroke is drawn first, then the
                // normal fill is drawn on top of it, so the stroke shows only outside the glyphs.
                int color = getTextColors().getDefaultColor();
                setTextColor(Color.BLACK);
                getPaint().setStrokeWidth(10);//Increase stroke width
                getPaint().setStyle(Paint.Style.STROKE); //Set style to STROKE
                super.onDraw(canvas);// Draw stokes
                // The colour and paint must be restored before the second pass, or the fill would
                // be drawn black and as strokes.
                setTextColor(color); //Restore previous text color
                getPaint().setStrokeWidth(0);//Restore stroke width
                getPaint().setStyle(Paint.Style.FILL);//Restore text fill
            }
            super.onDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            Crashlytics.logException(e);
        }
    }
}
