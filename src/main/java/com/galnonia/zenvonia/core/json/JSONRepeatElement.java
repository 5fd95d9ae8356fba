/*
 * An element that wraps exactly one other element, which stays null until set.
 */
package com.galnonia.zenvonia.core.json;

public class JSONRepeatElement extends JSONElement
{
	private static final long serialVersionUID = 1L;
	
	private JSONElement element;

	public JSONElement getElement()
	{
		return element;
	}

	public void setElement(JSONElement element)
	{
		this.element = element;
	}
}
