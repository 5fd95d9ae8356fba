/*
 * Lists form chapters in a navigation drawer as numbered rows and tracks which one is highlighted.
 * updateAlertList supplies the elements, and onBindViewHolder shows each label with a two-digit
 * number. The row at selectedChapter is painted in the theme accent colour, and the others are
 * gray and white. A tap on a row records its position, reports it through DrawerListCallbacks and
 * redraws every row, while setCurrentSelectedChapter moves the highlight without a callback.
 */
package com.galnonia.zenvonia.android.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.core.form.impl.ClientDefaultElement;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

/**
 * Simple drawer adapter for showing navigation in a form.
 */
public class DefaultDrawerAdapter extends RecyclerView.Adapter<DefaultDrawerAdapter.DrawerViewHolder> {

    /**
     * Position of the highlighted row; it starts at 0, so the first row is highlighted before any
     * tap or explicit selection.
     */
    public int selectedChapter;

    public List<ClientDefaultElement> items;

    public LayoutInflater inflater;

    public Context context;

    public int layoutResId;

    public DrawerListCallbacks callbacks;

    public DefaultDrawerAdapter(Context context, DrawerListCallbacks callbacks,
            int layoutResId, LayoutInflater inflater) {
        this.selectedChapter = 0;
        this.context = context;
        this.callbacks = callbacks;
        this.layoutResId = layoutResId;
        // An empty list rather than null, so the adapter shows zero rows until updateAlertList is
        // called.
        this.items = Collections.emptyList();
        this.inflater = inflater;
    }

    @Override
    public DefaultDrawerAdapter.DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(layoutResId, parent, false);

        DefaultDrawerAdapter.DrawerViewHolder vh = new DefaultDrawerAdapter.DrawerViewHolder(v);
        v.setTag(vh);

        return vh;
    }

    @Override
    public int getItemCount() {
        // A null list, which updateAlertList accepts, counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(DefaultDrawerAdapter.DrawerViewHolder viewHolder, int position) {
        CharSequence label = items.get(position).getLabel();
        viewHolder.label.setText(label);
        // Numbers count from one with at least two digits: position 0 shows "01" and position 11
        // shows "12".
        String chapterNumber = (new DecimalFormat("00")).format(position + 1);
        viewHolder.number.setText(chapterNumber);

        if (position == selectedChapter) {
            // accentColor holds a colour resource id, not a colour value, so it is resolved
            // through the context here.
            viewHolder.number.setTextColor(ContextCompat.getColor(context,viewHolder.accentColor));
            viewHolder.label.setTextColor(ContextCompat.getColor(context,viewHolder.accentColor));
        } else {
            viewHolder.number.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
            viewHolder.label.setTextColor(context.getResources().getColor(android.R.color.white));
        }
    }

    public void setCurrentSelectedChapter(int position) {
        selectedChapter = position;
        // The whole list is redrawn so that both the previously and the newly highlighted rows
        // repaint.
        notifyDataSetChanged();
    }

    public void updateAlertList(List<ClientDefaultElement> newList) {
        items = newList;
        notifyDataSetChanged();
    }

    public interface DrawerListCallbacks {
        void onDrawerItemSelected(int position);
    }

    public class DrawerViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public TextView number;
        public int accentColor;

        public DrawerViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.drawerItemTextView);
            number = (TextView) itemView.findViewById(R.id.drawerItemNumber);

            // Set the onClick listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row becomes the highlighted one, the callback receives that same
                    // position, and the full refresh then moves the highlight.
                    selectedChapter = getAdapterPosition();
                    callbacks.onDrawerItemSelected(selectedChapter);
                    notifyDataSetChanged();
                }
            });

            int[] styledAttributes = new int[]{R.attr.zenvoNiaColorAccent};
            TypedArray a = context.obtainStyledAttributes(styledAttributes);
            // The accent comes from the theme attribute as a resource id, and holo_blue_dark is
            // used when the theme does not set it.
            accentColor = a.getResourceId(0, android.R.color.holo_blue_dark);
            a.recycle();
        }
    }

}
