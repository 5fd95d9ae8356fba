/*
 * Client wrapper for form-reference elements that keeps the core element both as the generic
 * Element and cast to FormReferenceImpl.
 */
package com.galnonia.zenvonia.core.form.impl;

import com.galnonia.zenvonia.core.form.Element;

import app.form.elements.FormReferenceImpl;

public class ClientFormRefElement extends ClientDefaultElement {

	private FormReferenceImpl formElement;

    public ClientFormRefElement(Element coreElement)
    {
        super(coreElement);
        // Throws ClassCastException unless the core element is a FormReferenceImpl, which the
        // factory's FORM branch depends on.
        this.formElement = (FormReferenceImpl)coreElement;
    }
    
	public FormReferenceImpl getFormElement() {
		return formElement;
	}

    public void setFormElement(FormReferenceImpl formElement)
    {
        this.formElement = formElement;
    }

}
