/*
 * Client wrapper for image elements that keeps the core element cast to MultimediaElementImpl
 * alongside the generic reference.
 */
package com.galnonia.zenvonia.core.form.impl;

import com.galnonia.zenvonia.core.form.Element;

import app.form.elements.MultimediaElementImpl;

public class ClientMultimediaElement extends ClientDefaultElement
{

	private MultimediaElementImpl multimediaTypeElement;

    public ClientMultimediaElement(Element coreElement)
    {
        super(coreElement);
        // Throws ClassCastException unless the element is a MultimediaElementImpl;
        // setMultimediaTypeElement changes only this typed field, not what the forwarding
        // accessors read.
        this.multimediaTypeElement = (MultimediaElementImpl)coreElement;
    }
    
	public MultimediaElementImpl getMultimediaTypeElement() {
		return multimediaTypeElement;
	}

    public void setMultimediaTypeElement(MultimediaElementImpl multimediaTypeElement)
    {
        this.multimediaTypeElement = multimediaTypeElement;
    }

}
