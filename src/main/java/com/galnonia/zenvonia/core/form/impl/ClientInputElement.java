/*
 * Client wrapper for input and text-area elements that exposes the core element as
 * InputElementImpl together with its child list.
 */
package com.galnonia.zenvonia.core.form.impl;

import com.galnonia.zenvonia.core.form.Element;

import app.form.elements.InputElementImpl;

import java.util.List;

public class ClientInputElement extends ClientDefaultElement
{
	private InputElementImpl inputElement;

    public ClientInputElement(Element coreElement)
    {
        super(coreElement);
        // A failed cast is swallowed and leaves inputElement null; Element calls still forward,
        // but getInputElement returns null and getSubElements throws NullPointerException.
        try
        {
            this.inputElement = (InputElementImpl)coreElement;
        }
        catch (ClassCastException cce)
        {
        }
    }
    
	public InputElementImpl getInputElement()
	{
		return inputElement;
	}

    @Override
    public List<Element> getSubElements()
    {
	return inputElement.elements;
    }
	
    public void setInputElement(InputElementImpl inputElement)
    {
        this.inputElement = inputElement;
    }
}
