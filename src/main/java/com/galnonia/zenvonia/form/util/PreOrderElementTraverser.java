/*
 * Walks an element tree depth-first, passing each parent to the processor before its children,
 * which are visited in list order.
 */
package com.galnonia.zenvonia.form.util;

import com.galnonia.zenvonia.core.form.ContainsElements;
import com.galnonia.zenvonia.core.form.Element;

public class PreOrderElementTraverser {

	public void traverse(Element element, ElementTraversalProcessor processor) {
		processor.processElement(element);

		// Only elements implementing ContainsElements have children; any other element ends the
		// recursion here.
		if (element instanceof ContainsElements) {
			ContainsElements metaElement = (ContainsElements) element;
			for (Element e : metaElement.getElements()) {
				traverse(e, processor);
			}
		}
	}
}
