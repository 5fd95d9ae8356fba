/*
 * One row of the market screen: a shelf label, a horizontally scrolling RecyclerView, and a
 * see-all button. The row does not build its inner adapter. It receives one already created and
 * attaches it on each bind, together with a new horizontal LinearLayoutManager. Lombok @Data
 * derives equals and hashCode from the four final fields, which include the Context and the inner
 * adapter.
 */
package com.galnonia.market.android.ui.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.contract.MarketShelvesContract;
import com.galnonia.market.model.MarketShelf;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Data
public class MarketShelfRow extends AbstractFlexibleItem<MarketShelfRow.MarketShelfRowViewHolder> {
    public final MarketShelf marketShelf;
    public final MarketShelvesContract.View clickListener;
    public final Context context;
    /**
     * Adapter of MarketShelfItem supplied by the caller. The row attaches it but never fills or
     * changes it.
     */
    public final FlexibleAdapter<MarketShelfItem> shelfAdapter;

    @Getter
    public static class MarketShelfRowViewHolder extends FlexibleViewHolder {
        public final TextView shelfName;

        @Setter
        public LinearLayoutManager layoutManager;
        public final RecyclerView recyclerView;
        public final TextView seeAllButton;

        public MarketShelfRowViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            shelfName = view.findViewById(R.id.market_shelf_name);
            seeAllButton = view.findViewById(R.id.see_all_button);
            this.recyclerView = view.findViewById(R.id.market_shelf_recycler_view);
        }

    }

    public MarketShelfRow(Context context, MarketShelvesContract.View clickListener, MarketShelf marketShelf, FlexibleAdapter<MarketShelfItem> shelfAdapter) {
        this.context = context;
        this.clickListener = clickListener;
        this.marketShelf = marketShelf;
        this.shelfAdapter = shelfAdapter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.market_shelf_row;
    }

    @Override
    public MarketShelfRowViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new MarketShelfRowViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MarketShelfRowViewHolder holder, int position, List payloads) {
        holder.shelfName.setText(marketShelf.getLabel());

        // Tells RecyclerView that changes to the adapter's content do not change the
        // RecyclerView's own size.
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setHorizontalScrollBarEnabled(true);


        holder.recyclerView.setAdapter(shelfAdapter);

        // Each bind creates a horizontal, non-reversed manager, stores it on the holder, and
        // installs it on the RecyclerView.
        holder.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        holder.recyclerView.setLayoutManager(holder.getLayoutManager());
        holder.seeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.seeAllButtonClicked(marketShelf);
                }
            }
        });

        // See all appears only for more than 10 items. With 11 items it shows, while 10 items or a
        // null list hide it.
        if ((marketShelf.getItems() != null) && (marketShelf.getItems().size() > 10)) {
            holder.seeAllButton.setVisibility(View.VISIBLE);
        } else {
            holder.seeAllButton.setVisibility(View.GONE);
        }
    }
}
