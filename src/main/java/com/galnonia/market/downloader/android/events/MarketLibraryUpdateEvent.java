package com.galnonia.market.downloader.android.events;

/*
 * Denotes that the market library has to be updated
 */
public class MarketLibraryUpdateEvent
{
    // position of the updated item; update none by default
    public int itemPosition = UPDATE_NONE;
    
    public final static int UPDATE_ALL = -1;
    /**
     * Both sentinels are negative, so any position of zero or above refers to one item.
     */
    public final static int UPDATE_NONE = -11;
    
    public MarketLibraryUpdateEvent() { }
    
    public MarketLibraryUpdateEvent(int position)
    {
        itemPosition = position;
    }
}
