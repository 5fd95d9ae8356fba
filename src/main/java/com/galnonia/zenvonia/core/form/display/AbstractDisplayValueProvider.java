/*
 * Turns a property value into display text by dispatching on the property's type identifier to one
 * typed hook per value kind, which subclasses implement. The caller passes the raw value as
 * Object, and each branch casts it to the Java type paired with that identifier, so a value of the
 * wrong type fails with ClassCastException. Identifiers not listed go to the fallback hook with
 * the value uncast.
 */
package com.galnonia.zenvonia.core.form.display;

import com.galnonia.zenvonia.core.model.Property;

import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Period;

public abstract class AbstractDisplayValueProvider implements DisplayValueProvider
{
    @Override
    public String generateDisplayValue(Property property, Object value)
    {
	String displayValue;

	// A switch on a String compares with equals, so identifiers are case-sensitive and a null
	// identifier throws NullPointerException; for example "date" with a LocalDate goes to
	// generateDateDisplayValue, while "Date" falls to the fallback.
	switch (property.getType().getTypeIdentifier())
	{
	case "string":
	    displayValue = generateStringDisplayValue((String) value);
	    break;
	case "integer":
	    displayValue = generateIntegerDisplayValue((Integer) value);
	    break;
	case "decimal":
	    displayValue = generateDecimalDisplayValue((BigDecimal) value);
	    break;
	case "boolean":
	    displayValue = generateBooleanDisplayValue((Boolean) value);
	    break;
	case "dateTime":
	    displayValue = generateDateTimeDisplayValue((DateTime) value);
	    break;
	case "date":
	    displayValue = generateDateDisplayValue((LocalDate) value);
	    break;
	case "duration":
	    displayValue = generateDurationDisplayValue((Period) value);
	    break;
	default:
	    displayValue = generateFallbackDisplayValue(value);
	    break;
	}

	return displayValue;
    }

    public abstract String generateStringDisplayValue(String value);

    public abstract String generateIntegerDisplayValue(Integer value);

    public abstract String generateDecimalDisplayValue(BigDecimal value);

    public abstract String generateBooleanDisplayValue(Boolean value);

    public abstract String generateDateTimeDisplayValue(DateTime value);

    public abstract String generateDateDisplayValue(LocalDate value);

    public abstract String generateDurationDisplayValue(Period value);

    public abstract String generateFallbackDisplayValue(Object value);

}
