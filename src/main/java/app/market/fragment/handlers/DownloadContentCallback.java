/*
 * Receives the result of saving market content for the library fragment. Success only logs the
 * content id at debug level. Failure logs the message and, while the fragment still has a fragment
 * manager, shows the identity error dialog.
 */
package app.market.fragment.handlers;

import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.fragment.MarketLibraryFragment;
import com.galnonia.market.android.service.ContentService;
import com.galnonia.market.model.android.ContentDescriptor;

import app.util.StringHelpers;

public class DownloadContentCallback implements ContentService.SaveMarketContentCallback {
    public final MarketLibraryFragment fragment;
    public final ContentDescriptor descriptor;

    public DownloadContentCallback(MarketLibraryFragment fragment, ContentDescriptor descriptor) {
        this.fragment = fragment;
        this.descriptor = descriptor;
    }

    @Override
    public void onFailure(Throwable t) {
        MarketLibraryFragment.logger.error(StringHelpers.newBuilderFrom("downloadContent error: ")
                .append(t.getLocalizedMessage()).toString());
        // Fragment.getFragmentManager() returns null once the fragment is no longer attached, and
        // the dialog needs a manager, so the failure is only logged.
        if (fragment.getFragmentManager() == null) {
            MarketLibraryFragment.logger.error("FragmentManager is null");
            return;
        }
        // The Throwable is wrapped in a new Exception that keeps it as its cause, so the dialog
        // receives an Exception.
        Identity.showIdentityErrorDialog(fragment.getFragmentManager(), new Exception(t));
    }

    @Override
    public void onSaved() {
        MarketLibraryFragment.logger
                .debug("downloadContent content: {} has saved successfully",
                        descriptor.getMarketContentId());
    }
}
