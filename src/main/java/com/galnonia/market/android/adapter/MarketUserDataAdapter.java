package com.galnonia.market.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.DomainItem;
import com.galnonia.market.android.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter for a list of DomainItems in a recycler view. It implements SectionIndexer so that a fast scroller
 * can jump to the alphabetical sections of a large list.
 */
public class MarketUserDataAdapter extends RecyclerView.Adapter<MarketUserDataAdapter.ViewHolder> implements SectionIndexer {

  public static final Logger logger = LoggerFactory.getLogger(MarketUserDataAdapter.class);

  public LayoutInflater layoutInflater;
  public List<DomainItem> domainItems;
  public ItemClickListener itemClickListener;
  /**
   * Filled only by getSections, so getPositionForSection depends on getSections having run first.
   */
  public ArrayList<Integer> sectionStartPositions;

  /**
   * Constructor that accepts a list of DomainItems that we use for the Recycler View
   * @param context Context for this adapter
   * @param domainItems List of DomainItems that we display in the recycler view list
   * @param itemClickListener listener for clicking on an item in the list
   */
  public MarketUserDataAdapter(@NonNull Context context, @NonNull List<DomainItem> domainItems, @NonNull ItemClickListener itemClickListener) {

    this.layoutInflater = LayoutInflater.from(context);
    this.domainItems = domainItems;
    this.itemClickListener = itemClickListener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = layoutInflater.inflate(R.layout.user_data_item, parent, false);
    return new DomainItemViewHolder(view);
  }

  /**
   * Bind data to the recycler view's ViewHolder list item
   */
  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.bindItem(domainItems.get(position), position);
  }

  /**
   * @return number of DomainItems in the list
   */
  @Override
  public int getItemCount() {
    return domainItems.size();
  }

  /**
   * @return get list position of a letter header. The letter header is the first instance of a letter in the list.
   */
  public int getPositionForSection(int section) {
    // The section is an index into the titles returned by getSections, in the same order.
    return sectionStartPositions.get(section);
  }

  /**
   * @return always section 0
   */
  public int getSectionForPosition(int position) {
    // Every position maps to the first section, so a fast scroller cannot tell which letter a
    // position belongs to.
    return 0;
  }

  /**
   * Get the alphabetical sections in the list. These sections will be the big header letters that show over a set of list items.
   * These headers contain the set of alphabetical letters that the user can jump to.
   */
  public Object[] getSections() {
    List<String> sectionItemTitles = new ArrayList<>(26);
    sectionStartPositions = new ArrayList<>(26);

    int itemSize = domainItems.size();

    // Starts at 1 because position 0 is the grayed, unclickable item and never begins a section.
    // From index 1 on, labels must be non-empty for charAt(0).
    for (int i = 1; i < itemSize; i++) {
      // The first position of each new uppercase initial starts a section
      Character headerLabelChar = (Character) domainItems.get(i).getLabel().charAt(0);
      String item = String.valueOf(headerLabelChar).toUpperCase();

      // Sections are keyed by uppercase initial, and only the first position of each letter is
      // kept. For example, labels x, apple, Avocado, banana give A at 1 and B at 3.
      if (!sectionItemTitles.contains(item)) {
        sectionItemTitles.add(item);
        sectionStartPositions.add(i);
      }
    }
    return sectionItemTitles.toArray(new String[0]);
  }

  /**
   * Represents each item in the recycler view list, which has nested views
   */
  public abstract class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
      super(itemView);
    }

    public abstract void bindItem(DomainItem domainItem, int position);
  }

  /**
   * ViewHolder for the list item in the recycler view.
   */
  public class DomainItemViewHolder extends ViewHolder {

    public TextView domainLabel;
    public LinearLayout domainContainer;

    DomainItemViewHolder(View itemView) {
      super(itemView);
      // Layout
      domainContainer = itemView.findViewById(R.id.domainContainer);
      domainLabel = itemView.findViewById(R.id.domainLabel);
    }

    @Override
    public void bindItem(final DomainItem domainItem, final int position) {
      domainLabel.setText(domainItem.getLabel());

      // The first item is shown in gray and cannot be clicked
      if (position == 0) {
        domainLabel.setTextColor(Color.GRAY);
      } else {
        domainLabel.setTextColor(Color.BLACK);
      }

      // Set a click listener for the entire item, excluding the first one
      domainContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (position != 0) {
            itemClickListener.onItemClicked(domainItem);
          }
        }
      });
    }
  }

  // Listener for clicks on a list item
  public interface ItemClickListener {
    void onItemClicked(DomainItem domainItem);
  }
}
