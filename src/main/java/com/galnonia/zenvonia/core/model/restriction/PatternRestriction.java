/*
 * Restriction carrying a pattern held as a plain String.
 */
package com.galnonia.zenvonia.core.model.restriction;

import com.galnonia.zenvonia.core.model.Restriction;

public interface PatternRestriction extends Restriction {
	public String getPattern();
}
