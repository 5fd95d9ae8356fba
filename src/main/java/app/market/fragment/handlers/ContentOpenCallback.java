/*
 * Opens a market item once its stored descriptor has been looked up. If the download state is
 * anything but 6 or 3, it resolves a launch intent, passing a course instance id from the local
 * database for courses. It then marks the looked-up descriptor opened with the current time, saves
 * it and starts the intent. Resolve errors are logged, and a missing-content error also shows a
 * dialog. States 6 and 3 and a failed lookup open the detail screen for the constructor
 * descriptor's market content id instead.
 */
package app.market.fragment.handlers;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.galnonia.market.android.MarketItemIntentResolver;
import com.galnonia.market.android.R;
import com.galnonia.market.android.activity.MarketContentDetailActivity;
import com.galnonia.market.android.exception.MarketNoContentFoundException;
import com.galnonia.market.android.fragment.CollectionContainersFragment;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.callback.FindContentDescriptorCallback;

import java.io.InvalidClassException;

import org.joda.time.DateTime;

public class ContentOpenCallback implements FindContentDescriptorCallback {
    public final CollectionContainersFragment fragment;
    /**
     * The tapped descriptor: only its type and market content id are read. The one passed to
     * onContentDescriptor supplies state and name, and it is the one that gets saved and launched.
     */
    public final ContentDescriptor descriptor;

    public ContentOpenCallback(CollectionContainersFragment fragment, ContentDescriptor descriptor) {
        this.fragment = fragment;
        this.descriptor = descriptor;
    }

    @Override
    public void onContentDescriptor(ContentDescriptor contentDescriptor) {
        // Download states 6 and 3 open the detail screen instead of the content
        if (contentDescriptor.getDownloadState() != 6
                && contentDescriptor.getDownloadState() != 3) {
            try {
                String instanceId = null;
                // getType() must not be null here. For any type other than "course", instanceId
                // stays null and is passed to resolveIntent as null.
                if (descriptor.getType().equals("course")) {
                    // The course instance is found by the tapped item's market content id, and
                    // only its id is kept.
                    instanceId = fragment.getDatabaseManager().getCourseInstanceRepository()
                            .findCourseInstanceByContentId(descriptor.getMarketContentId()).getCourseInstanceId();
                }

                Intent intent = MarketItemIntentResolver.resolveIntent(fragment.getActivity(),
                        contentDescriptor, instanceId);

                // These fields are changed only after resolveIntent succeeds, so a resolve
                // exception leaves the descriptor unsaved and unchanged.
                contentDescriptor.setOpened(true);
                contentDescriptor.setLastContentActivityDateTime(DateTime.now());
                fragment.getDatabaseManager().getContentDescriptorRepository()
                        .updateContentDescriptorEntityBackground(contentDescriptor);
                fragment.getActivity().startActivity(intent);

            } catch (MarketNoContentFoundException e) {
                // A null or empty name falls back to the literal "Content". The chosen name fills
                // the placeholder in the failed-download string, so a name of "Algebra" appears in
                // the dialog text.
                String contentName = (contentDescriptor.getName() != null && !contentDescriptor.getName().isEmpty()) ?
                        contentDescriptor.getName() : "Content";
                CollectionContainersFragment.logger.error("NoContentFoundException error: ", e);
                String message = String.format(fragment.getResources()
                        .getString(R.string.market_library_item_failed_download), contentName);
                Utility.showDefaultErrorDialog(fragment.getFragmentManager(), message);
            } catch (InvalidClassException e) {
                CollectionContainersFragment.logger.error("InvalidClassException error: ", e);
            }
        } else {
            // Both extras come from the tapped descriptor and a fixed open-source label, the same
            // values used by onContentDescriptorFailure.
            Intent intent = new Intent(fragment.getActivity(), MarketContentDetailActivity.class);
            intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID",
                    descriptor.getMarketContentId());
            intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE",
                    "Market Navigation - Store Front Screen");
            ContextCompat.startActivity(fragment.getActivity(), intent, null);
        }
    }

    @Override
    public void onContentDescriptorFailure(Throwable t) {
        // A failed lookup still leads to the detail screen, with the same extras as states 6 and
        // 3.
        Intent intent = new Intent(fragment.getActivity(), MarketContentDetailActivity.class);
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID",
                descriptor.getMarketContentId());
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE",
                "Market Navigation - Store Front Screen");
        ContextCompat.startActivity(fragment.getActivity(), intent, null);
    }
}
