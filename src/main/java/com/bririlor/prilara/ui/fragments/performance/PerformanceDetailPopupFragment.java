/*
 * Shows a detail card for one of six performance categories, chosen by position 1 to 6, with an
 * icon, a title, body text, a colored card background and a balloon triangle pointing at the
 * selected button. afterViews fills the views from position once they are bound. Tapping another
 * icon runs doTransition, which cross-fades the backgrounds, slides the triangle, fades the texts
 * and icon, and advances position. The per-position lookups map a position to strings or drawable
 * ids and serve both paths. Closing hands off to the parent performance fragment when one is set,
 * otherwise this fragment removes itself by its tag.
 */
package com.bririlor.prilara.ui.fragments.performance;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.ui.views.FontTextView;
import com.bririlor.prilara.utils.ViewUtil;

public class PerformanceDetailPopupFragment extends BaseFragment {

    /**
     * Selected category, 1 to 6. It is set from the fragment arguments before afterViews and
     * updated by doTransition only after the old values have been read.
     */
    int position;

    ImageView ivIcon;

    /**
     * Highlight markers for the six categories; only the one matching position is made visible.
     */
    ImageView btnPerformance01;

    ImageView btnPerformance02;

    ImageView btnPerformance03;

    ImageView btnPerformance04;

    ImageView btnPerformance05;

    ImageView btnPerformance06;

    FontTextView tvTitle;

    FontTextView tvContent;

    FrameLayout flBalloonTriangle;

    LinearLayout llCard;

    /**
     * Parent screen that closes the popup when set; when it is null, onClickClose removes this
     * fragment itself.
     */
    PerformanceFragment performanceFragment;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Drawable resource ids and texts for the initial position, filled by SetArgs and read only by
     * afterViews.
     */
    private int src_image, background, triangle;
    private String title, content;
    /**
     * Extra left offset in dp added to the triangle margin; afterViews raises it to 36 on tablets.
     */
    public int triangleLeftMargin = 18;

    /**
     * Length in milliseconds shared by both background cross-fades and the triangle slide.
     */
    public final int animationDuration = 300;

    /**
     * Markers indexed by position minus one, so index 0 is category 1.
     */
    public ImageView[] btns;

    /**
     * Runs once the views are bound. SetArgs must come first because the views are filled from the
     * fields it sets, and btns must exist before hightlightBtn uses it.
     */
    public void afterViews() {
        SetArgs();

        btns = new ImageView[] { btnPerformance01, btnPerformance02, btnPerformance03, btnPerformance04, btnPerformance05, btnPerformance06 };

        // is_tablet is a resource bool, so the larger offset follows the device's resource
        // qualifiers.
        if(getResources().getBoolean(R.bool.is_tablet)){
            triangleLeftMargin = 36;
        }

        ivIcon.setImageResource(src_image);
        tvTitle.setText(title);
        tvContent.setText(content);
        llCard.setBackground(ContextCompat.getDrawable(getContext(), background));
        flBalloonTriangle.setBackground(ContextCompat.getDrawable(getContext(), triangle));
        float left = getMarginLeft(position);
        hightlightBtn(position);

        // Places the triangle without animation. The cast requires the triangle's parent to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flBalloonTriangle.getLayoutParams();
        lp.leftMargin = (int)left;
        flBalloonTriangle.setLayoutParams(lp);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The screen name ends with the localized title, so the reported name depends on the
        // device language.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "performance_detail_view_" + title, null);
    }

    // Left offset of the balloon triangle under the button at the given position
    private float getMarginLeft(int myPosition){
        float w = ViewUtil.dp2px((int)ViewUtil.getScreenWidth(getContext()));
        // The width is split into six equal slots counted from the right. With w 1080, distBetween
        // is 180, so position 1 gives 900 plus the dp offset and position 6 gives only the offset.
        float distBetween = w / 6;
        return distBetween * (6 - myPosition) + ViewUtil.dp2px(triangleLeftMargin);
    }

    /**
     * Resolves all per-position content for afterViews. doTransition calls the same lookups
     * directly instead of reading these fields.
     */
    private void SetArgs(){
        src_image = getImage(position);
        background = getBackgroundColor(position);
        triangle = getBackgroundTriangleColor(position);
        title = getTitle(position);
        content = getContent(position);
    }

