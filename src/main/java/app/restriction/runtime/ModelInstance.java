/*
 * Holds the data of one form submission as a map from property id to value, bound to a model and a
 * form. Reads and writes are checked against the model: getValue and setValue throw for ids the
 * model does not define. setValue stores only values that pass the property's validation and
 * otherwise throws ValidationException. The submit timestamp and submitter are kept in a metadata
 * object, which is created when none is supplied.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.instance.metadata.InstanceMetadata;
import com.galnonia.zenvonia.core.json.JsonInstanceMetadata;
import com.galnonia.zenvonia.core.model.Model;
import com.galnonia.zenvonia.core.model.Property;
import com.galnonia.zenvonia.core.validation.FailedValidationResult;
import com.galnonia.zenvonia.core.validation.ValidationException;
import com.galnonia.zenvonia.core.validation.ValidationResult;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class ModelInstance implements Instance
{
    public ModelInstance(String id, Model model, Form form, Map<String, Object> map, InstanceMetadata metadata, Map<String, Object> external)
    {
        if (model == null)
        {
            throw new IllegalArgumentException("model");
        }
        if (map == null)
        {
            throw new IllegalArgumentException("data");
        }

        this.instanceId = id;
        this.model = model;
        this.form = form;
        // The map is stored as given, not copied, so the caller and this instance share the same
        // data.
        this.data = map;
        this.metadata = metadata == null ? new JsonInstanceMetadata() : metadata;
        this.external = external == null ? Collections.<String, Object>emptyMap() : external;
    }

    public ModelInstance(String id, Model model, Form form)
    {
        // Starts with an empty mutable map and fresh metadata; passing null makes external an
        // empty map.
        this(id, model, form, new HashMap<String, Object>(), new JsonInstanceMetadata(), null);
    }

    public final Map<String, Object> data;
    public final String instanceId;
    public final Map<String, Object> external;
    public final Form form;
    public final Model model;
    public final InstanceMetadata metadata;

    @Override
    public Map<String, Object> getExternal()
    {
        return external;
    }

    @Override
    public Form getForm()
    {
        return form;
    }

    @Override
    public String getId()
    {
        return instanceId;
    }

    @Override
    public Model getModel()
    {
        return model;
    }

    @Override
    public Collection<String> getPropertyReferences()
    {
        // Lists only the keys actually stored, not every property of the model.
        return data.keySet();
    }

    @Override
    public DateTime getSubmitTimestamp()
    {
        return metadata.getSubmitTimestamp();
    }

    @Override
    public String getSubmitterUserId()
    {
        return metadata.getSubmitterUserId();
    }

    @Override
    public Object getValue(String propertyId)
    {
        if (propertyId == null)
        {
            throw new IllegalArgumentException("id");
        }

        // An id the model does not define throws, even though the data map might hold a value
        // under that key.
        Property property = model.getProperty(propertyId);
        if (property == null)
        {
            throw new IllegalArgumentException("id");
        }
        // The value is read under the property's own id, which is the key setValue also writes
        // under.
        return data.get(property.getId());
    }

    @Override
    public List<Object> getValuesAsNonNullList(String id)
    {
        // Unknown or null ids throw through getValue before any list handling happens.
        Object value = getValue(id);

        if (value == null)
        {
            return Collections.emptyList();
        }
        else
        {
            if (value instanceof List)
            {
                // A stored List is returned itself, so changes to it change the instance's data.
                // The empty and singleton lists returned below cannot be modified.
                return (List<Object>)value;
            }
            else
            {
                return Collections.singletonList(value);
            }
        }
    }

    @Override
    public void setSubmitTimestamp(DateTime value)
    {
        metadata.setSubmitTimestamp(value);
    }

    @Override
    public void setSubmitterUserId(String value)
    {
        metadata.setSubmitterUserId(value);
    }

    @Override
    public void setValue(String propertyId, Object value)
    {
        if (propertyId == null)
        {
            throw new IllegalArgumentException("id");
        }

        Property property = model.getProperty(propertyId);
        if (property == null)
        {
            throw new IllegalArgumentException("id");
        }

        // For a collection value, the result is a ValidationResultList that fails if any element
        // fails.
        ValidationResult result = property.validate(value);

        if (result.isSuccess())
        {
            data.put(property.getId(), value);
        }
        else
        {
            // On failure nothing is stored, so the previous value stays in place.
            throw new ValidationException(result);
        }
    }

    @Override
    public ValidationResult validate(String propertyId, Object value)
    {
        // Unlike getValue and setValue, an unknown id gives a failed result instead of an
        // exception, and the value is not stored.
        Property property = model.getProperty(propertyId);
        if (property == null)
        {
            return new FailedValidationResult();
        }

        return property.validate(value);
    }
}
