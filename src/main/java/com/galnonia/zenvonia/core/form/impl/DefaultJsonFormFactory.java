/*
 * Builds forms from their JSON representation and returns that representation again on
 * serialization. The constructors chain so omitted collaborators get defaults: a
 * DefaultJsonModelFactory and a DefaultDisplayValueProvider. Each created form shares this
 * factory's model factory and element factory but gets a fresh DisplayContext around the shared
 * display-value provider. Serialization needs no conversion because a DefaultForm holds the
 * JSONForm it was built from.
 */
package com.galnonia.zenvonia.core.form.impl;

import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.form.JsonFormFactory;
import com.galnonia.zenvonia.core.form.display.DefaultDisplayValueProvider;
import com.galnonia.zenvonia.core.form.display.DisplayValueProvider;
import com.galnonia.zenvonia.core.impl.DefaultJsonModelFactory;
import com.galnonia.zenvonia.core.json.JSONForm;
import com.galnonia.zenvonia.core.model.JsonModelFactory;

import app.form.elements.DisplayContext;
import app.form.elements.DefaultForm;
import app.form.elements.DefaultElementFactory;
import app.form.elements.ElementFactory;

/**
 * A default implementation of {@link JsonFormFactory} using standard forms and
 * models.
 */
public class DefaultJsonFormFactory implements JsonFormFactory
{
    private final JsonModelFactory jsonModelFactory;
    private final DisplayValueProvider displayValueProvider;
    private final ElementFactory defaultJSONElementFactory;
    
    public DefaultJsonFormFactory()
    {
        this(new DefaultJsonModelFactory());
    }

    public DefaultJsonFormFactory(final JsonModelFactory jsonModelFactory)
    {
        this(jsonModelFactory, new DefaultDisplayValueProvider());
    }

    public DefaultJsonFormFactory(final JsonModelFactory jsonModelFactory, final DisplayValueProvider displayValueProvider)
    {
	this.jsonModelFactory = jsonModelFactory;
	this.displayValueProvider = displayValueProvider;
	// The element factory is always a new DefaultElementFactory; no constructor accepts a
	// different one.
	this.defaultJSONElementFactory = new DefaultElementFactory();
    }

    @Override
    public Form createForm(final JSONForm jsonForm)
    {
	return new DefaultForm(jsonForm, jsonModelFactory, defaultJSONElementFactory, new DisplayContext(displayValueProvider));
    }

    @Override
    public JSONForm serializeForm(final Form form)
    {
	// Any Form that is not a DefaultForm is rejected with UnsupportedOperationException, whatever
	// created it.
	if (!(form instanceof DefaultForm))
	    throw new UnsupportedOperationException("The DefaultJSONFormFactory can only serialize any Form object created by it.");

	// Returns the form's stored jsonForm field directly instead of building a new JSONForm.
	return ((DefaultForm) form).jsonForm;
    }
}
