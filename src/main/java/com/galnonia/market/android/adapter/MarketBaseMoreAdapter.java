/*
 * Drives a settings ("more") screen as a RecyclerView adapter whose rows are sub-class items of
 * type T, followed by one extra footer row. swapLists stores the list and dispatches a DiffUtil
 * result. getItemCount adds one position past the list, and getItemViewType maps that position to
 * view type 9. onCreateViewHolder builds the sign-in, footer and profile holders itself and hands
 * every other type to the sub-class's createView, while sub-classes also supply getViewType and
 * bindView. Each holder caches child views by id and forwards clicks to the shared
 * MarketMoreAdapterCallback with its item type and adapter position, and setPerson or
 * setupProfileItemText derive the name strings held for the profile row.
 */
package com.galnonia.market.android.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.Person;
import com.galnonia.market.android.R;
import com.galnonia.market.android.util.Utility;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MarketBaseMoreAdapter<T> extends RecyclerView.Adapter<MarketBaseMoreAdapter.MarketMoreViewHolder>
{
    public static final Logger              LOGGER             = LoggerFactory.getLogger(MarketBaseMoreAdapter.class);

    /**
     * Null until the first swapLists; after that the same list object is cleared and refilled, so
     * a reference obtained from getList follows later swaps.
     */
    public ArrayList<T>                     items;

    /**
     * Written by setIsSignedIn and also by swapLists, which copies its showFooter argument here.
     */
    public boolean                          isSignedIn;
    public String                           givenName;
    public String                           familyName;
    /**
     * Derived together with initials by setupProfileItemText; both are null when given and family
     * names are both empty.
     */
    public String                           fullName;
    public String                           initials;

    // Base adapter item types. Sub-classes can have their own types on top of these.
    public static final int                 TYPE_SIGN_IN       = 1;
    public static final int                 TYPE_PROFILE       = 2;
    public static final int                 TYPE_ABOUT         = 3;
    public static final int                 TYPE_POLICY        = 4;
    public static final int                 TYPE_LICENSE       = 5;
    public static final int                 TYPE_MANAGE_ACCOUNTS     = 6;
    public static final int                 TYPE_MARKET_SUBSCRIPTION = 7;
    public static final int                 TYPE_CUSTOM        = 8;
    /**
     * The value 9 has no constant; the adapter uses the literal 9 as the footer view type, so
     * sub-class view types that return 9 get the footer layout.
     */
    public static final int                 TYPE_SUPPORT       = 10;
    public static final int                 TYPE_EMAIL_VALIDATION       = 11;
    public static final int                 TYPE_INSTRUCTOR       = 12;

    /**
     * Source retention means this exists only for lint checks on annotated parameters such as the
     * holder constructor and onMoreItemClick; it adds no runtime validation.
     */
    @IntDef(flag = true,
        value = {
        TYPE_SIGN_IN,
        TYPE_PROFILE,
        TYPE_ABOUT,
        TYPE_POLICY,
        TYPE_LICENSE,
        TYPE_MANAGE_ACCOUNTS,
        TYPE_MARKET_SUBSCRIPTION,
        TYPE_CUSTOM,
        TYPE_SUPPORT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MarketSettingsItemType
    {
    }

    /**
     * Handed to each holder the base creates, and to sub-class holders returned without one;
     * holders keep their own reference, so setting a new callback later does not reach holders
     * already created.
     */
    public MarketMoreAdapterCallback        callback;
    public Person person;

    /**
     * Builds a fresh seven-item list on each call, profile first and sign-in last, with null
     * labels. Because MarketSettingsItem equality is by type and label, items from two such lists
     * compare equal, which lets the diff in swapLists match them as the same rows.
     */
    public static ArrayList<MarketSettingsItem> createDefaultSignedInList()
    {
        ArrayList<MarketSettingsItem> settingsItemArrayList = new ArrayList<>(7);

        settingsItemArrayList.add(new MarketSettingsItem(TYPE_PROFILE));
        settingsItemArrayList.add(new MarketSettingsItem(TYPE_MANAGE_ACCOUNTS));
        settingsItemArrayList.add(new MarketSettingsItem(TYPE_MARKET_SUBSCRIPTION));
        settingsItemArrayList.add(new MarketSettingsItem(TYPE_ABOUT));
        settingsItemArrayList.add(new MarketSettingsItem(TYPE_POLICY));
        settingsItemArrayList.add(new MarketSettingsItem(TYPE_LICENSE));
        settingsItemArrayList.add(new MarketSettingsItem(TYPE_SIGN_IN));

        return settingsItemArrayList;
    }

    /**
     * Same rows as the signed-in list minus profile, account management and subscription; swapping
     * from the signed-in list to this one lets DiffUtil report three removals at positions 0 to 2
     * instead of a full refresh.
     */
    public static ArrayList<MarketSettingsItem> createDefaultSignedOutList()
    {
        ArrayList<MarketSettingsItem> settingsItemArrayList = new ArrayList<>(4);

        settingsItemArrayList.add(new MarketSettingsItem(TYPE_ABOUT));
        settingsItemArrayList.add(new MarketSettingsItem(TYPE_POLICY));
        settingsItemArrayList.add(new MarketSettingsItem(TYPE_LICENSE));
        settingsItemArrayList.add(new MarketSettingsItem(TYPE_SIGN_IN));

        return settingsItemArrayList;
    }

    public MarketBaseMoreAdapter(MarketMoreAdapterCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Row descriptor; the TYPE_CUSTOM default is always overwritten because both constructors
     * assign itemType.
     */
    public static class MarketSettingsItem
    {
        public int itemType = TYPE_CUSTOM;
        public String label;

        public MarketSettingsItem(int itemType, String label)
        {
            this.itemType = itemType;
            this.label = label;
        }

        public MarketSettingsItem(int itemType)
        {
            this(itemType, null);
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }

            MarketSettingsItem that = (MarketSettingsItem) o;

            // Type is compared first, then labels must both be null or equal strings; e.g.
            // (TYPE_ABOUT, null) equals another (TYPE_ABOUT, null) but not (TYPE_ABOUT, "About").
            if (itemType != that.itemType)
            {
                return false;
            }
            return label != null ? label.equals(that.label) : that.label == null;
        }

        @Override
        public int hashCode()
        {
            // Uses the same two fields as equals so equal items hash alike; e.g. TYPE_POLICY with
            // a null label gives 31 * 4 + 0 = 124.
            int result = itemType;
            result = 31 * result + (label != null ? label.hashCode() : 0);
            return result;
        }
    }

    /**
     * One holder class serves all row types; itemType tells them apart for click dispatch and for
     * the footer checks in binding.
     */
    public static class MarketMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * Keyed by view id with the root under 0; only views that were found are stored, so an id
         * missing from the layout is searched again on every getView call.
         */
        public SparseArrayCompat<View>          viewCache;
        public MarketMoreAdapterCallback        callback;
        public int                              itemType;

        public MarketMoreViewHolder(View v, @MarketSettingsItemType int itemType, MarketMoreAdapterCallback callback)
        {
            super(v);
            viewCache = new SparseArrayCompat<>();

            // The root view of the holder is cached under key 0.
            viewCache.put(0, v);

            // Cache the item type.
            this.itemType = itemType;

            // Cache the passed callback and assign self as on click listener.
            this.callback = callback;
            // Every row built with this constructor is clickable, and onClick turns the click into
            // onMoreItemClick.
            itemView.setOnClickListener(this);
        }

        // Footer holders: no callback, and the item type is fixed to the footer type (9).
        private MarketMoreViewHolder(View v)
        {
            // No click listener is registered here, so rows built this way never reach onClick
            // from their root view.
            super(v);
            viewCache = new SparseArrayCompat<>();

            // The root view of the holder is cached under key 0.
            viewCache.put(0, v);

            callback = null;
            itemType = 9;
        }

        public void setCallback(MarketMoreAdapterCallback callback)
        {
            this.callback = callback;
        }

        public MarketMoreAdapterCallback getCallback()
        {
            return callback;
        }

        public int getItemType()
        {
            return itemType;
        }

        public View getView()
        {
            // Key 0 is always filled by both constructors, so this resolves from the cache without
            // calling cacheView.
            return getView(0);
        }

        /**
         * Pre-fills the cache for a batch of ids, e.g. from a sub-class's createView, so later
         * getView(id) calls skip findViewById; ids not present are skipped.
         */
        public void initViewList(@IdRes int[] resIds)
        {
            for (int resId : resIds)
            {
                cacheView(resId);
            }
        }

        public void cacheView(@IdRes int resId)
        {
            // getView() resolves key 0 directly, so this does not recurse; a null root or an
            // absent id leaves the cache unchanged.
            View child = (getView() != null) ? getView().findViewById(resId) : null;
            if (child != null)
            {
                viewCache.put(resId, child);
            }
        }

        public View getView(@IdRes int resId)
        {
            // On a cache miss, look the view up once; returns null if it is not in the hierarchy.
            if (viewCache.indexOfKey(resId) < 0)
            {
                cacheView(resId);
            }

            // Returns null when the id is absent, so callers that cast or use the result directly
            // depend on the id existing in the inflated layout.
            return viewCache.get(resId);
        }

        /**
         * Three guards run in order: a missing callback, a holder without a valid adapter position
         * (such as a row being removed), and the footer type; only then is the callback told the
         * type and current position.
         */
        public void onClick(View v)
        {
            if (callback == null)
            {
                LOGGER.error("No MarketMoreAdapterCallback supplied, unable to callback onClick().");
                return;
            }

            // Read at click time rather than stored at bind, so a row that moved after a diff
            // reports its current index.
            int position = getAdapterPosition();
            if (position < 0)
            {
                LOGGER.error("Invalid adapter position, will cause a crash, cannot callback onClick().");
                return;
            }

            // No callback for footer items.
            if (itemType == 9)
            {
                return;
            }

            callback.onMoreItemClick(itemType, position);
        }
    }

    // Holder for the footer row; it has no callback.
    public static class FooterViewHolder extends MarketBaseMoreAdapter.MarketMoreViewHolder
    {
        /**
         * Goes through the private constructor, giving item type 9 and no click listener.
         */
        public FooterViewHolder(View view)
        {
            super(view);
        }
    }

    // Notified when a settings item is clicked.
    public interface MarketMoreAdapterCallback
    {
        /**
         * Position is the adapter position, which for non-footer rows equals the index into items,
         * so getItem(position) returns the clicked item.
         */
        void onMoreItemClick(@MarketSettingsItemType int itemType, int position);
    }

    /**
     * Overridable layout hooks; sub-classes override them to restyle a row type without changing
     * holder creation.
     */
    @LayoutRes
    public int getLayoutForBasicItem()
    {
        return R.layout.market_settings_item_regular;
    }

    @LayoutRes
    public int getProfileItemTypeLayout()
    {
        return R.layout.market_setttings_item_profile;
    }

    /**
     * The root of the returned layout must be a TextView, because onCreateViewHolder casts the
     * inflated view to one.
     */
    @LayoutRes
    public int getSignInItemTypeLayout()
    {
        return R.layout.market_setting_item_sign_in;
    }

    @Nullable
    public MarketMoreAdapterCallback getMarketMoreAdapterCallback()
    {
        return callback;
    }

    public void setMarketMoreAdapterCallback(@Nullable MarketMoreAdapterCallback callback)
    {
        this.callback = callback;
    }

    public void setIsSignedIn(boolean isSignedIn)
    {
        this.isSignedIn = isSignedIn;
    }

    /**
     * A null person leaves the stored names and derived strings unchanged; only a non-null person
     * recomputes them.
     */
    public void setPerson(Person person)
    {
        this.person = person;
        if (person != null)
        {
            setupProfileItemText(this.person.getGivenName(), this.person.getFamilyName());
        }
    }

    @Nullable
    public Person getPerson()
    {
        return person;
    }

    /**
     * Picks one of four cases by which names are non-empty, with TextUtils.isEmpty treating null
     * and "" alike. Example: "Ann" and "Lee" give "Ann Lee" and "AL"; "Ann" with null gives "Ann"
     * and "A"; null with "Lee" gives "Lee" and "L". It only stores values and does not notify the
     * adapter, so the profile row must be refreshed separately, e.g. with
     * updateListItemAtPosition.
     */
    public void setupProfileItemText(String givenName, String familyName)
    {
        this.givenName = givenName;
        this.familyName = familyName;

        // Clear the strings when neither name is set; the row then shows the default profile label.
        if (TextUtils.isEmpty(givenName) && TextUtils.isEmpty(this.familyName))
        {
            fullName = null;
            initials = null;
        }
        else if (!TextUtils.isEmpty(this.givenName) && !TextUtils.isEmpty(this.familyName))
        {
            fullName = this.givenName + " " + this.familyName;
            initials = String.valueOf(this.givenName.charAt(0)) + String.valueOf(this.familyName.charAt(0));
        }
        else if (!TextUtils.isEmpty(this.givenName) && TextUtils.isEmpty(this.familyName))
        {
            fullName = this.givenName;
            initials = String.valueOf(this.givenName.charAt(0));
        }
        else if (TextUtils.isEmpty(this.givenName) && !TextUtils.isEmpty(this.familyName))
        {
            fullName = this.familyName;
            initials = String.valueOf(this.familyName.charAt(0));
        }
    }

    public abstract void setUserDataCompletion(boolean isComplete);

    @NonNull
    public String getFullName()
    {
        return fullName;
    }

    @Nullable
    public String getInitials()
    {
        return initials;
    }

    public boolean getIsSignedIn()
    {
        return isSignedIn;
    }

    // Given the type enumeration convenience, this method should be used rather than directly accessing the variables.
    public @Nullable T getItem(int position)
    {
        // Any out-of-range index, including the footer position items.size(), yields null;
        // onBindViewHolder relies on this to skip the footer.
        if (items != null && !items.isEmpty() && position >= 0 && position < items.size())
        {
            return items.get(position);
        }

        return null;
    }

    /**
     * Rebinds one row without changing items; the footer position is rejected because it equals
     * items.size().
     */
    public void updateListItemAtPosition(int position)
    {
        if (items == null)
        {
            return;
        }

        if (position >= 0 && position < items.size())
        {
            notifyItemChanged(position);
        }
    }

    /**
     * Finds the row via equals, so for MarketSettingsItem a new item with the same type and label
     * replaces the old one; with duplicates the first match wins.
     */
    public void updateListItemWithPayload(T newItem)
    {
        if (items == null || items.isEmpty())
        {
            return;
        }

        int position = items.indexOf(newItem);
        if (position == -1)
        {
            return;
        }

        updateListItemWithPayload(newItem, position);
    }

    /**
     * Replaces the element and passes the item as a payload, but the payload overload of
     * onBindViewHolder ignores payloads, so the row is fully rebound.
     */
    public void updateListItemWithPayload(@NonNull T newItem, int position)
    {
        if (items == null)
        {
            return;
        }

        if (position >= 0 && position < items.size())
        {
            items.set(position, newItem);
            notifyItemChanged(position, newItem);
        }
    }

    // Swaps the list of items in the adapter and notifies the adapter of the changes.
    @MainThread
    public void swapLists(ArrayList<T> newItems, boolean showFooter)
    {
        // The footer row itself is counted by getItemCount whenever items is non-null,
        // independently of this flag.
        isSignedIn = showFooter;

        // Compute the differences so that changes are dispatched with animations instead of a full refresh.
        @Nullable DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ItemDiffCallback(items, newItems), true);

        // Update the existing list in-place, or create a copy on first use.
        if (items == null)
        {
            // The diff above has to run before items is touched, because ItemDiffCallback reads
            // the old list by reference; copying newItems keeps later changes to the caller's list
            // out of the adapter.
            items = new ArrayList<>(newItems);
        }
        else
        {
            items.clear();
            items.addAll(newItems);
        }

        // Notify adapter of the exact changes.
        result.dispatchUpdatesTo(this);
    }

    public ArrayList<T> getList()
    {
        return items;
    }

    @Override
    public int getItemViewType(int position)
    {
        // With no items there is nothing to type, so the default view type 0 is returned.
        if (items == null || items.isEmpty())
        {
            return super.getItemViewType(position);
        }

        // The position just past the last item is the footer (type 9). Other invalid positions fall back to the default.
        if (position == items.size())
        {
            return 9;
        }
        else if (position < 0 || position >= items.size())
        {
            return super.getItemViewType(position);
        }

        T item = items.get(position);
        if (item == null)
        {
            return super.getItemViewType(position);
        }

        // Sub-classes decide the view type of each item.
        return getViewType(item, position);
    }

    @Override
    public int getItemCount()
    {
        // One extra row for the footer.
        return (items == null) ? 0 : items.size() + 1;
    }

    /**
     * Called for every view type other than sign-in, footer and profile; it may return null, and
     * holders returned without a callback get the adapter's.
     */
    public abstract MarketMoreViewHolder createView(ViewGroup parent, int viewType);

    @Override
    public MarketMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Sign in/out is handled here; sub-classes can only change its layout.
        if (viewType == TYPE_SIGN_IN)
        {
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(getSignInItemTypeLayout(), parent, false);
            return new MarketMoreViewHolder(view, TYPE_SIGN_IN, callback);
        }
        // Footer item displays the build version of the app.
        else if (viewType == 9)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_settings_item_footer, parent, false);
            // The footer layout must hold a TextView with id android.R.id.text1, since it is cast
            // and set below without a null check.
            MarketMoreViewHolder holder = new FooterViewHolder(view);

            // The footer is not clickable.
            ((TextView) holder.getView(android.R.id.text1)).setText(Utility.getApplicationBuildVersionString(parent.getContext()));
            holder.itemView.setFocusable(false);
            holder.itemView.setClickable(false);
            holder.itemView.setOnClickListener(null);
            return holder;
        }
        else if (viewType == TYPE_PROFILE)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(getProfileItemTypeLayout(), parent, false);
            return new MarketMoreViewHolder(view, TYPE_PROFILE, callback);
        }

        // All other types are created by the sub-class, which may not create one.
        MarketMoreViewHolder holder = createView(parent, viewType);
        if (holder == null)
        {
            return null;
        }

        // Fall back to the adapter's callback when the sub-class did not supply one.
        if (holder.getCallback() == null)
        {
            holder.setCallback(callback);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(MarketMoreViewHolder holder, int position)
    {
        // For the footer position getItem returns null, so the method returns early; the type-9
        // check below is a second guard on the same case.
        T item = getItem(position);
        if (item == null)
        {
            return;
        }

        // The footer is never bound.
        if (holder.getItemType() != 9)
        {
            bindView(item, holder);
        }

    }

    /**
     * Receives only non-null items at valid positions; the holder's item type tells which row
     * layout it holds.
     */
    public abstract void bindView(@NonNull T file, MarketMoreViewHolder holder);

    /**
     * Called only for non-null items within range; the value becomes onCreateViewHolder's
     * viewType, so returning TYPE_SIGN_IN or TYPE_PROFILE selects the base layouts and 9 selects
     * the footer.
     */
    public abstract int getViewType(@NonNull T file, int position);

    // Payloads are ignored; the holder is always fully rebound.
    @Override
    public void onBindViewHolder(MarketMoreViewHolder holder, int position, List<Object> payloads)
    {
        onBindViewHolder(holder, position);
    }

    /**
     * Inner, so it shares T; a null list counts as size zero, so the first swap from a null items
     * list reports every new item as inserted.
     */
    public class ItemDiffCallback extends DiffUtil.Callback
    {
        public final List<T> oldList;
        public final List<T> newList;


        public ItemDiffCallback(List<T> oldList, List<T> newList)
        {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize()
        {
            return (oldList != null) ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize()
        {
            return (newList != null) ? newList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
        {
            // Identity is equals on T, so rows match across swaps only if T defines equals, as
            // MarketSettingsItem does. Example: old [ABOUT, POLICY, LICENSE, SIGN_IN] and new
            // [PROFILE, MANAGE_ACCOUNTS, MARKET_SUBSCRIPTION, ABOUT, POLICY, LICENSE, SIGN_IN]
            // give three insertions at 0 to 2 and four changes for the matched rows.
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
        {
            // Contents are always treated as changed, so items are rebound.
            return false;
        }
    }
}
