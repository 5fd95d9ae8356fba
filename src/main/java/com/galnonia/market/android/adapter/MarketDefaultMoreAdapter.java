/*
 * Supplies the market's "more" list rows on top of MarketBaseMoreAdapter: createView inflates the
 * basic item layout for a fixed set of numeric view types, bindView fills each row's text from
 * string resources by item.itemType, and getViewType returns itemType so the two line up. The
 * constructor reads two theme colours, falling back to the colorAccent resource, and bindView uses
 * them only for the sign-in row's background. The profile row uses person, initials and fullName
 * from the base class, and its alert icon depends on the flag set through setUserDataCompletion.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galnonia.market.android.R;
import com.galnonia.market.android.util.Utility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketDefaultMoreAdapter extends MarketBaseMoreAdapter<MarketBaseMoreAdapter.MarketSettingsItem> {

    public static final Logger logger = LoggerFactory.getLogger(MarketDefaultMoreAdapter.class);
    /**
     * A value of -1 stands for an unresolved colour; since opaque white is 0xFFFFFFFF, also -1 as
     * an int, a theme colour of opaque white is treated the same way and replaced by the fallback.
     */
    @ColorInt
    public int accentColor = -1;
    @ColorInt
    public int secondaryAccentColor = -1;
    /**
     * Starts true, so the profile alert icon stays hidden until setUserDataCompletion(false) is
     * called.
     */
    public boolean userDataCompleted = true;

    public MarketDefaultMoreAdapter(Context context, MarketMoreAdapterCallback callback) {
        super(callback);
        accentColor =  Utility.getMarketAttributeColor(context, R.attr.colorAccent);
        if (accentColor == -1) {
            accentColor = ContextCompat.getColor(context, R.color.colorAccent);
        }
        secondaryAccentColor =  Utility.getMarketAttributeColor(context, R.attr.marketColorAccentSecondary);
        if (secondaryAccentColor == -1) {
            // The secondary colour also falls back to the colorAccent resource, so an unresolved
            // secondary attribute gives both sign-in states the same background.
            secondaryAccentColor = ContextCompat.getColor(context, R.color.colorAccent);
        }
    }

    @Override
    public MarketMoreViewHolder createView(ViewGroup parent, int viewType) {
        // manage accounts
        if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutForBasicItem(), parent, false);
            return new MarketMoreViewHolder(view, 6, getMarketMoreAdapterCallback());
        // acknowledgements
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutForBasicItem(), parent, false);
            return new MarketMoreViewHolder(view, 5, getMarketMoreAdapterCallback());
        // about app
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutForBasicItem(), parent, false);
            return new MarketMoreViewHolder(view, 3, getMarketMoreAdapterCallback());
        // subscriptions
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutForBasicItem(), parent, false);
            return new MarketMoreViewHolder(view, 7, getMarketMoreAdapterCallback());
        // privacy policy
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutForBasicItem(), parent, false);
            return new MarketMoreViewHolder(view, 4, getMarketMoreAdapterCallback());
        // email support
        } else if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutForBasicItem(), parent, false);
            return new MarketMoreViewHolder(view, 10, getMarketMoreAdapterCallback());
        // email validation
        } else if (viewType == 11) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutForBasicItem(), parent, false);
            return new MarketMoreViewHolder(view, 11, getMarketMoreAdapterCallback());
        // instructor view
        } else if (viewType == 12) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutForBasicItem(), parent, false);
            return new MarketMoreViewHolder(view, 12, getMarketMoreAdapterCallback());
        }
        // Any other view type, including ones a subclass adds, yields null here after logging, so
        // those types need an override.
        logger.error("Unable to create ViewHolder with viewType: {}. Make sure the viewType was configured. Override this method to support custom types.", viewType);
        return null;
    }

    @Override
    public void setUserDataCompletion(boolean completed) {
        userDataCompleted = completed;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(@NonNull MarketSettingsItem item, MarketMoreViewHolder holder) {
        // Every row layout reaching this method must contain market_settings_item_textView,
        // because each case writes its label there.
        TextView itemView = (TextView) holder.getView(R.id.market_settings_item_textView);
        switch (item.itemType) {
            case MarketBaseMoreAdapter.TYPE_SIGN_IN: // sign in / sign out
                // Signed in shows "sign out" on the accent colour; signed out shows "sign in" on
                // the secondary accent colour.
                if (getIsSignedIn()) {
                    itemView.setText(itemView.getContext().getResources().getString(R.string.sign_out));
                    holder.itemView.setBackgroundColor(accentColor);
                } else {
                    itemView.setText(itemView.getContext().getResources().getString(R.string.sign_in));
                    holder.itemView.setBackgroundColor(secondaryAccentColor);
                }
                break;
            case MarketBaseMoreAdapter.TYPE_PROFILE: // profile
                TextView circle = (TextView) holder.getView(R.id.market_circle);
                ImageView alertIcon = (ImageView) holder.getView(R.id.redAlertIcon);
                // Without a person the circle and alert icon are hidden and the default profile
                // label is shown, whatever the completion flag is.
                if (person == null) {
                    circle.setVisibility(View.GONE);
                    itemView.setText(itemView.getContext().getResources().getString(R.string.market_more_default_profile));
                    alertIcon.setVisibility(View.GONE);
                } else {
                    // The initials circle appears only for non-null, non-empty initials.
                    if (initials != null && !initials.isEmpty()) {
                        circle.setVisibility(View.VISIBLE);
                        circle.setText(initials);
                    } else {
                        circle.setVisibility(View.GONE);
                    }
                    // A null full name falls back to the default profile label; an empty one is
                    // shown as it is.
                    itemView.setText(fullName != null ? fullName : itemView.getContext().getResources().getString(R.string.market_more_default_profile));
                    if (userDataCompleted) {
                        alertIcon.setVisibility(View.GONE);
                    } else {
                        alertIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MarketBaseMoreAdapter.TYPE_MANAGE_ACCOUNTS:
                itemView.setText(itemView.getContext().getResources().getString(R.string.market_more_manage_accounts));
                break;
            case MarketBaseMoreAdapter.TYPE_LICENSE:
                itemView.setText(itemView.getContext().getResources().getString(R.string.market_more_acknowledgments));
                break;
            case MarketBaseMoreAdapter.TYPE_ABOUT:
                itemView.setText(itemView.getContext().getResources().getString(R.string.market_more_about_app_title));
                break;
            case MarketBaseMoreAdapter.TYPE_MARKET_SUBSCRIPTION:
                itemView.setText(itemView.getContext().getResources().getString(R.string.market_subscriptions));
                break;
            case MarketBaseMoreAdapter.TYPE_POLICY:
                itemView.setText(itemView.getContext().getResources().getString(R.string.market_more_privacy_policy));
                break;
            case MarketBaseMoreAdapter.TYPE_SUPPORT:
                itemView.setText(itemView.getContext().getResources().getString(R.string.market_more_email_support));
                break;
            case MarketBaseMoreAdapter.TYPE_EMAIL_VALIDATION:
                itemView.setText(itemView.getContext().getResources().getString(R.string.market_validate_email));
                break;
            case MarketBaseMoreAdapter.TYPE_INSTRUCTOR:
                itemView.setText(itemView.getContext().getResources().getString(R.string.instructor_view));
                break;
            case MarketBaseMoreAdapter.TYPE_CUSTOM: // custom
                // Nothing is bound for TYPE_CUSTOM here, so such rows keep whatever text the
                // layout holds unless a subclass overrides bindView.
                logger.debug("Override this method to support TYPE_CUSTOM.");
                break;
            default:
                logger.debug("Unknown viewType, unable to bindView.Make sure the viewType was configured. Override this method to support custom types.");
                break;
        }
    }

    @Override
    public int getViewType(@NonNull MarketSettingsItem item, int recyclerViewPosition) {
        // The view type is the item's own type, so the numbers createView checks must match the
        // itemType values the items carry.
        return item.itemType;
    }
}
