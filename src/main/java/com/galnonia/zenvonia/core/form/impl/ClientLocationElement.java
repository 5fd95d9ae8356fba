/*
 * Client wrapper for location elements that keeps the core element cast to LocationElementImpl
 * alongside the generic reference.
 */
package com.galnonia.zenvonia.core.form.impl;

import com.galnonia.zenvonia.core.form.Element;

import app.form.elements.LocationElementImpl;

public class ClientLocationElement extends ClientDefaultElement {

	private LocationElementImpl locationTypeElement;

    public ClientLocationElement(Element coreElement)
    {
        super(coreElement);
        // Throws ClassCastException for any other class; the setter later replaces only this typed
        // reference, not the base core element.
        this.locationTypeElement = (LocationElementImpl)coreElement;
    }
    
	public LocationElementImpl getLocationTypeElement() {
		return locationTypeElement;
	}

    public void setLocationTypeElement(LocationElementImpl locationTypeElement)
    {
        this.locationTypeElement = locationTypeElement;
    }

}
