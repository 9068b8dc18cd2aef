/*
 * Text view that draws each token of the form [img src=name/] as the drawable resource of that
 * name, sized from the line height. Every setText goes through getTextWithImages, which copies the
 * text into a Spannable and has addImages lay an ImageSpan over each matched token. The token
 * characters stay in the text but are drawn as the image.
 */
package com.bririlor.prilara.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.bririlor.prilara.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FontImageTextView extends FontTextView {

    /**
     * Literal [img src= and /] around a lazy group of letters, digits and underscores; for [img
     * src=ic_star/] group 1 is ic_star.
     */
    public static final String PATTERN = "\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E";
    private static final String DRAWABLE = "drawable";
    /**
     * Stays 0 unless a positive imageScale is given in XML; 0 makes makeImageSpan fall back to 1.2
     * times the line height.
     */
    float imageScale;

    public FontImageTextView(Context context) {
        this(context, null);
    }

    public FontImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontImageTextView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FontImageTextView);
        if (arr != null) {
            float scale = arr.getFloat(R.styleable.FontImageTextView_imageScale, 0);
            if (scale > 0) {
                imageScale = arr.getFloat(R.styleable.FontImageTextView_imageScale, 0);
            }
        }
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        // The text is stored as SPANNABLE whatever buffer type the caller asks for, so the image
        // spans stay on it. Line height and text color are taken as they are at the time of the
        // call.
        super.setText(getTextWithImages(getContext(), text, getLineHeight(), getCurrentTextColor())
                , BufferType.SPANNABLE);
    }

    private Spannable getTextWithImages(Context context, CharSequence text, int lineHeight, int color) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        addImages(context, spannable, lineHeight, color);
        return spannable;
    }

    private boolean addImages(Context context, Spannable spannable, int lineHeight, int color) {
        Pattern refImg = Pattern.compile(PATTERN);
        boolean hasChanges = false;
        Matcher matcher = refImg.matcher(spannable);
        while (matcher.find()) {
            boolean set = true;
            // An ImageSpan reaching outside the matched token blocks the new span; spans lying
            // wholly inside are removed so each token ends up with one image.
            for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                if (spannable.getSpanStart(span) < matcher.start()
                        || spannable.getSpanEnd(span) > matcher.end()) {
                    set = false;
                    break;
                } else
                    spannable.removeSpan(span);
            String resName = spannable.subSequence(matcher.start(1), matcher.end(1)).toString().trim();
            // The name is looked up as a "drawable" resource in this app's own package. A name with
            // no such drawable (id 0) leaves the token as text.
            int id = context.getResources().getIdentifier(resName, DRAWABLE, context.getPackageName());
            if (set && id != 0) {
                hasChanges = true;
                spannable.setSpan(makeImageSpan(context, id, lineHeight, color),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // True when at least one image span was set.
        return hasChanges;
    }

    private ImageSpan makeImageSpan(Context context, int id, int lineHeight, int color) {
        Drawable d = context.getResources().getDrawable(id);
        // Mutated so changes to this drawable's state are not shared with other drawables loaded
        // from the same resource.
        d.mutate();
        if (imageScale > 0) {
            // Square bounds: with line height 40 and imageScale 0.5 the image is 20 by 20; with no
            // scale it is 48 by 48.
            d.setBounds(0, 0, (int) (lineHeight * imageScale), (int) (lineHeight * imageScale));
        } else {
            d.setBounds(0, 0, (int) (lineHeight * 1.2f), (int) (lineHeight * 1.2f));
        }
        return new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
    }
}
