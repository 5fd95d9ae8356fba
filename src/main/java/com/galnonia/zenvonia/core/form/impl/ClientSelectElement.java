/*
 * Client wrapper for single and multiple select elements that keeps the core element cast to
 * SelectElementImpl.
 */
package com.galnonia.zenvonia.core.form.impl;

import com.galnonia.zenvonia.core.form.Element;

import app.form.elements.SelectElementImpl;

import java.util.List;

public class ClientSelectElement extends ClientDefaultElement
{

	private SelectElementImpl selectElement;

    public ClientSelectElement(Element coreElement)
    {
        super(coreElement);
        this.selectElement = (SelectElementImpl)coreElement;
    }
    
	public SelectElementImpl getSelectElement() {
		return selectElement;
	}

    @Override
    public List<Element> getSubElements()
    {
	// Returns the select element's own child list directly instead of the base list, so changes
	// through it reach the core element.
	return selectElement.elements;
    }

    public void setSelectElement(SelectElementImpl selectElement)
    {
        this.selectElement = selectElement;
    }

}
