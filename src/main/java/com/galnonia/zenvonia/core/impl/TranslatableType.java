/*
 * A model type that converts values between instance form and JSON form in both directions.
 */
package com.galnonia.zenvonia.core.impl;

import com.galnonia.zenvonia.core.model.Type;

public interface TranslatableType extends Type {
  Object serialize(Object instanceFormatValue);
  Object deserialize(Object jsonFormatValue);
}
