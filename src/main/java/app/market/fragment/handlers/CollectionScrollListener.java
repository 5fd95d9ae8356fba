/*
 * Starts loading the next page of a collection list when a scroll state change shows the last
 * adapter item on screen. It only fires while the fragment's loading and lastPage flags are both
 * false. It sets loading and hands the fragment to Identity.getAccessToken, so the fragment
 * receives the token and does the fetch; this listener never clears loading.
 */
package app.market.fragment.handlers;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.fragment.CollectionContainersFragment;

public class CollectionScrollListener extends RecyclerView.OnScrollListener {
    public final CollectionContainersFragment fragment;

    public CollectionScrollListener(CollectionContainersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (fragment.adapter != null && fragment.layoutManager != null) {
            // With 20 items lastPosition is 19, so the check passes only once row 19 is the last
            // visible row.
            int lastPosition = fragment.adapter.getItemCount() - 1;
            boolean lastIsShowing =
                    (fragment.layoutManager.findLastVisibleItemPosition() ==
                            lastPosition);
            if (!fragment.loading && lastIsShowing && !fragment.lastPage) {
                fragment.loading = true;
                Identity identity = Identity.getInstance(fragment.getActivity());
                identity.getAccessToken(fragment);
            }
        }
    }
}
