/*
 * Builds a model from its JSON form. It copies the uri, type and version, wraps each JSON property
 * in a PropertyImpl keyed by id, and replaces a missing external map with an empty one. Building a
 * property recurses into its children and throws for unknown type identifiers, so a bad model
 * fails here rather than later during validation.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.json.JSONModel;
import com.galnonia.zenvonia.core.json.JSONProperty;
import com.galnonia.zenvonia.core.model.Model;
import com.galnonia.zenvonia.core.model.Property;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ModelImpl implements Model
{
    public ModelImpl(JSONModel jsonModel, ModelContext context)
    {
        // The null check on jsonModel comes first so that reading its fields below cannot fail
        // first with a NullPointerException.
        if (jsonModel == null)
        {
            throw new IllegalArgumentException("jsonModel");
        }
        this.uri = jsonModel.getUri();
        this.type = jsonModel.getType();
        this.version = jsonModel.getVersion();

        Map<String, Property> localPropMap = new HashMap<>();
        for (JSONProperty property : jsonModel.getProperties())
        {
            final String id = property.getId();
            final PropertyImpl propertyImpl = new PropertyImpl(property, id, context.typeRegistry, context.restrictionFactory, context);
            // If two properties share an id, the later one replaces the earlier one in the map.
            localPropMap.put(property.getId(), propertyImpl);
        }
        properties = localPropMap;

        this.external = jsonModel.getExternal() != null
            ? jsonModel.getExternal()
            : Collections.<String, Object>emptyMap();
        this.jsonModel = jsonModel;
    }

    public final JSONModel jsonModel;
    public final Map<String, Property> properties;
    public final URI uri;
    public final String type;
    public final String version;
    public final Map<String, Object> external;

    @Override
    public Map<String, Object> getExternal()
    {
        return external;
    }

    @Override
    public Property getProperty(String id)
    {
        // Returns null for an unknown id. ModelInstance relies on this null to reject or fail
        // unknown ids.
        Property result = properties.get(id);
        return result;
    }

    @Override
    public Set<String> getPropertyIdentifiers()
    {
        // The key set is a live view of the internal HashMap, so removing a key through it removes
        // that property.
        return properties.keySet();
    }

    @Override
    public String getType()
    {
        return type;
    }

    @Override
    public URI getUri()
    {
        return uri;
    }

    @Override
    public String getVersion()
    {
        return version;
    }

}
