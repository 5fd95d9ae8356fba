/*
 * Pairs a configuration key name with a boolean flag for whether a zero control is included.
 */
package com.galnonia.zenvonia.core.form.input;

public interface ZeroControlConfiguration {
  public static final String ZERO_CONTROL_CONFIGURATION_KEY = "includeZeroControl";

  public boolean getIncludeZeroControl();
}
