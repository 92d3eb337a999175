package com.privovex.PageViewers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A custom view pager to handle non-swipeable scroll
 */
public class CustomViewPager extends ViewPager {

    // decides touch is allowed or not
    private SwipeDirection swipeDirection;
    /**
     * X position of the last ACTION_DOWN; used only under left or right, as the origin the move
     * distance is measured from.
     */
    private float downX;

    public CustomViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        // Defaults to all, so a pager inflated from XML swipes normally until
        // setAllowedSwipeDirection narrows it.
        swipeDirection = SwipeDirection.all;
    }

    /**
     * Ignores all events depending on swipe direction
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A blocked event returns false without reaching the pager, so it neither scrolls nor
        // consumes the gesture.
        return this.isTouchAllowed(event) ? super.onTouchEvent(event) : false;
    }

    /**
     * Ignores all events depending on swipe direction
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Blocking here too keeps the pager from intercepting the gesture, so it passes on to the
        // children.
        return this.isTouchAllowed(event) ? super.onInterceptTouchEvent(event) : false;
    }

    /**
     * Reading event and deciding which direction swiping
     */
    private boolean isTouchAllowed(MotionEvent event) {

        // if all direction allowed
        if(this.swipeDirection == SwipeDirection.all) return true;

        // if swipe is disabled
        if(this.swipeDirection == SwipeDirection.none) return false;

        // if finger is pushed down
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // DOWN always passes so the pager sees the start of every gesture; only its X is
            // recorded.
            this.downX = event.getX();
            return true;
        }
        // if finger moves
        else if(event.getAction() == MotionEvent.ACTION_MOVE) {

            // right blocks moves to the right of the down point and left blocks moves to the left.
            // E.g. down at 100, now at 60 gives -40, blocked under left.
            try {

                // deciding
                final float distance = event.getX() - this.downX;

                // right
                if(distance > 0 && this.swipeDirection == SwipeDirection.right) return false;

                // left
                if(distance < 0 && this.swipeDirection == SwipeDirection.left) return false;
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

        // UP, CANCEL, a zero distance and moves in the permitted direction all pass through.
        return true;
    }

    /**
     * Sets the allowed swiping direction
     */
    public void setAllowedSwipeDirection(SwipeDirection swipeDirection) {
        this.swipeDirection = swipeDirection;
    }
}
