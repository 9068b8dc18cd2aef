// Stand-in for androidx.percentlayout (androidx.percentlayout:percentlayout, not served here):
// androidx.percentlayout.widget.PercentRelativeLayout, a RelativeLayout whose children may give
// their size and margins as a fraction of the layout's size.
// The percentages are read from the children's layout attributes app:layout_widthPercent,
// layout_heightPercent, layout_marginPercent, layout_marginLeftPercent, layout_marginTopPercent,
// layout_marginRightPercent, layout_marginBottomPercent, layout_marginStartPercent and
// layout_marginEndPercent (values like "50%"), when the app declares those attributes (they are
// looked up by name in the app's resources); without them it is a plain RelativeLayout.
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        boolean applied = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                applied |= ((LayoutParams) child.getLayoutParams()).applyPercentages(width, height);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (applied) {
            // Give the children their own values back, so the next measure pass starts from them.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getLayoutParams() instanceof LayoutParams) {
                    ((LayoutParams) child.getLayoutParams()).restoreOriginalValues();
                }
            }
        }
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        private static final float UNSET = -1f;

        public float widthPercent = UNSET;
        public float heightPercent = UNSET;
        public float leftMarginPercent = UNSET;
        public float topMarginPercent = UNSET;
        public float rightMarginPercent = UNSET;
        public float bottomMarginPercent = UNSET;
        public float startMarginPercent = UNSET;
        public float endMarginPercent = UNSET;

        private boolean saved;
        private int savedWidth;
        private int savedHeight;
        private int savedLeftMargin;
        private int savedTopMargin;
        private int savedRightMargin;
        private int savedBottomMargin;
        private int savedStartMargin;
        private int savedEndMargin;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (attrs == null) {
                return;
            }
            widthPercent = readPercent(context, attrs, "layout_widthPercent");
            heightPercent = readPercent(context, attrs, "layout_heightPercent");
            float margin = readPercent(context, attrs, "layout_marginPercent");
            leftMarginPercent = topMarginPercent = rightMarginPercent = bottomMarginPercent = margin;
            leftMarginPercent = orDefault(readPercent(context, attrs, "layout_marginLeftPercent"), leftMarginPercent);
            topMarginPercent = orDefault(readPercent(context, attrs, "layout_marginTopPercent"), topMarginPercent);
            rightMarginPercent = orDefault(readPercent(context, attrs, "layout_marginRightPercent"), rightMarginPercent);
            bottomMarginPercent = orDefault(readPercent(context, attrs, "layout_marginBottomPercent"), bottomMarginPercent);
            startMarginPercent = readPercent(context, attrs, "layout_marginStartPercent");
            endMarginPercent = readPercent(context, attrs, "layout_marginEndPercent");
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        private static float orDefault(float value, float fallback) {
            return value != UNSET ? value : fallback;
        }

        /** The fraction given to the named attribute ("50%" gives 0.5), or UNSET. */
        private static float readPercent(Context context, AttributeSet attrs, String name) {
            int attrId = context.getResources().getIdentifier(name, "attr", context.getPackageName());
            if (attrId == 0) {
                return UNSET;
            }
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attrId});
            try {
                TypedValue value = array.peekValue(0);
                if (value == null) {
                    return UNSET;
                }
                if (value.type == TypedValue.TYPE_FRACTION) {
                    return array.getFraction(0, 1, 1, UNSET);
                }
                if (value.type == TypedValue.TYPE_FLOAT) {
                    return value.getFloat();
                }
                CharSequence text = value.coerceToString();
                if (text != null) {
                    String s = text.toString().trim();
                    try {
                        return s.endsWith("%")
                                ? Float.parseFloat(s.substring(0, s.length() - 1)) / 100f
                                : Float.parseFloat(s);
                    } catch (NumberFormatException ignored) {
                        return UNSET;
                    }
                }
                return UNSET;
            } finally {
                array.recycle();
            }
        }

        boolean applyPercentages(int parentWidth, int parentHeight) {
            if (widthPercent == UNSET && heightPercent == UNSET && leftMarginPercent == UNSET
                    && topMarginPercent == UNSET && rightMarginPercent == UNSET
                    && bottomMarginPercent == UNSET && startMarginPercent == UNSET
                    && endMarginPercent == UNSET) {
                return false;
            }
            saved = true;
            savedWidth = width;
            savedHeight = height;
            savedLeftMargin = leftMargin;
            savedTopMargin = topMargin;
            savedRightMargin = rightMargin;
            savedBottomMargin = bottomMargin;
            savedStartMargin = getMarginStart();
            savedEndMargin = getMarginEnd();

            if (widthPercent != UNSET) {
                width = Math.round(parentWidth * widthPercent);
            }
            if (heightPercent != UNSET) {
                height = Math.round(parentHeight * heightPercent);
            }
            if (leftMarginPercent != UNSET) {
                leftMargin = Math.round(parentWidth * leftMarginPercent);
            }
            if (topMarginPercent != UNSET) {
                topMargin = Math.round(parentHeight * topMarginPercent);
            }
            if (rightMarginPercent != UNSET) {
                rightMargin = Math.round(parentWidth * rightMarginPercent);
            }
            if (bottomMarginPercent != UNSET) {
                bottomMargin = Math.round(parentHeight * bottomMarginPercent);
            }
            if (startMarginPercent != UNSET) {
                setMarginStart(Math.round(parentWidth * startMarginPercent));
            }
            if (endMarginPercent != UNSET) {
                setMarginEnd(Math.round(parentWidth * endMarginPercent));
            }
            return true;
        }

        void restoreOriginalValues() {
            if (!saved) {
                return;
            }
            saved = false;
            width = savedWidth;
            height = savedHeight;
            leftMargin = savedLeftMargin;
            topMargin = savedTopMargin;
            rightMargin = savedRightMargin;
            bottomMargin = savedBottomMargin;
            if (startMarginPercent != UNSET) {
                setMarginStart(savedStartMargin);
            }
            if (endMarginPercent != UNSET) {
                setMarginEnd(savedEndMargin);
            }
        }
    }
}
