/*
 * Defines the string identifiers for the built-in form element types and an unmodifiable set
 * holding all eleven, so callers can test whether a type string is a core type.
 */
package com.galnonia.zenvonia.core.form;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class CoreElementTypes
{
    public static final String GROUP = "group";
    public static final String INPUT = "input";
    public static final String SELECT_SINGLE = "selectSingle";
    public static final String SELECT_MULTIPLE = "selectMultiple";
    public static final String TEXT_AREA = "textArea";
    public static final String REPEAT = "repeat";
    public static final String IMAGE = "image";
    public static final String LOCATION = "location";
    public static final String FORM = "form";
    public static final String REMARK = "remark";
    public static final String CUSTOM = "custom";
    
    /**
     * Built once when the class loads; membership tests on this set are exact and case-sensitive,
     * so "Group" is not found even though ClientElementFactory would accept it.
     */
    public static final Collection<String> ALL_CORE_ELEMENT_TYPES = collectAllCoreElementTypes();
    
    private static Collection<String> collectAllCoreElementTypes()
    {
        // Copying into a new HashSet before wrapping leaves no other reference to the data, and
        // add or remove on the returned view throws UnsupportedOperationException.
        return Collections.unmodifiableSet(new HashSet<>(
                Arrays.asList(GROUP, INPUT, SELECT_SINGLE, SELECT_MULTIPLE, TEXT_AREA, REPEAT, IMAGE, LOCATION, FORM, REMARK, CUSTOM)));
    }
}
