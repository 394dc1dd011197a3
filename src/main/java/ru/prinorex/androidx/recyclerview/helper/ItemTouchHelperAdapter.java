/*
 * Receives item move and dismiss requests, by adapter position, from drag and swipe handling.
 */
package ru.prinorex.androidx.recyclerview.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(final int fromPosition, final int toPosition);

    void onItemMoved(final int fromPosition, final int toPosition);

    void onItemDismiss(final int position);
}
