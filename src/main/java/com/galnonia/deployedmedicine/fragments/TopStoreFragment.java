/*
 * Builds the store front's top screen as an ordered list of rows and turns taps on those rows into
 * activity launches. getTopStoreFrontItemList assembles a featured-content header and row, a
 * collections header and market row, and one row holding six banners. It also records the
 * positions of the featured and collections rows through the base fragment's setters. The click
 * handlers receive the tapped item and a position, pick the element at that position, choose a
 * destination activity from its type and fill the intent extras. Banner taps on content check the
 * local content repository first, so content already on the device opens directly.
 */
package com.galnonia.deployedmedicine.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnonia.deployedmedicine.R;
import com.galnonia.deployedmedicine.activity.AboutActivity;
import com.galnonia.market.android.MarketItemIntentResolver;
import com.galnonia.market.android.activity.MarketContentDetailActivity;
import com.galnonia.market.android.activity.MarketContentsGridActivity;
import com.galnonia.market.android.activity.MarketDefaultCollectionsActivity;
import com.galnonia.market.android.activity.MarketMediaActivity;
import com.galnonia.market.android.activity.MarketRegularListActivity;
import com.galnonia.market.android.eventbus.MarketBannerClickEvent;
import com.galnonia.market.android.eventbus.MarketRowRecyclerClickEvent;
import com.galnonia.market.android.exception.MarketNoContentFoundException;
import com.galnonia.market.android.fragment.MarketTopStoreFragment;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.ClientStoreFrontItem;
import com.galnonia.market.model.android.ContentContainer;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.ContentGroupedByCategory;
import com.galnonia.market.model.android.Icon;
import com.galnonia.market.model.android.IconRepresentation;
import com.galnonia.market.model.android.MarketContainer;
import com.galnonia.market.model.android.MarketDescriptor;
import com.galnonia.market.model.android.StoreFrontMarketDescriptor;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overrides the MarketTopStoreFragment hooks with this app's rows, featured market id, title and
 * click routing. It keeps no fields of its own beyond the shared logger.
 */
public class TopStoreFragment extends MarketTopStoreFragment {
    /**
     * Shared by all instances. The click handlers log and return here rather than throw when an
     * event carries unusable data.
     */
    public static final Logger logger = LoggerFactory.getLogger(TopStoreFragment.class);

    @Override
    public List<ClientStoreFrontItem<?>> getTopStoreFrontItemList() {

        // Capacity 6 matches the six rows added below: two featured rows, two collection rows, the
        // banner header and the banner row.
        List<ClientStoreFrontItem<?>> clientStoreFrontItems =
                new ArrayList<>(6);

        // One ContentContainer backs both the featured header and the featured row, so both carry
        // the same market id and name. Only those two fields are set here.
        ContentContainer featured = new ContentContainer();
        featured.setMarketId(getFeaturedContentMarketId());
        featured.setName("Featured Content");
        ClientStoreFrontItem<ContentContainer> featuredHeaderRow = new
                ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_HEADER, featured);
        clientStoreFrontItems.add(featuredHeaderRow);
        // Index 1 is the featured row added next, after its header at index 0. If rows are
        // inserted or reordered, this value must move with them.
        setFeaturedItemIndex(1);

