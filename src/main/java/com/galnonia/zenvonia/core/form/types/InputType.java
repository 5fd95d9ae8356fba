/*
 * Exposes an input's raw configuration as a map of string keys to values.
 */
package com.galnonia.zenvonia.core.form.types;

import java.util.Map;

public interface InputType {
  Map<String, Object> getInputConfiguration();
}
