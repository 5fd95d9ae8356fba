/*
 * Type mapping ISO date strings to Joda LocalDate and back. deserialize accepts only strings and
 * parses them with the ISO local-date parser. serialize accepts only LocalDate and returns its
 * toString in yyyy-MM-dd form. Any other input type throws a bare RuntimeException.
 */
package app.restriction.runtime;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class LocalDateType extends TypeBase
{
    public final DateTimeFormatter parser;

    public LocalDateType(String typeIdentifier)
    {
        super(typeIdentifier, LocalDate.class);

        this.parser = ISODateTimeFormat.localDateParser();
    }

    @Override
    public Object deserialize(Object o)
    {
        if ( ! ( o instanceof String ) )
            throw new RuntimeException();

        String dateString = (String)o;
        LocalDate result = parser.parseLocalDate(dateString);

        return result;
    }

    @Override
    public Object serialize(Object o)
    {
        if ( ! (o instanceof LocalDate) )
            throw new RuntimeException();

        return o.toString();
    }
}
