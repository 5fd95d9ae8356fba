/*
 * Client wrapper for repeat elements that keeps the core element cast to RepeatElementImpl and
 * exposes its child list.
 */
package com.galnonia.zenvonia.core.form.impl;

import com.galnonia.zenvonia.core.form.Element;

import app.form.elements.RepeatElementImpl;

import java.util.List;

public class ClientRepeatElement extends ClientDefaultElement
{

	private RepeatElementImpl repeatElement;

    public ClientRepeatElement(Element coreElement)
    {
        super(coreElement);
        this.repeatElement = (RepeatElementImpl)coreElement;
    }
    
	public RepeatElementImpl getRepeatElement() {
		return repeatElement;
	}

    @Override
    public List<Element> getSubElements()
    {
	// Returns the repeat element's own list rather than the base class's empty list; a failed cast
	// in the constructor means this is never reached.
	return repeatElement.elements;
    }
	
    public void setRepeatElement(RepeatElementImpl repeatElement)
    {
        this.repeatElement = repeatElement;
    }

}
