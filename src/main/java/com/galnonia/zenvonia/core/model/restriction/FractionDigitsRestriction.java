/*
 * Restriction carrying a count of fraction digits as a boxed Integer, so it can be null.
 */
package com.galnonia.zenvonia.core.model.restriction;

import com.galnonia.zenvonia.core.model.Restriction;

public interface FractionDigitsRestriction extends Restriction {
public Integer getFractionDigits();
}
