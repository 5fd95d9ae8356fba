/*
 * Deprecated bridge that throws IllegalArgumentException when the element or its property is null,
 * otherwise returns the keyboard settings the element already holds parsed, without reading the
 * raw configuration map.
 */
package com.galnonia.zenvonia.core.form.input;

import com.galnonia.zenvonia.core.form.types.InputElement;

@Deprecated
public class KeyboardInputConfigurationParser {
  @Deprecated
  public static final String KEYBOARD_HINT_KEY = "keyboardHint";

  @Deprecated
  public static KeyboardInputConfiguration parseFromInputElement(InputElement inputElement) {
    if (inputElement == null || inputElement.getProperty() == null) {
      throw new IllegalArgumentException("inputElement");
    }

    return inputElement.getParsedInputConfiguration().getKeyboardConfiguration();
  }
}
