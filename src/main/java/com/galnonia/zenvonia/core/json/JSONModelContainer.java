/*
 * Wrapper that pairs a JSONModel with the forms library version, which the JSON holds under
 * "version" and getFormsVersion returns.
 */
package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSONModelContainer implements ModelContainer {

	@JsonProperty("version")
	private String formsVersion;

	private JSONModel model;

	@Override
	public String getFormsVersion() {
		return formsVersion;
	}

	@Override
	public JSONModel getModel() {
		return model;
	}
}
