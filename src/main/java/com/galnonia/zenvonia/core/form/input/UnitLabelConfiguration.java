/*
 * Exposes the unit label shown to the right of a value, plus a currency code.
 */
package com.galnonia.zenvonia.core.form.input;

public interface UnitLabelConfiguration {
  String getRightHandUnitLabel();

  String getCurrencyCode();
}
