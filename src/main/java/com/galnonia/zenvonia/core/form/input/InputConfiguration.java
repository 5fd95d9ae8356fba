/*
 * Bundles the keyboard, duration, unit-label and zero-control settings of one parsed input
 * element.
 */
package com.galnonia.zenvonia.core.form.input;

public interface InputConfiguration {
  KeyboardInputConfiguration getKeyboardConfiguration();

  DurationInputConfiguration getDurationConfiguration();

  UnitLabelConfiguration getUnitLabelConfiguration();

  ZeroControlConfiguration getZeroControlConfiguration();
}
