/*
 * A restriction exposing one value of any type.
 */
package com.galnonia.zenvonia.core.json.restrictions;

import com.galnonia.zenvonia.core.model.Restriction;

public interface SingleValueRestriction extends Restriction
{
	public Object getValue();
}
