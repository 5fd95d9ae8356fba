/*
 * Reports download progress for one content item, keyed by its market content id string rather
 * than a full descriptor. Fields are public and also reachable through getters and setters, so
 * either access path reads and writes the same value.
 */
package com.galnonia.market.downloader.android.events;

public class DownloadProgressUpdateEvent {
    
    public String marketContentId;
    public int progress;
    
    public DownloadProgressUpdateEvent(String aMarketContentId, int aProgress){
        marketContentId = aMarketContentId;
        progress = aProgress;
    }

    public void setMarketContentId(String marketContentId) {
        this.marketContentId = marketContentId;
    }

    public String getMarketContentId() {
        return marketContentId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
