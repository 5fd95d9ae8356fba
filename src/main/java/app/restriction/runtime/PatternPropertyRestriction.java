/*
 * Runtime regular-expression check from a pattern restriction. validate passes null, throws for
 * non-strings, and uses String.matches, which must cover the whole string: "[0-9]+" accepts "123"
 * but not "a123". The pattern is compiled on each call, so an invalid one throws only when a value
 * is validated.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.model.restriction.PatternRestriction;
import com.galnonia.zenvonia.core.validation.FailedValidationResult;
import com.galnonia.zenvonia.core.validation.SuccessValidationResult;
import com.galnonia.zenvonia.core.validation.ValidationResult;

public class PatternPropertyRestriction extends RestrictionBase implements ValidatingRestriction, PatternRestriction
{
    public final String pattern;

    public PatternPropertyRestriction(PatternRestriction patternRestriction)
    {
        super(patternRestriction);

        this.pattern = patternRestriction.getPattern();
    }

    @Override
    public ValidationResult validate(Object o)
    {
        if ( o == null )
            return new SuccessValidationResult();

        if ( ! ( o instanceof String ) )
            throw new IllegalArgumentException( "value" );

        String string = (String)o;

        return string.matches( pattern ) ? new SuccessValidationResult() : new FailedValidationResult();
    }

    @Override
    public String getPattern()
    {
        return this.pattern;
    }
}
