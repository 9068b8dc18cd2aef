/*
 * Fills in a toolbar's back button, title and next button from string resource ids or plain text,
 * finding each view inside the injected toolbar by a fixed id. The setupToolbar overloads chain
 * from ids to views, then to strings, and then call setupView once for each of the three slots. A
 * zero id becomes null text, and that slot is left untouched. Both side buttons share one icon
 * font loaded from assets. The title is widened to fill most of the screen when it is too wide. If
 * toolbar is null, no view is found unless one is passed in.
 */
package com.bririlor.prilara.ui.base;

import android.graphics.Point;
import android.graphics.Typeface;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.bririlor.prilara.R;
import com.bririlor.prilara.utils.ViewUtil;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class BaseToolbarActivity extends BaseActivity{
    //region toolbar
    public void showNeuronasIndicator(){};
    @ViewById(R.id.toolbar) protected AppBarLayout toolbar;

    protected void setupToolbar(int titleId){
        setupToolbar(0, titleId, 0);
    }

    protected void setupToolbar(int leftButtonId, int titleId){
        setupToolbar(leftButtonId, titleId, 0);
    }

    protected void setupToolbar(int leftButtonId, int titleId, int rightButtonId){

        setupToolbar(
                leftButtonId, findView(leftButtonId, R.id.tv_back),
                titleId, findView(titleId, R.id.tv_title),
                rightButtonId, findView(rightButtonId, R.id.tv_next));
    }

    protected void setupToolbar(int leftButtonId, TextView leftButton,
                                int titleId, TextView titleTextView,
                                int rightButtonId, TextView rightButton){

        setupToolbar(getStringById(leftButtonId), leftButton,
                getStringById(titleId), titleTextView,
                getStringById(rightButtonId), rightButton);
    }

    protected void setupToolbar(String leftText, TextView leftButton,
                                String titleText, TextView titleTextView,
                                String rightText, TextView rightButton){

        // The asset font is loaded only when at least one side button has text. The title always
        // gets a null typeface, so it keeps its own font.
        Typeface faFont = (leftText != null) || (rightText != null)?
                Typeface.createFromAsset(getAssets(), "fonts/fontawesome_webfont.ttf"): null;


        setupView(leftText, leftButton, R.id.tv_back, faFont);

        setupView(titleText, titleTextView, R.id.tv_title, null);

        setupView(rightText, rightButton, R.id.tv_next, faFont);
    }

    protected void setupView(String text, TextView textView, int defaultResourceId, Typeface typeface){

        // Null text skips the slot. With no view given and no toolbar bound, there is nowhere to
        // look, so it returns early.
        if (text == null || (textView == null && toolbar == null)) return;

        // A caller-supplied view wins. Otherwise the toolbar child with the slot's default id is
        // used.
        textView = textView == null? findView(text, defaultResourceId): textView;

        if (textView == null) return;

        textView.setText(text);

        if (typeface != null){
            textView.setTypeface(typeface);
        }
        if (defaultResourceId == R.id.tv_title) {
            // Keep a long title from overlapping the side buttons
            textView.measure(0, 0);
            Point size = ViewUtil.getScreen(getApplicationContext());
            int fullWidth = size.x;
            // Example: on a screen 1080 px wide, a title measuring 600 px exceeds 540, so its
            // width becomes 1080 minus twice dp2px(64). Titles of 540 px or less keep their width.
            if (textView.getMeasuredWidth() > fullWidth/2){
                textView.getLayoutParams().width = fullWidth
                        - ViewUtil.dp2px(64)*2;
            }
        }
    }

    protected TextView findView(int textId, int defaultResourceId){

        return findView(getStringById(textId), defaultResourceId);
    }

    protected TextView findView(String text,int defaultResourceId){

        // Returns null when the toolbar isn't bound or the slot has no text, so empty slots never
        // do a lookup.
        return toolbar == null || text == null? null: (TextView) toolbar.findViewById(defaultResourceId);

    }

    protected String getStringById(int textId){
        // Zero is the "no text" marker that every overload relies on to leave a slot empty.
        return textId == 0? null: this.getString(textId);
    }

    //endregion


}
