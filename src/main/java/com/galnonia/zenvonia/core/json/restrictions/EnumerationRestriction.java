/*
 * A restriction exposing a collection of items of any type.
 */
package com.galnonia.zenvonia.core.json.restrictions;

import com.galnonia.zenvonia.core.model.Restriction;

import java.util.Collection;

public interface EnumerationRestriction extends Restriction
{
	public Collection<Object> getItems();
}
