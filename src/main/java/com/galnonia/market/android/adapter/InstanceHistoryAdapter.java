/*
 * Shows submitted form instances newest first, each row giving a label and a submission timestamp.
 * They are kept in a SortedList whose adapter callback turns inserts, moves and changes into
 * notifications to this adapter. The constructor builds that list, then adds the first items in
 * one batch. addSubmittedInstances can add more at any time. Each row sends taps on its item to
 * the InstanceClickListener.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.galnonia.market.android.R;
import com.galnonia.market.model.android.SubmittedInstanceRecyclerItem;

import java.util.List;

public class InstanceHistoryAdapter extends RecyclerView.Adapter<InstanceHistoryAdapter.ViewHolder> {

    private SortedList<SubmittedInstanceRecyclerItem> instances;
    private LayoutInflater inflater;
    private InstanceHistoryAdapter.InstanceClickListener clickListener;

    public InstanceHistoryAdapter(final Context context, final List<SubmittedInstanceRecyclerItem> instances, final InstanceHistoryAdapter.InstanceClickListener clickListener) {
        // SortedListAdapterCallback(this) sends each change in the sorted list to this adapter as
        // a matching notifyItem call.
        this.instances = new SortedList<SubmittedInstanceRecyclerItem>(SubmittedInstanceRecyclerItem.class, new SortedListAdapterCallback<SubmittedInstanceRecyclerItem>(this) {
            // Negating the comparison sorts in descending order. For example, items from 10:00 and
            // 11:00 put 11:00 at index 0, and equal times compare as 0.
            @Override
            public int compare(SubmittedInstanceRecyclerItem o1, SubmittedInstanceRecyclerItem o2) {
                // We want the higher date (i.e., the newer timestamp) to appear first.
                return -o1.getSubmittedDateTime().compareTo(o2.getSubmittedDateTime());
            }

            // Decides whether replacing an item with the same id also sends a change notification,
            // which causes its row to be bound again.
            @Override
            public boolean areContentsTheSame(SubmittedInstanceRecyclerItem oldItem, SubmittedInstanceRecyclerItem newItem) {
                return oldItem.equals(newItem);
            }

            // An added item that compares equal to an existing one and has the same id replaces
            // it, so there is no second row.
            @Override
            public boolean areItemsTheSame(SubmittedInstanceRecyclerItem item1, SubmittedInstanceRecyclerItem item2) {
                return item1.getInstanceId().equals(item2.getInstanceId());
            }
        });
        this.inflater = LayoutInflater.from(context);
        addSubmittedInstances(instances);
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public InstanceHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.instance_history_item, parent, false);
        return new InstanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InstanceHistoryAdapter.ViewHolder holder, int position) {
        // Positions follow the sorted order, so position 0 is always the newest submission.
        final SubmittedInstanceRecyclerItem instance = instances.get(position);
        holder.bindItem(instance, position);
    }

    @Override
    public int getItemCount() {
        return instances.size();
    }

    public void addSubmittedInstances(List<SubmittedInstanceRecyclerItem> instances) {
        // Batching merges the notifications for all added items, and endBatchedUpdates sends them.
        // Without it the adapter is notified once per item.
        this.instances.beginBatchedUpdates();
        for (SubmittedInstanceRecyclerItem instance : instances) {
            this.instances.add(instance);
        }
        this.instances.endBatchedUpdates();
    }

    /**
     * The abstract holder lets onBindViewHolder bind any row type through bindItem alone.
     */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        public abstract void bindItem(SubmittedInstanceRecyclerItem item, int position);
    }

    /**
     * An inner class, not static, so rows can reach the adapter's clickListener.
     */
    class InstanceViewHolder extends InstanceHistoryAdapter.ViewHolder {

        TextView labelView;
        TextView timestampView;

        public InstanceViewHolder(View view) {
            super(view);
            labelView          = view.findViewById(R.id.form_title);
            timestampView      = view.findViewById(R.id.submission_timestamp);
        }

        @Override
        public void bindItem(final SubmittedInstanceRecyclerItem item, int position) {
            labelView.setText(item.getLabel());
            timestampView.setText(item.getSubmittedTimestamp());

            // Each bind replaces the listener, so a recycled row reports the item it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onInstanceClicked(item);
                }
            });
        }

    }

    public interface InstanceClickListener {
        void onInstanceClicked(SubmittedInstanceRecyclerItem item);
    }

}
