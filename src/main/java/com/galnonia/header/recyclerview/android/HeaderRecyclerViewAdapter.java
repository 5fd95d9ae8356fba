package com.galnonia.header.recyclerview.android;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter with an optional header row, item rows kept in a SortedList, and an
 * optional footer row after them. Positions given to and taken from subclasses are adapter
 * positions: with a header, item 0 is adapter position 1 (see {@link #getHeaderOffset()}).
 *
 * @param <VH> view holder type
 * @param <H>  header model
 * @param <T>  item model
 * @param <F>  footer model
 */
public abstract class HeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, H, T, F>
        extends RecyclerView.Adapter<VH> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private H header;
    private F footer;
    private SortedList<T> sortedItems;

    /** The SortedList callback; it must shift positions by {@link #getHeaderOffset()}. */
    protected abstract SortedList.Callback<T> callback();

    /** The item class, which the SortedList needs at runtime. */
    protected abstract Class<T> typeParameterClass();

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    protected abstract VH onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected VH onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("This adapter shows no header");
    }

    protected void onBindHeaderViewHolder(VH holder, int position) {
    }

    protected void onBindFooterViewHolder(VH holder, int position) {
    }

    private SortedList<T> sortedItems() {
        // Made on first use, so the subclass is fully constructed when callback() runs.
        if (sortedItems == null) {
            sortedItems = new SortedList<>(typeParameterClass(), callback());
        }
        return sortedItems;
    }

    public int getHeaderOffset() {
        return header != null ? 1 : 0;
    }

    public H getHeader() {
        return header;
    }

    public void addHeader(H header) {
        boolean hadHeader = this.header != null;
        this.header = header;
        if (hadHeader) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
    }

    public void addFooter(F footer) {
        boolean hadFooter = this.footer != null;
        this.footer = footer;
        int position = getHeaderOffset() + sortedItems().size();
        if (hadFooter) {
            notifyItemChanged(position);
        } else {
            notifyItemInserted(position);
        }
    }

    public void removeFooter() {
        if (footer != null) {
            footer = null;
            notifyItemRemoved(getHeaderOffset() + sortedItems().size());
        }
    }

    /** A snapshot of the items in sorted order. */
    public List<T> getItems() {
        SortedList<T> list = sortedItems();
        List<T> items = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i));
        }
        return items;
    }

    /** The item at an adapter position. */
    public T getItem(int position) {
        return sortedItems().get(position - getHeaderOffset());
    }

    public void addItems(List<T> items) {
        sortedItems().addAll(items);
    }

    public void removeItem(T item) {
        sortedItems().remove(item);
    }

    /** Replaces the item at an adapter position. */
    public void updateItemAt(int position, T item) {
        sortedItems().updateItemAt(position - getHeaderOffset(), item);
    }

    public void clearItems() {
        sortedItems().clear();
    }

    @Override
    public int getItemViewType(int position) {
        if (header != null && position == 0) {
            return TYPE_HEADER;
        }
        if (footer != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent, viewType);
            case TYPE_FOOTER:
                return onCreateFooterViewHolder(parent, viewType);
            default:
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                onBindHeaderViewHolder(holder, position);
                break;
            case TYPE_FOOTER:
                onBindFooterViewHolder(holder, position);
                break;
            default:
                onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderOffset() + sortedItems().size() + (footer != null ? 1 : 0);
    }
}
