/*
 * A form element that points to a form by its URI.
 */
package com.galnonia.zenvonia.core.form.types;

import com.galnonia.zenvonia.core.form.Element;

import java.net.URI;

public interface FormReferenceElement extends Element {
  URI getFormURI();
}
