/*
 * Shows the user's market library as a vertical list with dividers and pull-to-refresh, loads it
 * through the shared LibraryContentService and redraws when its callbacks arrive. contentList
 * keeps the full loaded list, while the adapter receives sortComparator and, when searchText is
 * set, the result of filterContents; search and sort events rebuild the adapter's contents from
 * contentList. The fragment stays registered on the default EventBus from onCreateView to
 * onDestroyView and takes download and extraction events, which change one item's download state
 * and revision in place or reload the whole library if the item is not in the adapter. A tap acts
 * on the item's download state, and a long press opens a removal dialog.
 */
package com.galnonia.market.android.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.market.android.MarketItemIntentResolver;
import com.galnonia.market.android.R;
import com.galnonia.market.android.activity.MarketHomeActivity;
import com.galnonia.market.android.adapter.MarketLibraryAdapter;
import com.galnonia.market.android.data.MarketSharedPrefs;
import com.galnonia.market.android.dialog.RemoveItemDialog;
import com.galnonia.market.android.eventbus.SearchTextChangedEvent;
import com.galnonia.market.android.eventbus.SortByChangedEvent;
import com.galnonia.market.android.recycler.SimpleDividerItemDecoration;
import com.galnonia.market.android.service.ContentService;
import com.galnonia.market.android.service.LibraryContentService;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.events.MarketLibraryUpdateEvent;
import com.galnonia.market.downloader.android.events.RequestBundleExtractionFailedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestBundleExtractionFinishedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadCancelledEvent;
import com.galnonia.market.downloader.android.events.RequestDownloadCompletedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadFailedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadStartLayoutUpdate;
import com.galnonia.market.downloader.android.exception.EmptyBundleContentException;
import com.galnonia.market.downloader.android.exception.NoAvailableSpaceException;
import com.galnonia.market.model.android.ContentDescriptor;
import com.bumptech.glide.Glide;

