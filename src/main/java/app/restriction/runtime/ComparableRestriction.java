/*
 * Validates a value against one bound taken from a comparable restriction. At construction the
 * restriction's name selects one of four checks on the sign of a comparison. validate compares the
 * stored bound with the input and hands the sign of compareTo to that check. Null values always
 * pass, and an unknown restriction name throws IllegalArgumentException.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.model.restriction.ComparableValueRestriction;
import com.galnonia.zenvonia.core.validation.FailedValidationResult;
import com.galnonia.zenvonia.core.validation.SuccessValidationResult;
import com.galnonia.zenvonia.core.validation.ValidationResult;

public class ComparableRestriction extends RestrictionBase implements ValidatingRestriction, ComparableValueRestriction<Object>
{
    /**
     * Receives the result of bound.compareTo(input), so a negative number means the bound is below
     * the input.
     */
    public interface RangeCheck
    {
        ValidationResult check(int value);
    }

    public ComparableRestriction(ComparableValueRestriction comparableValueRestriction)
    {
        super(comparableValueRestriction);
        // The cast requires the concrete ComparableValueRestrictionImpl; any other implementation
        // throws ClassCastException here.
        ComparableValueRestrictionImpl impl = (ComparableValueRestrictionImpl)comparableValueRestriction;
        String restriction = impl.restrictionName;
        // For "minInclusive" with bound 5, the input 7 gives 5.compareTo(7) < 0 and passes, while
        // 3 gives a positive result and fails.
        if ("minInclusive".equals(restriction))
        {
            checker = new LessOrEqualCheck();
        }
        else if ("maxInclusive".equals(restriction))
        {
            checker = new GreaterOrEqualCheck();
        }
        else if ("minExclusive".equals(restriction))
        {
            checker = new LessThanCheck();
        }
        else if ("maxExclusive".equals(restriction))
        {
            checker = new GreaterThanCheck();
        }
        else
        {
            throw new IllegalArgumentException("restriction");
        }
        // The bound is held as Comparable<Object> so it can be compared with any input; an input
        // of an unrelated class may make compareTo throw.
        value = (Comparable<Object>)impl.value;
    }

    public final RangeCheck checker;
    public final Comparable<Object> value;

    @Override
    public Comparable<?> getValue()
    {
        return value;
    }

    @Override
    public ValidationResult validate(final Object value)
    {
        if (value == null)
        {
            return new SuccessValidationResult();
        }
        else
        {
            if (!(value instanceof Comparable))
            {
                throw new IllegalArgumentException("value");
            }
            // For "maxExclusive" with bound 10, the input 10 gives 0, which GreaterThanCheck
            // rejects, and 9 gives a positive result, which it accepts.
            return checker.check(this.value.compareTo(value));
        }
    }

    public class LessOrEqualCheck implements RangeCheck
    {
        @Override
        public ValidationResult check(int value)
        {
            return value <= 0 ? new SuccessValidationResult() : new FailedValidationResult();
        }
    }

    public class GreaterOrEqualCheck implements RangeCheck
    {
        @Override
        public ValidationResult check(int value)
        {
            return value >= 0 ? new SuccessValidationResult() : new FailedValidationResult();
        }
    }

    public class LessThanCheck implements RangeCheck
    {
        @Override
        public ValidationResult check(int value)
        {
            return value < 0 ? new SuccessValidationResult() : new FailedValidationResult();
        }
    }

    public class GreaterThanCheck implements RangeCheck
    {
        @Override
        public ValidationResult check(int value)
        {
            return value > 0 ? new SuccessValidationResult() : new FailedValidationResult();
        }
    }

}
