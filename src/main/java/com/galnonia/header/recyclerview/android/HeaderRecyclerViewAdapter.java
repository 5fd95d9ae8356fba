package com.galnonia.header.recyclerview.android;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import java.util.AbstractList;
import java.util.List;

/**
 * A RecyclerView adapter with an optional header row, a {@link SortedList} of items and an
 * optional footer row, in that order. Positions passed to {@link #getItem(int)} and
 * {@link #updateItemAt(int, Object)} are adapter positions, so they include the header row.
 *
 * @param <VH> the view holder type
 * @param <H>  the header type
 * @param <T>  the item type
 * @param <F>  the footer type
 */
public abstract class HeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, H, T, F>
        extends RecyclerView.Adapter<VH> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    private H header;
    private F footer;
    private SortedList<T> sortedItems;

    /** The callback that orders the items and reports their changes (with the header offset). */
    protected abstract SortedList.Callback<T> callback();

    /** The item class, which the SortedList needs at runtime. */
    protected abstract Class<T> typeParameterClass();

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    protected VH onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("This adapter has no header view holder");
    }

    protected void onBindHeaderViewHolder(VH holder, int position) {
    }

    protected void onBindFooterViewHolder(VH holder, int position) {
    }

    private SortedList<T> sorted() {
        // Made on first use: the subclass's callback may need the subclass's own fields.
        if (sortedItems == null) {
            sortedItems = new SortedList<>(typeParameterClass(), callback());
        }
        return sortedItems;
    }

    /** 1 while a header is set, else 0: the adapter position of the first item. */
    public int getHeaderOffset() {
        return header != null ? 1 : 0;
    }

    /** A read-only view of the items, in their sorted order. */
    public List<T> getItems() {
        final SortedList<T> list = sorted();
        return new AbstractList<T>() {
            @Override
            public T get(int index) {
                return list.get(index);
            }

            @Override
            public int size() {
                return list.size();
            }
        };
    }

    public H getHeader() {
        return header;
    }

    /** Sets the header, replacing any header already shown. */
    public void addHeader(H header) {
        boolean hadHeader = this.header != null;
        this.header = header;
        if (hadHeader) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
    }

    /** Sets the footer, replacing any footer already shown. */
    public void addFooter(F footer) {
        boolean hadFooter = this.footer != null;
        this.footer = footer;
        if (hadFooter) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeFooter() {
        if (footer != null) {
            int position = getItemCount() - 1;
            footer = null;
            notifyItemRemoved(position);
        }
    }

    public void addItems(List<T> items) {
        sorted().addAll(items);
    }

    public T getItem(int adapterPosition) {
        return sorted().get(adapterPosition - getHeaderOffset());
    }

    public void updateItemAt(int adapterPosition, T item) {
        sorted().updateItemAt(adapterPosition - getHeaderOffset(), item);
    }

    public void removeItem(T item) {
        sorted().remove(item);
    }

    public void clearItems() {
        sorted().clear();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderOffset()) {
            return TYPE_HEADER;
        }
        if (position >= getHeaderOffset() + sorted().size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, position);
        } else if (viewType == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, position);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderOffset() + sorted().size() + (footer != null ? 1 : 0);
    }
}
