/*
 * Client wrapper for remark elements that adds nothing beyond the base forwarding and client
 * state.
 */
package com.galnonia.zenvonia.core.form.impl;

import com.galnonia.zenvonia.core.form.Element;

public class ClientRemarkElement extends ClientDefaultElement
{
    public ClientRemarkElement(Element coreElement)
    {
        super(coreElement);
    }
}
