/*
 * Holds an item view together with the view type and index it was created for.
 * NativeListViewAdapter passes both back to the data source on bind and on recycle. The selection
 * and clear callbacks do nothing.
 */
package ru.prinorex.androidx.recyclerview;

import android.view.View;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import ru.prinorex.androidx.recyclerview.helper.ItemTouchHelperViewHolder;

@Keep
public class NativeViewHolder
        extends RecyclerView.ViewHolder
        implements ItemTouchHelperViewHolder {

    final private int viewType;

    final private int index;

    @Keep
    public NativeViewHolder(final View itemView, final int viewType, final int index) {
        super(itemView);
        this.viewType = viewType;
        this.index = index;
    }

    public int getViewType() {
        return viewType;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onItemSelected() {
        // nothing
    }

    @Override
    public void onItemClear() {
        // nothing
    }
}
