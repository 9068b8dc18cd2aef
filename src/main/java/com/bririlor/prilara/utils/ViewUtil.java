/*
 * Static view helpers: converting between pixels and density-independent units, reading the screen
 * size, showing a short Snackbar, animating a view's height open or shut, and picking a drawable
 * from a fixed 12-by-11 table. Both unit conversions read the system display metrics, not a
 * context's. px2dp divides by densityDpi / 160, while dp2px multiplies by density. expand and
 * collapse work on the view's layout params and call requestLayout on each animation frame.
 */
package com.bririlor.prilara.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.google.android.material.snackbar.Snackbar;
import com.bririlor.prilara.R;

public final class ViewUtil {

    /**
     * Each row holds 11 drawable ids, suffixes 00 through 10, so a valid column index runs from 0
     * to 10 in every row.
     */
    private static final int[] resBgNeuron01 = new int[]{R.drawable.neuron01_00, R.drawable.neuron01_01, R.drawable.neuron01_02, R.drawable.neuron01_03, R.drawable.neuron01_04, R.drawable.neuron01_05, R.drawable.neuron01_06, R.drawable.neuron01_07, R.drawable.neuron01_08, R.drawable.neuron01_09, R.drawable.neuron01_10};
    private static final int[] resBgNeuron02 = new int[]{R.drawable.neuron02_00, R.drawable.neuron02_01, R.drawable.neuron02_02, R.drawable.neuron02_03, R.drawable.neuron02_04, R.drawable.neuron02_05, R.drawable.neuron02_06, R.drawable.neuron02_07, R.drawable.neuron02_08, R.drawable.neuron02_09, R.drawable.neuron02_10};
    private static final int[] resBgNeuron03 = new int[]{R.drawable.neuron03_00, R.drawable.neuron03_01, R.drawable.neuron03_02, R.drawable.neuron03_03, R.drawable.neuron03_04, R.drawable.neuron03_05, R.drawable.neuron03_06, R.drawable.neuron03_07, R.drawable.neuron03_08, R.drawable.neuron03_09, R.drawable.neuron03_10};
    private static final int[] resBgNeuron04 = new int[]{R.drawable.neuron04_00, R.drawable.neuron04_01, R.drawable.neuron04_02, R.drawable.neuron04_03, R.drawable.neuron04_04, R.drawable.neuron04_05, R.drawable.neuron04_06, R.drawable.neuron04_07, R.drawable.neuron04_08, R.drawable.neuron04_09, R.drawable.neuron04_10};
    private static final int[] resBgNeuron05 = new int[]{R.drawable.neuron05_00, R.drawable.neuron05_01, R.drawable.neuron05_02, R.drawable.neuron05_03, R.drawable.neuron05_04, R.drawable.neuron05_05, R.drawable.neuron05_06, R.drawable.neuron05_07, R.drawable.neuron05_08, R.drawable.neuron05_09, R.drawable.neuron05_10};
    private static final int[] resBgNeuron06 = new int[]{R.drawable.neuron06_00, R.drawable.neuron06_01, R.drawable.neuron06_02, R.drawable.neuron06_03, R.drawable.neuron06_04, R.drawable.neuron06_05, R.drawable.neuron06_06, R.drawable.neuron06_07, R.drawable.neuron06_08, R.drawable.neuron06_09, R.drawable.neuron06_10};
    private static final int[] resBgNeuron07 = new int[]{R.drawable.neuron07_00, R.drawable.neuron07_01, R.drawable.neuron07_02, R.drawable.neuron07_03, R.drawable.neuron07_04, R.drawable.neuron07_05, R.drawable.neuron07_06, R.drawable.neuron07_07, R.drawable.neuron07_08, R.drawable.neuron07_09, R.drawable.neuron07_10};
    private static final int[] resBgNeuron08 = new int[]{R.drawable.neuron08_00, R.drawable.neuron08_01, R.drawable.neuron08_02, R.drawable.neuron08_03, R.drawable.neuron08_04, R.drawable.neuron08_05, R.drawable.neuron08_06, R.drawable.neuron08_07, R.drawable.neuron08_08, R.drawable.neuron08_09, R.drawable.neuron08_10};
    private static final int[] resBgNeuron09 = new int[]{R.drawable.neuron09_00, R.drawable.neuron09_01, R.drawable.neuron09_02, R.drawable.neuron09_03, R.drawable.neuron09_04, R.drawable.neuron09_05, R.drawable.neuron09_06, R.drawable.neuron09_07, R.drawable.neuron09_08, R.drawable.neuron09_09, R.drawable.neuron09_10};
    private static final int[] resBgNeuron10 = new int[]{R.drawable.neuron10_00, R.drawable.neuron10_01, R.drawable.neuron10_02, R.drawable.neuron10_03, R.drawable.neuron10_04, R.drawable.neuron10_05, R.drawable.neuron10_06, R.drawable.neuron10_07, R.drawable.neuron10_08, R.drawable.neuron10_09, R.drawable.neuron10_10};
    private static final int[] resBgNeuron11 = new int[]{R.drawable.neuron11_00, R.drawable.neuron11_01, R.drawable.neuron11_02, R.drawable.neuron11_03, R.drawable.neuron11_04, R.drawable.neuron11_05, R.drawable.neuron11_06, R.drawable.neuron11_07, R.drawable.neuron11_08, R.drawable.neuron11_09, R.drawable.neuron11_10};
    private static final int[] resBgNeuron12 = new int[]{R.drawable.neuron12_00, R.drawable.neuron12_01, R.drawable.neuron12_02, R.drawable.neuron12_03, R.drawable.neuron12_04, R.drawable.neuron12_05, R.drawable.neuron12_06, R.drawable.neuron12_07, R.drawable.neuron12_08, R.drawable.neuron12_09, R.drawable.neuron12_10};

