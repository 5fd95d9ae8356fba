/*
 * Tests the validation rules of a property on models built from JSON. Helpers wrap a property
 * snippet in a model, build it with DefaultJsonModelFactory and run Property.validate, so each
 * case is one value against one property. The cases cover inclusive and exclusive bounds, typed
 * bounds, length, pattern, enumeration, fraction digits, required values, the Java class of a
 * value, lists, nested objects and unknown types. A last test covers how an Instance treats
 * unknown property ids and turns values into lists.
 */
package app.restriction.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnonia.zenvonia.core.impl.DefaultJsonInstanceFactory;
import com.galnonia.zenvonia.core.impl.DefaultJsonModelFactory;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.json.JSONModel;
import com.galnonia.zenvonia.core.model.Model;
import com.galnonia.zenvonia.core.model.Property;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;
import org.junit.Test;

/**
 * The rules Property.validate and the instance rest on, with models built from JSON by DefaultJsonModelFactory.
 */
public class PropertyRulesTest {

    /**
     * The snippet is spliced into a properties array, and single quotes become double ones, so
     * snippets must not contain apostrophes.
     */
    private static Model model(String properties) throws Exception {
        String json = "{'uri':'urn:test:model','properties':[" + properties + "]}";
        return new DefaultJsonModelFactory().createModel(new ObjectMapper().readValue(json.replace('\'', '"'), JSONModel.class));
    }

    /**
     * Builds a model with one property "p" whose restrictions array is the given text.
     */
    private static Property property(String type, String restrictions) throws Exception {
        return model("{'id':'p','type':'" + type + "','restrictions':[" + restrictions + "]}").getProperty("p");
    }

    private static void check(Property property, Object value, boolean valid) {
        assertEquals(property.getId() + " " + value, valid, property.validate(value).isSuccess());
    }

    @Test
    public void comparableBoundsAreInclusiveOrExclusiveAtTheEdgeAndReadThroughThePropertyType() throws Exception {
        Property inclusive = property("integer",
                "{'restriction':'minInclusive','value':1},{'restriction':'maxInclusive','value':10}");
        // With bounds 1 and 10 inclusive, 0 and 11 fail while both edges pass.
        check(inclusive, 0, false);
        check(inclusive, 1, true);
        check(inclusive, 10, true);
        check(inclusive, 11, false);

        Property exclusive = property("integer",
                "{'restriction':'minExclusive','value':1},{'restriction':'maxExclusive','value':10}");
        // The exclusive bounds reject the edge values themselves, so only 2 to 9 pass.
        check(exclusive, 1, false);
        check(exclusive, 2, true);
        check(exclusive, 9, true);
        check(exclusive, 10, false);

        // Decimal and date bounds are JSON text turned into BigDecimal / LocalDate by the property's type.
        Property decimal = property("decimal", "{'restriction':'minInclusive','value':'0.5'}");
        // 0.50 has a different scale from the bound 0.5 yet passes, so the bound is compared by
        // numeric value; BigDecimal.equals would treat them as different.
        check(decimal, new BigDecimal("0.50"), true);
        check(decimal, new BigDecimal("0.49"), false);
        Property date = property("date", "{'restriction':'maxExclusive','value':'2024-01-01'}");
        check(date, new LocalDate(2023, 12, 31), true);
        // The exclusive date bound rejects the bound day and accepts the day before it.
        check(date, new LocalDate(2024, 1, 1), false);
    }

    @Test
    public void lengthPatternEnumerationAndFractionDigits() throws Exception {
        Property length = property("string",
                "{'restriction':'minLength','value':2},{'restriction':'maxLength','value':4}");
        // minLength 2 and maxLength 4 both include their edges: one character fails and five fail.
        check(length, "a", false);
        check(length, "ab", true);
        check(length, "abcd", true);
        check(length, "abcde", false);

        // The pattern must match the whole value.
        Property pattern = property("string", "{'restriction':'pattern','pattern':'[0-9]+'}");
        check(pattern, "123", true);
        // "12a" contains a match of [0-9]+, so it fails only because the pattern has to match the
        // whole value.
        check(pattern, "12a", false);

        // Enumeration items go through the type too, so integer items compare with Integer values.
        Property enumeration = property("integer", "{'restriction':'enumeration','items':[1,2]}");
        check(enumeration, 2, true);
        check(enumeration, 3, false);

        // fractionDigits counts the written scale, trailing zeros included.
        Property digits = property("decimal", "{'restriction':'fractionDigits','fractionDigits':2}");
        // 1.250 has the same value as 1.25, but its scale of 3 is over the limit of 2.
        check(digits, new BigDecimal("1.25"), true);
        check(digits, new BigDecimal("1.250"), false);
    }

    @Test
    public void typeRequiredListAndObjectRules() throws Exception {
        // person is an object property with its own properties, so its value is a map that is
        // checked against those nested rules.
        Model model = model("{'id':'name','type':'string','required':true},"
                + "{'id':'count','type':'integer','restrictions':[{'restriction':'maxInclusive','value':10}]},"
                + "{'id':'person','type':'object','properties':["
                + "  {'id':'first','type':'string','required':true},"
                + "  {'id':'age','type':'integer','restrictions':[{'restriction':'minInclusive','value':0}]}]}");
        Property name = model.getProperty("name");
        Property count = model.getProperty("count");
        Property person = model.getProperty("person");

        check(name, null, false);
        // A property that is not required accepts null.
        check(count, null, true);
        // A value of the wrong Java class fails before any restriction runs.
        check(name, 5, false);
        check(count, 5L, false);
        // Each element of a list is checked; one bad element fails the whole list.
        check(count, Arrays.asList(1, 10), true);
        // 11 breaks maxInclusive 10 on one element only, yet the whole list fails.
        check(count, Arrays.asList(1, 11), false);

        Map<String, Object> map = new HashMap<>();
        map.put("age", 30);
        // The map lacks the required "first", so the object fails even though its age is valid.
        check(person, map, false);
        map.put("first", "Ada");
        check(person, map, true);
        map.put("age", -1);
        // Once "first" is present, a nested restriction (age minInclusive 0) can still fail the
        // object.
        check(person, map, false);

        try {
            // Building the model itself throws, and the message names the unknown type.
            model("{'id':'x','type':'colour'}");
            fail("an unknown type identifier must stop the model");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("colour"));
        }
    }

    @Test
    public void instanceRejectsUnknownPropertiesAndListsValuesWithoutNulls() throws Exception {
        Instance instance = new DefaultJsonInstanceFactory().createInstance(model("{'id':'tags','type':'string'}"));
        try {
            instance.setValue("missing", "x");
            fail("setValue on an unknown property must throw");
        } catch (IllegalArgumentException expected) {
            // expected
        }
        // validate on an unknown id returns a failed result instead of throwing, unlike setValue.
        assertFalse(instance.validate("missing", "x").isSuccess());

        // An unset property gives an empty list, not null.
        assertEquals(Collections.emptyList(), instance.getValuesAsNonNullList("tags"));
        // A single value is wrapped in a one-element list; a list value comes back with the same
        // elements.
        instance.setValue("tags", "one");
        assertEquals(Collections.singletonList("one"), instance.getValuesAsNonNullList("tags"));
        instance.setValue("tags", Arrays.asList("one", "two"));
        assertEquals(Arrays.asList("one", "two"), instance.getValuesAsNonNullList("tags"));
        // Only the model's own property id is listed; the failed setValue on "missing" added no
        // reference.
        assertEquals(Collections.singleton("tags"), instance.getPropertyReferences());
    }
}
