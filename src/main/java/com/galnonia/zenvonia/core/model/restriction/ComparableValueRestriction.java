/*
 * Restriction carrying one Comparable value of type T or a subtype.
 */
package com.galnonia.zenvonia.core.model.restriction;

import com.galnonia.zenvonia.core.model.Restriction;

public interface ComparableValueRestriction<T> extends Restriction {
	public Comparable<? extends T> getValue();
}
