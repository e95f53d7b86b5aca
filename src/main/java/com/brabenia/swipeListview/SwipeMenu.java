package com.brabenia.swipeListview;

/**
 * The swipe menu of one list item, handed to SwipeMenuCreator to be filled.
 */
public class SwipeMenu {
}
