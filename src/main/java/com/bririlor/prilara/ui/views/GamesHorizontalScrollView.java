/*
 * Horizontal strip of equally wide game items that snaps to one item at a time and highlights it.
 * setFeatureItems stores the item views, highlights the first one and installs a touch listener. A
 * fling moves the active index by one, and any other released or cancelled touch snaps to the item
 * nearest the scroll position. Both paths go through scrollSelectedItem, which scrolls to index
 * times item width and highlights the active item.
 */
package com.bririlor.prilara.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.bririlor.prilara.R;

import java.util.List;

public class GamesHorizontalScrollView extends HorizontalScrollView {

    /**
     * In pixels along x; a fling also needs a horizontal speed above SWIPE_THRESHOLD_VELOCITY, in
     * pixels per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;

    private GestureDetector mGestureDetector;

    private List<View> mItems = null;
    /**
     * Index of the highlighted item, shared by the touch listener and the fling handler.
     */
    private int mActiveFeature = 0;

    public GamesHorizontalScrollView(Context context) {
        super(context);
    }

    public GamesHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GamesHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called before touch input is handled, since the touch listener and the gesture
     * detector are only set here.
     */
    public void setFeatureItems(List<View> gameItems){
        mItems = gameItems;

        highlightGame(0);
        setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Flings that the detector handles consume the event, so the snap below does not
                // also run for them.
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    int scrollX = getScrollX();
                    int featureWidth = getFeatureWidth();
                    // Rounds to the nearest item: with width 200 and scrollX 350, (350 + 100) /
                    // 200 gives index 2.
                    mActiveFeature = ((scrollX + (featureWidth / 2)) / featureWidth);
                    scrollSelectedItem();
                    return true;
                } else {
                    return false;
                }

            }
        });
        mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());

    }


    private void scrollSelectedItem(){
        smoothScrollTo(mActiveFeature*getFeatureWidth(), 0);
        highlightGame(mActiveFeature);
    }

    private void highlightGame(int selectedGame){
        if(mItems == null || mItems.size() == 0){
            return;
        }

        // Clamped to 0..size-1: with three items, 5 becomes 2 and -1 becomes 0.
        selectedGame = selectedGame < 0 ? 0 : (selectedGame >= mItems.size() ? mItems.size()-1 : selectedGame);

        // Every item is dimmed first, then only the selected item's iv_title gets the transparent
        // filter.
        for(View featureItem : mItems){
            ((ImageView)featureItem.findViewById(R.id.iv_title)).setColorFilter(getContext().getResources().getColor(R.color.dark_light_transparent));
        }

        ((ImageView)mItems.get(selectedGame).findViewById(R.id.iv_title)).setColorFilter(getContext().getResources().getColor(R.color.transparent));

    }

    private int getFeatureWidth(){
        // One slot is the item width plus the margin on both sides.
        return (int) getResources().getDimension(R.dimen.item_game_view_width) + (int) getResources().getDimension(R.dimen.item_game_view_margin)*2;
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                //right to left swipe .. go to next
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Stepping forward stops at the last index.
                    mActiveFeature = (mActiveFeature < (mItems.size() - 1))? mActiveFeature + 1:mItems.size() -1;
                    scrollSelectedItem();
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    //left to right swipe ...go to previous
                    mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
                    scrollSelectedItem();
                    return true;
                }
            } catch (Exception e) {
                Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            // Returning false lets the touch listener treat the same ACTION_UP as a plain release
            // and snap to the nearest item.
            return false;
        }
    }
}
