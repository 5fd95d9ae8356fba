/*
 * Deletes one piece of stored content, identified by its external id, in response to a queued
 * intent. The content type comes from the intent or, if absent, from the saved content descriptor,
 * and exactly one delete branch on MarketServiceClient runs for it. For a book, its saved chapter
 * choice and every linked video are removed before the book content itself.
 */
package com.galnonia.market.android.background;

import android.content.Intent;

import com.galnonia.learning.android.book.data.BookUiSharedPrefs;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.Video;
import com.galnonia.market.model.android.data.MarketServiceClient;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IntentService for removing any content item, including books, pdf,
 * form, video, and audio.
 *
 */
public class MarketRemoveItemService extends MarketBaseIntentService
{
    public static final Logger removeItemLogger = LoggerFactory.getLogger(MarketRemoveItemService.class);

    /**
     * The extra keys are prefixed with the class name so they cannot clash with other components'
     * extras. Callers put the id, and optionally the type, under them.
     */
    public static final String EXTRA_EXTERNAL_ID = MarketRemoveItemService.class.getName() + ".EXTRA_EXTERNAL_ID";
    public static final String EXTRA_CONTENT_TYPE = MarketRemoveItemService.class.getName() + ".EXTRA_CONTENT_TYPE";

    public MarketRemoveItemService()
    {
        super(MarketRemoveItemService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }

        final String externalContentId = intent.getStringExtra(EXTRA_EXTERNAL_ID);
        String contentType = intent.getStringExtra(EXTRA_CONTENT_TYPE);

        // no type given: look it up from the stored content descriptor
        if (contentType == null || contentType.isEmpty())
        {
            // If neither the intent nor the database knows the type, there is nothing to dispatch
            // on, so the intent is dropped without deleting anything.
            ContentDescriptor contentDescriptor = getDatabaseManager().getContentDescriptorRepository().findContentDescriptorByExternalId(externalContentId);
            if (contentDescriptor == null)
            {
                return;
            }
            contentType = contentDescriptor.getType();
        }

        // Types are compared case-sensitively. A type other than book, form, video, audio or pdf
        // matches no branch, and nothing is deleted.
        if (contentType.equals("book"))
        {
            BookUiSharedPrefs.getInstance(this).removeBooksSelectedChapter(externalContentId);
            //remove video content
            List<Video> allVideos = getDatabaseManager().getVideoItemRepository().getVideoItemsForExternalContentId(externalContentId);
            if (allVideos != null)
            {
                for (Video video : allVideos)
                {
                    // The video file is deleted using the content id and local path read from the
                    // row, before that row is removed from the video repository.
                    MarketServiceClient.deleteVideoContent(this, video.getContentId(), video.getLocalPath());
                    getDatabaseManager().getVideoItemRepository().removeVideo(video);
                }
            }

            MarketServiceClient.deleteStoredContent(this, externalContentId);
        }
        else if(contentType.equals("form"))
        {
            MarketServiceClient.deleteFormContent(this,externalContentId);
        }
        else if(contentType.equals("video"))
        {
            MarketServiceClient.deleteVideoContentType(this,externalContentId);
        }
        else if(contentType.equals("audio"))
        {
            MarketServiceClient.deleteAudioContentType(this,externalContentId);
        }
        else if(contentType.equals("pdf"))
        {
            MarketServiceClient.deletePdfContentType(this, externalContentId);
        }
    }
}
