/*
 * Section header for the course grid that holds an order value and a display string, and binds the
 * string into course_header_grid_item. Lombok @Data derives equals and hashCode from order and
 * header, so CourseGridItem.equals treats two headers with the same pair as the same section.
 */
package com.galnonia.market.android.ui.model;

import android.view.View;
import android.widget.TextView;

import com.galnonia.market.android.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

@Data
@Slf4j
public class CourseHeaderGridItem extends AbstractHeaderItem<CourseHeaderGridItem.HeaderViewHolder> {
    public final int order;
    public final String header;

    public CourseHeaderGridItem(int order, String header) {
        this.order = order;
        this.header = header;
        // Disabled so the header row itself is not clickable or selectable in the adapter.
        setEnabled(false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.course_header_grid_item;
    }

    @Override
    public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new HeaderViewHolder(view, adapter);
    }

    public static class HeaderViewHolder extends FlexibleViewHolder {
        public final TextView headerText;

        public HeaderViewHolder(View view, FlexibleAdapter adapter) {
            // The true argument marks this holder as a sticky header holder.
            super(view, adapter, true);
            headerText = (TextView) view.findViewById(R.id.course_header);
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        holder.headerText.setText(header);
    }
}
