/*
 * Maps between plain JSON maps and a fixed Java class through a Jackson ObjectMapper.
 * Deserializing converts a Map into javaClass, and serializing converts an instance of that class
 * back into a Map.
 */
package app.restriction.runtime;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

/**
 * Implementation of JSON Object types for Java POJOs.
 */
public class JsonObjectType extends TypeBase
{
    public JsonObjectType(String typeIdentifier, Class<?> javaClass, ObjectMapper mapper)
    {
        super(typeIdentifier, javaClass);
        this.mapper = mapper;
    }

    public final ObjectMapper mapper;

    @Override
    public Object deserialize(Object value)
    {
        if (value instanceof Map)
        {
            // convertValue throws IllegalArgumentException when the map's entries do not fit the
            // target class.
            return mapper.convertValue(value, javaClass);
        }

        throw new RuntimeException();
    }

    @Override
    public Object serialize(Object value)
    {
        // A subclass instance is accepted. A null value makes getClass throw NullPointerException.
        if (javaClass.isAssignableFrom(value.getClass()))
        {
            return mapper.convertValue(value, Map.class);
        }

        throw new RuntimeException();
    }
}
