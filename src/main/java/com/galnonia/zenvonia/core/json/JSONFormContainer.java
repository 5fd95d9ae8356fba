/*
 * Wrapper that pairs a JSONForm with the forms library version it was written as; unknown keys are
 * skipped on read.
 */
package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSONFormContainer implements FormContainer, Serializable {

	private static final long serialVersionUID = 1L;

	private JSONForm form;

	/**
	 * Held in formsVersion, but stored under the JSON key "version", apart from the nested form's
	 * own version.
	 */
	@JsonProperty("version")
	private String formsVersion;

	@Override
	public JSONForm getForm() {
		return form;
	}

	@Override
	public String getFormsVersion() {
		return formsVersion;
	}

	public void setForm(JSONForm form) {
		this.form = form;
	}

	public void setFormsVersion(String formsVersion) {
		this.formsVersion = formsVersion;
	}
}
