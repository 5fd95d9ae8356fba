/*
 * Exposes one string hint about which keyboard an input should show.
 */
package com.galnonia.zenvonia.core.form.input;

public interface KeyboardInputConfiguration {
  String getKeyboardHint();
}
