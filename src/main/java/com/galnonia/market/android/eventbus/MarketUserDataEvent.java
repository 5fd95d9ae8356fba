/*
 * Event that carries one flag telling whether the user data is complete.
 */
package com.galnonia.market.android.eventbus;

public class MarketUserDataEvent {

  public boolean isComplete;

  public MarketUserDataEvent(boolean isComplete) {
    this.isComplete = isComplete;
  }
}
