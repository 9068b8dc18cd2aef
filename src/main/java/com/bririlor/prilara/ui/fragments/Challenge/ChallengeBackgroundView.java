/*
 * Animates a field of 64 translucent circles that drift in straight lines at random angles behind
 * the challenge screen. onSizeChanged creates every star at a random spot inside the view. A
 * TimeAnimator, started on attach and torn down on detach, moves the stars by the elapsed time and
 * requests a redraw each frame. A star that leaves the margin around the view is respawned just
 * outside a random edge. onDraw paints only stars near the visible area, using one shared
 * drawable.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bririlor.prilara.R;

import java.util.Random;

public class ChallengeBackgroundView extends View {

    private static final int COUNT = 64;

    /**
     * Converted to pixels in init; at density 2 this gives 200 px/s.
     */
    private static final int BASE_SPEED_DP_PER_S = 100;

    /**
     * Scale falls in [0.35, 0.55).
     */
    private static final float SCALE_MIN_PART = 0.35f;
    private static final float SCALE_RANDOM_PART = 0.2f;

    /**
     * Alpha is 0.5 * scale plus 0.5 * random, so it falls in [0.175, 0.775).
     */
    private static final float ALPHA_SCALE_PART = 0.5f;
    private static final float ALPHA_RANDOM_PART = 0.5f;

    /**
     * Margin beyond each edge within which stars live; recomputed in onSizeChanged.
     */
    private float mSafeZone;
    /**
     * Radius of a star at scale 1.
     */
    private float mBaseSize;
    private float mBaseSpeed;

    private final Star[] mStars = new Star[COUNT];
    private final Random mRnd = new Random();
        private Drawable mDrawable;
    private TimeAnimator mTimeAnimator;
    /**
     * Play time saved by pause and restored by resume.
     */
    private long mCurrentPlayTime;

    public ChallengeBackgroundView(Context context) {
        super(context);
        init();
    }

    public ChallengeBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        mDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_white_circle);
        // For a 24x24 drawable this gives a base radius of 12 px.
        mBaseSize = Math.max(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight()) / 2f;
        mBaseSpeed = BASE_SPEED_DP_PER_S * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The safe zone depends on the height, so it is recomputed before the stars are placed.
        mSafeZone = getSafeZone();
        for (int i = 0, mStarsLength = mStars.length; i < mStarsLength; i++) {
            Star star = new Star();
            // Every star is recreated, so all of them start inside the new bounds.
            initializeStar(star, w, h, true);
            mStars[i] = star;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int h = getHeight(), w = getWidth();
        for (Star star : mStars) {
            // For example, scale 0.45 with a base radius of 12 gives 5.4, rounded to 5, so the
            // bounds run from -5 to 5 around the star's centre.
            final float starSize = star.scale * mBaseSize;
            if (isOnScreen(star, w, h)) {
                // Saving and restoring the canvas keeps each translate from adding to the next
                // star's.
                final int pos = canvas.save();
                canvas.translate(star.x, star.y);

                final int starSizeI = Math.round(starSize);
                mDrawable.setBounds(-starSizeI, -starSizeI, starSizeI, starSizeI);
                // All stars share one drawable, so each star's alpha is set again before drawing.
                mDrawable.setAlpha(Math.round(star.alpha * 255));
                mDrawable.draw(canvas);
                canvas.restoreToCount(pos);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mTimeAnimator = new TimeAnimator();
        mTimeAnimator.setTimeListener((animation, totalTime, deltaTime) -> {
            // Frames before the first layout are skipped, since the size and the stars are not set
            // yet.
            if (!isLaidOut()) {
                return;
            }

            updateState(deltaTime);
            invalidate();
        });
        mTimeAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTimeAnimator.cancel();
        mTimeAnimator.setTimeListener(null);
        mTimeAnimator.removeAllListeners();
        mTimeAnimator = null;
    }

    public void pause() {
        if (mTimeAnimator != null && mTimeAnimator.isRunning()) {
            mCurrentPlayTime = mTimeAnimator.getCurrentPlayTime();
            mTimeAnimator.pause();
        }
    }

    public void resume() {
        if (mTimeAnimator != null && mTimeAnimator.isPaused()) {
            // The animator is started first and the saved play time applied after it.
            mTimeAnimator.start();
            mTimeAnimator.setCurrentPlayTime(mCurrentPlayTime);
        }
    }

    private void updateState(float deltaTimeMs) {
        // Frame time goes from milliseconds to seconds; 16 ms gives 0.016 s, so a star with speedX
        // 100 moves 1.6 px.
        final float delta = deltaTimeMs / 1000f;
        final int w = getWidth(), h = getHeight();

        for (Star star : mStars) {
            if (star == null) {
                continue;
            }

            // Update star position.
            star.y += delta * star.speedY;
            star.x += delta * star.speedX;

            // If star is out of safe zone, respawn it.
            if (!isOnSafeZone(star, w, h)) {
                // The same Star object is reused, so no allocation happens per frame.
                initializeStar(star, w, h, false);
            }
        }
    }

    private void initializeStar(Star star, int w, int h, boolean randomPosition) {
        star.scale = SCALE_MIN_PART + mRnd.nextFloat() * SCALE_RANDOM_PART;

        if (randomPosition) {
            star.y = h * mRnd.nextFloat();
            star.x = w * mRnd.nextFloat();
        } else {
            // One random number picks one of the four edges, each with equal odds.
            final float part = mRnd.nextFloat();

            // Set star starting position
            if (part < 0.25f) {
                // Left part outside from the screen.
                star.x = -mSafeZone * mRnd.nextFloat();
                star.y = h * mRnd.nextFloat();
            } else if (part < 0.5f) {
                // Right part outside from the screen.
                star.x = w + mSafeZone * mRnd.nextFloat();
                star.y = h * mRnd.nextFloat();
            } else if (part < 0.75f) {
                // Top part outside from the screen.
                star.x = w * mRnd.nextFloat();
                star.y = -mSafeZone * mRnd.nextFloat();
            } else {
                // Bottom part outside from the screen.
                star.x = w * mRnd.nextFloat();
                star.y = h + mSafeZone * mRnd.nextFloat();
            }
        }

        star.alpha = ALPHA_SCALE_PART * star.scale + ALPHA_RANDOM_PART * mRnd.nextFloat();
        // Speed grows with both alpha and scale; at a base of 200 px/s, scale 0.5 and alpha 0.5
        // give 50 px/s.
        final float speed = mBaseSpeed * star.alpha * star.scale;
        // The direction is uniform over the full circle, so a star spawned at an edge may head
        // straight out and be respawned again soon.
        star.angle = 360f * mRnd.nextFloat();
        star.speedX = speed * (float) Math.cos(Math.toRadians(star.angle));
        star.speedY = speed * (float) Math.sin(Math.toRadians(star.angle));
    }

    private float getSafeZone() {
        // With height 1200 and a base radius of 12 this is 100 + 24 = 124 px.
        return getHeight() / 12f + 2 * mBaseSize;
    }

    private boolean isOnSafeZone(Star star, int w, int h) {
        return star.x > -mSafeZone && star.x < w + mSafeZone &&
                star.y > -mSafeZone && star.y < h + mSafeZone;
    }

    private boolean isOnScreen(Star star, int w, int h) {
        // The margin is the scale-1 radius, so stars partly over an edge are still drawn.
        return star.x > -mBaseSize && star.x < w + mBaseSize &&
                star.y > -mBaseSize && star.y < h + mBaseSize;
    }

    /**
     * Velocity is in pixels per second, and position is in view pixels.
     */
    private static class Star {
        float scale;
        float alpha;
        float angle;
        float speedX;
        float speedY;
        float x;
        float y;
    }
}
