// Stand-in for the overscroll-decor library (me.everything:overscroll-decor-android, not served
// here): the shared part of its bounce-effect decorators, written small for this app.
// Attaching a decorator sets itself as the decorated view's OnTouchListener and turns off the
// view's own over-scroll glow. When the user drags past the start or end of the content, the
// view is translated along the drag axis (finger distance / touchDragRatioFwd while pulling
// further, / touchDragRatioBck while pushing back); on release it animates back to rest.
// Ordinary scrolling inside the content is left to the view. The decelerate factor is accepted
// but not used: flings are not bounced.
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

public abstract class OverScrollBounceEffectDecoratorBase implements View.OnTouchListener {

    private static final long BOUNCE_BACK_DURATION_MS = 300;

    private final IOverScrollDecoratorAdapter mViewAdapter;
    private final boolean vertical;
    private final float mTouchDragRatioFwd;
    private final float mTouchDragRatioBck;

    private boolean overScrolling;
    /** +1 while pulled past the start (positive translation), -1 past the end. */
    private int direction;
    private float lastPosition;
    private boolean resyncPosition = true;

    /** vertical: the bounce follows the y axis, otherwise the x axis. */
    OverScrollBounceEffectDecoratorBase(IOverScrollDecoratorAdapter viewAdapter, boolean vertical,
                                        float touchDragRatioFwd, float touchDragRatioBck) {
        mViewAdapter = viewAdapter;
        this.vertical = vertical;
        mTouchDragRatioFwd = touchDragRatioFwd;
        mTouchDragRatioBck = touchDragRatioBck;
        View view = viewAdapter.getView();
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(this);
    }

    /** Touch position along the decorated axis, on the screen (unaffected by the translation). */
    private float getTouchPosition(MotionEvent event) {
        return vertical ? event.getRawY() : event.getRawX();
    }

    private float getTranslation(View view) {
        return vertical ? view.getTranslationY() : view.getTranslationX();
    }

    private void setTranslation(View view, float translation) {
        if (vertical) {
            view.setTranslationY(translation);
        } else {
            view.setTranslationX(translation);
        }
    }

    private ViewPropertyAnimator animateTranslationTo(ViewPropertyAnimator animator, float translation) {
        return vertical ? animator.translationY(translation) : animator.translationX(translation);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                view.animate().cancel();
                lastPosition = getTouchPosition(event);
                resyncPosition = false;
                float translation = getTranslation(view);
                overScrolling = translation != 0f;
                direction = translation > 0f ? 1 : -1;
                return false;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                resyncPosition = true;
                return overScrolling;
            case MotionEvent.ACTION_MOVE:
                return onMove(view, event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resyncPosition = true;
                if (overScrolling) {
                    overScrolling = false;
                    animateTranslationTo(view.animate(), 0f)
                            .setDuration(BOUNCE_BACK_DURATION_MS)
                            .setInterpolator(new DecelerateInterpolator());
                    return true;
                }
                return false;
            default:
                return overScrolling;
        }
    }

    private boolean onMove(View view, MotionEvent event) {
        float position = getTouchPosition(event);
        if (resyncPosition) {
            lastPosition = position;
            resyncPosition = false;
            return overScrolling;
        }
        float delta = position - lastPosition;
        lastPosition = position;

        if (!overScrolling) {
            if (delta > 0 && mViewAdapter.isInAbsoluteStart()) {
                direction = 1;
            } else if (delta < 0 && mViewAdapter.isInAbsoluteEnd()) {
                direction = -1;
            } else {
                return false;
            }
            overScrolling = true;
        }

        float ratio = delta * direction > 0 ? mTouchDragRatioFwd : mTouchDragRatioBck;
        float translation = getTranslation(view) + delta / ratio;
        if (translation * direction <= 0f) {
            // Pushed back to rest: hand the drag back to the view, restarting its gesture here so
            // that it does not jump by the distance dragged during the over-scroll.
            setTranslation(view, 0f);
            overScrolling = false;
            MotionEvent restart = MotionEvent.obtain(event);
            restart.setAction(MotionEvent.ACTION_DOWN);
            view.onTouchEvent(restart);
            restart.recycle();
            return true;
        }
        setTranslation(view, translation);
        return true;
    }
}
