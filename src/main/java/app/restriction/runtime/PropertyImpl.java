/*
 * Builds a runtime property from its JSON description. It resolves the type from the TypeRegistry,
 * turns each supported restriction into a ValidatingRestriction, and recursively builds child
 * properties. validate handles null, collection and single values. validateValue checks the Java
 * class, validates the children of "object" values, then runs the restrictions in order and
 * returns the first failure. Restriction names outside the supported set are dropped.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.impl.TranslatableType;
import com.galnonia.zenvonia.core.json.JSONProperty;
import com.galnonia.zenvonia.core.json.restrictions.EnumerationRestriction;
import com.galnonia.zenvonia.core.json.restrictions.SingleValueRestriction;
import com.galnonia.zenvonia.core.model.Property;
import com.galnonia.zenvonia.core.model.Restriction;
import com.galnonia.zenvonia.core.model.Type;
import com.galnonia.zenvonia.core.model.calculation.Calculation;
import com.galnonia.zenvonia.core.model.restriction.FractionDigitsRestriction;
import com.galnonia.zenvonia.core.model.restriction.LengthRestriction;
import com.galnonia.zenvonia.core.model.restriction.PatternRestriction;
import com.galnonia.zenvonia.core.validation.FailedValidationResult;
import com.galnonia.zenvonia.core.validation.SuccessValidationResult;
import com.galnonia.zenvonia.core.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This implementation hierarchy is directly based on a JSON-serialized representation of a model from which it is built.
 */
public class PropertyImpl implements Property
{
    public PropertyImpl(JSONProperty property,
                        String id,
                        TypeRegistry typeRegistry,
                        RestrictionFactory restrictionFactory,
                        ModelContext context)
    {
        this.id = id;

        String typeIdentifier = property.getTypeIdentifier();
        // An unknown type identifier fails the whole model build, with the identifier in the
        // message.
        if (!typeRegistry.typesByIdentifier.containsKey(typeIdentifier))
        {
            throw new IllegalArgumentException("typeIdentifier: " + typeIdentifier);
        }

        this.type = typeRegistry.typesByIdentifier.get(typeIdentifier);
        // The cast requires every registered type to be a TranslatableType, because the
        // enumeration and comparable restriction wrappers below take one.
        TranslatableType translatableType = (TranslatableType)type;

        // Stays null when there are no source restrictions and is replaced below by an empty list,
        // so restrictionList is never null.
        List<ValidatingRestriction> restrictions = null;

        List<Restriction> sourceRestrictions = property.getRestrictions();
        if (sourceRestrictions != null && !sourceRestrictions.isEmpty())
        {
            restrictions = new ArrayList<>();
            for (Restriction sourceRestriction : sourceRestrictions)
            {
                String restrictionName = sourceRestriction.getRestriction();
                ValidatingRestriction restriction = null;

                // Dispatch is by name. For example, "minInclusive" builds a
                // ComparableValueRestrictionImpl and then a ComparableRestriction, which picks its
                // check by the same name.
                if ("enumeration".equals(restrictionName))
                {
                    final EnumerationRestrictionImpl enumRestriction = new EnumerationRestrictionImpl(translatableType, (EnumerationRestriction) sourceRestriction);
                    restriction = new EnumRestriction(enumRestriction);
                }
                else if ("minInclusive".equals(restrictionName)
                        || "maxInclusive".equals(restrictionName)
                        || "minExclusive".equals(restrictionName)
                        || "maxExclusive".equals(restrictionName))
                {
                    final ComparableValueRestrictionImpl comparableRestriction = new ComparableValueRestrictionImpl(translatableType, (SingleValueRestriction) sourceRestriction);
                    restriction = new ComparableRestriction(comparableRestriction);
                }
                else if ("maxLength".equals(restrictionName)
                        || "minLength".equals(restrictionName))
                {
                    // Each cast must match the restriction's name; an object of another class
                    // throws ClassCastException.
                    restriction = new LengthPropertyRestriction((LengthRestriction) sourceRestriction);
                }
                else if ("pattern".equals(restrictionName))
                {
                    restriction = new PatternPropertyRestriction((PatternRestriction) sourceRestriction);
                }
                else if ("fractionDigits".equals(restrictionName))
                {
                    restriction = new FractionDigitsCheck((FractionDigitsRestriction)sourceRestriction);
                }

                // Unrecognised names leave restriction null, so they are not kept.
                if (restriction != null)
                {
                    restrictions.add(restriction);
                }
            }
        }
        if (restrictions == null)
        {
            restrictions = new ArrayList<>();
        }
        this.restrictionList = restrictions;

        Map<String, Restriction> restrictionMap =  new HashMap<>();
        for (Restriction restriction : restrictionList)
        {
            // The map is keyed by restriction name. Two restrictions with the same name, such as
            // two patterns, leave only the last one in the map, while both stay in restrictionList
            // and are both validated.
            restrictionMap.put(restriction.getRestriction(), restriction);
        }
        this.restrictionMap = restrictionMap;

        required = property.isRequired();

        Map<String, Property> properties = new HashMap<>();
        List<JSONProperty> sourceProperties = property.getProperties();

        // Only the child's id is stored; getKeyProperty looks it up among the children on each
        // call.
        keyProperty = property.getKeyProperty();

        if (sourceProperties != null)
        {
            for (JSONProperty child : sourceProperties)
            {
                String childId = child.getId();
                // Children are built with the context's registry and factory, not the parameters
                // passed to this constructor.
                properties.put(childId, new PropertyImpl(child, childId, context.typeRegistry, context.restrictionFactory, context));
            }
        }
        this.properties = properties;

        // A missing external map becomes an immutable empty map.
        this.external = property.getExternal() != null
                ? property.getExternal()
                : Collections.<String, Object>emptyMap();

        calculation = property.getCalculation();
    }

