package com.galnonia.market.model.android;

/**
 * Something the downloader fetches and tracks by its download state (0 none, 1 queued,
 * 2 downloading, 3 failed, 4 extracting, 5 done, 6 cloud-only).
 */
public interface Downloadable {

    int getDownloadState();

    void setDownloadState(int downloadState);
}
