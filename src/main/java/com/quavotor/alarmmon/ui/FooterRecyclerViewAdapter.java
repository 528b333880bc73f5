/*
 * Wraps another adapter and adds one footer row after its items; subclasses supply the footer's
 * holder and its binding. Inner view types are shifted up by one so that type 0 stays reserved for
 * the footer. An observer registered on the inner adapter forwards its change notifications.
 * destroy must be called when the wrapper is discarded, to unregister that observer.
 */
package com.quavotor.alarmmon.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FooterRecyclerViewAdapter extends RecyclerView.Adapter {
    private static final int ITEM_TYPE_FOOTER = 0;

    private RecyclerView.Adapter mOriginalAdapter;
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;

    public FooterRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        mOriginalAdapter = adapter;

        // Positions are forwarded unchanged because the footer sits after every inner item, so
        // inner positions equal wrapper positions.
        mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        };

        adapter.registerAdapterDataObserver(mAdapterDataObserver);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEM_TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent);
        }

        // Undoes the shift applied in getItemViewType: wrapper type 1 creates an inner type 0
        // holder.
        return mOriginalAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == ITEM_TYPE_FOOTER) {
            onBindFooterViewHolder(holder);
        } else {
            mOriginalAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mOriginalAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the position just past the inner items. With 5 inner items, positions 0
        // to 4 are inner and 5 is the footer; with no inner items, the footer is position 0.
        if(position == mOriginalAdapter.getItemCount()) {
            return ITEM_TYPE_FOOTER;
        }

        // Shifted by one so an inner type 0 cannot collide with ITEM_TYPE_FOOTER.
        return mOriginalAdapter.getItemViewType(position) + 1;
    }

    public void destroy() {
        mOriginalAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
    }

    protected abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent);
    protected abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder);
}
