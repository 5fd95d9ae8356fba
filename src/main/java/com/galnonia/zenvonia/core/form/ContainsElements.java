/*
 * Lets a type expose its child elements as a list of Element.
 */
package com.galnonia.zenvonia.core.form;

import java.util.List;

public interface ContainsElements {

	List<Element> getElements();

}
