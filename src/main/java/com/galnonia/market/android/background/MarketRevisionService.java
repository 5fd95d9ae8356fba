/*
 * Compares the revision of each piece of content saved for the signed-in tenant with the server's
 * current revision, and starts a download for any that differ. onHandleIntent loads baseUrl,
 * clientIds and contentDescriptors into fields, builds a comma-separated id list and calls
 * checkRevisions. checkRevisions queries the revision API and hands the result to
 * updateOutdatedContent. Both of those methods read the fields, so they only work after
 * onHandleIntent has set them. Whether an access token is sent depends on the application's
 * authorization setting.
 */
package com.galnonia.market.android.background;

import android.content.Intent;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityClientIds;
import com.galnonia.market.android.R;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.Downloader;
import com.galnonia.market.downloader.android.DownloaderInterface;
import com.galnonia.market.downloader.android.api.RevisioncontrollerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.RevisionContainer;
import com.galnonia.market.model.android.RevisionDescriptor;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

/**
 * This IntentService checks the revisions of content that has been
 * saved to the user's library and starts updates for outdated content.
 */
public class MarketRevisionService extends MarketBaseIntentService
{

    public static final Logger revisionLogger = LoggerFactory.getLogger(MarketRevisionService.class);
    /**
     * These fields are set for each intent in onHandleIntent. contentDescriptors is the list that
     * updateOutdatedContent matches server revisions against.
     */
    public IdentityClientIds clientIds;
    public String baseUrl;
    public List<ContentDescriptor> contentDescriptors;

    public MarketRevisionService()
    {
        super(MarketRevisionService.class.getName());
    }


    @Override
    public void onDestroy()
    {
        this.contentDescriptors = null;
        this.clientIds = null;
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        this.baseUrl = getString(R.string.markets_base_url);
        // The Application object itself supplies the client ids, so it must implement
        // IdentityClientIds or this cast throws ClassCastException.
        this.clientIds = (IdentityClientIds) getApplication();

        //Get the savedContent for currently signed in tenant
        String tenantId = Identity.getInstance(this).getTenantBuilder().getTenantId();

        contentDescriptors = getDatabaseManager().getContentDescriptorRepository().getSavedContentDescriptors(null, tenantId);

        if (contentDescriptors == null || contentDescriptors.isEmpty())
        {
            return;
        }

        // Joins the market content ids with commas and no trailing comma: ids a, b and c give
        // "a,b,c", and a single id gives just that id.
        StringBuilder contentIds = new StringBuilder();
        for (int i = 0; i < contentDescriptors.size(); i++)
        {
            ContentDescriptor cd = contentDescriptors.get(i);
            if (i == contentDescriptors.size() - 1)
            {
                contentIds.append(cd.getMarketContentId());
            } else
            {
                contentIds.append(cd.getMarketContentId());
                contentIds.append(",");
            }

        }
        //determine if we have secure credential for accessToken
        if (!clientIds.getShouldAuthorize()) //if false
        {
            checkRevisions(contentIds.toString(), null);
        } else
        {
            // With authorization on, a null token means no revision check runs at all for this
            // intent.
            AccessToken accessToken = Identity.getInstance(this).setClientIdAndSecret(clientIds.getClientId(), clientIds.getClientSecret()).getAccessToken();
            if (accessToken != null)
            {
                checkRevisions(contentIds.toString(), accessToken);
            }
        }
    }

    public final void checkRevisions(String contentIds, AccessToken accessToken)
    {
        //create api client
        ApiClient client = null;
        // With no token, an unauthenticated client is built; otherwise the token string is passed
        // to the client.
        if (accessToken == null)
        {
            client = new ApiClient(this.baseUrl);
        } else
        {
            client = new ApiClient(this.baseUrl, accessToken.getAccessToken());
        }
        RevisioncontrollerApi api = client.createService(RevisioncontrollerApi.class);

        try
        {
            RevisionContainer revisionContainer = api.getCurrentRevisionsForContents1(contentIds);

            // A null container or an empty revision list is logged as nothing to update. Only a
            // RetrofitError from the call is caught, so other exceptions reach the caller.
            if(revisionContainer == null || revisionContainer.getRevisionList().isEmpty())
            {
                revisionLogger.debug("Empty RevisionContainer, nothing to update.");
            }
            else
            {
                updateOutdatedContent(revisionContainer, accessToken);
            }
        }
        catch(RetrofitError retrofitError)
        {
            revisionLogger.error("Error retrieving RevisionContainer, unable to update content at this time.: ", retrofitError);
        }


    }

    public final void updateOutdatedContent(RevisionContainer revisionContainer, AccessToken accessToken)
    {
        for (RevisionDescriptor revisionDescriptor : revisionContainer.getRevisionList())
        {
            if (revisionDescriptor == null)
            {
                continue;
            }
            //Get matching content descriptor
            ContentDescriptor cdMatch = Utility.findContentDescriptorFromList(this.contentDescriptors, revisionDescriptor.getId());
            if (cdMatch == null)
            {
                continue;
            }
            boolean shouldUpdateContent = false;
            // Any difference in the revision values counts as outdated, not only a newer server
            // revision. For example, a stored revision 3 against a server revision 2 still
            // triggers an update.
            if (!revisionDescriptor.getRevision().equals(cdMatch.getRevision()))
            {
                shouldUpdateContent = true;
                revisionLogger.debug("ContentDescriptor {} revision numbers ({} : {}) not equal, will update content.",
                        cdMatch.getName(), cdMatch.getRevision(), revisionDescriptor.getRevision());
            }
            else
            {
                revisionLogger.debug("Contents revision numbers equal, NOT updating content.");
            }
            //DO Content Update
            if (shouldUpdateContent == true)
            {
                // Updates also require the Application object to implement DownloaderInterface;
                // otherwise the mismatch is only logged.
                if (this.clientIds instanceof DownloaderInterface)
                {
                    // The descriptor is given the server revision before the download starts, so
                    // the Downloader receives the new value.
                    cdMatch.setRevision(revisionDescriptor.getRevision());
                    //Start the content download for the current ContentDescriptor
                    if (accessToken != null)
                    {
                        // With a token, the downloader is first asked to use client ids it already
                        // holds. If it throws IllegalStateException, the update is retried with
                        // this application's client id and secret passed explicitly.
                        try
                        {
                            Downloader.getInstance(this).startContentUpdateWithClientIdsSet(cdMatch, false,null);
                        }
                        catch(IllegalStateException ile)
                        {
                            Downloader.getInstance(this).startContentUpdate(cdMatch,
                                    this.clientIds.getClientId(),
                                    this.clientIds.getClientSecret(), null);
                        }
                    }
                    else
                    {
                        // Without a token, the update starts with no credentials.
                        Downloader.getInstance(this).startContentUpdate(cdMatch , null);
                    }
                }
                else
                {
                    revisionLogger.error("Application class does not implement DownloaderInterface. Unable to update downloaded content");
                }
            }
        }
    }
}
