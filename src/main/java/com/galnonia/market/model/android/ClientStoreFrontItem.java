package com.galnonia.market.model.android;

import androidx.annotation.DrawableRes;

import com.galnonia.market.model.MarketShelf;

/**
 * One row of a store front list. The item type says how the row is drawn; the collection type
 * says which class the payload of a collection row is, so that a click can cast it.
 *
 * @param <T> the payload: a collection, a content, a container or a list of banner items
 */
public class ClientStoreFrontItem<T> {

    /** Item types. */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_CONTAINER = 3;
    public static final int TYPE_HEADER_ROW = 5;
    public static final int TYPE_MARKET_HEADER = 6;

    /** Collection types, from the class of the collection payload. */
    public static final int COLLECTION_ERROR = -1;
    public static final int COLLECTION_STOREFRONT = 10;
    public static final int COLLECTION_CATEGORY = 11;
    public static final int COLLECTION_CONTENT_CONTAINER = 12;
    /** A market, or a container of markets. */
    public static final int COLLECTION_MARKET = 13;
    public static final int COLLECTION_SHELF = 14;

    private final int itemType;
    private final T storeFrontItem;
    /** For a content row: the collection (store front market or category) it belongs to. */
    private final Object marketDescriptor;
    @DrawableRes
    private final int bannerDrawableId;
    private final int collectionType;
    private String headerText;

    /** A row of the given type without payload, e.g. the header row. */
    public ClientStoreFrontItem(int itemType) {
        this(itemType, 0, null, null);
    }

    /** A collection header row of the given collection. */
    public ClientStoreFrontItem(T collection) {
        this(TYPE_HEADER, 0, collection, null);
    }

    /** A text header row. */
    public ClientStoreFrontItem(String headerText) {
        this(TYPE_HEADER_ROW, 0, null, null);
        this.headerText = headerText;
    }

    /** A content row of a collection. */
    public ClientStoreFrontItem(T content, Object collection) {
        this(TYPE_CONTENT, 0, content, collection);
    }

    public ClientStoreFrontItem(int itemType, T item) {
        this(itemType, 0, item, null);
    }

    /** A banner row that shows a drawable and opens the item. */
    public ClientStoreFrontItem(int itemType, @DrawableRes int banner, T item) {
        this(itemType, banner, item, null);
    }

    private ClientStoreFrontItem(int itemType, int bannerDrawableId, T item, Object collection) {
        this.itemType = itemType;
        this.bannerDrawableId = bannerDrawableId;
        this.storeFrontItem = item;
        this.marketDescriptor = collection;
        this.collectionType = collectionTypeOf(collection != null ? collection : item);
    }

    private static int collectionTypeOf(Object collection) {
        if (collection instanceof StoreFrontMarketDescriptor) {
            return COLLECTION_STOREFRONT;
        } else if (collection instanceof ContentGroupedByCategory) {
            return COLLECTION_CATEGORY;
        } else if (collection instanceof ContentContainer) {
            return COLLECTION_CONTENT_CONTAINER;
        } else if (collection instanceof MarketContainer || collection instanceof MarketDescriptor) {
            return COLLECTION_MARKET;
        } else if (collection instanceof MarketShelf) {
            return COLLECTION_SHELF;
        }
        return COLLECTION_ERROR;
    }

    public int getItemType() {
        return itemType;
    }

    public T getStoreFrontItem() {
        return storeFrontItem;
    }

    public Object getMarketDescriptor() {
        return marketDescriptor;
    }

    @DrawableRes
    public int getBannerDrawableId() {
        return bannerDrawableId;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }
}
