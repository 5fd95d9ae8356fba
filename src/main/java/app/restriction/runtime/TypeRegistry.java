/*
 * Builds a fixed map from type identifier to type at construction and exposes it read-only. The
 * map holds built-in scalar, date and object types, plus two custom types converted through the
 * given Jackson mapper. PropertyImpl resolves each property's type here by identifier and fails on
 * any name missing from this map.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.model.Type;
import com.galnonia.zenvonia.core.types.Location;
import com.galnonia.zenvonia.core.types.Multimedia;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-only registry of all available {@link com.galnonia.zenvonia.core.model.Type}s.
 */
public class TypeRegistry
{
    public TypeRegistry(ObjectMapper mapper)
    {
        List<Type> types = new ArrayList<>();

        // Built-in types
        types.add(new IdentityType("string", String.class));
        types.add(new IdentityType("boolean", Boolean.class));
        // "decimal" accepts any Number at PropertyImpl's class check, although DecimalType
        // converts only BigDecimal, BigInteger, String, Long and Integer.
        types.add(new DecimalType("decimal", Number.class));
        types.add(new IdentityType("integer", Integer.class));
        types.add(new DateTimeType("dateTime"));
        types.add(new LocalDateType("date"));
        types.add(new PeriodType("duration"));
        // "object" is the identifier PropertyImpl checks before validating nested properties, with
        // values held as maps.
        types.add(new IdentityType("object", Map.class));

        // Custom types
        types.add(new JsonObjectType("multimedia", Multimedia.class, mapper));
        types.add(new JsonObjectType("location", Location.class, mapper));

        Map<String, Type> typesByIdentifier = new HashMap<>();
        for (Type type : types)
        {
            // A repeated identifier would replace the earlier entry; the identifiers listed above
            // are all distinct.
            typesByIdentifier.put(type.getTypeIdentifier(), type);
        }

        // The unmodifiable wrapper stops callers from adding or removing types.
        this.typesByIdentifier = Collections.unmodifiableMap(typesByIdentifier);
    }

    public final Map<String, Type> typesByIdentifier;
}
