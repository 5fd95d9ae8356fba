/*
 * Event naming which library item changed: a position, or the UPDATE_ALL or UPDATE_NONE sentinel.
 */
package com.galnonia.market.android.eventbus;

public class MarketLibraryUpdateEvent {

  public static final int UPDATE_ALL = -1;
  public static final int UPDATE_NONE = -11;

  public int itemPosition;

  /**
   * With no argument, the event defaults to UPDATE_NONE (-11).
   */
  public MarketLibraryUpdateEvent() {
    itemPosition = UPDATE_NONE;
  }

  public MarketLibraryUpdateEvent(int position) {
    itemPosition = position;
  }
}
