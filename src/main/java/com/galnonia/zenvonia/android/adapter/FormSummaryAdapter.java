/*
 * Fills a ListView with one row per FormSummary, showing its label, a type icon and a status icon.
 * Subclasses choose the drawable for each type and decide how the status icon looks. getView
 * inflates the form_summary layout only for new views and caches their child views in a
 * FormSummaryHolder.
 */
package com.galnonia.zenvonia.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.core.forms.FormSummary;

import java.util.List;

/**
 * List Adapter for displaying Form Summaries in a ListView.
 */
public abstract class FormSummaryAdapter extends ArrayAdapter<FormSummary> {

    public LayoutInflater inflater;

    /**
     * Returning null hides the type icon for that row.
     */
    public abstract Drawable getTypeIcon(String type);

    public abstract void handleStatusIcon(ImageView statusIcon, FormSummary formSummary);

    public FormSummaryAdapter(Context context, List<FormSummary> objects) {
        super(context, R.layout.form_summary, objects);
        this.inflater = LayoutInflater.from(context);
    }

    public class FormSummaryHolder {
        public TextView text;
        public ImageView iconType;
        public ImageView iconStatus;
        public FormSummary formSummary;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A recycled convertView already carries its holder in the tag, so only a new view is
            // inflated and given one.
            convertView = inflater.inflate(R.layout.form_summary, null);
            FormSummaryHolder holder = new FormSummaryHolder();
            holder.text = (TextView) convertView.findViewById(R.id.form_summary_label);
            holder.iconType = (ImageView) convertView.findViewById(R.id.form_summary_icon);
            holder.iconStatus = (ImageView) convertView.findViewById(R.id.form_summary_status);
            convertView.setTag(holder);

        }
        FormSummary summary = getItem(position);
        FormSummaryHolder holder = (FormSummaryHolder) convertView.getTag();
        // Re-set on every bind, because recycling makes the same view show different summaries
        // over time.
        holder.formSummary = summary;
        holder.text.setText(summary.getLabel());

        Drawable typeIcon = getTypeIcon(summary.getType());
        if(typeIcon != null) {
            holder.iconType.setImageDrawable(typeIcon);
            holder.iconType.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because a recycled view keeps the state left by its
            // previous row; GONE also frees the icon's space.
            holder.iconType.setVisibility(View.GONE);
        }
        // Runs on every bind, so the subclass must set the status icon fully each time.
        handleStatusIcon(holder.iconStatus, summary);
        return convertView;
    }

}
