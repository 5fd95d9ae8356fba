/*
 * Event that carries a new sort choice: an integer sort type plus the matching comparator for
 * ContentDescriptor lists. Fields are exposed both directly and through getters, and neither is
 * checked for null.
 */
package com.galnonia.market.android.eventbus;

import com.galnonia.market.model.android.ContentDescriptor;

import java.util.Comparator;

public class SortByChangedEvent {

    public int sortByType;
    public Comparator<ContentDescriptor> listComparator;

    public SortByChangedEvent(int sortByType, Comparator<ContentDescriptor> comparator) {
        this.sortByType = sortByType;
        this.listComparator = comparator;
    }

    public Comparator<ContentDescriptor> getListComparator() {
        return listComparator;
    }

    public int getSortByType() {
        return sortByType;
    }
}
