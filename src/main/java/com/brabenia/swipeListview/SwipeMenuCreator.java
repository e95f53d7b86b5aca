package com.brabenia.swipeListview;

/**
 * Interface definition for a callback to be invoked to create a menu for each
 * item.
 *
 */
public interface SwipeMenuCreator {

    /**
     * Called to fill the given menu with the swipe actions for one list item.
     */
    void create(SwipeMenu menu);

}
