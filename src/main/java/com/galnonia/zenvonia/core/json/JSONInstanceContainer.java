/*
 * Wrapper that pairs a JSONInstance with the forms library version. The version is read from the
 * key "version" and returned by getFormsVersion.
 */
package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSONInstanceContainer implements InstanceContainer {

	private JSONInstance instance;

	@JsonProperty("version")
	private String version;

	@Override
	public String getFormsVersion() {
		return version;
	}

	@Override
	public JSONInstance getInstance() {
		return instance;
	}
}
