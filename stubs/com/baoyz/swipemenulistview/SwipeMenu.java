// Stand-in for the swipe-menu list library's com.baoyz.swipemenulistview.SwipeMenu (only the members the app calls).
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The buttons a row reveals when swiped left, in order from the left. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
