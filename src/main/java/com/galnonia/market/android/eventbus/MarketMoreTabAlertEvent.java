package com.galnonia.market.android.eventbus;

/**
 * Tells whether an alert indicator should be added to the "More" tab.
 */
public class MarketMoreTabAlertEvent {

  /**
   * Final and set once. shouldAddAlert returns this same value.
   */
  public final boolean addAlert;

  public MarketMoreTabAlertEvent(boolean addAlert) {
    this.addAlert = addAlert;
  }

  public boolean shouldAddAlert() {
    return addAlert;
  }
}
