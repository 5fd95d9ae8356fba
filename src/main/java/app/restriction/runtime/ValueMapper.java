/*
 * Converts a flat map of property values in one direction, with the direction chosen by passing
 * either deserializer or serializer. For each key, the property's type is looked up in the model
 * and applied to the value, or to each element of a list, and the results go into a new map. The
 * input map is not changed.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.impl.TranslatableType;
import com.galnonia.zenvonia.core.model.Model;
import com.galnonia.zenvonia.core.model.Property;
import com.galnonia.zenvonia.core.model.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utilities for converting data values with the types of their properties.
 */
public class ValueMapper
{
    public interface ValueConverter
    {
        Object convert(TranslatableType translatableType, Object value);
    }

    /**
     * For a "decimal" property, deserializing turns the string "2.5" into BigDecimal 2.5, and
     * serializing turns it back into "2.5".
     */
    public final ValueConverter deserializer = new ValueConverter()
    {
        @Override
        public Object convert(TranslatableType translatableType, Object value)
        {
            return translatableType.deserialize(value);
        }
    };

    public final ValueConverter serializer = new ValueConverter()
    {
        @Override
        public Object convert(TranslatableType translatableType, Object value)
        {
            return translatableType.serialize(value);
        }
    };

    public final Map<String, Object> convertValues(Map<String, Object> values, final Model model, final ValueConverter converter)
    {
        Map<String, Object> result = new HashMap<>();
        for (String key : values.keySet())
        {
            Object value = values.get(key);

            if (value == null)
            {
                // Null values are left out of the result entirely rather than copied as null.
                continue;
            }
            else
            {
                // A key the model does not define gives a null property, and getType then throws
                // NullPointerException.
                Property property = model.getProperty(key);
                Type type = property.getType();
                if (type instanceof TranslatableType)
                {
                    final TranslatableType translatableType = (TranslatableType) type;
                    Object convertedValue;
                    // Only List values are converted element by element into a new ArrayList; any
                    // other collection is passed to the converter whole.
                    if (value instanceof List)
                    {
                        final List<Object> collection = (List<Object>) value;
                        final List<Object> converted = new ArrayList<>();
                        convertedValue = converted;
                        for (Object object : collection)
                        {
                            converted.add(converter.convert(translatableType, object));
                        }
                    }
                    else
                    {
                        convertedValue = converter.convert(translatableType, value);
                    }
                    result.put(key, convertedValue);
                }
                else
                {
                    // A property whose type is not a TranslatableType cannot be converted and
                    // fails with IllegalArgumentException.
                    throw new IllegalArgumentException();
                }
            }
        }
        return result;
    }
}
