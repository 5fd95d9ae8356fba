/*
 * Dialog button listener that starts the sign-out chain by looking up course progress stored
 * offline; the answer arrives asynchronously in OfflineCourseProgressListCallback, which decides
 * whether to warn the user.
 */
package app.market.fragment.handlers;

import android.content.DialogInterface;

import com.galnonia.market.android.fragment.MarketBaseMoreFragment;
import com.galnonia.market.model.android.data.CourseProgressRepository;
import com.galnonia.market.model.android.data.DatabaseManager;

public class OfflineProgressClickListener implements DialogInterface.OnClickListener {

    public final MarketBaseMoreFragment fragment;

    public OfflineProgressClickListener(MarketBaseMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The repository comes from the database manager instance obtained for this activity.
        CourseProgressRepository repository = DatabaseManager.getInstance(fragment.getActivity()).getCourseProgressRepository();
        repository.findOfflineCourseProgressList(new OfflineCourseProgressListCallback(this.fragment));
    }

}
