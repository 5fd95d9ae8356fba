/*
 * Maps a core element to the matching client wrapper by comparing its type string, ignoring case,
 * against the core type constants in a fixed order. Each call builds a new wrapper, so two calls
 * give two distinct objects around the same core element. Wrapper constructors cast the element to
 * a concrete class, so the type string must agree with the element's real class.
 */
package com.galnonia.zenvonia.core.form.impl;

import static com.galnonia.zenvonia.core.form.CoreElementTypes.CUSTOM;
import static com.galnonia.zenvonia.core.form.CoreElementTypes.FORM;
import static com.galnonia.zenvonia.core.form.CoreElementTypes.GROUP;
import static com.galnonia.zenvonia.core.form.CoreElementTypes.IMAGE;
import static com.galnonia.zenvonia.core.form.CoreElementTypes.INPUT;
import static com.galnonia.zenvonia.core.form.CoreElementTypes.LOCATION;
import static com.galnonia.zenvonia.core.form.CoreElementTypes.REMARK;
import static com.galnonia.zenvonia.core.form.CoreElementTypes.REPEAT;
import static com.galnonia.zenvonia.core.form.CoreElementTypes.SELECT_MULTIPLE;
import static com.galnonia.zenvonia.core.form.CoreElementTypes.SELECT_SINGLE;
import static com.galnonia.zenvonia.core.form.CoreElementTypes.TEXT_AREA;

import com.galnonia.zenvonia.core.form.Element;

public class ClientElementFactory
{
    public static ClientDefaultElement buildClientElement(Element element)
    {
        // Null input yields null rather than an exception; a non-null element whose type is null
        // throws NullPointerException at the first comparison.
        if (element == null)
            return null;

        if (element.getType().equalsIgnoreCase(GROUP))
        {
            return new ClientGroupElement(element);
        }
        else if (element.getType().equalsIgnoreCase(INPUT) || element.getType().equalsIgnoreCase(TEXT_AREA))
        {
            return new ClientInputElement(element);
        }
        else if (element.getType().equalsIgnoreCase(SELECT_SINGLE) || element.getType().equalsIgnoreCase(SELECT_MULTIPLE))
        {
            return new ClientSelectElement(element);
        }
        else if (element.getType().equalsIgnoreCase(IMAGE))
        {
            return new ClientMultimediaElement(element);
        }
        else if (element.getType().equalsIgnoreCase(CUSTOM))
        {
            return new ClientCustomElement(element);
        }
        else if (element.getType().equalsIgnoreCase(FORM))
        {
            return new ClientFormRefElement(element);
        }
        else if (element.getType().equalsIgnoreCase(LOCATION))
        {
            return new ClientLocationElement(element);
        }
        else if (element.getType().equalsIgnoreCase(REPEAT))
        {
            return new ClientRepeatElement(element);
        }
        else if (element.getType().equalsIgnoreCase(REMARK))
        {
            return new ClientRemarkElement(element);
        }
        else
        {
            return new ClientCustomElement(element);
        }
    }
}
