/*
 * Checks how an "eq" condition built on a model property decides against an instance, as group
 * relevance uses it. A model with an integer "count" and a string "tags" property is read from
 * JSON, and three conditions are evaluated before any value is set, after matching values, and
 * after non-matching ones. A second test shows that the constructor rejects any other operator.
 */
package app.form.elements;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnonia.zenvonia.core.impl.DefaultJsonInstanceFactory;
import com.galnonia.zenvonia.core.impl.DefaultJsonModelFactory;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.json.JSONModel;
import com.galnonia.zenvonia.core.model.Model;

import java.util.Arrays;

import org.junit.Test;

/**
 * The "eq" condition behind group relevance: single values, multi-select lists, missing values, other operators.
 */
public class EqualityConditionTest {

    @Test
    public void equalityMatchesSingleValuesAndListMembersAndNothingElse() throws Exception {
        // The JSON uses single quotes so it can sit in a Java string; they become double quotes
        // before Jackson reads it, so no value here may contain an apostrophe.
        String json = "{'uri':'urn:test:model','properties':[{'id':'count','type':'integer'},{'id':'tags','type':'string'}]}";
        Model model = new DefaultJsonModelFactory()
                .createModel(new ObjectMapper().readValue(json.replace('\'', '"'), JSONModel.class));
        Instance instance = new DefaultJsonInstanceFactory().createInstance(model);
        EqualityCondition countIsTwo = new EqualityCondition("eq", model.getProperty("count"), 2);
        EqualityCondition countIsTwoLong = new EqualityCondition("eq", model.getProperty("count"), 2L);
        EqualityCondition hasBleeding = new EqualityCondition("eq", model.getProperty("tags"), "bleeding");

        // With nothing set, neither condition matches: a missing value never equals the target.
        assertFalse(countIsTwo.evaluate(instance));
        assertFalse(hasBleeding.evaluate(instance));

        instance.setValue("count", 2);
        instance.setValue("tags", Arrays.asList("burn", "bleeding"));
        assertTrue(countIsTwo.evaluate(instance));
        // A list value matches when any element equals the target; "bleeding" is the second of two
        // here.
        assertTrue(hasBleeding.evaluate(instance));
        // Plain equals: a Long target never matches an Integer value.
        assertFalse(countIsTwoLong.evaluate(instance));

        instance.setValue("count", 3);
        instance.setValue("tags", Arrays.asList("burn"));
        // Changing the value makes both conditions false again, so evaluation reads the instance
        // each time rather than remembering an earlier result.
        assertFalse(countIsTwo.evaluate(instance));
        assertFalse(hasBleeding.evaluate(instance));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void onlyTheEqOperatorIsSupported() {
        // The constructor itself throws, so an unknown operator is refused before anything is
        // evaluated, here even with a null property.
        new EqualityCondition("ne", null, 1);
    }
}