import app.market.fragment.handlers.DownloadContentCallback;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class MarketLibraryFragment extends MarketBaseRecycleFragment implements
        MarketLibraryAdapter.MarketLibraryCallbacks,
        SwipeRefreshLayout.OnRefreshListener,
        ContentService.LoadMarketContentsCallback
{
    /**
     * Static and shared by every instance and subclass.
     */
    public static final Logger logger = LoggerFactory.getLogger(MarketLibraryFragment.class);

    public LibraryContentService contentService;
    public MarketLibraryAdapter adapter;
    /**
     * Full, unfiltered result of the last load; null after an empty load or a signed-out failure,
     * and the adapter may show only part of it.
     */
    public List<ContentDescriptor> contentList;
    /**
     * Kept even while nothing is loaded, so the next load applies the same filter.
     */
    public String searchText;

    public Comparator<ContentDescriptor> sortComparator;
    public int sortedBy = -1; //set it to a non relevant value

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context so the shared service does not hold on to this activity.
        contentService = LibraryContentService.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Must run first: the base class assigns swipeContainer and recyclerView, and both are
        // used right below.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Enabled before setSwipeContainerColorScheme, which does nothing while the container is
        // disabled.
        swipeContainer.setEnabled(true);
        swipeContainer.setOnRefreshListener(this);
        setSwipeContainerColorScheme();

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        sortedBy = MarketSharedPrefs.getInstance(getActivity()).getSelectedSortBy();

        // Outside MarketHomeActivity no comparator is looked up, so the adapter receives null.
        if (getActivity() instanceof MarketHomeActivity) {
            sortComparator = ((MarketHomeActivity) getActivity()).getCorrectSortByComparator(sortedBy);
        }

        adapter = new MarketLibraryAdapter(getActivity(), this, sortComparator, Glide.with(this));
        recyclerView.setAdapter(adapter);

        // Registering an already registered subscriber throws an EventBusException, so the check
        // guards repeated onCreateView calls; registering also delivers any current sticky events
        // to the sticky handlers below.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Loads asynchronously; the result comes back through onContentsLoaded or onFailure.
        contentService.getMarketContents(this);
        return v;
    }

    @Override
    public void onDestroyView()
    {
        /************************************************************
        * This logic clears the references to the adapter and the
        * event bus registration before calling super onDestroyView.
        *
        ***********************************************************/
        sortComparator = null;

        if (adapter != null) {
            adapter.setCallbacks(null);
        }
        adapter = null;
        // Unregistering here ends the window in which the event handlers, which use adapter
        // without a null check, can run.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefresh()
    {
        // The swipe spinner keeps turning until onContentsLoaded or onFailure resets it.
        contentService.getMarketContents(this);
    }

    @Override
    public void didSelectItem(final ContentDescriptor descriptor) {

        // The checks below run in order, so a failed item never reaches the cloud or open paths;
        // for example, state 2 falls through to the 'updating' toast because it is not 5.
        if (descriptor == null) {
            return;
        }


        // 3: the download failed
        if (descriptor.getDownloadState() == 3) {
            String failedStr = String.format(getActivity().getResources().getString(R.string.market_library_item_failed_download),
                    descriptor.getName());
            Utility.showDefaultErrorDialog(getFragmentManager(), failedStr);
            return;
        }

        // 6: the content is only in the cloud library
        if (descriptor.getDownloadState() == 6) {
            logger.info("User has requested to download cloud-library content {}",
                    descriptor.getMarketContentId());
            // DownloadContentCallback gets this fragment and the descriptor so the result can be
            // reported back here.
            contentService.saveLocalMarketContent(descriptor,
                    getBaseApplication().getClientId(),
                    getBaseApplication().getClientSecret(),
                    new DownloadContentCallback(this, descriptor));
            return;
        }

        // 5: the content is available on the device
        if (descriptor.getDownloadState() != 5) {
            Utility.showToast(getActivity(), getActivity().getResources().getString(
                    R.string.market_content_updating), false);
            return;
        }

        // The resolver may return null for content it cannot open; a parse-error toast is shown
        // instead.
        Intent intent = MarketItemIntentResolver.resolveIntent(getActivity(), descriptor,
                null, getFragmentManager(), getDatabaseManager(), "User Library");

        if (intent == null) {
            Utility.showToast(getActivity(), getResources().getString(R.string.market_content_parse_error), false);
            return;
        }

        getActivity().startActivity(intent);
    }

    @Override
    public void onLongItemSelection(int index, String itemTitle, int itemType)
    {
        FragmentManager fragMan = getFragmentManager();
        // An existing dialog with the same tag is removed first so two removal dialogs never
        // stack.
        Fragment existingFrag = fragMan.findFragmentByTag("dialog_fragment");

        if (existingFrag != null) {
            fragMan.beginTransaction().remove(existingFrag).commit();
        }

        RemoveItemDialog removeDialog = RemoveItemDialog.newInstance(itemTitle, index, itemType);
        removeDialog.show(fragMan, "dialog_fragment");
    }

    public void removeItem(final int position) {
        // The position indexes the adapter's current list, which may be a filtered subset of
        // contentList, not contentList itself.
        final ContentDescriptor descriptor = adapter.getLibraryItemList().get(position);
        contentService.removeMarketContent(descriptor, new ContentService.RemoveMarketContentCallback() {
            @Override
            public void onRemoved() {
                // Removes the item from the full list and from the adapter, so a later sort or
                // search does not bring it back.
                contentList.remove(descriptor);
                adapter.removeLibraryItem(descriptor);
            }

            @Override
            public void onFailure(Throwable t) {
                logger.error("removeItem Error: " + t.getLocalizedMessage());

                // in case of error just remove it from the list as a fall back.
                contentList.remove(descriptor);
                adapter.removeLibraryItem(descriptor);
            }
        });
    }

    public void removeItemToCloud(final int position) {
        final ContentDescriptor descriptor = adapter.getLibraryItemList().get(position);
        contentService.removeLocalMarketContent(descriptor, new ContentService.RemoveMarketContentCallback() {
            @Override
            public void onRemoved() {
                // Uses the position captured when the call was made; only success changes the
                // item, and a failure leaves it as it was.
                adapter.moveToCloudOnlyState(position);
            }

            @Override
            public void onFailure(Throwable t) {
                logger.error("removeItemToCloud Error: " + t.getLocalizedMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchTextChangedEvent(SearchTextChangedEvent event) {
        // Stored before the empty check so the filter applies once contents load.
        searchText = event.getSearchText();
        if (contentList == null || contentList.size() == 0) {
            return;
        }

        final List<ContentDescriptor> filteredList = filterContents(contentList, searchText);

        // Filtering always starts from the full contentList, so narrowing and widening the search
        // both work without a reload.
        adapter.replaceAll(filteredList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortByChangedEvent(SortByChangedEvent event)
    {
        Comparator<ContentDescriptor> newListComparator = event.getListComparator();

        // When the event has no comparator, it is looked up from the sort type through the home
        // activity; outside that activity it stays null.
        if (newListComparator == null) {
            logger.error("Supplied comparator is null, attempting to retrieve a new one.");
            if (getActivity() instanceof MarketHomeActivity) {
                newListComparator = ((MarketHomeActivity) getActivity()).getCorrectSortByComparator(event.getSortByType());
            }
        }
        sortComparator = newListComparator;
        // The adapter gets the new comparator before the full list is handed over again.
        adapter.setSortComparator(newListComparator);

        if (contentList == null || contentList.size() == 0) {
            return;
        }

        adapter.setLibraryItemList(contentList);
        // Setting the full list drops any filter, so an active search is applied again afterwards.
        if (searchText != null && !searchText.isEmpty()) {
            adapter.replaceAll(filterContents(contentList, searchText));
        }
    }

    /**
     * Case-insensitive substring match on the name, then on the author; the else-if keeps a match
     * on both from adding the item twice. For example, filter "Tol" becomes "tol", and an item
     * named "War and Peace" by "Leo Tolstoy" fails on the name but matches on the author. Input
     * order is kept, and an empty list gives an empty result.
     */
    public final List<ContentDescriptor> filterContents(List<ContentDescriptor> contentList, String filter) {
        String filterLowerCase = filter.toLowerCase();
        List<ContentDescriptor> filteredList = new ArrayList<>();
        for (int i = 0; i < contentList.size(); i++) {
            ContentDescriptor descriptor = contentList.get(i);
            if (descriptor.getName() != null && descriptor.getName().toLowerCase().contains(filterLowerCase)) {
                filteredList.add(descriptor);
            } else if (descriptor.getAuthor() != null && descriptor.getAuthor().toLowerCase().contains(filterLowerCase)) {
                filteredList.add(descriptor);
            }
        }
        return filteredList;
    }

    @Override
    public void onContentsLoaded(@NonNull List<ContentDescriptor> descriptors) {
        /* Stop the refresh when we are done loading */
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
        // An empty result clears the adapter and shows the library empty state with its two text
        // lines.
        if (descriptors.isEmpty()) {
            if (adapter != null) {
                adapter.clearList();
            }
            contentList = null;
            setListEmpty(getResources().getString(R.string.library_no_items_1), FragmentType.LIBRARY);
        } else {
            // Keeps the same list object that was passed in, so removeItem later changes that list
            // directly.
            contentList = descriptors;
            setListVisible();
            if (adapter != null) {
                adapter.setLibraryItemList(descriptors);
                if (searchText != null && !searchText.isEmpty()) {
                    List<ContentDescriptor> filteredList = filterContents(contentList, searchText);
                    adapter.replaceAll(filteredList);
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        logger.error("onFailure Error: " + throwable.getLocalizedMessage());

        /* Stop the refresh when we failed */
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }

        // Only a sign-out clears the list; other failures keep what was shown.
        if (throwable instanceof SignedOutException){
            if (adapter != null) {
                adapter.clearList();
            }
            contentList = null;
            setListEmpty(getResources().getString(R.string.library_no_items_1), FragmentType.LIBRARY);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLibraryUpdatedEvent(MarketLibraryUpdateEvent libEvent)
    {
        // Reads the current sticky event instead of the one delivered, so a sticky event already
        // removed by another subscriber ends the handler here.
        libEvent = EventBus.getDefault().getStickyEvent(MarketLibraryUpdateEvent.class);

        if (libEvent == null) {
            return;
        }

        // Reloads the whole library rather than patching single items.
        contentService.getMarketContents(this);
    }

    @Subscribe(sticky = true, priority = 1, threadMode = ThreadMode.MAIN)
    public void onRequestDownloadCompletedLayoutUpdate(RequestDownloadCompletedLayoutUpdate downloadEvent)
    {
        // The sticky handlers here use priority 1, so EventBus delivers to them before
        // default-priority subscribers on the main thread.
        downloadEvent = EventBus.getDefault().getStickyEvent(RequestDownloadCompletedLayoutUpdate.class);

        if (downloadEvent == null) {
            return;
        }

        logger.debug("Download finished");

        // Checks if the event is corrupted
        if (TextUtils.isEmpty(downloadEvent.getMarketContentId())) {
            return;
        }

        final ContentDescriptor updateItem = Utility.findContentDescriptorFromList(adapter.getLibraryItemList(), downloadEvent.getMarketContentId());

        // An item not in the adapter's list triggers a full reload instead of an update.
        if (updateItem == null) {
            contentService.getMarketContents(this);
            return;
        }
        
        // State 5 is the state didSelectItem opens, so a tap now launches the content.
        updateItem.setDownloadState(5);
        updateItem.setRevision(downloadEvent.getRevision());
        adapter.updateLibraryItem(updateItem);
    }

    @Subscribe(sticky = true, priority = 1, threadMode = ThreadMode.MAIN)
    public void onRequestBundleExtractionFinishedLayoutUpdate(RequestBundleExtractionFinishedLayoutUpdate extractionEvent)
    {
        extractionEvent = EventBus.getDefault().getStickyEvent(RequestBundleExtractionFinishedLayoutUpdate.class);

        if (extractionEvent == null) {
            return;
        }

        logger.debug("Extraction finished");

        // Checks if the event is corrupted
        if (TextUtils.isEmpty(extractionEvent.getMarketItemID())) {
            return;
        }

        // Looked up by getMarketItemID here, not getMarketContentId as in the download handlers.
        final ContentDescriptor updateItem = Utility.findContentDescriptorFromList(adapter.getLibraryItemList(), extractionEvent.getMarketItemID());

        if (updateItem == null) {
            contentService.getMarketContents(this);
            return;
        }

        updateItem.setDownloadState(5);
        updateItem.setRevision(extractionEvent.getRevision());
        adapter.updateLibraryItem(updateItem);
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestBundleExtractionFailedLayoutUpdate(RequestBundleExtractionFailedLayoutUpdate extractionEvent)
    {
        extractionEvent = EventBus.getDefault().getStickyEvent(RequestBundleExtractionFailedLayoutUpdate.class);

        if (extractionEvent == null) {
            return;
        }

        // Checks if the event is corrupted
        if (TextUtils.isEmpty(extractionEvent.getMarketContentId())) {
            return;
        }


        final ContentDescriptor updateItem = Utility.findContentDescriptorFromList(adapter.getLibraryItemList(), extractionEvent.getMarketContentId());

        if (updateItem == null) {
            contentService.getMarketContents(this);
            return;
        }

        // State 3 makes a later tap show the failed-download dialog in didSelectItem.
        updateItem.setDownloadState(3);
        updateItem.setRevision(extractionEvent.getRevision());
        adapter.updateLibraryItem(updateItem);
    }

    /**
     * Neither sticky nor prioritised, so it only reaches the fragment while it is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestDownloadStartLayoutUpdate(RequestDownloadStartLayoutUpdate startEvent)
    {
        logger.debug("Download Started");

        // Checks if the event is corrupted
        if (TextUtils.isEmpty(startEvent.getMarketItemID())) {
            return;
        }



        final ContentDescriptor updateItem = Utility.findContentDescriptorFromList(adapter.getLibraryItemList(), startEvent.getMarketItemID());

        if (updateItem == null) {
            contentService.getMarketContents(this);
            return;
        }

        // Marks the item with state 2 and the event's revision; in didSelectItem this state gives
        // the 'updating' toast.
        updateItem.setDownloadState(2);
        updateItem.setRevision(startEvent.getRevision());
        adapter.updateLibraryItem(updateItem);
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestDownloadFailedLayoutUpdate(RequestDownloadFailedLayoutUpdate downloadEvent)
    {
        downloadEvent = EventBus.getDefault().getStickyEvent(RequestDownloadFailedLayoutUpdate.class);

        if (downloadEvent == null) {
            return;
        }

        // Checks if the event is corrupted
        if (TextUtils.isEmpty(downloadEvent.getMarketContentId())) {
            return;
        }

        // The resolved message is not shown here
        String errorDialogFailed = getResources().getString(R.string.error_default_message);

        Throwable throwable = downloadEvent.getThrowable();

        // The default message is replaced only for an empty bundle or a lack of free space.
        if (throwable != null) {
            if (throwable instanceof EmptyBundleContentException) {
                errorDialogFailed = getResources().getString(R.string.empty_bundle_message);
            } else if (throwable instanceof NoAvailableSpaceException) {
                errorDialogFailed = getResources().getString(R.string.no_available_space_message);
            }
        }


        final ContentDescriptor updateItem = Utility.findContentDescriptorFromList(adapter.getLibraryItemList(), downloadEvent.getMarketContentId());
        if (updateItem == null) {
            contentService.getMarketContents(this);
            return;
        }

        // Marked failed like an extraction failure, so a tap shows the failed-download dialog.
        updateItem.setDownloadState(3);
        updateItem.setRevision(downloadEvent.getRevision());
        adapter.updateLibraryItem(updateItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestDownloadCancelledEvent(RequestDownloadCancelledEvent cancelEvent) {

        // Reads the event's public field directly; without a descriptor or content id nothing
        // changes.
        ContentDescriptor descriptor = cancelEvent.contentDescriptor;
        if (descriptor == null
                || TextUtils.isEmpty(descriptor.getMarketContentId())) {
            return;
        }

        // Removes the item only from the adapter; contentList is not changed.
        adapter.removeLibraryItem(descriptor);
    }



}
