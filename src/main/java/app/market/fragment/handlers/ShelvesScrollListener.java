/*
 * Loads the next page of market shelves when a scroll state change shows the last adapter item.
 * Loading starts only if the fragment is not already loading, has not reached its last page and
 * its presenter reference still yields a presenter. Then it sets loading and asks that presenter
 * for the fragment's current page of its market descriptor.
 */
package app.market.fragment.handlers;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.contract.MarketShelvesContract;
import com.galnonia.market.android.fragment.MarketShelvesFragment;

public class ShelvesScrollListener extends RecyclerView.OnScrollListener {
    public final MarketShelvesFragment fragment;

    public ShelvesScrollListener(MarketShelvesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (fragment.layoutManager != null && fragment.adapter != null) {
            boolean lastIsShowing = (fragment.layoutManager.findLastVisibleItemPosition() ==
                    (fragment.adapter.getItemCount() - 1));
            if (!fragment.loading && lastIsShowing && !fragment.lastPage) {
                if (fragment.presenterRef != null) {
                    MarketShelvesContract.Presenter presenter = fragment.presenterRef.get();
                    if (presenter != null) {
                        // loading is set only once a presenter exists, so a null reference or
                        // presenter never leaves the flag stuck at true.
                        fragment.loading = true;
                        // requireActivity() throws IllegalStateException if the fragment is not
                        // attached to an activity.
                        presenter.loadShelves(fragment.requireActivity(),
                                fragment.marketDescriptor, fragment.page);
                    }
                }
            }
        }
    }
}
