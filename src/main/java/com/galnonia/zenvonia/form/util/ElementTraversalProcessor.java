/*
 * Callback run once for each element a traversal visits.
 */
package com.galnonia.zenvonia.form.util;

import com.galnonia.zenvonia.core.form.Element;

public interface ElementTraversalProcessor {

	public void processElement(Element element);
	
}
