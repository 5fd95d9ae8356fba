/*
 * Restriction that can check a single value and report the outcome as a ValidationResult.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.model.Restriction;
import com.galnonia.zenvonia.core.validation.ValidationResult;

public interface ValidatingRestriction extends Restriction
{
    public ValidationResult validate(Object o);
}