        ClientStoreFrontItem<ContentContainer> featuredRow = new
                ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_CONTAINER, featured);
        clientStoreFrontItems.add(featuredRow);


        // Rows built with the one-argument constructor carry only a title string.
        ClientStoreFrontItem<String> browseHeaderRow = new
                ClientStoreFrontItem<>("Browse Collections");
        clientStoreFrontItems.add(browseHeaderRow);

        // The MarketContainer starts with no markets set here. The COLLECTION_MARKET click branch
        // rejects a container whose market list is null or empty.
        MarketContainer markets = new MarketContainer();
        ClientStoreFrontItem<MarketContainer> marketsRow = new
                ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_CONTAINER, markets);
        clientStoreFrontItems.add(marketsRow);
        // Index 3 counts the rows so far: featured header 0, featured row 1, browse header 2,
        // markets row 3. Keep this in step with the list order.
        setCollectionItemIndex(3);

        ClientStoreFrontItem<String> bannerHeaderRow = new
                ClientStoreFrontItem<>("");
        clientStoreFrontItems.add(bannerHeaderRow);


        // Banner items, shown together as one list under the last header.
        List<ClientStoreFrontItem<?>> newReleasesList =
                new ArrayList<>(6);

        {
            // Each block builds one banner with its tenant id taken from the application scope;
            // the drawable resource is the image shown. On tap, MarketDescriptor banners open a
            // collections screen and ContentDescriptor banners open content.
            MarketDescriptor marketDescriptor =
                    new MarketDescriptor();
            marketDescriptor.setId("299");
            marketDescriptor.setTenantId(getBaseApplication().getScope());
            marketDescriptor.setName("Combat Medic / Corpsman");
            // No case in applyBannerIcon matches id 299, so this call returns without setting a
            // banner icon. The same holds for id 226 below.
            applyBannerIcon(marketDescriptor);
            ClientStoreFrontItem<MarketDescriptor>
                    bannerItem = new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_BANNER, R
                    .drawable
                    .banner_tccc_main_299,
                    marketDescriptor);
            newReleasesList.add(bannerItem);
        }

        {
            MarketDescriptor marketDescriptor =
                    new MarketDescriptor();
            marketDescriptor.setId("226");
            marketDescriptor.setTenantId(getBaseApplication().getScope());
            marketDescriptor.setName("Instructor / Trainer Collection");
            applyBannerIcon(marketDescriptor);
            ClientStoreFrontItem<MarketDescriptor>
                    bannerItem = new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_BANNER, R
                    .drawable
                    .banner_asm_collection_226,
                    marketDescriptor);
            newReleasesList.add(bannerItem);
        }

        {
            // ContentDescriptor banners are identified only by market content id, which the banner
            // click handler uses to look up a saved copy.
            ContentDescriptor collectionDescriptor =
                    new ContentDescriptor();
            collectionDescriptor.setMarketContentId("825");
            collectionDescriptor.setTenantId(getBaseApplication().getScope());
            collectionDescriptor.setName("Intro to TCCC Video");
            ClientStoreFrontItem<ContentDescriptor>
                    bannerItem = new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_BANNER, R.drawable.banner_collection_202, collectionDescriptor);
            newReleasesList.add(bannerItem);
        }

        {
            ContentDescriptor collectionDescriptor =
                    new ContentDescriptor();
            collectionDescriptor.setMarketContentId("100");
            collectionDescriptor.setTenantId(getBaseApplication().getScope());
            collectionDescriptor.setName("CoTCCC Recommended Devices & Adjuncts");
            ClientStoreFrontItem<ContentDescriptor>
                    bannerItem = new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_BANNER, R.drawable.banner_cotccc_recommended_devices, collectionDescriptor);
            newReleasesList.add(bannerItem);
        }

        {
            ContentDescriptor contentDescriptor =
                    new ContentDescriptor();
            contentDescriptor.setMarketContentId("40");
            contentDescriptor.setTenantId(getBaseApplication().getScope());
            contentDescriptor.setName("TCCC Guidelines");
            ClientStoreFrontItem<ContentDescriptor>
                    bannerItem = new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_BANNER, R.drawable.banner_tccc_guidelines, contentDescriptor);
            newReleasesList.add(bannerItem);
        }


        {
            MarketDescriptor marketDescriptor =
                    new MarketDescriptor();
            marketDescriptor.setId("11");
            marketDescriptor.setTenantId(getBaseApplication().getScope());
            marketDescriptor.setName("Tactical Combat Casualty Care");
            // Id 11 is the one market here with a case in applyBannerIcon, so only this descriptor
            // gets a hosted banner icon.
            applyBannerIcon(marketDescriptor);
            ClientStoreFrontItem<MarketDescriptor>
                    bannerItem = new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_BANNER, R.drawable.banner_collection_11, marketDescriptor);
            newReleasesList.add(bannerItem);
        }

        // All six banners travel in one row whose payload is the list. onMarketBannerClickEvent
        // requires a List payload and indexes it with the event position, so the order here is the
        // tap order.
        ClientStoreFrontItem<List<ClientStoreFrontItem<?>>>
                bannerRow = new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_BANNER, newReleasesList);
        clientStoreFrontItems.add(bannerRow);

        return clientStoreFrontItems;
    }

    @Override
    public String getFeaturedContentMarketId() {
        // Used by getTopStoreFrontItemList as the featured container's market id.
        return "31";
    }

    @Override
    public CharSequence getFragmentTitle(Context context) {
        // Resolved from resources on each call, so it follows the given context's configuration.
        return context.getResources().getString(R.string.collections);
    }

    @Override
    public boolean getIsUsingReviews() {
        return false;
    }

    @Override
    public void didSelectMore(ClientStoreFrontItem<?> item) {
        // Only content-container rows have a More target. Any other type is logged and nothing
        // starts.
        if (item.getCollectionType() == ClientStoreFrontItem.COLLECTION_CONTENT_CONTAINER) {
            ContentContainer contentContainer = (ContentContainer) item.getStoreFrontItem();
            Intent intent = new Intent(getActivity(), MarketRegularListActivity.class);
            // The key string must match the one MarketRegularListActivity reads. The container is
            // passed whole as a parcelable extra.
            intent.putExtra("com.galnonia.market.android.activity.MarketRegularListActivity.EXTRA_CONTENT_CONTAINER_PARCELABLE",
                    contentContainer);
            getActivity().startActivity(intent);
        } else {
            logger.error("Unknown collection type.");
        }
    }

    @Override
    public void onMarketBannerClickEvent(MarketBannerClickEvent event) {
        if (event == null) {
            return;
        }
        ClientStoreFrontItem<?> clientStoreFrontItem = event.clientStoreFrontItem;
        // Only a row with a List payload, such as the banner row, gets past this check. Other rows
        // are logged at debug level and ignored.
        if (!(clientStoreFrontItem.getStoreFrontItem() instanceof List)) {
            logger.debug("No list supplied: " + clientStoreFrontItem.getStoreFrontItem());
            return;
        }
        // event.position picks the tapped banner within the row's list. For example, in the list
        // built above, position 4 is the TCCC Guidelines banner and position 5 the market with id
        // 11.
        ClientStoreFrontItem<?> bannerItem = (ClientStoreFrontItem<?>) ((List<?>) clientStoreFrontItem.getStoreFrontItem())
                .get(event.position);
        // Branch order is ContentDescriptor, MarketDescriptor, String, then equality with the
        // AboutActivity class; the first match decides the destination.
        if (bannerItem.getStoreFrontItem() instanceof ContentDescriptor) {
            ContentDescriptor bannerDescriptor = (ContentDescriptor) bannerItem.getStoreFrontItem();
            if (bannerDescriptor == null) {
                logger.error("Null/empty ContentDescriptor in ClientStoreFrontItem from a Banner");
                return;
            }
            // Looks up the stored descriptor by the banner's market content id. The banner's own
            // descriptor holds only id, tenant and name, so download state and type come from this
            // saved copy.
            ContentDescriptor savedDescriptor = getDatabaseManager().getContentDescriptorRepository()
                    .findContentDescriptor(bannerDescriptor.getMarketContentId());
            // Download states 6 and 3 mean the content is not available locally
            if (savedDescriptor != null && savedDescriptor.getDownloadState() != 6 && savedDescriptor.getDownloadState() != 3) {
                try {
                    // Only saved items of type "course" need a course instance id, fetched by the
                    // same content id. All other types pass null to the resolver.
                    String courseInstanceId = "course".equals(savedDescriptor.getType())
                            ? getDatabaseManager().getCourseInstanceRepository()
                            .findCourseInstanceByContentId(bannerDescriptor.getMarketContentId()).getCourseInstanceId()
                            : null;
                    // The intent is resolved before any state change. If it throws, the descriptor
                    // is neither marked opened nor written back.
                    Intent intent = MarketItemIntentResolver.resolveIntent(getActivity(), savedDescriptor, courseInstanceId);
                    savedDescriptor.setOpened(true);
                    savedDescriptor.setLastContentActivityDateTime(DateTime.now());
                    // The opened flag and timestamp are saved through a background update before
                    // the activity starts.
                    getDatabaseManager().getContentDescriptorRepository()
                            .updateContentDescriptorEntityBackground(savedDescriptor);
                    getActivity().startActivity(intent);
                } catch (MarketNoContentFoundException e) {
                    // Falls back to "Content" when the saved name is null or empty. For example,
                    // an unnamed item gets the failed-download message formatted with "Content".
                    String contentName = savedDescriptor.getName() != null && !savedDescriptor.getName().isEmpty()
                            ? savedDescriptor.getName()
                            : "Content";
                    logger.error("NoContentFoundException: " + e);
                    String message = String.format(getResources().getString(R.string.market_library_item_failed_download),
                            contentName);
                    Utility.showDefaultErrorDialog(getFragmentManager(), message);
                } catch (InvalidClassException e) {
                    // This failure is only logged: no dialog is shown and no activity starts.
                    logger.error("Can't display content: " + e);
                }
            } else {
                // Taken when the content is not saved or is in one of the two excluded states.
                // Opens the detail screen by content id and tags it with a fixed open-source
                // label.
                Intent intent = new Intent(getActivity(), MarketContentDetailActivity.class);
                intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID",
                        bannerDescriptor.getMarketContentId());
                intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE",
                        "Market Navigation - Store Front Screen");
                ContextCompat.startActivity(getActivity(), intent, null);
            }
        } else if (bannerItem.getStoreFrontItem() instanceof MarketDescriptor) {
            MarketDescriptor marketDescriptor = (MarketDescriptor) bannerItem.getStoreFrontItem();
            if (marketDescriptor == null) {
                logger.error("Null/empty marketDescriptor in ClientStoreFrontItem from a Banner");
                return;
            }
            // Market banners open the collections screen with the whole descriptor, including any
            // banner icon that applyBannerIcon set.
            Intent intent = new Intent(getActivity(), MarketDefaultCollectionsActivity.class);
            intent.putExtra("com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_DESCRIPTOR",
                    marketDescriptor);
            getActivity().startActivity(intent);
        } else if (bannerItem.getStoreFrontItem() instanceof String) {
            // A String payload is treated as a content path and opened in the media activity, with
            // an accept header limited to video types.
            Intent intent = new Intent(getActivity(), MarketMediaActivity.class);
            intent.putExtra("com.galnonia.market.android.activity.MarketMediaActivity.ARG_CONTENT_PATH",
                    (String) bannerItem.getStoreFrontItem());
            intent.putExtra("com.galnonia.market.android.activity.MarketMediaActivity.ARG_ACCEPT_HEADER", "video/*");
            getActivity().startActivity(intent);
        } else if (bannerItem.getStoreFrontItem().equals(AboutActivity.class)) {
            // Matched when the payload equals the AboutActivity class object itself. No extras are
            // passed.
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onMarketRowRecyclerClickEvent(MarketRowRecyclerClickEvent event) {
        if (event == null) {
            return;
        }
        ClientStoreFrontItem<?> clientStoreFrontItem = event.clientStoreFrontItem;
        if (clientStoreFrontItem == null) {
            logger.error("Null ClientStoreFrontItem from MarketRowRecyclerClickEvent");
            return;
        }
        // Dispatches on collection type. A type matching none of the four branches starts nothing
        // and logs nothing.
        if (clientStoreFrontItem.getCollectionType() == ClientStoreFrontItem.COLLECTION_CATEGORY) {
            ContentGroupedByCategory category = (ContentGroupedByCategory) clientStoreFrontItem.getStoreFrontItem();
            Intent intent = new Intent(getActivity(), MarketContentsGridActivity.class);
            intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_ID",
                    category.getId());
            intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_NAME",
                    category.getName());
            // The category id is sent twice: as the market id and as the only element of the
            // category id list.
            ArrayList<String> categoryIds = new ArrayList<>(1);
            categoryIds.add(category.getId());
            intent.putStringArrayListExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_CATEGORY_ID_LIST",
                    categoryIds);
            getActivity().startActivity(intent);
        } else if (clientStoreFrontItem.getCollectionType() == ClientStoreFrontItem.COLLECTION_STOREFRONT) {
            // Storefront markets open the same grid as categories, but without a category id list.
            StoreFrontMarketDescriptor storeFrontMarket = (StoreFrontMarketDescriptor) clientStoreFrontItem.getStoreFrontItem();
            Intent intent = new Intent(getActivity(), MarketContentsGridActivity.class);
            intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_ID",
                    storeFrontMarket.getId());
            intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_NAME",
                    storeFrontMarket.getName());
            getActivity().startActivity(intent);
        } else if (clientStoreFrontItem.getCollectionType() == ClientStoreFrontItem.COLLECTION_MARKET) {
            MarketContainer marketContainer = (MarketContainer) clientStoreFrontItem.getStoreFrontItem();
            // The container and its market list are checked before indexing. The event position
            // must still be within the list's size.
            if (marketContainer == null || marketContainer.getMarkets() == null || marketContainer.getMarkets().isEmpty()) {
                logger.error("Null/empty MarketContainer in ClientStoreFrontItem from a MarketRowRecyclerClickEvent");
                return;
            }
            logger.debug("didClickMarketContainer: " + marketContainer);
            // Position indexes the container's markets directly; for example, position 2 picks the
            // third market.
            MarketDescriptor marketDescriptor = (MarketDescriptor) marketContainer.getMarkets().get(event.position);
            if (marketDescriptor == null) {
                logger.error("Null MarketDescriptor from MarketRowRecyclerClickEvent no Market to display.");
                return;
            }
            Intent intent;
            // With a domain the market opens as collections, otherwise as a contents grid
            if (getBaseApplication().getDomainId() != null && !getBaseApplication().getDomainId().isEmpty()) {
                intent = new Intent(getActivity(), MarketDefaultCollectionsActivity.class);
                intent.putExtra("com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_DESCRIPTOR",
                        marketDescriptor);
            } else {
                // Without a domain, only the market's id and name are passed, not the descriptor
                // itself.
                intent = new Intent(getActivity(), MarketContentsGridActivity.class);
                intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_ID",
                        marketDescriptor.getId());
                intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_NAME",
                        marketDescriptor.getName());
            }
            getActivity().startActivity(intent);
        } else if (clientStoreFrontItem.getCollectionType() == ClientStoreFrontItem.COLLECTION_CONTENT_CONTAINER) {
            ContentContainer contentContainer = (ContentContainer) clientStoreFrontItem.getStoreFrontItem();
            // A null or empty container is not returned from early as in the market branch; it
            // falls to the logging else branch below.
            if (contentContainer != null && contentContainer.getContent() != null && !contentContainer.getContent().isEmpty()) {
                // The element is cast to ContentDescriptor and again to Parcelable for the extra,
                // so every element of the container content must be both.
                ContentDescriptor contentDescriptor = (ContentDescriptor) contentContainer.getContent().get(event.position);
                Intent intent = new Intent(getActivity(), MarketContentDetailActivity.class);
                intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ITEM",
                        (Parcelable) contentDescriptor);
                intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_ITEM_POSITION",
                        event.position);
                // The downloaded-names extra is left out when the saved list is null. Otherwise
                // the list is copied into a new ArrayList, the type putStringArrayListExtra takes.
                if (getSavedContentNamesList() != null) {
                    intent.putStringArrayListExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_DOWNLOADED_LIST",
                            new ArrayList<>(getSavedContentNamesList()));
                }
                // Started for a result under request code 222, which the hosting activity sees
                // when the detail screen returns.
                ActivityCompat.startActivityForResult(getActivity(), intent, 222, null);
            } else {
                logger.error("Null/empty ContentContainer in ClientStoreFrontItem from a MarketRowRecyclerClickEvent");
            }
        }
    }

    // Sets a hosted banner icon on the markets that have one; others are left unchanged.
    public final void applyBannerIcon(MarketDescriptor marketDescriptor) {
        // Each call builds a fresh Icon and a one-element representation list, typed image/png at
        // width 2732.
        Icon icon = new Icon();
        icon.setContentType("image/png");
        List<IconRepresentation> iconRepresentationList = new ArrayList<>(1);
        IconRepresentation iconRepresentation = new IconRepresentation();
        iconRepresentation.setWidth(2732);

        // Switches on the String id, so a null id would throw a NullPointerException here. Every
        // caller above sets the id before calling.
        switch (marketDescriptor.getId()) {
            case "11": // Tactical Combat Casualty Care
                icon.setId("549");
                // The URI is the icons_base_url string resource followed by a path built from the
                // icon id and the 2732 width, with the id appearing twice.
                iconRepresentation.setUri(getString(R.string.icons_base_url) + "/8/8/icons/549/2732/549.png");
                break;
            case "171":
                icon.setId("1558");
                iconRepresentation.setUri(getString(R.string.icons_base_url) + "/8/8/icons/1558/2732/1558.png");
                break;
            case "193":
                icon.setId("1760");
                iconRepresentation.setUri(getString(R.string.icons_base_url) + "/8/8/icons/1760/2732/1760.png");
                break;
            default:
                return;
        }

        // Reached only for ids 11, 171 and 193. The representation is attached before the icon is
        // set on the descriptor as its banner.
        iconRepresentationList.add(iconRepresentation);
        icon.setRepresentations(iconRepresentationList);
        marketDescriptor.setBanner(icon);
    }

}
