/*
 * Supplies default display text for each value kind: strings unchanged, integers, decimals and
 * fallback objects via toString, booleans as Yes or No, and Joda date-times, dates and periods
 * through shared formatters.
 */
package com.galnonia.zenvonia.core.form.display;

import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormat;
import org.joda.time.format.PeriodFormatter;

public class DefaultDisplayValueProvider extends AbstractDisplayValueProvider
{
    /**
     * Joda formatters are immutable and thread-safe, so one static instance of each serves every
     * call.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.mediumDateTime();
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.mediumDate();
    /**
     * Prints the period's fields as words rather than in ISO notation.
     */
    private static final PeriodFormatter PERIOD_FORMATTER = PeriodFormat.wordBased();

    @Override
    public String generateStringDisplayValue(String value)
    {
	return value;
    }

    @Override
    public String generateIntegerDisplayValue(Integer value)
    {
	// A null value throws NullPointerException here and in every other hook except the string
	// hook, which returns null unchanged.
	return value.toString();
    }

    @Override
    public String generateDecimalDisplayValue(BigDecimal value)
    {
	return value.toString();
    }

    @Override
    public String generateBooleanDisplayValue(Boolean value)
    {
	// Unboxing makes a null Boolean throw NullPointerException; the two texts are fixed and not
	// localised.
	return value ? "Yes" : "No";
    }

    @Override
    public String generateDateTimeDisplayValue(DateTime value)
    {
	return value.toString(DATE_TIME_FORMATTER);
    }

    @Override
    public String generateDateDisplayValue(LocalDate value)
    {
	return value.toString(DATE_FORMATTER);
    }

    @Override
    public String generateDurationDisplayValue(Period value)
    {
	return value.toString(PERIOD_FORMATTER);
    }

    @Override
    public String generateFallbackDisplayValue(Object value)
    {
	return value.toString();
    }
}
