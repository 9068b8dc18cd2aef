// Stand-in for the overscroll-decor library (me.everything:overscroll-decor-android, not served
// here): me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator, the bounce
// on over-scroll of a horizontally scrolling view (see OverScrollBounceEffectDecoratorBase).
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

public class HorizontalOverScrollBounceEffectDecorator extends OverScrollBounceEffectDecoratorBase {

    public HorizontalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter,
                                                   float touchDragRatioFwd, float touchDragRatioBck,
                                                   float decelerateFactor) {
        super(viewAdapter, touchDragRatioFwd, touchDragRatioBck, decelerateFactor);
    }

    @Override
    protected float getTouchPosition(MotionEvent event) {
        return event.getRawX();
    }

    @Override
    protected float getTranslation(View view) {
        return view.getTranslationX();
    }

    @Override
    protected void setTranslation(View view, float translation) {
        view.setTranslationX(translation);
    }

    @Override
    protected ViewPropertyAnimator animateTranslationTo(ViewPropertyAnimator animator, float translation) {
        return animator.translationX(translation);
    }
}
