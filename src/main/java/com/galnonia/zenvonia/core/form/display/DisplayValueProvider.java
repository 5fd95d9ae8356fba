package com.galnonia.zenvonia.core.form.display;

import com.galnonia.zenvonia.core.model.Property;

/**
 * Generates display values for different types of {@link Property}'s with
 * values.
 */
public interface DisplayValueProvider
{
    /**
     * Generate a display value for the given property and value.
     */
    public String generateDisplayValue(Property property, Object value);
}
