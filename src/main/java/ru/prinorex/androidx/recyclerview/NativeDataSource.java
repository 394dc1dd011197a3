/*
 * Supplies items, view holders and item types to NativeListViewAdapter and receives its move,
 * dismiss and recycle events. Bind and recycle calls carry the view type and index stored in each
 * NativeViewHolder.
 */
package ru.prinorex.androidx.recyclerview;

import android.view.ViewGroup;

public interface NativeDataSource {

    NativeViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(final NativeViewHolder holder, final int viewType, final int position, final int index);

    int getItemCount();

    long getItemId(final int position);

    int getViewItemType(final int position);

    boolean onItemMove(final int fromPosition, final int toPosition);

    void onItemMoved(final int fromPosition, final int toPosition);

    void onItemDismiss(final int position);

    void onViewRecycled(final NativeViewHolder holder, final int viewType, final int index);
}
