/*
 * Deprecated bridge that throws IllegalArgumentException when the element or its property is null,
 * otherwise returns the duration settings the element already holds parsed.
 */
package com.galnonia.zenvonia.core.form.input;

import com.galnonia.zenvonia.core.form.types.InputElement;

@Deprecated
public class DurationInputConfigurationParser {
  @Deprecated
  public static DurationInputConfiguration parseFromInputElement(InputElement inputElement) {
    if (inputElement == null || inputElement.getProperty() == null) {
      throw new IllegalArgumentException("inputElement");
    }

    return inputElement.getParsedInputConfiguration().getDurationConfiguration();
  }
}
