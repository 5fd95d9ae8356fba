/*
 * Turns a Form and its Model into JSON-bound beans. serializeForm copies the scalar fields and
 * builds the model through serializeModel. It converts the root element with the element converter
 * and casts the result to JSONGroupElement. serializeModel walks the model's property identifiers
 * in order, looks up each property and converts it with the property converter. External data is
 * copied only when it is non-empty, so an empty map leaves the output's external field null.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.model.Model;
import com.galnonia.zenvonia.core.model.Property;

import app.restriction.json.JsonElementConverter;
import app.restriction.json.JsonPropertyConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JsonGenerator
{
	private final JsonPropertyConverter jsonPropertyGenerator;
	private final JsonElementConverter jsonElementGenerator;

	/**
	 * Uses fresh default converters; the two-argument constructor lets callers pass their own.
	 */
	public JsonGenerator()
	{
		this(new JsonPropertyConverter(), new JsonElementConverter());
	}

	private List<JSONProperty> createProperties(final Collection<Property> properties)
	{
		final ArrayList<JSONProperty> rv = new ArrayList<JSONProperty>();

		for (final Property property : properties)
		{
			rv.add(jsonPropertyGenerator.toJsonProperty(property));
		}

		return rv;
	}

	private Collection<Property> extractProperties(final Model model)
	{
		final ArrayList<Property> rv = new ArrayList<Property>();

		for (final String propertyIdentifier : model.getPropertyIdentifiers())
		{
			rv.add(model.getProperty(propertyIdentifier));
		}

		return rv;
	}

	public JSONForm serializeForm(final Form form)
	{
		final JSONForm rv = new JSONForm();

		rv.setUri(form.getUri());
		rv.setType(form.getType());
		rv.setVersion(form.getVersion());
		rv.setLanguage(form.getLanguage());
		rv.setModel(serializeModel(form.getModel()));
		// If the converter returns anything other than a JSONGroupElement for the root, this cast
		// throws ClassCastException.
		rv.setRootElement((JSONGroupElement) jsonElementGenerator.toJsonElement(form.getRootElement()));
		rv.setMetadata(form.getMetadata());
		
		// getExternal must return a non-null map here. An empty map is skipped, so the output's
		// external field stays unset.
		if (!form.getExternal().isEmpty())
		{
			rv.setExternal(form.getExternal());
		}

		return rv;
	}

	public JSONModel serializeModel(final Model model)
	{
		final JSONModel rv = new JSONModel();

		rv.setUri(model.getUri());
		rv.setType(model.getType());
		rv.setVersion(model.getVersion());
		rv.setProperties(createProperties(extractProperties(model)));
		
		if (!model.getExternal().isEmpty())
		{
			rv.setExternal(model.getExternal());
		}

		return rv;
	}

	public JsonGenerator(final JsonPropertyConverter jsonPropertyGenerator, final JsonElementConverter jsonElementGenerator)
	{
		this.jsonPropertyGenerator = jsonPropertyGenerator;
		this.jsonElementGenerator = jsonElementGenerator;
	}
}
