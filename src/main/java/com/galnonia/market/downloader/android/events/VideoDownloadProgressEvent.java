/*
 * Reports progress of a video download for one market item and chapter; unlike the sibling video
 * events, chapterNumber has no -1 default and the item field is named marketItemID.
 */
package com.galnonia.market.downloader.android.events;

public class VideoDownloadProgressEvent
{
    public String marketID;
    public String marketItemID;
    public int progress;
    public int chapterNumber;

    public VideoDownloadProgressEvent(String marketID, String marketItemID, int progress, int chapterNumber)
    {
        this.marketID = marketID;
        this.marketItemID = marketItemID;
        this.progress = progress;
        this.chapterNumber = chapterNumber;
    }
}
