/*
 * Turns several numeric and string forms into BigDecimal and serializes any value through its
 * toString.
 */
package app.restriction.runtime;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Decimal type implementation.
 */
public class DecimalType extends TypeBase
{
    public DecimalType(String typeIdentifier, Class<?> javaClass)
    {
        super(typeIdentifier, javaClass);
    }

    @Override
    public Object deserialize(Object value)
    {
        // A BigDecimal is returned as it is, and a BigInteger becomes a BigDecimal with scale 0.
        if (value instanceof BigDecimal)
        {
            return (BigDecimal)value;
        }
        else if (value instanceof BigInteger)
        {
            return new BigDecimal((BigInteger)value);
        }
        else if (value instanceof String)
        {
            // The string "12.50" keeps scale 2. Text that is not a number throws
            // NumberFormatException.
            return new BigDecimal((String)value);
        }
        else if (value instanceof Long)
        {
            return new BigDecimal((Long)value);
        }
        else if (value instanceof Integer)
        {
            // Long and Integer become BigDecimal with scale 0. Double, Float and other Number
            // subclasses fall through to the exception, although the registry accepts any Number
            // for this type.
            return new BigDecimal((Integer)value);
        }
        else
        {
            throw new RuntimeException();
        }
    }

    @Override
    public Object serialize(Object value)
    {
        // A null value throws NullPointerException here.
        return value.toString();
    }
}
