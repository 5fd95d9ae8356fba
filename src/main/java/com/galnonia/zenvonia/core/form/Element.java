/*
 * Describes one form element: its type string, bound model property, label, comment, and the
 * display values it yields for an instance.
 */
package com.galnonia.zenvonia.core.form;

import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.model.Property;

import java.util.List;

public interface Element {

	String getType();
	
	Property getProperty();
	
	CharSequence getLabel();
	
	CharSequence getComment();
	
	List<String> getDisplayValues(Instance instance);
}
