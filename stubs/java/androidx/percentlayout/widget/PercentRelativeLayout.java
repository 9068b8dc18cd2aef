// Stand-in for androidx.percentlayout (not served here): the app's layouts use PercentRelativeLayout
// as a plain container and set no percent attributes, so a RelativeLayout does the work.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
