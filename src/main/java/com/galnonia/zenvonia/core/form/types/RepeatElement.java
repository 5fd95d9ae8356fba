/*
 * A form element exposing a key property, an object property and a single child element.
 */
package com.galnonia.zenvonia.core.form.types;

import com.galnonia.zenvonia.core.form.ContainsElements;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.model.Property;

public interface RepeatElement extends Element, ContainsElements {
    Property getKeyProperty();
    Property getObjectProperty();
    Element getElement();
}
