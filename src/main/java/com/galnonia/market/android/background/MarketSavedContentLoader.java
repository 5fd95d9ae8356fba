/*
 * Loads the current tenant's saved content descriptors off the main thread and wraps them in a
 * ContentLoaderResult of id and name lists. The loader keeps the last delivered result in
 * cachedResult, so a restart with no content change redelivers it instead of querying the database
 * again. Reset and cancellation both clear that cache.
 */
package com.galnonia.market.android.background;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.galnonia.identity.android.Identity;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.data.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class MarketSavedContentLoader extends AsyncTaskLoader<MarketSavedContentLoader.ContentLoaderResult> {

    public static final int MARKET_SAVED_LOADER_ID = 111;

    public ContentLoaderResult cachedResult;

    public MarketSavedContentLoader(Context context) {
        super(context);
    }

    @Override
    public void onReset()
    {
        onStopLoading();

        this.cachedResult = null;
    }

    @Override
    public void onStartLoading()
    {
        // A fresh load runs when nothing is cached or when onContentChanged was signalled since
        // the last check. Otherwise the cached result is handed back immediately.
        if (this.cachedResult == null || takeContentChanged())
        {
            forceLoad();
        }
        else if (this.cachedResult != null)
        {
            deliverResult(this.cachedResult);
        }
        else
        {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading()
    {
        cancelLoad();
    }

    @Override
    public void deliverResult(ContentLoaderResult data)
    {
        // After a reset the result is discarded. While the loader is stopped the result is cached
        // but not delivered, so the next start delivers it.
        if (isReset())
        {
            this.cachedResult = null;
            return;
        }

        this.cachedResult = data;

        if (isStarted())
        {
            super.deliverResult(data);
        }
    }

    @Override
    public ContentLoaderResult loadInBackground()
    {

        String tenantId = Identity.getInstance(getContext()).getTenantBuilder().getTenantId();

        List<ContentDescriptor> descriptors = DatabaseManager.getInstance(getContext()).getContentDescriptorRepository().getSavedContentDescriptors(null, tenantId);

        // An empty or missing list yields a null result rather than an empty ContentLoaderResult.
        if (descriptors == null || descriptors.isEmpty())
        {
            return null;
        }

        ContentLoaderResult result = new ContentLoaderResult(descriptors);
        return result;
    }

    @Override
    public void onCanceled(ContentLoaderResult data)
    {
        super.onCanceled(data);
        this.cachedResult = null;
    }

    /**
     * Holds parallel lists built from the descriptors: index i of the id list and of the name list
     * refer to the same descriptor, in database order.
     */
    public static class ContentLoaderResult
    {

        public List<ContentDescriptor> savedContentList;
        public List<String> savedContentIdList;
        public List<String> savedContentNamesList;
        public List<String> localContentIdList;
        public List<String> localContentNameList;

        public ContentLoaderResult(List<ContentDescriptor> savedContent)
        {
            this.savedContentList = savedContent;
            // An empty input sets every list to null, so callers must null-check the lists rather
            // than test them for emptiness.
            if (savedContentList.isEmpty())
            {
                this.savedContentList = null;
                this.savedContentIdList = null;
                this.savedContentNamesList = null;
                this.localContentIdList = null;
                this.localContentNameList = null;
            }
            else
            {
                this.savedContentIdList = new ArrayList<>(this.savedContentList.size());
                this.savedContentNamesList = new ArrayList<>(this.savedContentList.size());
                this.localContentIdList = new ArrayList<>();
                this.localContentNameList = new ArrayList<>();

                for(ContentDescriptor cd: this.savedContentList)
                {
                    this.savedContentIdList.add(cd.getMarketContentId());
                    this.savedContentNamesList.add(cd.getName());

                    // content in download state 6 is left out of the local lists
                    if(cd.getDownloadState() != 6 )
                    {
                        this.localContentIdList.add(cd.getMarketContentId());
                        this.localContentNameList.add(cd.getName());
                    }
                }
            }
        }

        public List<String> getLocalContentIdList() {
            return localContentIdList;
        }

        public List<String> getLocalContentNameList() {
            return localContentNameList;
        }
    }
}
