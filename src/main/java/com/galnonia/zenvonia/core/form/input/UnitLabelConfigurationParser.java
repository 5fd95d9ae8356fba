/*
 * Deprecated bridge that throws IllegalArgumentException when the element or its property is null,
 * otherwise returns the unit-label settings the element already holds parsed, without reading the
 * raw configuration map.
 */
package com.galnonia.zenvonia.core.form.input;

import com.galnonia.zenvonia.core.form.types.InputElement;

@Deprecated
public class UnitLabelConfigurationParser {
  @Deprecated
  public static final String UNIT_LABEL_KEY = "unitsLabel";

  @Deprecated
  public static UnitLabelConfiguration parseFromInputElement(InputElement inputElement) {
    if (inputElement == null || inputElement.getProperty() == null) {
      throw new IllegalArgumentException("inputElement");
    }

    return inputElement.getParsedInputConfiguration().getUnitLabelConfiguration();
  }
}
