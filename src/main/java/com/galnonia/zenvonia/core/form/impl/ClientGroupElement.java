/*
 * Client wrapper for group elements that reads its children from the cast group element and holds
 * two display flags: whether it is a section and whether its children are hidden. Children read
 * isChildrenHidden through their parent link to decide their own visibility.
 */
package com.galnonia.zenvonia.core.form.impl;

import com.galnonia.zenvonia.core.form.Element;

import app.form.elements.GroupElementImpl;

import java.util.List;

public class ClientGroupElement extends ClientDefaultElement
{
	private GroupElementImpl groupElement;
	/**
	 * Shadows the base-class list and starts null rather than empty; the overridden getter and
	 * setter use this field instead.
	 */
	private List<ClientDefaultElement> embeddedClientElements;
	private boolean isSection;
	private boolean isChildrenHidden;

	public ClientGroupElement(Element coreElement)
    {
        super(coreElement);
        this.groupElement = (GroupElementImpl)coreElement;
    }
    
    @Override
    public List<ClientDefaultElement> getEmbeddedClientElements()
	{
		return this.embeddedClientElements;
	}

	public GroupElementImpl getGroupElement()
	{
		return groupElement;
	}
	
	@Override
    public List<Element> getSubElements()
    {
	// Returns the group element's own child list directly, so changes made through it reach the
	// core group.
	return groupElement.elements;
    }
	
	public boolean isChildrenHidden() {
		return this.isChildrenHidden;
	}

	public boolean isSection() {
        return this.isSection;
    }

    public boolean isSelfHidden()
    {
        // Self-hidden means the label is null or empty, e.g. a label of "" has length 0.
        return getLabel() == null || getLabel().length() < 1;
    }

	public void setChildrenHidden(boolean isHidden)
    {
        this.isChildrenHidden = isHidden;
    }

	@Override
	public void setEmbeddedClientElements(List<ClientDefaultElement> clientElements)
	{
		this.embeddedClientElements = clientElements;
	}

	public void setGroupElement(GroupElementImpl groupElement)
	{
		this.groupElement = groupElement;
	}

    /**
     * setIsSection and setSection write the same flag.
     */
    public void setIsSection(boolean isSection) {
        this.isSection = isSection;
    }

    public void setSection(boolean isSection) {
        this.isSection = isSection;
    }

}
