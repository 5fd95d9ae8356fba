/*
 * Reports a failed video download: market id, video id, the exception and chapter number, all
 * public and mutable.
 */
package com.galnonia.market.downloader.android.events;

public class VideoDownloadFailedEvent
{
    public String videoId;
    public String marketID;
    public Exception exception;
    /**
     * The only constructor always overwrites this -1 default.
     */
    public int chapterNumber = -1;

    public VideoDownloadFailedEvent(String marketID, String videoId, Exception exception, int chapterNumber)
    {
        this.marketID = marketID;
        this.videoId = videoId;
        this.exception = exception;
        this.chapterNumber = chapterNumber;
    }
}
