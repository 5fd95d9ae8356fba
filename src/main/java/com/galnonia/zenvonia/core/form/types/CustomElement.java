/*
 * A form element carrying a custom type name and a free-form map of custom properties.
 */
package com.galnonia.zenvonia.core.form.types;

import com.galnonia.zenvonia.core.form.Element;

import java.util.Map;

public interface CustomElement extends Element {

  String getCustomType();

  Map<String, Object> getCustom();

}
