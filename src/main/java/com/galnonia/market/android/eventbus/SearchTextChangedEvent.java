package com.galnonia.market.android.eventbus;

/**
 * event for search text change.
 *
 */
public class SearchTextChangedEvent {

    /**
     * Public and non-final, so it can be read or replaced without the getter. A null value is
     * stored as given.
     */
    public String searchText;

    /**
     * Create a new search text event.
     *
     * @param searchText The search text.
     */
    public SearchTextChangedEvent(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }
}
