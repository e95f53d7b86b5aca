package com.handmark.pulltorefresh.library.extras;

/**
 * Fills the SwipeMenu of a list item.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
