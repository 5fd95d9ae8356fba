/*
 * Retrofit callback that stores a downloaded cloud library in the local database: on success the
 * library's content descriptors go to the content descriptor repository, and on failure the error
 * is logged.
 */
package app.ui.callbacks;

import com.galnonia.market.android.activity.IdentityTokenReceiverActivity;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.UserLibrary;
import com.galnonia.market.model.android.data.DatabaseManager;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CloudLibraryCallback implements Callback {
    public final DatabaseManager databaseManager;

    /**
     * The parent activity is accepted but not kept; only its static logger is used.
     */
    public CloudLibraryCallback(IdentityTokenReceiverActivity parent, DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    @Override
    public void success(Object o, Response response) {
        // The untyped callback casts here, so a body of any other type throws ClassCastException.
        UserLibrary userLibrary = (UserLibrary) o;
        List<ContentDescriptor> contentDescriptors = userLibrary.getContents();
        IdentityTokenReceiverActivity.logger.debug("Downloaded Cloud Library. count={}", userLibrary.getCount());
        databaseManager.getContentDescriptorRepository().addNonPresentContent(contentDescriptors);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        IdentityTokenReceiverActivity.logger.error("Error getting Cloud Library", retrofitError);
    }
}
