/*
 * Runtime string-length check built from a length restriction named maxLength or minLength; the
 * name sets the maximum flag at construction, and any other name throws. validate passes null,
 * throws for a non-string, and fails only when the length lies strictly beyond the bound.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.model.restriction.LengthRestriction;
import com.galnonia.zenvonia.core.validation.FailedValidationResult;
import com.galnonia.zenvonia.core.validation.SuccessValidationResult;
import com.galnonia.zenvonia.core.validation.ValidationResult;

public class LengthPropertyRestriction extends RestrictionBase implements LengthRestriction
{
    public final Integer length;
    public boolean maximum;

    public LengthPropertyRestriction(LengthRestriction lengthRestriction)
    {
        super(lengthRestriction);

        this.length = lengthRestriction.getLength();

        if ( getRestriction().equals( "maxLength" ) )
            this.maximum = true;
        else if ( this.getRestriction().equals( "minLength" ) )
            this.maximum = false;
        else
            throw new IllegalArgumentException( "The LengthPropertyRestriction class only supports max and min length restrictions." );
    }

    @Override
    public Integer getLength()
    {
        return length;
    }

    @Override
    public ValidationResult validate(Object o)
    {
        if( o == null )
            return new SuccessValidationResult();

        if( !( o instanceof String ) )
            throw new IllegalArgumentException( "The provided value is not a string." );

        Integer inputLength = ((String) o).length();
        // With maxLength 5, "hello" compares 0 and passes, while "hello!" compares 1 and fails;
        // with minLength 3, "ab" compares -1 and fails. A null length throws NullPointerException
        // here.
        int result = inputLength.compareTo(this.length);

        if ( ( this.maximum && result > 0 ) || ( ! this.maximum && result < 0 ) )
            return new FailedValidationResult();
        else
            return new SuccessValidationResult();
    }
}
