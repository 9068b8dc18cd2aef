package com.bririlor.prilara.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bririlor.prilara.utils.ViewUtil;

/**
 * Draws one small dot per page of a ViewPager and a solid dot that follows the current page.
 * It listens to the pager itself and passes every page event on to the listener given by
 * setOnPageChangeListener.
 */
public class NavbarPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int DOT_RADIUS_DP = 3;
    private static final int DOT_GAP_DP = 6;
    private static final int INACTIVE_ALPHA = 100;

    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotRadius = ViewUtil.dp2px(DOT_RADIUS_DP);
    private final int dotGap = ViewUtil.dp2px(DOT_GAP_DP);

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int currentPage;
    private float pageOffset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public NavbarPageIndicator(Context context) {
        super(context);
        initPaints();
    }

    public NavbarPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(Color.WHITE);
        inactivePaint.setAlpha(INACTIVE_ALPHA);
    }

    /**
     * The pager must already have its adapter. The indicator replaces any pager it was bound to
     * before.
     */
    public void setViewPager(ViewPager pager, int initialPage) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(initialPage, false);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * setViewPager moved the pager before this listener was set, so the listener hears the page
     * the pager opened on once, when that page has a view.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
        if (viewPager != null && viewPager.getAdapter() instanceof TabsPagerAdapter) {
            ((TabsPagerAdapter) viewPager.getAdapter()).whenFirstShown(() -> onPageSelected(viewPager.getCurrentItem()));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While scrolling, onPageScrolled moves the dot; a jump here would make it flicker.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int desiredWidth = getPaddingLeft() + getPaddingRight()
                + count * 2 * dotRadius + Math.max(0, count - 1) * dotGap;
        int desiredHeight = getPaddingTop() + getPaddingBottom() + 2 * dotRadius;
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }

        // The row of dots is centred in the space inside the padding.
        float step = 2 * dotRadius + dotGap;
        float rowWidth = count * 2 * dotRadius + (count - 1) * dotGap;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float firstX = getPaddingLeft() + (contentWidth - rowWidth) / 2 + dotRadius;
        float y = getPaddingTop() + contentHeight / 2;

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(firstX + i * step, y, dotRadius, inactivePaint);
        }
        canvas.drawCircle(firstX + (currentPage + pageOffset) * step, y, dotRadius, activePaint);
    }
}
