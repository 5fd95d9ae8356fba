/*
 * JSON form of a model. It holds the model's identity fields, an external map and the list of
 * JSONProperty entries. Unknown keys are skipped on read, and null or empty values are left out on
 * write.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.zenvonia.core.ContainingExternalData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.net.URI;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class JSONModel implements IdentifiedModel, Serializable, ContainingExternalData {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> external;

	private List<JSONProperty> properties;

	private String type;

	private URI uri;

	private String version;

	@Override
	public Map<String, Object> getExternal() {
		return external;
	}

	public List<JSONProperty> getProperties() {
		return properties;
	}

	/**
	 * Linear search that returns the first property whose id equals the reference. It returns null
	 * when the reference is null, the list is null or empty, or nothing matches. For example, with
	 * ids ["age","name"] and reference "name", it returns the second entry; with duplicate ids,
	 * the first one wins.
	 */
	public JSONProperty getProperty(String reference) {
		JSONProperty prop = null;

		if (null != reference) {
			if (null != properties && properties.size() != 0) {
				for (JSONProperty jprop : properties) {
					if (jprop.getId().equals(reference)) {
						prop = jprop;
						break;
					}
				}
			}
		}

		return prop;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public URI getUri() {
		return uri;
	}

	@Override
	public String getVersion() {
		return version;
	}

	public void setExternal(Map<String, Object> external) {
		this.external = external;
	}

	public void setProperties(List<JSONProperty> properties) {
		this.properties = properties;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
