/*
 * Animates 64 tinted confetti pieces falling across the view. While the view is attached, a
 * TimeAnimator calls updateState each frame to move the pieces and then invalidates, and onDraw
 * paints each visible piece with one shared drawable that is rotated, squashed vertically and
 * color-multiplied. onSizeChanged scatters every piece at random over the new size. When restart
 * is true, a piece that leaves the safe zone comes back just above the top edge; otherwise it
 * keeps falling out of view. pause and resume save and restore the animator's play time.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bririlor.prilara.R;

import java.util.Random;

public class ConfettiBackgroundView extends View {

    /**
     * A piece's scale falls in [0.35, 0.55): SCALE_MIN_PART plus up to SCALE_RANDOM_PART.
     */
    private static final float SCALE_MIN_PART = 0.35f;
    private static final float SCALE_RANDOM_PART = 0.2f;
    private static final float ALPHA_RANDOM_PART = 0.5f;
    private static final float ALPHA_SCALE_PART = 0.5f;
    /**
     * Added to scaleY once per frame with no time factor, so how fast the squash flips depends on
     * the frame rate.
     */
    private static final float SCALE_Y_SPEED = 0.06f;
    /**
     * Converted to pixels per second in init; for example, density 2 gives 600 px/s.
     */
    private static final int BASE_SPEED_DP_PER_S = 300;
    private static final int COUNT = 64;

    private Drawable mDrawable;
    private final Star[] mStars = new Star[COUNT];
    private final Random mRnd = new Random();
    private TimeAnimator mTimeAnimator;
    private long mCurrentPlayTime;
    private float mBaseSpeed;
    private float mBaseSize;

    /**
     * The margin outside the view bounds within which a piece is still kept; it is set in
     * onSizeChanged.
     */
    private float mSafeZone;

    private int height = 0;
    private int width = 0;

    private String[] COLORS = new String[]{
            "#EF5350", "#EC407A", "#AB47BC", "#7E57C2", "#5C6BC0",
            "#42A5F5", "#29B6F6", "#26C6DA", "#26A69A", "#66BB6A",
            "#9CCC65", "#D4E157", "#FFEE58", "#FFCA28", "#FFA726",
            "#FF7043", "#8D6E63", "#BDBDBD", "#78909C"
    };

    /**
     * When false, pieces that leave the safe zone are not respawned.
     */
    private boolean restart = true;

    public ConfettiBackgroundView(Context context) {
        super(context);
        init();
    }

    public ConfettiBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConfettiBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setRestart(boolean restart) {
        this.restart = restart;
    }


    /**
     * Does nothing before the first layout, while width and height are still 0.
     */
    public void resetAnimation() {
        if (width > 0 && height > 0) {
            for (int i = 0; i < mStars.length; i++) {
                Star star = new Star();
                initializeStar(star, width, height, true);
                mStars[i] = star;
            }
        }
    }

    void init() {
        mDrawable = ContextCompat.getDrawable(getContext(), R.drawable.iv_confetti_01);
        // Half the larger intrinsic side: a piece at scale 1 is drawn in a box 2 * mBaseSize wide.
        mBaseSize = Math.max(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight()) / 2f;
        mBaseSpeed = getResources().getDisplayMetrics().density * BASE_SPEED_DP_PER_S;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        // The safe zone is computed here because it reads getHeight; for example, height 1200 and
        // mBaseSize 20 give 100 + 40 = 140 px.
        mSafeZone = getSafeZone();
        for (int i = 0; i < mStars.length; i++) {
            Star star = new Star();
            initializeStar(star, w, h, true);
            mStars[i] = star;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        for (Star star : mStars) {
            final float size = star.scale * mBaseSize;

            // Only pieces within one base size of the bounds are drawn; the others are moved but
            // skipped.
            if (isOnScreen(star, width, height)) {
                final int saveCount = canvas.save();
                canvas.translate(star.x, star.y);
                canvas.rotate(star.rotation);
                // The scale is applied after the rotation, so the squash runs along the piece's
                // own rotated axis; a negative scaleY mirrors the piece.
                canvas.scale(1, star.scaleY);
                int rSize = Math.round(size);

                mDrawable.setBounds(-rSize, -rSize, rSize, rSize);
                // The drawable is shared by all pieces, so its bounds and color filter must be set
                // again before each draw.
                mDrawable.setColorFilter(star.color, PorterDuff.Mode.MULTIPLY);
                mDrawable.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mTimeAnimator = new TimeAnimator();
        mTimeAnimator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // Frames that arrive before layout are skipped, so pieces are never respawned
                // against a zero width or height.
                if (!isLaidOut()) {
                    return;
                }
                updateState(deltaTime);
                invalidate();
            }
        });
        mTimeAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels and drops the animator, and attaching creates a new one; pause and
        // resume do nothing while it is null.
        mTimeAnimator.cancel();
        mTimeAnimator.setTimeListener(null);
        mTimeAnimator.removeAllListeners();
        mTimeAnimator = null;
    }

    public void pause() {
        if (mTimeAnimator != null && mTimeAnimator.isRunning()) {
            // resume restarts the animator and seeks back to this saved time.
            mCurrentPlayTime = mTimeAnimator.getCurrentPlayTime();
            mTimeAnimator.pause();
        }
    }

    public void resume() {
        if (mTimeAnimator != null && mTimeAnimator.isPaused()) {
            mTimeAnimator.start();
            mTimeAnimator.setCurrentPlayTime(mCurrentPlayTime);
        }
    }

    private void updateState(float deltaMs) {
        float deltaSeconds = deltaMs / 1000f;

        int width = getWidth();
        int height = getHeight();

        for (Star star : mStars) {
            // The speeds are in pixels per second; for example, speedY 200 over a 16 ms frame
            // moves a piece 3.2 px.
            star.y = star.y + (star.speedY * deltaSeconds);
            star.x = star.x + (star.speedX * deltaSeconds);

            if (!isOnSafeZone(star, width, height) && restart) {
                initializeStar(star, width, height, false);
            }

            star.scaleY = star.scaleY + star.scaleYSpeed;
            // The sign flips only after the bound is crossed, so scaleY can overshoot; for
            // example, 0.98 + 0.06 = 1.04 before it turns back.
            if (star.scaleY >= 1 || star.scaleY <= 0) {
                star.scaleYSpeed *= -1;
            }
        }
    }

    /**
     * With randomY set, the piece is placed anywhere in the view and gets a new rotation, squash
     * and color. Without it, the piece respawns up to one safe zone above the top edge and keeps
     * its rotation, squash and color. Both paths give the piece a new scale, alpha and velocity.
     */
    private void initializeStar(Star star, int width, int height, boolean randomY) {
        star.scale = SCALE_MIN_PART + mRnd.nextFloat() * SCALE_RANDOM_PART;

        if (randomY) {
            star.y = height * mRnd.nextFloat();
            star.x = width * mRnd.nextFloat();

            star.rotation = 360 * mRnd.nextFloat();

            star.scaleY = mRnd.nextFloat();
            star.scaleYSpeed = (1 + mRnd.nextFloat() * 0.3f) * SCALE_Y_SPEED * (mRnd.nextFloat() > 0.5f ? 1 : -1);

            star.color = Color.parseColor(COLORS[mRnd.nextInt(COLORS.length)]);
        } else {
            star.x = width * mRnd.nextFloat();
            star.y = -mSafeZone * mRnd.nextFloat();
        }

        // Ranges from about 0.175 to 0.775; here it only scales the speed and is not used when
        // drawing.
        star.alpha = ALPHA_SCALE_PART * star.scale + mRnd.nextFloat() * ALPHA_RANDOM_PART;

        // For example, at 600 px/s base speed, scale 0.45 and alpha 0.5 give 135 px/s.
        float speed = mBaseSpeed * star.alpha * star.scale;
        // Falling direction between 65 and 115 degrees
        star.angle = 65 + 50 * mRnd.nextFloat();
        // With y pointing down, 90 degrees falls straight down; at 65 degrees, cos is about 0.42
        // and sin about 0.91, so the piece drifts right as it falls.
        star.speedX = (float) Math.cos(Math.toRadians(star.angle)) * speed;
        star.speedY = (float) Math.sin(Math.toRadians(star.angle)) * speed;
    }

    private float getSafeZone() {
        return getHeight() / 12f + mBaseSize * 2f;
    }

    private boolean isOnSafeZone(Star star, int width, int height) {
        return star.x > -mSafeZone
                && star.x < width + mSafeZone
                && star.y > -mSafeZone
                && star.y < height + mSafeZone;
    }

    /**
     * Uses the smaller mBaseSize margin, so pieces between this margin and the safe zone are moved
     * but not drawn.
     */
    private boolean isOnScreen(Star star, int width, int height) {
        return star.x > -mBaseSize
                && star.x < width + mBaseSize
                && star.y > -mBaseSize
                && star.y < height + mBaseSize;
    }

    private static class Star {
        float x;
        float y;
        float scale;
        float scaleY;
        float scaleYSpeed;
        float rotation;
        float speedX;
        float speedY;
        float angle;
        int color;
        float alpha;
    }
}
