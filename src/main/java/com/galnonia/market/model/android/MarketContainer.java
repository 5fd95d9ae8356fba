/*
 * MarketContainer is one page of market descriptors plus the total number of markets across all
 * pages, parsed through Gson. It passes between Android components as a Parcelable. Lists can be
 * replaced whole, through markets(...) or setMarkets, or built one item at a time. writeToParcel
 * and the Parcel constructor must keep the same order: first the typed list, then the nullable
 * count.
 */
package com.galnonia.market.model.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MarketContainer implements Parcelable
{

  @SerializedName("markets")
  public List<MarketDescriptor> _markets = new ArrayList<MarketDescriptor>();

  /**
   * A boxed Long, so an absent total stays null; it is written with writeValue so that null
   * survives parcelling.
   */
  @SerializedName("totalMarketCount")
  public Long _totalMarketCount = null;


  public MarketContainer() {
  }

  public MarketContainer markets(List<MarketDescriptor> markets) {
    this._markets = markets;
    return this;
  }

  /**
   * Creates the list first if setMarkets or markets(...) left it null, so adding never fails for
   * lack of a list; it returns this so that calls chain.
   */
  public MarketContainer addMarketsItem(MarketDescriptor marketsItem) {
    if (this._markets == null) {
      this._markets = new ArrayList<MarketDescriptor>();
    }
    this._markets.add(marketsItem);
    return this;
  }

   /**
   * Get markets
   * @return markets
  **/
  public List<MarketDescriptor> getMarkets() {
    return _markets;
  }

  public void setMarkets(List<MarketDescriptor> markets) {
    this._markets = markets;
  }

   /**
   * @return totalMarketCount
  **/
  public Long getTotalMarketCount() {
    return _totalMarketCount;
  }

  public void setTotalMarketCount(Long totalMarketCount) {
    this._totalMarketCount = totalMarketCount;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MarketContainer marketContainer = (MarketContainer) o;
    return Objects.equals(this._markets, marketContainer._markets) &&
        Objects.equals(this._totalMarketCount, marketContainer._totalMarketCount);
  }


  /**
   * For a default container, the empty list hashes to 1 and the null count adds 0, which gives 31
   * × 1 + 0 = 31.
   */
  @Override
  public int hashCode() {
    int result = _markets != null ? _markets.hashCode() : 0;
    result = 31 * result + (_totalMarketCount != null ? _totalMarketCount.hashCode() : 0);
    return result;
  }



  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("class MarketContainer {\n");
    
    sb.append("    markets: ").append(toIndentedString(_markets)).append("\n");
    sb.append("    totalMarketCount: ").append(toIndentedString(_totalMarketCount)).append("\n");
    sb.append("}");
    return sb.toString();
  }


  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }


  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeTypedList(_markets);
    dest.writeValue(_totalMarketCount);
  }

  public static final Parcelable.Creator<MarketContainer> CREATOR = new Parcelable.Creator<MarketContainer>() {

    @Override
    public MarketContainer createFromParcel(Parcel source)
    {
      return new MarketContainer(source);
    }

    @Override
    public MarketContainer[] newArray(int size)
    {
      return new MarketContainer[size];
    }
  };

  public MarketContainer(Parcel in) {
    // Rebuilds each entry with MarketDescriptor's creator, which must read what MarketDescriptor's
    // own writeToParcel wrote.
    _markets = in.createTypedArrayList(MarketDescriptor.CREATOR);
    // Reads the total back as a boxed Long, so a null written by writeValue comes back as null.
    _totalMarketCount = (Long) in.readValue(Long.class.getClassLoader());
  }
}
