package com.privovex.PageViewers;

/**
 * Read by CustomViewPager, where left and right each block finger movement toward that side.
 */
public enum SwipeDirection {
    all,     // for left, right and all directions
    left,    // for left direction
    right,   // for right direction
    none    // swipe is disabled
}
