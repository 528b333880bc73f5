/*
 * Wraps another adapter and puts one header row before its items; subclasses supply the header's
 * holder and its binding. Every inner position is offset by one, and inner view types are shifted
 * up by one to keep type 0 for the header. An observer on the inner adapter forwards its changes
 * with the same offset. destroy unregisters that observer and should be called when the wrapper is
 * dropped.
 */
package com.quavotor.alarmmon.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderRecyclerViewAdapter extends RecyclerView.Adapter {
    private static final int ITEM_TYPE_HEADER = 0;

    private RecyclerView.Adapter mOriginalAdapter;
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;

    public HeaderRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        mOriginalAdapter = adapter;

        mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Adds one to each inner position because the header occupies wrapper position 0,
                // so an inner change at 3 is reported at 4.
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }
        };

        adapter.registerAdapterDataObserver(mAdapterDataObserver);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEM_TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent);
        }

        // Undoes the shift from getItemViewType: wrapper type 1 creates an inner type 0 holder.
        return mOriginalAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == ITEM_TYPE_HEADER) {
            onBindHeaderViewHolder(holder);
        } else {
            // Wrapper position 1 is the inner adapter's first item.
            mOriginalAdapter.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the inner count, so an empty inner adapter still shows the header.
        return mOriginalAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return ITEM_TYPE_HEADER;
        }

        // Shifted so inner type 0 becomes 1 and cannot collide with ITEM_TYPE_HEADER.
        return mOriginalAdapter.getItemViewType(position - 1) + 1;
    }

    public void destroy() {
        mOriginalAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
    }

    protected abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);
    protected abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);
}
