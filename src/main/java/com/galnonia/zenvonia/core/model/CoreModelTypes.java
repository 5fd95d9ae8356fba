/*
 * String identifiers for the built-in property types, gathered into one read-only set for
 * membership checks.
 */
package com.galnonia.zenvonia.core.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class CoreModelTypes {
	public static final String BOOLEAN = "boolean";
	public static final String DURATION = "duration";
	public static final String DATE = "date";

	public static final String DECIMAL = "decimal";
	public static final String STRING = "string";
	public static final String INTEGER = "integer";
	public static final String DATE_TIME = "dateTime";

	public static final String OBJECT = "object";

	public static final String MULTIMEDIA = "multimedia";

	public static final String LOCATION = "location";

	/**
	 * Wrapped as unmodifiable so callers can test membership but cannot add or remove types; a new
	 * constant counts as core only once it is also listed in this array.
	 */
	public static final Collection<String> ALL_CORE_MODEL_TYPES = Collections.unmodifiableSet(new HashSet<String>(Arrays
			.asList(new String[] { STRING, BOOLEAN, DECIMAL, INTEGER, DATE_TIME, DATE, DURATION, OBJECT, MULTIMEDIA, LOCATION })));

}
