/*
 * Reports a finished video download with its market id, video id, stored content path and chapter
 * number.
 */
package com.galnonia.market.downloader.android.events;

public class VideoDownloadCompletedEvent
{
    public String contentPath;
    public String marketID;
    public String videoId;
    /**
     * The sole constructor always overwrites this -1 default, so it never survives construction.
     */
    public int chapterNumber = -1;

    public VideoDownloadCompletedEvent(String marketID, String videoId, String contentPath, int chapterNumber)
    {
        this.marketID = marketID;
        this.videoId = videoId;
        this.contentPath = contentPath;
        this.chapterNumber = chapterNumber;
    }
}
