// Stand-in for the overscroll-decor library (me.everything:overscroll-decor-android, not served
// here): me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator, the bounce
// on over-scroll of a horizontally scrolling view (see OverScrollBounceEffectDecoratorBase).
package me.everything.android.ui.overscroll;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

public class HorizontalOverScrollBounceEffectDecorator extends OverScrollBounceEffectDecoratorBase {

    public HorizontalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter,
                                                     float touchDragRatioFwd, float touchDragRatioBck,
                                                     float decelerateFactor) {
        super(viewAdapter, false, touchDragRatioFwd, touchDragRatioBck);
    }
}
