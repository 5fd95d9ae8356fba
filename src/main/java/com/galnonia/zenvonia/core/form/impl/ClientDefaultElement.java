/*
 * Base client-side wrapper that forwards the Element accessors to a wrapped core element and adds
 * client state: sub-element and embedded-element lists, a parent-group link and a grouped flag.
 * Hidden state is derived from the parent group rather than stored. Replacing the core element
 * with setCoreElement changes what every forwarded accessor returns, while subclass typed
 * references set in their constructors keep pointing at the old object.
 */
package com.galnonia.zenvonia.core.form.impl;

import androidx.annotation.NonNull;

import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.model.Property;

import java.util.ArrayList;
import java.util.List;

public abstract class ClientDefaultElement implements Element
{
	private Element coreElement;
	/**
	 * Starts empty and is never replaced here; subclasses that override getSubElements return
	 * their typed core element's list instead of this one.
	 */
	private List<Element> subElements = new ArrayList<Element>();
	/**
	 * Starts as an empty list, but setEmbeddedClientElements can replace it with any list,
	 * including null.
	 */
	private List<ClientDefaultElement> embeddedClientElements = new ArrayList<ClientDefaultElement>();
	/**
	 * Null until setParentGroup is called; isHidden treats null as a top-level, visible element.
	 */
	private ClientGroupElement parentGroup;
    private boolean isGrouped;
	
	public ClientDefaultElement(Element coreElement)
	{	
		// No null check is made, so a null core element makes every forwarding accessor throw
		// NullPointerException.
		this.coreElement = coreElement;
	}

    @Override
	public CharSequence getComment()
	{
		return this.coreElement.getComment();
	}

	public Element getCoreElement()
	{
		return coreElement;
	}
	
	@Override
	public List<String> getDisplayValues(Instance instance)
	{
		return this.coreElement.getDisplayValues(instance);
	}
	
	public List<ClientDefaultElement> getEmbeddedClientElements() {
        return embeddedClientElements;
    }

    @Override
	public CharSequence getLabel()
	{
		return this.coreElement.getLabel();
	}

    public ClientGroupElement getParentGroup() {
        return parentGroup;
    }

    @Override
    public Property getProperty()
	{
		return this.coreElement.getProperty();
	}
	
	@NonNull
	public List<Element> getSubElements()
	{
	    return this.subElements;
	}

	@Override
	public String getType()
	{
		return this.coreElement.getType();
	}

    /**
     *
     * @return true if this element is grouped. False otherwise.
     */
    public boolean isGrouped() {
        return isGrouped;
    }
    
    /**
     * An element is hidden only when its direct parent group hides its children; its own flags and
     * any groups above the parent are not consulted.
     */
    public boolean isHidden()
    {
        ClientGroupElement parentGroup = getParentGroup();
        if (parentGroup == null)
            return false;
        else
            return parentGroup.isChildrenHidden();
    }

    public void setCoreElement(Element coreElement)
    {
        this.coreElement = coreElement;
    }

    public void setEmbeddedClientElements(List<ClientDefaultElement> embeddedClientElements) {
        this.embeddedClientElements = embeddedClientElements;
    }

    public void setGrouped(boolean grouped) {
        isGrouped = grouped;
    }

    public void setParentGroup(ClientGroupElement parentGroup)
    {
        this.parentGroup = parentGroup;
    }
}
