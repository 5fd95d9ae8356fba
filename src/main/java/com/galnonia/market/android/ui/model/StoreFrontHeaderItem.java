/*
 * Header item for the store front list that shows one string and hides its whole container when
 * that string is null or empty. It is disabled at construction so the header row is not clickable
 * or selectable. Lombok @Data bases equals and hashCode on the header string.
 */
package com.galnonia.market.android.ui.model;

import android.view.View;
import android.widget.RelativeLayout;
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
public class StoreFrontHeaderItem extends AbstractHeaderItem<StoreFrontHeaderItem.HeaderViewHolder> {
    public final String header;

    public StoreFrontHeaderItem(String header) {
        this.header = header;
        setEnabled(false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.store_front_header_item;
    }

    @Override
    public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new HeaderViewHolder(view, adapter);
    }

    public static class HeaderViewHolder extends FlexibleViewHolder {
        public final RelativeLayout container;
        public final TextView headerText;

        public HeaderViewHolder(View view, FlexibleAdapter adapter) {
            // false: this holder is not a sticky header.
            super(view, adapter, false);
            container = (RelativeLayout) view.findViewById(R.id.store_front_container);
            headerText = (TextView) view.findViewById(R.id.store_front_header);
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        // The text is set before the check, so a null or empty header also clears any text left
        // from a recycled binding.
        holder.headerText.setText(header);
        // GONE rather than INVISIBLE removes the container's space, so a blank header takes no
        // room in the list.
        if(header != null && !header.isEmpty()) {
            holder.container.setVisibility(View.VISIBLE);
        } else {
            holder.container.setVisibility(View.GONE);
        }
    }
}
