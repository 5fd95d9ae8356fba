/*
 * Implemented by JSON types that expose a list of child elements.
 */
package com.galnonia.zenvonia.core.json;

import java.util.List;

public interface JsonContainsElements
{
	public List<JSONElement> getElements();
}
