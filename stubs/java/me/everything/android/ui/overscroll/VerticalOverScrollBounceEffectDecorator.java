// Stand-in for the overscroll-decor library (me.everything:overscroll-decor-android, not served
// here): me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator, the bounce
// on over-scroll of a vertically scrolling view (see OverScrollBounceEffectDecoratorBase).
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

public class VerticalOverScrollBounceEffectDecorator extends OverScrollBounceEffectDecoratorBase {

    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter,
                                                   float touchDragRatioFwd, float touchDragRatioBck,
                                                   float decelerateFactor) {
        super(viewAdapter, touchDragRatioFwd, touchDragRatioBck, decelerateFactor);
    }

    @Override
    protected float getTouchPosition(MotionEvent event) {
        return event.getRawY();
    }

    @Override
    protected float getTranslation(View view) {
        return view.getTranslationY();
    }

    @Override
    protected void setTranslation(View view, float translation) {
        view.setTranslationY(translation);
    }

    @Override
    protected ViewPropertyAnimator animateTranslationTo(ViewPropertyAnimator animator, float translation) {
        return animator.translationY(translation);
    }
}
