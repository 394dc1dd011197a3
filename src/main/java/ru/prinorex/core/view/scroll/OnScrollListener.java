/*
 * Callback receiving a scrolling view's new scroll position and the position just before it.
 */
package ru.prinorex.core.view.scroll;

public interface OnScrollListener {
    void onScrollChanged(int scrollX, int scrollY, int previousX, int previousY);
}
