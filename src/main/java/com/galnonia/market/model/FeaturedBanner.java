/*
 * Models a single featured banner exchanged as JSON through Gson: an identifier, a size kind and a
 * URI. The nested enum maps each banner kind to a lowercase wire string, and its adapter writes
 * and reads that string instead of the constant name. Each field has a fluent setter that returns
 * the same object, plus a plain getter and setter. Equality, hashing and the multi-line text form
 * all use the same three fields.
 */
package com.galnonia.market.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class FeaturedBanner implements Serializable {
  private static final long serialVersionUID = 1L;

    /*
        Gets or Sets bannerType
    */
      @JsonAdapter(BannerTypeEnum.Adapter.class)
      public static enum BannerTypeEnum {
          
          /**
           * Serialized as "banner_large", not as the constant name LARGE.
           */
          LARGE("banner_large"),

          /**
           * Serialized as "banner_small"; the doubled semicolon just ends the constant list.
           */
          SMALL("banner_small");;

      /**
       * Both the adapter and fromValue compare against this wire string at call time.
       */
      public String value;

      BannerTypeEnum(String v) {
          value = v;
      }

      public String getValue() {
          return value;
      }

      @Override
      public String toString() {
        return String.valueOf(value);
      }

      /**
       * Scans the constants in declaration order and returns the first whose wire string equals
       * text exactly, or null when none does; for example "banner_small" gives SMALL, while
       * "SMALL" or "Banner_Small" gives null, and so does a null text.
       */
      public static BannerTypeEnum fromValue(String text) {
        for (BannerTypeEnum b : BannerTypeEnum.values()) {
          if (String.valueOf(b.value).equals(text)) {
            return b;
          }
        }
        return null;
      }

      public static class Adapter extends TypeAdapter<BannerTypeEnum> {
          @Override
          public void write(final JsonWriter jsonWriter, final BannerTypeEnum enumeration) throws IOException {
            // Writes the wire string, so LARGE appears in JSON as "banner_large".
            jsonWriter.value(enumeration.getValue());
          }

          @Override
          public BannerTypeEnum read(final JsonReader jsonReader) throws IOException {
            // An unrecognised string does not fail here; it becomes a null bannerType on the
            // model.
            String value =  jsonReader.nextString();
            return BannerTypeEnum.fromValue(String.valueOf(value));
          }
        }
    } 
    /**
     * The serialized names match the Java field names; all fields start null, meaning absent.
     */
    @SerializedName("bannerId")
    public String bannerId = null;

    @SerializedName("bannerType")
    public BannerTypeEnum bannerType = null;

    @SerializedName("uri")
    public String uri = null;

    /**
     * Returns this so calls chain, e.g. new FeaturedBanner().bannerId("b1").uri("u").
     */
    public FeaturedBanner bannerId(String bannerId) {
      this.bannerId = bannerId;
      return this;
    }


     /**
      * Get bannerId
      * @return bannerId
    **/@ApiModelProperty(value = "")
  public String getBannerId() {
    return bannerId;
  }

  public void setBannerId(String bannerId) {
    this.bannerId = bannerId;
  }

  public FeaturedBanner bannerType(BannerTypeEnum bannerType) {
    this.bannerType = bannerType;
    return this;
  }


     /**
      * Get bannerType
      * @return bannerType
    **/@ApiModelProperty(value = "")
  public BannerTypeEnum getBannerType() {
    return bannerType;
  }

  public void setBannerType(BannerTypeEnum bannerType) {
    this.bannerType = bannerType;
  }

  public FeaturedBanner uri(String uri) {
    this.uri = uri;
    return this;
  }


     /**
      * Get uri
      * @return uri
    **/@ApiModelProperty(value = "")
  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeaturedBanner featuredBanner = (FeaturedBanner) o;
    // Objects.equals treats two nulls as equal; enum constants compare by identity.
    return Objects.equals(this.bannerId, featuredBanner.bannerId) &&
        Objects.equals(this.bannerType, featuredBanner.bannerType) &&
        Objects.equals(this.uri, featuredBanner.uri);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal banners hash alike.
    return Objects.hash(bannerId, bannerType, uri);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FeaturedBanner {\n").append("    bannerId: ");
    sb.append(toIndentedString(bannerId)).append("\n").append("    bannerType: ")
        .append(toIndentedString(bannerType)).append("\n").append("    uri: ")
        .append(toIndentedString(uri)).append("\n").append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
    // A null field prints as the text "null"; otherwise every newline gains four spaces, so a
    // nested "a {\n  x\n}" is indented to sit under its label.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
