/*
 * Input element offering both the raw InputType map and the parsed InputConfiguration that the
 * deprecated parsers read.
 */
package com.galnonia.zenvonia.core.form.types;

import com.galnonia.zenvonia.core.form.ContainsElements;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.input.InputConfiguration;

public interface InputElement extends Element, InputType, ContainsElements {
  InputConfiguration getParsedInputConfiguration();
}
