/*
 * Declares the duration input settings: seven unit-name constants, one ordered list holding all of
 * them, and an accessor for the units one input uses.
 */
package com.galnonia.zenvonia.core.form.input;

import java.util.Arrays;
import java.util.List;

public interface DurationInputConfiguration {
  public static final String YEARS = "years";
  public static final String MONTHS = "months";
  public static final String WEEKS = "weeks";
  public static final String DAYS = "days";
  public static final String HOURS = "hours";
  public static final String MINUTES = "minutes";
  public static final String SECONDS = "seconds";
  /**
   * Arrays.asList gives a fixed-size list, so add or remove throws UnsupportedOperationException.
   */
  public static final List<String> ALL_FIELDS =
      Arrays.asList(YEARS, MONTHS, WEEKS, DAYS, HOURS, MINUTES, SECONDS);

  List<String> getFields();
}
