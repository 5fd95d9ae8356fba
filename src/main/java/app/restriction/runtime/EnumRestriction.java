/*
 * Accepts a value only if it is among the items of an enumeration restriction. Membership is
 * tested with the collection's contains method, and null always passes.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.json.restrictions.EnumerationRestriction;
import com.galnonia.zenvonia.core.validation.FailedValidationResult;
import com.galnonia.zenvonia.core.validation.SuccessValidationResult;
import com.galnonia.zenvonia.core.validation.ValidationResult;

import java.util.Collection;

public class EnumRestriction extends RestrictionBase implements ValidatingRestriction
{
    public EnumRestriction(EnumerationRestriction enumerationRestriction)
    {
        super(enumerationRestriction);
        // The cast requires the concrete EnumerationRestrictionImpl. A null items collection is
        // rejected at once, so validate never works on a missing set.
        final Collection<Object> allowedValues = ((EnumerationRestrictionImpl)enumerationRestriction).items;
        if (allowedValues == null)
        {
            throw new IllegalArgumentException("enumerationRestriction");
        }
        this.allowedValues = allowedValues;
    }

    public final Collection<Object> allowedValues;

    @Override
    public ValidationResult validate(Object value)
    {
        // Note that null values are accepted. Nulls must be separately validated.
        if (value == null || allowedValues.contains(value))
        {
            return new SuccessValidationResult();
        }
        else
        {
            // With list- or hash-based items, contains uses equals, so Integer 1 does not match a
            // Long 1, and BigDecimal 1.0 does not match 1.00.
            return new FailedValidationResult();
        }
    }
}
