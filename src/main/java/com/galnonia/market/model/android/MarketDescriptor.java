/*
 * App-side market record that Gson fills from JSON and that Android passes between components as a
 * Parcelable. from() copies a server descriptor field by field and converts its icon and banner
 * through Icon.from. writeToParcel and the Parcel constructor must move the fields in the same
 * order, and CREATOR is how Android rebuilds an instance from a Parcel.
 */
package com.galnonia.market.model.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnonia.market.model.FeaturedBannerContainer;
import com.galnonia.market.model.ModelConfiguration;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A market (collection) as the app shows it: the server's market descriptor (same JSON names as
 * {@link com.galnonia.market.model.MarketDescriptor}) plus the banner URL that the app picks from
 * the banner's representations.
 */
@Data
public class MarketDescriptor implements Parcelable {

    @SerializedName("id")
    public String id = null;

    @SerializedName("name")
    public String name = null;

    @SerializedName("description")
    public String description = null;

    @SerializedName("tenantId")
    public String tenantId = null;

    @SerializedName("teamId")
    public String teamId = null;

    @SerializedName("collectionsSpaceId")
    public String collectionsSpaceId = null;

    @SerializedName("iconUri")
    public String iconUri = null;

    @SerializedName("icon")
    public Icon icon = null;

    @SerializedName("banner")
    public Icon banner = null;

    /** Chosen on the device from the banner's representations; not sent by the server. */
    @SerializedName("bannerUri")
    public String bannerUri = null;

    @SerializedName("configuration")
    public ModelConfiguration configuration = null;

    @SerializedName("featuredBannerContainer")
    public FeaturedBannerContainer featuredBannerContainer = null;

    /**
     * Declared explicitly because adding the Parcel constructor removes the implicit no-arg one,
     * and from() relies on it.
     */
    public MarketDescriptor() {
    }

    /**
     * The app's copy of a server market descriptor. Null gives null.
     */
    public static MarketDescriptor from(com.galnonia.market.model.MarketDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        MarketDescriptor toReturn = new MarketDescriptor();
        toReturn.setId(descriptor.getId());
        toReturn.setName(descriptor.getName());
        toReturn.setDescription(descriptor.getDescription());
        toReturn.setTenantId(descriptor.getTenantId());
        toReturn.setTeamId(descriptor.getTeamId());
        toReturn.setCollectionsSpaceId(descriptor.getCollectionsSpaceId());
        toReturn.setIconUri(descriptor.getIconUri());
        // Icon and banner pass through Icon.from to become this package's Icon type, while
        // bannerUri is never set here and stays null.
        toReturn.setIcon(Icon.from(descriptor.getIcon()));
        toReturn.setBanner(Icon.from(descriptor.getBanner()));
        // Configuration and featured banner container go to the setters exactly as the getters
        // return them, with no conversion.
        toReturn.setConfiguration(descriptor.getConfiguration());
        toReturn.setFeaturedBannerContainer(descriptor.getFeaturedBannerContainer());
        return toReturn;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(tenantId);
        dest.writeString(teamId);
        dest.writeString(collectionsSpaceId);
        dest.writeString(iconUri);
        // writeParcelable records the class name, so a null icon or banner is written as null and
        // read back as null.
        dest.writeParcelable(icon, flags);
        dest.writeParcelable(banner, flags);
        dest.writeString(bannerUri);
        // writeSerializable uses Java serialization, so both objects' runtime classes must be
        // Serializable or writing throws.
        dest.writeSerializable(configuration);
        dest.writeSerializable(featuredBannerContainer);
    }

    public MarketDescriptor(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        tenantId = in.readString();
        teamId = in.readString();
        collectionsSpaceId = in.readString();
        iconUri = in.readString();
        // Icon's class loader lets readParcelable find Icon's CREATOR. Reading any field out of
        // order would misread every later value.
        icon = in.readParcelable(Icon.class.getClassLoader());
        banner = in.readParcelable(Icon.class.getClassLoader());
        bannerUri = in.readString();
        // The casts rely on configuration and then featuredBannerContainer being the last two
        // values written.
        configuration = (ModelConfiguration) in.readSerializable();
        featuredBannerContainer = (FeaturedBannerContainer) in.readSerializable();
    }

    /**
     * Android looks this static field up by name when it unmarshals the class, just as
     * readParcelable does for Icon above.
     */
    public static final Parcelable.Creator<MarketDescriptor> CREATOR = new Parcelable.Creator<MarketDescriptor>() {
        @Override
        public MarketDescriptor createFromParcel(Parcel in) {
            return new MarketDescriptor(in);
        }

        @Override
        public MarketDescriptor[] newArray(int size) {
            return new MarketDescriptor[size];
        }
    };
}
