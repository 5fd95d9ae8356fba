/*
 * Client wrapper that adds no behaviour beyond the base forwarding and client state.
 */
package com.galnonia.zenvonia.core.form.impl;

import com.galnonia.zenvonia.core.form.Element;

public class ClientSubmitElement extends ClientDefaultElement {

    public ClientSubmitElement(Element coreElement)
    {
        super(coreElement);
    }
}
