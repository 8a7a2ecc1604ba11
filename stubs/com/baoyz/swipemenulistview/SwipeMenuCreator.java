// Stand-in for the swipe-menu list library's com.baoyz.swipemenulistview.SwipeMenuCreator.
package com.baoyz.swipemenulistview;

/** Fills the menu of a list row; called once for each row view the list makes. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
