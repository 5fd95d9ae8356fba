/*
 * JSON form of a whole form. It holds the form's identity (type, uri, version and language), the
 * root group element, the JSONModel the form is built on, metadata and an external data map.
 * Jackson skips unknown keys on read. NON_EMPTY leaves out null or empty values on write, so a
 * form with no external data has no "external" key.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.zenvonia.core.ContainingExternalData;
import com.galnonia.zenvonia.core.form.metadata.FormMetadata;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.net.URI;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class JSONForm implements IdentifiedForm, Serializable, ContainingExternalData {

	private static final long serialVersionUID = 1L;

	/**
	 * Both the field and getRootElement are named "element", so the root group is read and written
	 * under that key rather than "rootElement".
	 */
	@JsonProperty("element")
	private JSONGroupElement element;

	private Map<String, Object> external;

	private String language;

	/**
	 * The field is declared as an interface, so it is read and written as JsonFormMetadata.
	 */
	@JsonDeserialize(as = JsonFormMetadata.class)
	@JsonSerialize(as = JsonFormMetadata.class)
	private FormMetadata metadata;

	private JSONModel model;

	private String type;

	private URI uri;

	private String version;

	@Override
	public Map<String, Object> getExternal() {
		return external;
	}

	@Override
	public String getLanguage() {
		return language;
	}

	public FormMetadata getMetadata() {
		return metadata;
	}

	public JSONModel getModel() {
		return model;
	}

	@JsonProperty("element")
	public JSONGroupElement getRootElement() {
		return element;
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

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMetadata(FormMetadata metadata) {
		this.metadata = metadata;
	}

	public void setModel(JSONModel model) {
		this.model = model;
	}

	public void setRootElement(JSONGroupElement element) {
		this.element = element;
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
