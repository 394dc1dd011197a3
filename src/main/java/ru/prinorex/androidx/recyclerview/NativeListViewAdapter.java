/*
 * Bridges a RecyclerView to a NativeDataSource and to drag and swipe handling. Holder creation,
 * binding, counts, ids, view types and recycling are forwarded to the data source. Move and
 * dismiss requests update the source first, and only then does the adapter notify the
 * RecyclerView. The data source is fixed at construction and cannot be null.
 */
package ru.prinorex.androidx.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import ru.prinorex.androidx.recyclerview.helper.ItemTouchHelperAdapter;

public class NativeListViewAdapter
        extends RecyclerView.Adapter<NativeViewHolder>
        implements ItemTouchHelperAdapter {

    private final NativeDataSource dataSource;

    public NativeListViewAdapter(final NativeDataSource dataSource) {
        this.dataSource = Objects.requireNonNull(dataSource, "dataSource");
    }

    @NonNull
    @Override
    public NativeViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return dataSource.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final NativeViewHolder holder, final int position) {
        // The view type and index come from the holder, as set when it was created, not from the
        // item now at this position.
        dataSource.onBindViewHolder(holder, holder.getViewType(), position, holder.getIndex());
    }

    @Override
    public int getItemCount() {
        return dataSource.getItemCount();
    }

    @Override
    public long getItemId(final int position) {
        return dataSource.getItemId(position);
    }

    @Override
    public int getItemViewType(final int position) {
        return dataSource.getViewItemType(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(@NonNull final NativeViewHolder holder) {
        // The data source sees the holder before the base class finishes recycling it.
        dataSource.onViewRecycled(holder, holder.getViewType(), holder.getIndex());
        super.onViewRecycled(holder);
    }

    @Override
    public boolean onItemMove(final int fromPosition, final int toPosition) {
        final boolean result = dataSource.onItemMove(fromPosition, toPosition);
        // A move is announced to the RecyclerView only when the data source accepts it, so a
        // rejected move leaves the list on screen unchanged.
        if (result) {
            notifyItemMoved(fromPosition, toPosition);
        }
        return result;
    }

    @Override
    public void onItemMoved(final int fromPosition, final int toPosition) {
        dataSource.onItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(final int position) {
        dataSource.onItemDismiss(position);
        // Removal is announced unconditionally, after the data source has handled the dismissal.
        notifyItemRemoved(position);
    }
}
