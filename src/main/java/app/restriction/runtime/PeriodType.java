/*
 * Type mapping ISO-8601 period strings such as "P1Y2M" to Joda Period and back through the
 * standard ISO period formatter. Each direction accepts only its own input type and otherwise
 * throws a bare RuntimeException.
 */
package app.restriction.runtime;

import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;
import org.joda.time.format.PeriodFormatter;

public class PeriodType extends TypeBase
{
    public final PeriodFormatter formatter;

    public PeriodType(String typeIdentifier)
    {
        super(typeIdentifier, Period.class);
        formatter = ISOPeriodFormat.standard();
    }

    @Override
    public Object deserialize(Object o)
    {
        if ( !(o instanceof String) )
            throw new RuntimeException();

        return formatter.parsePeriod((String)o);
    }

    @Override
    public Object serialize(Object o)
    {
        if ( !(o instanceof Period) )
            throw new RuntimeException();

        return formatter.print((Period)o);
    }
}
