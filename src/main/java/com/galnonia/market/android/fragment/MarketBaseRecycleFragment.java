/*
 * Provides the shared view layer for recycler-based market screens. onCreateView lets the parent
 * build the view, then looks up the recycler, the empty-state image and texts, the progress
 * container and the swipe container, and keeps them in public fields that subclasses fill and use.
 * The swipe container starts disabled and not refreshing, so a subclass must enable it before
 * setSwipeContainerColorScheme has any effect. setListEmpty, setListVisible and
 * setProgressVisibility switch between the list, the empty-state views and the progress container,
 * and each skips views that are null. onDestroyView detaches listeners, the layout manager and
 * decorations and nulls every view field, so after that these helpers do nothing.
 */
package com.galnonia.market.android.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener;
import com.galnonia.market.android.recycler.AutoFitRecyclerView;

@SuppressWarnings({
        "UnusedDeclaration",
})
public abstract class MarketBaseRecycleFragment extends MarketBaseFragment {

    // Chooses which empty-state layout setListEmpty shows: LIBRARY uses the image and both text
    // lines, while NEWS and STORE use only the first line.
    public enum FragmentType
    {
        LIBRARY,
        NEWS,
        STORE
    }

    public AutoFitRecyclerView recyclerView;
    // Assigned by subclasses; onDestroyView clears its span size lookup apart from the manager
    // attached to recyclerView, which has been detached by then.
    public RecyclerView.LayoutManager layoutManager;
    public ImageView booksImage;
    public TextView firstLineText, secondLineText;
    public LinearLayout progressContainer;
    // Not created here; subclasses assign it, and onDestroyView resets it and cleans it up before
    // dropping the reference.
    public EndlessRecyclerViewScrollListener scrollListener;
    public SwipeRefreshLayout swipeContainer;
    public int currentPage = 1;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.market_frag_recycler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = (AutoFitRecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        booksImage = (ImageView) v.findViewById(R.id.books_image);
        firstLineText = (TextView) v.findViewById(R.id.empty_first_line);
        secondLineText = (TextView) v.findViewById(R.id.empty_second_line);
        progressContainer = (LinearLayout) v.findViewById(R.id.progressBarContainer);

        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        // Pull-to-refresh is off by default; a subclass that wants it calls setEnabled(true) and
        // registers an OnRefreshListener.
        swipeContainer.setEnabled(false);
        swipeContainer.setRefreshing(false);

        return v;
    }

    @Override
    public void onDestroyView()
    {
        /************************************************************
        * This logic clears the references to the views and listeners
        * before calling super onDestroyView.
        *
        ***********************************************************/
        if (scrollListener != null) {
            scrollListener.resetState();
            scrollListener.cleanUpForDestroy();
        }
        scrollListener = null;

        if (recyclerView != null) {
            // Only a GridLayoutManager has a span size lookup; setting it to null drops the lookup
            // object the manager holds.
            if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(null);
            }
            // Scroll listeners, the layout manager and decorations are all detached before the
            // field is nulled, so the recycler keeps no references to objects from this fragment.
            recyclerView.clearOnScrollListeners();
            recyclerView.setLayoutManager(null);
            // Removing index 0 until the count reaches zero avoids index shifts; with three
            // decorations the loop runs exactly three times.
            while (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
        }
        recyclerView = null;

        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(null);
        }
        layoutManager = null;

        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(null);
        }
        swipeContainer = null;

        booksImage = null;
        firstLineText = null;
        secondLineText = null;
        progressContainer = null;
        super.onDestroyView();
    }

    /**
     * Set an empty text message.
     *
     * @param text Text to display
     */
    public void setListEmpty(String text, @NonNull FragmentType type) {

        // Hides the list for every type; only the text views and image differ between LIBRARY and
        // NEWS or STORE.
        switch (type) {
            case LIBRARY: {
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }

                // All three views must exist before any of them changes, so a partly missing
                // layout leaves the empty state untouched.
                if (firstLineText != null && secondLineText != null && booksImage != null) {
                    booksImage.setVisibility(View.VISIBLE);
                    firstLineText.setVisibility(View.VISIBLE);
                    firstLineText.setText(text);
                    secondLineText.setVisibility(View.VISIBLE);
                    // Only the first line takes the caller's text; the second line is always the
                    // fixed library string.
                    secondLineText.setText(getResources().getString(R.string.library_no_items_2));
                }
                break;
            }
            case NEWS:
            case STORE: {
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }

                if (firstLineText != null) {
                    firstLineText.setVisibility(View.VISIBLE);
                    firstLineText.setText(text);
                }

                // Image and second line are hidden and cleared together, and only when both exist.
                if (secondLineText != null && booksImage != null) {
                    booksImage.setVisibility(View.GONE);
                    secondLineText.setVisibility(View.GONE);
                    secondLineText.setText(null);
                }
                break;
            }
            default: {
                break;
            }
        }

    }

    // Undoes setListEmpty for either type: shows the list, clears and hides both text lines, and
    // hides the image.
    public void setListVisible() {

        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (firstLineText != null) {
            firstLineText.setText(null);
            firstLineText.setVisibility(View.GONE);
        }

        if (secondLineText != null && booksImage != null) {
            booksImage.setVisibility(View.GONE);
            secondLineText.setVisibility(View.GONE);
            secondLineText.setText(null);
        }
    }

    public void setProgressVisibility(boolean visibility) {

        // Safe to call before onCreateView or after onDestroyView, since the container is null
        // then.
        if (progressContainer == null)
        {
            return;
        }

        if (visibility) {
            progressContainer.setVisibility(View.VISIBLE);
        } else {
            progressContainer.setVisibility(View.GONE);
        }

    }

    public void setSwipeContainerColorScheme() {
        // Does nothing unless the container is enabled, so a subclass must call it after
        // setEnabled(true).
        if (swipeContainer != null && swipeContainer.isEnabled()) {

            final int accentColorAttr = R.attr.colorAccent;
            final int accentSecondaryColorAttr = R.attr.marketColorAccentSecondary;

            int[] attributes = {
                    accentColorAttr,
                    accentSecondaryColorAttr
            };

            // Resolves both attributes against the activity theme; indexes 0 and 1 below follow
            // the order of the attributes array.
            TypedArray typedArray = getActivity().obtainStyledAttributes(attributes);
            /*
            Falls back to android.R.color.black and android.R.color.darker_gray
            when the theme attributes are not set
             */
            final int accentColor = ContextCompat.getColor(getActivity(), typedArray.getResourceId(0, android.R.color.black));
            final int accentSecondaryColor = ContextCompat.getColor(getActivity(), typedArray.getResourceId(1, android.R.color.darker_gray));

            swipeContainer.setColorSchemeColors(accentColor, accentSecondaryColor);
            // Returns the TypedArray to the framework; it must not be read after this call.
            typedArray.recycle();
        }
    }
}
