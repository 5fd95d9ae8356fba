/*
 * One node of a submitted form's element tree, holding a type string, a label, an optional comment
 * and the values shown for it, with child nodes in elements so groups can nest to any depth.
 */
package com.galnonia.zenvonia.core.json.submitted;

import java.util.List;

public class JSONSubmittedPropertyElement {

	private CharSequence comment;

	/**
	 * A list, so one element can show several values; the setter keeps the caller's list reference
	 * as is.
	 */
	private List<String> displayValues;

	private String elementType;
	private CharSequence label;
	private List<JSONSubmittedPropertyElement> elements;

	public CharSequence getComment() {
		return comment;
	}

	public List<String> getDisplayValues() {
		return displayValues;
	}

	public String getElementType() {
		return elementType;
	}

	public List<JSONSubmittedPropertyElement> getElements() {
		return elements;
	}

	public CharSequence getLabel() {
		return label;
	}

	public void setComment(CharSequence comment) {
		this.comment = comment;
	}

	public void setDisplayValues(List<String> displayValue) {
		this.displayValues = displayValue;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public void setElements(List<JSONSubmittedPropertyElement> elements) {
		this.elements = elements;
	}

	public void setLabel(CharSequence label) {
		this.label = label;
	}
}
