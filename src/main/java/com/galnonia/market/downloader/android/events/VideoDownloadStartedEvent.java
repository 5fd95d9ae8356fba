/*
 * Announces a video download start by market id, video id and chapter; the constructor always
 * replaces the -1 chapter default.
 */
package com.galnonia.market.downloader.android.events;

public class VideoDownloadStartedEvent
{
    public String marketID;
    public String videoId;
    public int chapterNumber = -1;

    public VideoDownloadStartedEvent(String marketID, String videoId, int chapterNumber)
    {
        this.marketID = marketID;
        this.videoId = videoId;
        this.chapterNumber = chapterNumber;
    }
}
