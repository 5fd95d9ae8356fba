/*
 * Receives the selectable options for one custom profile field, puts them into the profile
 * activity's custom field map, then redraws that field's view.
 */
package app.ui.callbacks;

import com.galnonia.identity.android.DomainItem;
import com.galnonia.identity.android.DomainItemList;
import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponseItem;
import com.galnonia.market.android.activity.MarketProfileActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CustomDomainItemsCallback implements Callback {
    public final UserFieldsAuthCallbacks.ProfileActivityHolder holder;
    public final GetUserFieldsResponseItem item;

    public CustomDomainItemsCallback(UserFieldsAuthCallbacks.ProfileActivityHolder holder, GetUserFieldsResponseItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        MarketProfileActivity.logger.error("getUserDataDomainItems error: ", retrofitError);
    }

    @Override
    public void success(Object o, Response response) {
        DomainItemList list = (DomainItemList) o;
        final DomainItem firstItem = new DomainItem("Select an Option", null);
        // A placeholder with a null value goes first so the prompt shows as the initial choice;
        // the list is changed in place, so it must be mutable.
        list.getItems().add(0, firstItem);
        // Replaces the null entry that UserFieldsAuthCallbacks set for this item.
        holder.owner.activity.customFields.put(item, list.getItems());
        MarketProfileActivity.resetFieldView(holder.owner.activity, item);
    }
}