    /**
     * Icons map one to one to positions 1 to 6. Tapping the current icon still replays the fades,
     * and the triangle slides from and to the same margin.
     */
    public void onClickIcon01() {
        doTransition(1);
    }

    public void onClickIcon02() {
        doTransition(2);
    }

    public void onClickIcon03() {
        doTransition(3);
    }

    public void onClickIcon04() {
        doTransition(4);
    }

    public void onClickIcon05() {
        doTransition(5);
    }

    public void onClickIcon06() {
        doTransition(6);
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state, instead of throwing.
     */
    public void onClickClose(){
        if(null != performanceFragment){
            performanceFragment.closePopup();
        }else{
            Fragment fragment = getFragmentManager().findFragmentByTag("performanceDetailPopupFragment");
            if(null != fragment)
                getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Does nothing. Having a click listener makes the card clickable, so the card consumes its own
     * taps.
     */
    public void onClickCard() { }

    /**
     * Every from value is read while position still holds the old category, and position is
     * overwritten only after the slide animator has started. The fade callbacks then swap the text
     * and icon once each fade-out ends.
     */
    private void doTransition(int newPosition){

        // The marker switches immediately, without animation.
        hightlightBtn(newPosition);

        int fromBackground = getBackgroundColor(position);
        int toBackground = getBackgroundColor(newPosition);

        int fromTriangle = getBackgroundTriangleColor(position);
        int toTriangle = getBackgroundTriangleColor(newPosition);

        final int toIcon = getImage(newPosition);

        float fromLeft = getMarginLeft(position);
        float toLeft = getMarginLeft(newPosition);

        final String toTitle = getTitle(newPosition);
        final String toContent = getContent(newPosition);

        //Background
        Drawable[] layers = new Drawable[2];
        Resources resources = getResources();
        layers[0] = resources.getDrawable(fromBackground);
        layers[1] = resources.getDrawable(toBackground);
        // TransitionDrawable fades the second layer in over the first, giving a cross-fade between
        // the two category backgrounds.
        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
        llCard.setBackground(transitionDrawable);
        transitionDrawable.startTransition(animationDuration);

        //Triangle
        Drawable[] layers2 = new Drawable[2];
        layers2[0] = resources.getDrawable(fromTriangle);
        layers2[1] = resources.getDrawable(toTriangle);
        TransitionDrawable transitionDrawable2 = new TransitionDrawable(layers2);
        flBalloonTriangle.setBackground(transitionDrawable2);
        transitionDrawable2.startTransition(animationDuration);

        //Animated margin change
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromLeft, toLeft);
        // A final copy lets the listener cancel its own animator.
        final ValueAnimator myAnimator = valueAnimator;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float left = (float) animation.getAnimatedValue();
                // flBalloonTriangle becomes null when the view is destroyed. If that happens
                // mid-slide, the animator stops instead of touching a missing view.
                if(null != flBalloonTriangle) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flBalloonTriangle.getLayoutParams();
                    lp.leftMargin = (int) left;
                    flBalloonTriangle.setLayoutParams(lp);
                }else{
                    myAnimator.cancel();
                }
            }
        });
        valueAnimator.setDuration(animationDuration);
        valueAnimator.start();

        // Updated before the fades end, so a later tap starts from this category even while
        // animations still run.
        position = newPosition;

        //Title animation
        Animation bFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout_fast);
        bFadeOut.setRepeatCount(0);
        // The title text changes only when the fade-out ends, so the new title only appears while
        // fading in. toTitle is captured as final for this callback.
        bFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvTitle.setText(toTitle);

                Animation bFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fadein_fast);
                bFadeIn.setRepeatCount(0);
                tvTitle.startAnimation(bFadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvTitle.startAnimation(bFadeOut);


        //Content animation
        Animation bFadeOut2 = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout_fast);
        bFadeOut2.setRepeatCount(0);
        // Same fade-out, swap and fade-in sequence as the title, applied to the body text with
        // toContent.
        bFadeOut2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvContent.setText(toContent);

                Animation bFadeIn2 = AnimationUtils.loadAnimation(getContext(), R.anim.fadein_fast);
                bFadeIn2.setRepeatCount(0);
                tvContent.startAnimation(bFadeIn2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvContent.startAnimation(bFadeOut2);

        //Icon
        Animation bFadeOut3 = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout_fast);
        bFadeOut3.setRepeatCount(0);
        bFadeOut3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Skips the swap if the view was destroyed while the icon was fading out.
                if(null != ivIcon) {
                    ivIcon.setImageResource(toIcon);

                    Animation bFadeIn3 = AnimationUtils.loadAnimation(getContext(), R.anim.fadein_fast);
                    bFadeIn3.setRepeatCount(0);
                    ivIcon.startAnimation(bFadeIn3);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivIcon.startAnimation(bFadeOut3);
    }

    /**
     * Positions 1 to 6 map to the six category names; any other value falls through to the else
     * branch.
     */
    private String getTitle(int pos){
        if(pos == 1)
            return getContext().getString(R.string.problem_solving);
        if(pos == 2)
            return getContext().getString(R.string.flexibility);
        if(pos == 3)
            return getContext().getString(R.string.speed);
        if(pos == 4)
            return getContext().getString(R.string.attention);
        if(pos == 5)
            return getContext().getString(R.string.memory);
        if(pos == 6)
            return getContext().getString(R.string.performance_perf_average);
        else
            return "";
    }

    private String getContent(int pos){
        if(pos == 1)
            return getContext().getString(R.string.performance_detail_problem_solution);
        if(pos == 2)
            return getContext().getString(R.string.performance_detail_flexibility);
        if(pos == 3)
            return getContext().getString(R.string.performance_detail_speed);
        if(pos == 4)
            return getContext().getString(R.string.performance_detail_attention);
        if(pos == 5)
            return getContext().getString(R.string.performance_detail_memory);
        if(pos == 6)
            return getContext().getString(R.string.performance_detail_average);
        else
            return "";
    }

    /**
     * id must be 1 to 6 because it indexes btns at id minus 1. All markers are hidden first, so
     * exactly one stays visible.
     */
    private void hightlightBtn(final int id){
        for(ImageView b : btns) {
            b.setVisibility(View.GONE);
        }
        btns[id - 1].setVisibility(View.VISIBLE);
    }

    /**
     * Card background drawable per position; returns 0 outside 1 to 6.
     */
    private int getBackgroundColor(int pos){
        if(pos == 1)
            return R.drawable.shape_performance_button_styled_01;
        if(pos == 2)
            return R.drawable.shape_performance_button_styled_02;
        if(pos == 3)
            return R.drawable.shape_performance_button_styled_03;
        if(pos == 4)
            return R.drawable.shape_performance_button_styled_04;
        if(pos == 5)
            return R.drawable.shape_performance_button_styled_05;
        if(pos == 6)
            return R.drawable.shape_performance_button_styled_06;
        else
            return 0;
    }

    /**
     * Triangle drawables use the same numbering, so the triangle and card colors stay paired.
     */
    private int getBackgroundTriangleColor(int pos){
        if(pos == 1)
            return R.drawable.shape_performance_ballon_triangle_01;
        if(pos == 2)
            return R.drawable.shape_performance_ballon_triangle_02;
        if(pos == 3)
            return R.drawable.shape_performance_ballon_triangle_03;
        if(pos == 4)
            return R.drawable.shape_performance_ballon_triangle_04;
        if(pos == 5)
            return R.drawable.shape_performance_ballon_triangle_05;
        if(pos == 6)
            return R.drawable.shape_performance_ballon_triangle_06;
        else
            return 0;
    }

    /**
     * Large icon per position, with the same 1 to 6 numbering.
     */
    private int getImage(int pos){
        if(pos == 1)
            return R.drawable.ic_performance_01_ps_big;
        if(pos == 2)
            return R.drawable.ic_performance_02_fl_big;
        if(pos == 3)
            return R.drawable.ic_performance_03_sp_big;
        if(pos == 4)
            return R.drawable.ic_performance_04_at_big;
        if(pos == 5)
            return R.drawable.ic_performance_05_me_big;
        if(pos == 6)
            return R.drawable.ic_performance_06_av_big;
        else
            return 0;
    }
}
