// Stand-in for the overscroll-decor library (me.everything:overscroll-decor-android, not served
// here): me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator, the bounce
// on over-scroll of a vertically scrolling view (see OverScrollBounceEffectDecoratorBase).
package me.everything.android.ui.overscroll;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

public class VerticalOverScrollBounceEffectDecorator extends OverScrollBounceEffectDecoratorBase {

    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter,
                                                   float touchDragRatioFwd, float touchDragRatioBck,
                                                   float decelerateFactor) {
        super(viewAdapter, true, touchDragRatioFwd, touchDragRatioBck);
    }
}
