/*
 * Limits how many digits a decimal value has after the point, comparing the BigDecimal scale with
 * the limit read from the source restriction. Null passes, and any type other than BigDecimal
 * fails.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.model.restriction.FractionDigitsRestriction;
import com.galnonia.zenvonia.core.validation.FailedValidationResult;
import com.galnonia.zenvonia.core.validation.SuccessValidationResult;
import com.galnonia.zenvonia.core.validation.ValidationResult;

import java.math.BigDecimal;

public class FractionDigitsCheck extends RestrictionBase implements FractionDigitsRestriction, ValidatingRestriction
{
    public FractionDigitsCheck(FractionDigitsRestriction fractionDigitsRestriction)
    {
        super(fractionDigitsRestriction);

        fractionDigits = fractionDigitsRestriction.getFractionDigits();
    }

    public final Integer fractionDigits;

    @Override
    public Integer getFractionDigits()
    {
        return fractionDigits;
    }

    @Override
    public ValidationResult validate(Object value)
    {
        if (value == null)
        {
            return new SuccessValidationResult();
        }
        else if (!(value instanceof BigDecimal))
        {
            return new FailedValidationResult();
        }
        else
        {
            BigDecimal decimalValue = (BigDecimal)value;
            // For a limit of 2, the value 3.14 (scale 2) passes and 3.140 (scale 3) fails,
            // although both are numerically equal. Negative scales, such as 1E+3 with scale -3,
            // always pass.
            return decimalValue.scale() <= this.fractionDigits
                    ? new SuccessValidationResult()
                    : new FailedValidationResult();
        }
    }
}
