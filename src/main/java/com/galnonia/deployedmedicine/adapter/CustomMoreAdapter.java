/*
 * Extends the default More-screen adapter so the email validation row uses its own layout, with a
 * status text and an optional icon. The text and icon are kept in two fields shared by every such
 * row. updateMilitaryValidationStatus rewrites those fields from a validation state and refreshes
 * the list, and bindView then copies them into the row. Until the first update, the row shows the
 * market_validate_email string and no icon. Other row types are handled by the base adapter.
 */
package com.galnonia.deployedmedicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galnonia.deployedmedicine.R;
import com.galnonia.lstt.military.model.ValidationStatusResponse;
import com.galnonia.market.android.adapter.MarketBaseMoreAdapter;
import com.galnonia.market.android.adapter.MarketDefaultMoreAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomMoreAdapter extends MarketDefaultMoreAdapter {

  private final static Logger LOG = LoggerFactory.getLogger(CustomMoreAdapter.class);

  private String statusText;

  /**
   * -1 means no icon. bindView hides the icon view for it, and NONE sets it back to -1.
   */
  private int statusIconRes = -1;

  /**
   * Holds the status text and icon views of the validation row, looked up once when the holder is
   * created.
   */
  public class EmailValidationViewHolder extends MarketBaseMoreAdapter.MarketMoreViewHolder {

    TextView statusTextView;

    ImageView statusIconView;

    EmailValidationViewHolder(View itemView, int viewType, MarketBaseMoreAdapter.MarketMoreAdapterCallback delegate) {
      super(itemView, viewType, delegate);
      statusTextView = itemView.findViewById(R.id.military_validation_text_view);
      statusIconView = (ImageView) itemView.findViewById(R.id.status_icon);
    }
  }

  public CustomMoreAdapter(Context context, MarketMoreAdapterCallback delegate) {
    super(context, delegate);
    statusText = context.getResources().getString(R.string.market_validate_email);
  }

  @Override
  public MarketBaseMoreAdapter.MarketMoreViewHolder createView(ViewGroup parent, int viewType) {

    switch (viewType) {
      // email validation row
      case MarketBaseMoreAdapter.TYPE_EMAIL_VALIDATION: {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.military_validation_more_row, parent, false);
        return new EmailValidationViewHolder(view, MarketBaseMoreAdapter.TYPE_EMAIL_VALIDATION, this.getMarketMoreAdapterCallback());
      }
      default:
        // Every other view type keeps the base adapter's layouts.
        return super.createView(parent, viewType);
    }
  }

  /**
   * Maps a state to a string and icon. For example, EXPIRED gives the expired text with the red
   * alert icon, and NONE gives the none text with no icon. Any other value keeps the previous text
   * and icon but still triggers a refresh.
   */
  public void updateMilitaryValidationStatus(Context context, ValidationStatusResponse.ValidationStateEnum state) {
    switch (state) {
      case CURRENT:
        statusText = context.getResources().getString(R.string.current_military_validation);
        statusIconRes = R.drawable.ic_check_green_24dp;
        break;
      case EXPIRED:
        statusText = context.getResources().getString(R.string.expired_military_validation);
        statusIconRes = R.drawable.red_alert_icon;
        break;
      case NONE:
        statusText = context.getResources().getString(R.string.none_military_validation);
        statusIconRes = -1;
        break;
      case PENDING:
        statusText = context.getResources().getString(R.string.pending_military_validation);
        statusIconRes = R.drawable.clock_black_24;
        break;
      default:
        break;
    }

    // Refreshes all rows, so the next bindView picks up the new fields.
    this.notifyDataSetChanged();
  }

  @Override
  public void bindView(@NonNull MarketBaseMoreAdapter.MarketSettingsItem item, MarketBaseMoreAdapter.MarketMoreViewHolder holder) {
    switch (item.itemType) {
      // email validation row
      case MarketBaseMoreAdapter.TYPE_EMAIL_VALIDATION: {
        // The cast holds because createView builds an EmailValidationViewHolder for this view
        // type.
        EmailValidationViewHolder viewHolder = (EmailValidationViewHolder) holder;
        viewHolder.statusTextView.setText(statusText);

        // GONE frees the icon's space for the text. The else branch sets VISIBLE again because a
        // recycled holder may have been hidden earlier.
        if (statusIconRes == -1) {
          viewHolder.statusIconView.setVisibility(View.GONE);
        } else {
          viewHolder.statusIconView.setVisibility(View.VISIBLE);
          viewHolder.statusIconView.setImageResource(statusIconRes);
        }
      }
      break;
      default:
        super.bindView(item, holder);
        break;
    }
  }
}
