/*
 * Plain mutable holder for one submitted form: its label, identifier, who submitted it and when,
 * plus the top-level list of answered elements, each of which may nest further elements. Setters
 * store the given references directly with no checks, so every field stays null until it is set.
 */
package com.galnonia.zenvonia.core.json.submitted;

import java.util.List;

import org.joda.time.DateTime;

public class JSONSubmittedFormInstance {

	private CharSequence formLabel;
	private String id;
	private String submitterUserId;
	private String submitterUserName;

	private DateTime submitTimestamp;

	/**
	 * Root of the element tree; each child's own children sit in that
	 * JSONSubmittedPropertyElement's elements list.
	 */
	private List<JSONSubmittedPropertyElement> elements;
	
	

	public List<JSONSubmittedPropertyElement> getElements() {
		return elements;
	}

	public CharSequence getFormLabel() {
		return formLabel;
	}

	public String getId() {
		return id;
	}

	public DateTime getSubmitTimestamp() {
		return submitTimestamp;
	}

	public String getSubmitterUserId() {
		return submitterUserId;
	}

	public String getSubmitterUserName() {
		return submitterUserName;
	}

	public void setElements(List<JSONSubmittedPropertyElement> elements) {
		this.elements = elements;
	}

	public void setFormLabel(CharSequence formLabel) {
		this.formLabel = formLabel;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSubmitTimestamp(DateTime submitTimestamp) {
		this.submitTimestamp = submitTimestamp;
	}

	public void setSubmitterUserId(String submitterUserId) {
		this.submitterUserId = submitterUserId;
	}

	public void setSubmitterUserName(String submitterUserName) {
		this.submitterUserName = submitterUserName;
	}

}
