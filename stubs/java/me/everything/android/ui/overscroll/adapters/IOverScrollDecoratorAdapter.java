// Stand-in for the overscroll-decor library (me.everything:overscroll-decor-android, not served
// here): me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter, which tells a
// bounce decorator which view it decorates and whether that view's content is at an edge.
package me.everything.android.ui.overscroll.adapters;

import android.view.View;

public interface IOverScrollDecoratorAdapter {

    View getView();

    /** True when the content cannot scroll further towards its start (top / left). */
    boolean isInAbsoluteStart();

    /** True when the content cannot scroll further towards its end (bottom / right). */
    boolean isInAbsoluteEnd();
}
