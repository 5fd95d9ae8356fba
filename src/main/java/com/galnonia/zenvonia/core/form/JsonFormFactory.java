package com.galnonia.zenvonia.core.form;

import com.galnonia.zenvonia.core.json.JSONForm;

/**
 * Factory for creating forms from JSON and serializing forms
 * to JSON.
 */
public interface JsonFormFactory {

	/**
	 * Create a {@link Form} from the JSON representation of the form.
	 */
	public Form createForm(JSONForm jsonForm);

	/**
	 * Serialize the given form to JSON.
	 */
	public JSONForm serializeForm(Form form);
}