    public final String id;
    public final String keyProperty;
    public final Map<String, Object> external;

    public final Type type;
    public final List<ValidatingRestriction> restrictionList;
    public final Map<String, Restriction> restrictionMap;
    public final boolean required;
    public final Map<String, Property> properties;
    public final Calculation<?> calculation;

    /**
     * The value must not be null, since getClass is called on it; validate removes nulls before
     * calling this. "decimal" is registered with Number.class, so Integer 5 passes the class check
     * but then fails any FractionDigitsCheck, which accepts only BigDecimal.
     */
    public final ValidationResult validateValue(Object value)
    {
        ValidationResult result = null;

        // Validate type
        if (!type.getJavaClass().isAssignableFrom(value.getClass()))
        {
            return new FailedValidationResult();
        }
        else if ("object".equals(type.getTypeIdentifier()))
        {
            // Validate nested properties before the restrictions
            Map<String, Object> map = (Map<String, Object>) value;
            // Iterates over the children the model defines, not the map's keys. Extra keys go
            // unchecked, and a missing child is validated as null, failing only if that child is
            // required.
            for (String propertyId : properties.keySet())
            {
                Property property = properties.get(propertyId);
                ValidationResult valueResult = property.validate(map.get(propertyId));

                if (!valueResult.isSuccess())
                {
                    // The first failing child's result is returned, and this property's own
                    // restrictions are not run.
                    return valueResult;
                }
            }
        }

        // Restrictions run in source order, and the first failure stops the loop.
        for (ValidatingRestriction restriction : restrictionList)
        {
            ValidationResult checkResult = restriction.validate(value);
            if (!checkResult.isSuccess())
            {
                result = checkResult;
                break;
            }
        }

        if (result == null)
        {
            result = new SuccessValidationResult();
        }

        return result;
    }

    @Override
    public Calculation<?> getCalculation()
    {
        return calculation;
    }

    @Override
    public Map<String, Object> getExternal()
    {
        return external;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public Property getKeyProperty()
    {
        // Returns null when no key property is named or when the name does not match a child.
        return keyProperty == null ? null : getProperty(keyProperty);
    }

    @Override
    public Property getProperty(String id)
    {
        return properties.get(id);
    }

    @Override
    public Set<String> getPropertyIdentifiers()
    {
        return properties.keySet();
    }

    @Override
    public Map<String, Restriction> getRestrictions()
    {
        return restrictionMap;
    }

    @Override
    public Type getType()
    {
        return type;
    }

    @Override
    public boolean isRequired()
    {
        return required;
    }

    @Override
    public ValidationResult validate(Object value)
    {
        ValidationResult result;

        if (value == null)
        {
            // Null passes unless the property is required.
            result = required ? new FailedValidationResult() : new SuccessValidationResult();
        }
        else if (value instanceof Collection && !(value instanceof Map))
        {
            Collection<Object> values = (Collection<Object>)value;
            List<ValidationResult> results = new ArrayList<>();
            for (Object v : values)
            {
                // Each element is checked against this property's type and restrictions, and null
                // elements follow the same required rule. For a required property, [5, null]
                // yields one success and one failure, so the combined result fails. An empty
                // collection yields a successful empty list.
                results.add(v == null
                        ? (required ? new FailedValidationResult() : new SuccessValidationResult())
                        : validateValue(v));
            }
            result = new ValidationResultList(results);
        }
        else
        {
            result = validateValue(value);
        }

        return result;
    }
}