    /**
     * The rows are stored in reverse order: outer index 0 is resBgNeuron12 and index 11 is
     * resBgNeuron01.
     */
    private static final int[][] resBgNeuronPath = new int[][]{resBgNeuron12, resBgNeuron11, resBgNeuron10, resBgNeuron09, resBgNeuron08, resBgNeuron07, resBgNeuron06, resBgNeuron05, resBgNeuron04, resBgNeuron03, resBgNeuron02, resBgNeuron01};

    /**
     * Divides by densityDpi / DENSITY_DEFAULT (160). For example, densityDpi 480 gives a factor of
     * 3.0, so 300 px becomes 100 dp. The float cast keeps the factor from being truncated.
     */
    public static float px2dp(float px) {
        return px / ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Rounds to the nearest pixel. With density 2.75, 10 dp is 27.5 and rounds to 28 px.
     */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Same as the int version; for example, 0.5 dp at density 3.0 rounds to 2 px.
     */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Fills a new Point with the default display's size in pixels, taken from the WINDOW_SERVICE
     * of the given context.
     */
    public static Point getScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * The Snackbar is short-lived and found through v's view hierarchy; the OK action is given no
     * click listener.
     */
    public static void showAlert(View v, String message) {
        Snackbar.make(v, message, Snackbar.LENGTH_SHORT).setAction(android.R.string.ok, null).show();
    }

    /**
     * The measure pass uses the parent's current width as an exact width and leaves the height
     * unspecified, so targetHeight is the full content height. This requires a parent that has
     * already been laid out; a width of 0 would give a wrong height.
     */
    public static void expand(final View v, int duration) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starts at 1 px so the view is made visible in an almost collapsed state before the first
        // frame grows it.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the height switches to WRAP_CONTENT, so later content changes
                // can still resize the view. For example, with targetHeight 200 and
                // interpolatedTime 0.25, the height is 50.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            // Returning true tells the animation framework that the view's bounds change during
            // the animation.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);
        v.startAnimation(a);
    }

    public static void collapse(final View v, int duration) {
        // Starts from the last measured height, so the view must already have been measured, for
        // example by being laid out.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden with GONE. Its layout height is left at the
                // last value set, and expand later resets it.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    // Shrinks the height linearly. With initialHeight 200 and interpolatedTime
                    // 0.3, the height becomes 200 - 60 = 140.
                    layoutParams.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        anim.setDuration(duration);
        v.startAnimation(anim);
    }

    /**
     * Returns the width in dp, not pixels. For example, 1080 px at density 2.625 gives about
     * 411.4.
     */
    public static float getScreenWidth(Context c) {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels / displayMetrics.density;
    }

    /**
     * Returns the height in dp, computed the same way as getScreenWidth.
     */
    public static float getScreenHeight(Context c) {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels / displayMetrics.density;
    }

    /**
     * Out-of-range inputs are clamped rather than rejected. For example, degree 15 becomes 11 and
     * achievementLevel -3 becomes 0, which returns resBgNeuronPath[11][0], the resBgNeuron01 row's
     * first id. Checking only row 0's length for the column limit holds because every row has 11
     * entries.
     */
    public static int getNeuronPath(int degree, int achievementLevel) {
        if (degree < 0) {
            degree = 0;
        } else if (degree >= resBgNeuronPath.length) {
            degree = resBgNeuronPath.length - 1;
        }
        if (achievementLevel < 0) {
            achievementLevel = 0;
        } else if (achievementLevel >= resBgNeuronPath[0].length) {
            achievementLevel = resBgNeuronPath[0].length - 1;
        }
        return resBgNeuronPath[degree][achievementLevel];
    }
}
