/*
 * Element of type "form" that points to another form by a URI held as a plain string.
 */
package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSONFormReferenceElement extends JSONElement {

	private static final long serialVersionUID = 1L;

	private String formURI;

	public String getFormURI() {
		return formURI;
	}

	public void setFormURI(String formURI) {
		this.formURI = formURI;
	}
}
