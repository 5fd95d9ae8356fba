/*
 * Element of type "group" that holds an ordered list of child elements, an id and an optional
 * relevance condition.
 */
package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSONGroupElement extends JSONElement implements JsonContainsElements {

	private static final long serialVersionUID = 1L;

	private String id;

	private JSONCondition relevant;

	/**
	 * Starts as an empty list, so a new group has no null child list.
	 */
	private List<JSONElement> elements = new ArrayList<JSONElement>();

	@Override
	public List<JSONElement> getElements() {
		return elements;
	}

	public String getId() {
		return id;
	}

	public JSONCondition getRelevant() {
		return relevant;
	}

	public void setElements(List<JSONElement> elements) {
		// A null argument is replaced by an empty list, so getElements never returns null; for
		// example, "elements": null in the input yields an empty group.
		this.elements = (null == elements ? new ArrayList<JSONElement>() : elements);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRelevant(JSONCondition relevant) {
		this.relevant = relevant;
	}
}
