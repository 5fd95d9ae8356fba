/*
 * Client wrapper for custom elements that keeps the core element both as the generic Element and
 * cast to CustomFormElement.
 */
package com.galnonia.zenvonia.core.form.impl;

import com.galnonia.zenvonia.core.form.Element;

import app.form.elements.CustomFormElement;

public class ClientCustomElement extends ClientDefaultElement
{
	private CustomFormElement customElement;

    public ClientCustomElement(Element coreElement)
    {
        super(coreElement);
        // Throws ClassCastException unless the core element is a CustomFormElement;
        // ClientElementFactory sends unknown types here too, so they must meet this cast.
        this.customElement = (CustomFormElement)coreElement;
    }
    
	public CustomFormElement getCustomElement()
	{
		return customElement;
	}

    public void setCustomElement(CustomFormElement customElement)
    {
        this.customElement = customElement;
    }
}
