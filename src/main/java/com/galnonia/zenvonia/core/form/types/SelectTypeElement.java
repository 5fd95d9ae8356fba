/*
 * A form element that is also a selection input and may contain elements.
 */
package com.galnonia.zenvonia.core.form.types;

import com.galnonia.zenvonia.core.form.ContainsElements;
import com.galnonia.zenvonia.core.form.Element;

public interface SelectTypeElement extends Element, SelectType, ContainsElements {
}
