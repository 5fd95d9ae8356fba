/*
 * JSON form of a filled-in instance. It holds the instance id, its type, the form name, the value
 * map in "data", an external map and submission metadata. Unknown keys are skipped on read.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.zenvonia.core.instance.metadata.InstanceMetadata;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSONInstance implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ALWAYS means "data" is written even when the map is null or empty, for example as "data":
	 * null.
	 */
	@JsonInclude(JsonInclude.Include.ALWAYS)
	private Map<String, Object> data;

	/**
	 * Omitted from output when null or empty; the same rule applies to metadata.
	 */
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	private Map<String, Object> external;

	private String form;

	@JsonProperty("id")
	private String id;

	/**
	 * The field is declared as an interface, so it is read and written as JsonInstanceMetadata.
	 */
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonDeserialize(as = JsonInstanceMetadata.class)
	@JsonSerialize(as = JsonInstanceMetadata.class)
	private InstanceMetadata metadata;

	private String type;

	public Map<String, Object> getData() {
		return data;
	}

	public Map<String, Object> getExternal() {
		return external;
	}

	public String getForm() {
		return form;
	}

	public String getId() {
		return id;
	}

	public InstanceMetadata getMetadata() {
		return metadata;
	}

	public String getType() {
		return type;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public void setExternal(Map<String, Object> external) {
		this.external = external;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMetadata(InstanceMetadata metadata) {
		this.metadata = metadata;
	}

	public void setType(String type) {
		this.type = type;
	}
}
